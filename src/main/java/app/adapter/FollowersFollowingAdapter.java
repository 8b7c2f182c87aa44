/*
 * Fills a RecyclerView with follower or following rows, one per UserModel. onCreateViewHolder
 * inflates a row layout, and onBindViewHolder hands the position to FollowersViewHolder.bindItem,
 * which shows the username and loads the avatar with Picasso. Row taps go to the listener
 * inherited from ItemClickAdapter, so taps do nothing until setListener is called.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.UserModel;

public class FollowersFollowingAdapter extends ItemClickAdapter{

    /**
     * The caller's list itself, not a copy; after changing it the caller must notify the adapter
     * so the count and the rows stay in step.
     */
    private ArrayList<UserModel> users;
    private Context context;

    public FollowersFollowingAdapter(Context context, ArrayList<UserModel> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_followers_following_list, parent, false);
        return new FollowersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((FollowersViewHolder) holder).bindItem(position);
    }

    private class FollowersViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView nameView;

        FollowersViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imgUserFollowersFollowing);
            nameView = itemView.findViewById(R.id.txtNameUserFollowersFollowing);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than taken from the bind, so a row
                    // shifted by inserts or removals reports its current index; NO_POSITION (a row
                    // being removed or not yet laid out) is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION){
                        if (listener != null){
                            listener.onItemClick(getAdapterPosition(), v);
                        }
                    }
                }
            });
        }

        /**
         * The placeholder avatar shows until the download finishes or if it fails, and centerCrop
         * with fit fills the measured view and crops the overflow.
         */
        private void bindItem(final int position) {
            UserModel user = users.get(position);
            nameView.setText(user.username);
            // fit() defers decoding until the
            // ImageView has been measured.
            Picasso.with(context).load(user.imageUrl).placeholder(R.drawable.ic_avatar_details_screen).centerCrop()
                    .fit().into(imageView);
        }
    }
}
