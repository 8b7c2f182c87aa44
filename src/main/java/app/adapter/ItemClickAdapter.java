/*
 * Base for this package's RecyclerView adapters: holds one public click listener that subclass
 * view holders call with the tapped position and view.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemClickAdapter extends RecyclerView.Adapter{

    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener{
        void onItemClick(int pos, View v);
    }
}
