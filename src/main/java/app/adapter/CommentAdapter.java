/*
 * Shows a list of comments in a RecyclerView, each row carrying the author name, text, time, an
 * avatar loaded by Picasso, and a progress bar while the comment is pending. The adapter keeps the
 * list reference it is given, so removeItem changes the caller's list too. The Edit/Delete menu
 * appears only on comments whose userId matches the cached logged-in user, which is read in the
 * constructor and again by refresh(). A menu choice reaches the listener as the item title plus
 * position, and tapping the name or avatar opens a profile screen for the comment's author.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.AllUserProfileActivity;
import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.data.AppHelper;
import pojo.ModelComment;
import pojo.UserModel;

public class CommentAdapter extends ItemClickAdapter {

    public interface OnItemActionListener {
	void onItemAction(String action, int position);
    }

    public Context context;
    public ArrayList<ModelComment> comments;
    public OnItemActionListener itemActionListener;
    /**
     * Cached logged-in user that bindComment checks; when it is null every row hides its menu, and
     * it changes only in the constructor and refresh().
     */
    public UserModel user;

    public CommentAdapter(Context context, ArrayList<ModelComment> comments) {
	this.context = context;
	this.comments = comments;
	user = AppHelper.getLoggedInUser();
    }

    /**
     * Re-reads the user and rebinds every row, so menu visibility follows a login or logout
     * without rebuilding the adapter.
     */
    public void refresh() {
	user = AppHelper.getLoggedInUser();
	notifyDataSetChanged();
    }


    public void setListener(OnItemActionListener listener) {
	this.itemActionListener = listener;
    }

    @Override
    public int getItemCount() {
	return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	// The row is inflated with parent for layout params but not attached, since RecyclerView
	// attaches it itself.
	View view = LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false);
	return new CommentViewHolder(view);
    }

    /**
     * The list is shrunk before the size is read, so the count passed on already excludes the
     * removed row; removing position 2 from 5 comments passes 4.
     */
    public void removeItem(int position) {
	comments.remove(position);
	e(position);
	a(position, comments.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
	((CommentViewHolder) genericHolder).bindComment(position);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

	public TextView userNameView;
	public TextView commentView;
	public TextView timeView;
	public ImageView avatarView;
	public ImageView menuView;
	public ProgressBar progressView;


	public CommentViewHolder(final View itemView) {
	    super(itemView);

	    userNameView = itemView.findViewById(R.id.txtUserComment);
	    commentView = itemView.findViewById(R.id.txtComment);
	    timeView = itemView.findViewById(R.id.txtCreatedAtComment);
	    avatarView = itemView.findViewById(R.id.imgUserThumbComment);


	    menuView = itemView.findViewById(R.id.imgMenuCommentItem);

	    progressView = itemView.findViewById(R.id.progressBarCommentAdding);

	    // The menu titles double as the action strings the listener gets, so renaming "Edit" or
	    // "Delete" changes what the listener must match.
	    menuView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
		    PopupMenu popupMenu = new PopupMenu(CommentAdapter.this.context, view);
		    popupMenu.getMenu().add("Edit");
		    popupMenu.getMenu().add("Delete");
		    popupMenu.show();
		    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
			    // The action is forwarded only when a listener is set and g() is not NO_POSITION.
			    if (itemActionListener != null && g() != RecyclerView.NO_POSITION) {
				itemActionListener.onItemAction(item.getTitle().toString(), g());
			    }
			    // Returning false reports the click as not consumed.
			    return false;
			}
		    });
		}
	    });
	    // Name taps reuse the avatar handler so both open the same profile.
	    userNameView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		    avatarView.performClick();
		}
	    });

	    avatarView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
		    if (g() != RecyclerView.NO_POSITION) {

			// A partial UserModel is built from the comment's own id, image and name and passed as
			// the "user_model" extra; no other profile fields are set.
			UserModel userModel = new UserModel();
			userModel.userId = comments.get(g()).userId;
			userModel.imageUrl = comments.get(g()).userImage;
			userModel.username = comments.get(g()).userName;

			Intent intent = new Intent(CommentAdapter.this.context, AllUserProfileActivity.class);
			intent.putExtra("user_model", userModel);
			CommentAdapter.this.context.startActivity(intent);
		    }
		}
	    });
	}


	public final void bindComment(final int position) {

	    ModelComment comment = comments.get(position);

	    userNameView.setText(comment.userName);
	    commentView.setText(comment.content);
	    timeView.setText(comment.createdAt);
	    // fit() sizes the image to the avatar view, and the placeholder stays until loading
	    // finishes.
	    Picasso.with(context).load(comment.userImage).fit().placeholder(R.drawable.ic_avatar_list).into(avatarView);

	    if (comment.isPending) {
		progressView.setVisibility(View.VISIBLE);
	    } else {
		// INVISIBLE rather than GONE keeps the bar's space, so row layout does not shift between
		// pending and posted comments.
		progressView.setVisibility(View.INVISIBLE);
	    }

	    if (user == null || comment.userId != user.userId) {
		menuView.setVisibility(View.INVISIBLE);
	    } else {
		menuView.setVisibility(View.VISIBLE);
	    }
	}


    }
}
