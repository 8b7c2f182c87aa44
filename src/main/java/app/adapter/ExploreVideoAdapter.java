/*
 * Feeds one horizontal strip of video thumbnails for an explore category row, and turns type 2
 * items into bare empty Views. Thumbnail width is worked out from the screen width once per
 * adapter. Each tap is passed as position and view to the listener field inherited from
 * ItemClickAdapter, which ExploreAdapter sets through setListener, and each thumbnail's transition
 * name is its thumb URL.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.viewholder.EmptyViewHolder;
import app.data.AppHelper;

import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.ModelVideos;

public class ExploreVideoAdapter extends ItemClickAdapter {

    public ArrayList<ModelVideos> videos;
    public Context context;
    public int thumbWidth;

    public ExploreVideoAdapter(Context context, ArrayList<ModelVideos> videos) {
        this.context = context;
        this.videos = videos;

        // Computed once here and applied in every holder's constructor; if getScreenWidth returns
        // 1080, then 1080 / 3.5 = 308.57 and the int cast gives 308.
        thumbWidth = (int) (AppHelper.getScreenWidth(context) / 3.5F);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_explore_video_horizontal, parent, false);
            return new ExploreVideoViewHolder(view);
        } else if (viewType == 2) {
            // Type 2 gets a plain new View with no layout params or content.
            return new EmptyViewHolder(new View(context));
        } else {
            return null;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.i() == 1) {
            ((ExploreVideoViewHolder) holder).populateThumb(position);
        }
    }

    public class ExploreVideoViewHolder extends RecyclerView.ViewHolder {
        public View thumbHolder;
        public ImageView thumbView;

        public ExploreVideoViewHolder(View itemView) {
            super(itemView);

            thumbHolder = itemView.findViewById(R.id.layoutThumHolderHorizontal);
            thumbView = itemView.findViewById(R.id.imgThumbExploreHori);

            // Changes the width inside the inflated layout params while the holder is still being
            // created, before the view is attached, so no setLayoutParams call is made.
            thumbHolder.getLayoutParams().width = thumbWidth;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is sent while g() is NO_POSITION or no listener is set;
                    // ExploreAdapter's listener uses the value as an index into the shared videos
                    // list.
                    if (g() != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            listener.onItemClick(g(), view);
                        }
                    }
                }
            });
        }

        public final void populateThumb(int position) {
            ModelVideos video = videos.get(position);

            // The thumb URL is also the transition name VideoDetailsAdapter gives player.g0, so
            // both views carry the same name for one video.
            ViewCompat.setTransitionName(thumbView, video.thumb);

            Picasso.with(context).load(video.thumb).placeholder(AppHelper.getPlaceholderColor(position)).into(thumbView);
        }
    }
}
