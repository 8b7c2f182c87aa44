/*
 * Shows a user's profile header above one or two VideoListFragment children placed in the same
 * container, with selectTab choosing between them. The boolean from_bottom_tab read from m()
 * decides whether the logged-in user or the passed user_model is shown, and that in turn decides
 * which tabs, buttons and listeners onCreateView wires. loadUserInfo replaces name, image, counts
 * and follow state with the server's answer, and toggleFollow calls it again after a follow
 * request succeeds. The fragment stays registered with EventPoster while its view exists so that
 * an edit of one's own profile rebinds the header.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.EditUserActivity;
import com.belrerix.core.SettingActivity;
import com.loopj.android.http.RequestParams;
import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.FollowersFollowingAdapter;
import app.adapter.ItemClickAdapter;
import app.data.AppHelper;
import app.data.EventPoster;
import app.data.JsonModelParser;
import app.data.VideoApiClient;
import e.f.a.a.u;
import e.j.a.h_2;
import g.a.a.a.d_2;
import pojo.UserModel;

/**
 * A user's profile: avatar, name and counts over their videos. One's own (from the bottom tab)
 * has my videos (tab 4) and liked videos (tab 5) and the ways into settings and editing; another
 * user's ("user_model") has their videos (tab 3) and the follow button.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Starts from the logged-in user or the passed model; loadUserInfo and onUserEdited later
     * replace its name and image.
     */
    public UserModel user;
    public boolean ownProfile;
    public View header;
    public ImageView avatarView;
    public TextView nameView, videosCountView, followersCountView, followingsCountView;
    public TextView myVideosTab, likedTab;
    public Button followButton;
    /**
     * Slot 1 stays null on another user's profile, where only slot 0 is filled.
     */
    public Fragment[] lists = new Fragment[2];
    /**
     * Being a field, it survives a rebuild of this instance's view, so onCreateView reselects the
     * last tab.
     */
    public int selectedTab = 0;
    /**
     * Lists that already have a scroll listener, so each gets only one however often they report
     * in.
     */
    public ArrayList<RecyclerView> watchedLists = new ArrayList<>();

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_profile, container, false);
        ownProfile = m().getBoolean("from_bottom_tab");
        // One's own profile needs a logged-in user here, because bindUser reads its fields right
        // away.
        user = ownProfile ? AppHelper.getLoggedInUser() : (UserModel) m().getSerializable("user_model");

        header = root.findViewById(R.id.layoutHeaderProfile);
        avatarView = root.findViewById(R.id.imgUserProfile);
        nameView = root.findViewById(R.id.txtUserNameProfile);
        videosCountView = root.findViewById(R.id.txtVideosCountProfile);
        followersCountView = root.findViewById(R.id.txtFollowersCountProfile);
        followingsCountView = root.findViewById(R.id.txtFollowingsCountProfile);
        followButton = root.findViewById(R.id.btnFollowProfile);
        myVideosTab = root.findViewById(R.id.txtTabMyVideosProfile);
        likedTab = root.findViewById(R.id.txtTabLikedProfile);
        View ownActions = root.findViewById(R.id.layoutOwnActionsProfile);

        // Registered before the first bind so a later edit event can reach this fragment;
        // onDestroyView unregisters it.
        EventPoster.register(this);
        bindUser(user);
        // The header shows the stored user first, then the server's values overwrite it.
        loadUserInfo();

        root.findViewById(R.id.layoutFollowersProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is read at click time, so the lists follow any user swapped in by
                // onUserEdited.
                showUsers("Followers", VideoApiClient.followersPath(user.userId));
            }
        });
        root.findViewById(R.id.layoutFollowingsProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUsers("Followings", VideoApiClient.followingsPath(user.userId));
            }
        });

        if (ownProfile) {
            followButton.setVisibility(View.GONE);
            root.findViewById(R.id.imgSettingsProfile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a(new Intent(h(), SettingActivity.class));
                }
            });
            root.findViewById(R.id.imgEditProfile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a(new Intent(h(), EditUserActivity.class));
                }
            });
            myVideosTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0);
                }
            });
            likedTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(1);
                }
            });
            // Both lists are added to the one container before selectTab runs, because it works on
            // both slots.
            lists[0] = newList(4);
            lists[1] = newList(5);
            n().a().a(R.id.containerProfileList, lists[0]).a(R.id.containerProfileList, lists[1]).a();
            selectTab(selectedTab);
        } else {
            ownActions.setVisibility(View.GONE);
            myVideosTab.setVisibility(View.GONE);
            likedTab.setVisibility(View.GONE);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow();
                }
            });
            // Only slot 0 exists on this path, so selectTab must not run here, as it reads lists[1
            // - tab].
            lists[0] = newList(3);
            n().a().a(R.id.containerProfileList, lists[0]).a();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        EventPoster.unregister(this);
        super.onDestroyView();
    }

    public final Fragment newList(int tab) {
        Fragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from_tab", tab);
        bundle.putBoolean("load_before_visibility_hind", true);
        bundle.putSerializable("user_model", user);
        fragment.m(bundle);
        return fragment;
    }

    public final void selectTab(int tab) {
        selectedTab = tab;
        // tab is 0 or 1, and 1 - tab picks the other slot: selecting tab 1 treats lists[0] as the
        // other.
        n().a().c(lists[tab]).d(lists[1 - tab]).a();
        myVideosTab.setSelected(tab == 0);
        likedTab.setSelected(tab == 1);
        // The header follows the list now shown.
        RecyclerView shown = ((VideoListFragment) lists[tab]).recyclerView;
        // The list may not have built its RecyclerView yet; the list then reports itself through
        // updateAppBarOnScroll later.
        if (shown != null) updateAppBarOnScroll(shown);
    }

    public boolean isSecondTabSelected() {
        return selectedTab == 1;
    }

    /**
     * Called by a list once its rows are laid out: the header folds away while that list is
     * scrolled off its top and comes back at the top.
     */
    public void updateAppBarOnScroll(RecyclerView list) {
        // Only the first call for a list adds a listener; the calls from onScrolled find it
        // recorded and just recompute the header.
        if (!watchedLists.contains(list)) {
            watchedLists.add(list);
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateAppBarOnScroll(recyclerView);
                }
            });
        }
        // -1 checks room upward, so the header hides whenever rows lie above the visible ones.
        header.setVisibility(list.canScrollVertically(-1) ? View.GONE : View.VISIBLE);
    }

    public final void bindUser(UserModel user) {
        nameView.setText(user.username);
        // centerCrop after fit fills the avatar view and trims the overflow; the placeholder shows
        // until the image loads.
        Picasso.with(h()).load(user.imageUrl).placeholder(R.drawable.ic_avatar_details_screen).fit().centerCrop()
                .into(avatarView);
    }

    @h_2
    public void onUserEdited(EventPoster.Event event) {
        // Other users' profiles ignore edits, and an event without a user changes nothing.
        if (event.user != null && ownProfile) {
            user = event.user;
            bindUser(user);
        }
    }

    /**
     * Counts, and whether the logged-in user follows this one.
     */
    public final void loadUserInfo() {
        RequestParams params = new RequestParams();
        UserModel me = AppHelper.getLoggedInUser();
        // A viewer who isn't logged in sends no user param, so the follow state comes back false
        // through optBoolean unless the server sends it.
        if (me != null) params.put("user", me.userId);
        VideoApiClient.post(VideoApiClient.userInfoPath(user.userId, 0), params, new u() {
            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                try {
                    // Fields are applied in order, so a missing count stops the rest after name
                    // and image are already bound.
                    JSONObject info = new JSONObject(responseString.trim());
                    user.username = info.getString("name");
                    user.imageUrl = info.getString("image");
                    bindUser(user);
                    videosCountView.setText(AppHelper.formatCompactNumber(info.getInt("videos")));
                    followersCountView.setText(AppHelper.formatCompactNumber(info.getInt("followers")));
                    followingsCountView.setText(AppHelper.formatCompactNumber(info.getInt("followings")));
                    showFollowState(info.optBoolean("follow"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void showFollowState(boolean following) {
        followButton.setText(following ? "Following" : "Follow");
        followButton.setSelected(following);
    }

    public final void toggleFollow() {
        UserModel me = AppHelper.getLoggedInUser();
        // With nobody logged in nothing is sent and the button stays enabled.
        if (me == null) return;
        // Disabled for the request so repeat taps can't send it again; the handler's i method
        // re-enables it.
        followButton.setEnabled(false);
        VideoApiClient.post(VideoApiClient.followUserPath(me.userId, user.userId, me.username), null, new u() {
            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                AppHelper.showToast(ProfileFragment.this.h(), "Something went wrong");
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                // The follow state shown comes from a fresh loadUserInfo, not from flipping the
                // button locally.
                loadUserInfo();
            }

            @Override
            public void i() {
                super.i();
                followButton.setEnabled(true);
            }
        });
    }

    /**
     * Followers or followings in a sheet; a tap opens that user's profile.
     */
    public final void showUsers(String title, String path) {
        final e.e.b.c.r.a_2 dialog = new e.e.b.c.r.a_2(h());
        View content = LayoutInflater.from(h()).inflate(R.layout.dialog_followers_following, null);
        dialog.setContentView(content);
        ((TextView) content.findViewById(R.id.txtTitleFollowersFollowing)).setText(title);
        RecyclerView list = content.findViewById(R.id.recyclerViewFollowersFollowing);
        list.setLayoutManager(new LinearLayoutManager(h()));
        // Filled in place by parseUsers; the click listener reads this same list, so a tapped
        // position matches its row.
        final ArrayList<UserModel> users = new ArrayList<>();
        final FollowersFollowingAdapter adapter = new FollowersFollowingAdapter(h(), users);
        list.setAdapter(adapter);
        adapter.setListener(new ItemClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                dialog.dismiss();
                Intent intent = new Intent(h(), AllUserProfileActivity.class);
                intent.putExtra("user_model", users.get(position));
                a(intent);
            }
        });
        // The dialog appears empty first and fills once the request answers.
        dialog.show();
        VideoApiClient.post(path, null, new u() {
            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                try {
                    JsonModelParser.parseUsers(new JSONArray(responseString.trim()), users);
                    adapter.e();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
