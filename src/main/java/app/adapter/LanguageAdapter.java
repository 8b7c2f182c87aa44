/*
 * Lists languages or categories in a dialog, showing each entry's local and English names and
 * highlighting the entry whose categoryId equals selectedId. Taps go to the inherited
 * ItemClickAdapter listener with the adapter position. setSelectedId only stores the id, so the
 * caller must notify the adapter for rows to recolor.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ncrypt.fullscreen.video.status.R;

import java.util.ArrayList;

import pojo.ModelLanguageAndCategory;

public class LanguageAdapter extends ItemClickAdapter{

    private ArrayList<ModelLanguageAndCategory> categories;
    private Context context;
    /**
     * Starts at 0, so before setSelectedId is called an entry with categoryId 0 is drawn as
     * selected. With selectedId 3 and entries whose ids are 1, 3 and 5, only the second row is
     * highlighted.
     */
    private int selectedId;

    public LanguageAdapter(Context context, ArrayList<ModelLanguageAndCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_language_dialog, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((LanguageViewHolder) holder).bindItem(position);
    }

    private class LanguageViewHolder extends RecyclerView.ViewHolder{

        TextView localNameView;
        TextView englishNameView;

        private LanguageViewHolder(View itemView) {
            super(itemView);

            localNameView = itemView.findViewById(R.id.txtLanguageInLocal);
            englishNameView = itemView.findViewById(R.id.txtLanguageInEng);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION){
                        // When the inherited listener is null, clicks are ignored.
                        if (listener != null){
                            listener.onItemClick(getAdapterPosition(), v);
                        }
                    }
                }
            });
        }

        private void bindItem(final int position) {
            ModelLanguageAndCategory category = categories.get(position);
            localNameView.setText(category.localName);
            englishNameView.setText(category.englishName);

            // The selected entry gets a highlighted background and white text
            if (selectedId == category.categoryId){
                // The cast requires the row layout's background to be a GradientDrawable, or it
                // throws ClassCastException. mutate() gives this row's background its own state;
                // drawables inflated from one resource share state, so without it recoloring one
                // row would recolor the others.
                GradientDrawable bgShape = (GradientDrawable) itemView.getBackground().mutate();
                bgShape.setColor(b.i.e.a_2.a(context, R.color.selected_tab_color));
                bgShape.invalidateSelf();

                localNameView.setTextColor(Color.WHITE);
                englishNameView.setTextColor(Color.WHITE);
            }
            else {
                // Both branches write the background and both text colors, so a recycled row that
                // was highlighted is fully reset when it is bound to an unselected entry.
                GradientDrawable bgShape = (GradientDrawable) itemView.getBackground().mutate();
                bgShape.setColor(b.i.e.a_2.a(context, R.color.white));
                bgShape.invalidateSelf();

                localNameView.setTextColor(Color.BLACK);
                englishNameView.setTextColor(Color.BLACK);
            }
        }
    }
}
