/*
 * Backs a horizontal strip of followed users: each row shows a UserModel's username and avatar,
 * and tapping a row opens AllUserProfileActivity for that user. The click handler never consults
 * the inherited ItemClickAdapter listener, so setListener has no effect on taps here.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.AllUserProfileActivity;
import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.UserModel;

public class FollowingsAdapter extends ItemClickAdapter{

    private Context context;
    /**
     * Held by reference and read at both bind and click time, so any change to it must be followed
     * by a notify call.
     */
    private ArrayList<UserModel> users;

    public FollowingsAdapter(Context context, ArrayList<UserModel> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_followings_horizontal, parent, false);
        return new FollowingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((FollowingViewHolder) holder).bindItem(position);
    }

    private class FollowingViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView nameView;

        FollowingViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imgUserFollowingHorizontal);
            nameView = itemView.findViewById(R.id.txtUserNameFollowingHorizontal);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION){
                        // The user is looked up again with the live adapter position, so the
                        // profile opened matches the row as it is now, not as it was when bound.
                        final Intent profileIntent = new Intent(context, AllUserProfileActivity.class);
                        // Passing a UserModel through putExtra requires it to be Serializable or
                        // Parcelable; a receiver finds it under the key user_model.
                        profileIntent.putExtra("user_model", users.get(getAdapterPosition()));
                        context.startActivity(profileIntent);
                    }
                }
            });
        }

        /**
         * Sets the name, then starts an avatar load that shows the placeholder until the image
         * arrives and crops the result to fill the view.
         */
        private void bindItem(final int position){

            final UserModel userModel = users.get(position);
            nameView.setText(userModel.username);

            // fit() waits until the ImageView is
            // measured before decoding.
            Picasso.with(context).load(userModel.imageUrl).fit().placeholder(R.drawable.ic_avatar_details_screen).centerCrop()
                    .into(imageView);
        }

    }
}
