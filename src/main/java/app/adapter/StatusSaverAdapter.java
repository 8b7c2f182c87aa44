/*
 * Shows saved-status files in a grid mixed with ad cells, choosing each row's type from
 * ModelWhatsAppStatus.viewType. Status rows show a thumbnail, a video badge and a selection icon;
 * ad rows are created as BannerAdViewHolder and get nothing at bind time. A tap on a row goes to
 * the inherited item listener, while a tap on the selection icon goes to OnStatusSelectListener,
 * and only when source allows it. The adapter never changes isSelected itself, so the selection
 * listener's owner must update the model and notify the adapter before the icon changes.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ncrypt.fullscreen.video.status.R;

import java.util.ArrayList;

import app.viewholder.BannerAdViewHolder;
import app.data.AppHelper;
import statussaver.ModelWhatsAppStatus;

public class StatusSaverAdapter extends ItemClickAdapter{

    private ArrayList<ModelWhatsAppStatus> statuses;
    private Context context;
    private OnStatusSelectListener selectListener;
    /**
     * Fixed at construction; each StatusViewHolder reads it once, in its constructor, to decide
     * whether the selection icon is shown and clickable.
     */
    private int source;

    public void setSelectListener(OnStatusSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public StatusSaverAdapter(Context context, ArrayList<ModelWhatsAppStatus> statuses, int source) {
        this.context = context;
        this.statuses = statuses;
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // 1: status item, 2: ad item
        if (viewType == 1){
            View v = LayoutInflater.from(context).inflate(R.layout.list_item_status_saver_grid, parent, false);
            return new StatusViewHolder(v);
        }
        else if (viewType == 2){
            View v2 = LayoutInflater.from(context).inflate(R.layout.facebook_ad_status_saver_grid, parent, false);
            return new BannerAdViewHolder(v2);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only status rows are bound here; ad holders get nothing at bind time.
        if (holder.getItemViewType() == 1)
            ((StatusViewHolder) holder).bindItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the model, so the list must hold only 1 or 2 for
        // onCreateViewHolder to find a layout.
        return statuses.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    private class StatusViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView thumbnail;
        ImageView videoIcon;
        ImageView selectIcon;

        StatusViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imgStatusSaver);
            videoIcon = itemView.findViewById(R.id.imgIfVideo);
            selectIcon = itemView.findViewById(R.id.imgSelectStatusSaver);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, not when bound, so a row moved by list
                    // changes reports its current index; rows with NO_POSITION are ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && listener != null){
                        listener.onItemClick(getAdapterPosition(), v);
                    }
                }
            });

            // Selection icon is only active for source 1013
            if (source == 1013)
            {
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION && selectListener != null)
                            selectListener.onSelect(v, getAdapterPosition());
                    }
                });

            }
            else {
                selectIcon.setVisibility(View.GONE);
                selectIcon.setOnClickListener(null);
            }
        }

        /**
         * Sets the video badge and the selection image on every bind, so a recycled cell can't
         * keep the previous status's badge or checked state.
         */
        private void bindItem(final int position){
            ModelWhatsAppStatus status = statuses.get(position);

            // Type 102 marks a video status
            if (status.fileType == 102)
                videoIcon.setVisibility(View.VISIBLE);
            else
                videoIcon.setVisibility(View.GONE);

            e.c.a.g_2<Drawable> thumbReq = e.c.a.c_2.e(context).a(status.filePath);
            thumbReq.a(new e.c.a.p.e_2().b(AppHelper.getPlaceholderColor(position)).b());
            thumbReq.a(thumbnail);

            if (status.isSelected){
                selectIcon.setImageResource(R.drawable.ic_status_selected);
            }else{
                selectIcon.setImageResource(R.drawable.ic_status_unselected);
            }
        }
    }

    /**
     * Receives the tapped view and its adapter position. It fires only when source is 1013.
     */
    public interface OnStatusSelectListener{
        void onSelect(View v, int pos);
    }
}
