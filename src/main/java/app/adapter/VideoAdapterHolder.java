/*
 * Binds a list of ModelVideos to rows inflated from the details layout, each with a player, a
 * title, a comment count and an avatar. onCreateViewHolder always builds a VideoViewHolder and
 * onBindViewHolder fills it through populateVideo, so every element of videos is treated as a real
 * video. Clicks on the play area, the comment area and the back button are forwarded with the
 * row's position to the CommentActionListener set through setActionListener; the play area also
 * drives the player directly. The adapter keeps the caller's list reference, so changes to it show
 * after the caller notifies the adapter.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppHelper;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.ModelVideos;

/**
 * Shows each video with its title and comment count, reusing the details-screen layout. Every item
 * gets a VideoViewHolder whatever its viewType.
 */
public class VideoAdapterHolder extends ItemClickAdapter {

    /**
     * The three callbacks receive the row's position at click time, not the position it had when
     * bound.
     */
    public interface CommentActionListener {
        void onPlayClicked(int position);

        void onBackClicked(int position);

        void onCommentClicked(int position);

    }

    public Context context;
    public ArrayList<ModelVideos> videos;
    /**
     * Stays null until setActionListener is called; while null, clicks only reach the player.
     */
    public CommentActionListener actionListener;

    public VideoAdapterHolder(Context context, ArrayList<ModelVideos> videos) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller and the adapter share one list.
        this.videos = videos;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // Counts every element of videos, so the list passed to the constructor must not be null.
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself; true would add
        // it to parent twice.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_details, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoViewHolder) holder).populateVideo(position);
    }

    /**
     * Listeners read g() at click time and are skipped when it is NO_POSITION or no listener is
     * set.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public JZVideoPlayerStandard player;
        public View backButton, commentLayout;
        public ImageView profileImage;
        public TextView userNameView, titleView, commentsCountView;
        public View functionHolder, playPauseLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);

            // All lookups happen once per holder, not per bind, so populateVideo only sets
            // contents on views already found.
            player = itemView.findViewById(R.id.jzVideoPlayerDetails);
            playPauseLayout = itemView.findViewById(R.id.layoutPlayPause);
            functionHolder = itemView.findViewById(R.id.layoutFunctionHolder);
            userNameView = itemView.findViewById(R.id.txtUserNameDetails);
            profileImage = itemView.findViewById(R.id.imgUserDetails);
            commentLayout = itemView.findViewById(R.id.layoutCommentDetails);
            backButton = itemView.findViewById(R.id.imgBackDetails);
            commentsCountView = itemView.findViewById(R.id.txtCommentsCountDetails);
            titleView = itemView.findViewById(R.id.txtTitleAndDesc);


            functionHolder.setVisibility(View.GONE);
            // The listener is attached once at creation; because it reads the position when
            // clicked, a recycled holder reports the row it currently shows.
            playPauseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onPlayClicked(g());
                        }
                    }

                    // Same player branch as the details screen: b 0 calls C(), 3 calls G(),
                    // anything else H(). It runs even when the listener was skipped.
                    if (player.b == 0) {
                        player.C();
                    } else if (player.b == 3) {
                        JZVideoPlayer.G();
                    } else {

                        JZVideoPlayer.H();

                    }
                }
            });


            // Comment taps do nothing beyond the listener call, so without an action listener they
            // have no effect.
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onCommentClicked(g());
                        }
                    }
                }
            });


            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onBackClicked(g());
                        }
                    }
                }
            });


            // This overrides the GONE above, so here functionHolder is always shown and does not
            // wait for a loaded flag.
            functionHolder.setVisibility(View.VISIBLE);
            // Set here after the lookups so every row uses 15sp whatever size the layout gives the
            // title.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        }

        public final void populateVideo(int position) {
            // Throws when position is outside videos; RecyclerView binds only positions below
            // getItemCount.
            ModelVideos video = videos.get(position);

            // For example, id 42 shows "Video ID : 42".
            userNameView.setText("Video ID : " + video.videoId);
            titleView.setText(video.title);

            // For example, 2500 comments shows as 2.5K.
            commentsCountView.setText(AppHelper.formatCompactNumber(video.commentCount));

            // Repeated on every bind so a recycled row gets this position's path and title instead
            // of keeping the previous row's.
            player.setUpGifNoRepeat(video.videoPath, 0,
                    video.title);

            // The thumbnail goes into the player's g0 view, not into a separate ImageView in the
            // row.
            Picasso.with(context).load(video.thumb).into(player.g0);

            // The placeholder shows until the avatar arrives; fit() scales the image to
            // profileImage's measured size.
            Picasso.with(context).load(video.userImage).placeholder(
                    R.drawable.ic_avatar_details_screen)
                    .fit().into(profileImage);
        }
    }
}
