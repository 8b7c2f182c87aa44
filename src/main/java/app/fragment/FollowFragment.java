/*
 * Shows the logged-in user's followings in a horizontal list and places a VideoListFragment, built
 * with from_tab 6, under R.id.containerFollow. onCreateView creates the adapter over the shared
 * users list before calling fetchFollowings. That method posts to the followings path for the
 * user's id and fills users from a JSON array reply. reload() reruns the same fetch.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.m.a.k_2;

import com.ncrypt.fullscreen.video.status.R;

import e.f.a.a.u;

import java.util.ArrayList;

import app.adapter.FollowingsAdapter;
import app.data.AppHelper;
import app.data.JsonModelParser;
import app.data.VideoApiClient;

import org.json.JSONArray;

import pojo.UserModel;

public class FollowFragment extends BaseFragment
{
    public RecyclerView followingsRecycler;
    /**
     * Shared by FollowingsAdapter and the response callback; only fetchFollowings and its callback
     * change it.
     */
    public ArrayList<UserModel> users = new ArrayList<>();
    public FollowingsAdapter followingsAdapter;
    public FollowFragment() {
        // Required empty public constructor
    }

    /**
     * Carries the same precondition as fetchFollowings: onCreateView must have run.
     */
    public void reload()
    {
        fetchFollowings();
    }

    /**
     * Call only after onCreateView has set followingsAdapter. The list is cleared before the login
     * check, so with no logged-in user it stays empty.
     */
    public final void fetchFollowings()
    {
        users.clear();
        followingsAdapter.e();

        UserModel model = AppHelper.getLoggedInUser();
        if (model==null)
            return;

        // Sends null params; the user's id goes into the path built by followingsPath.
        VideoApiClient.post(VideoApiClient.followingsPath(model.userId), null, new u()
        {
            // Only prints the trace, so users stays as it was cleared at the start of the fetch.
            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void i() {
                super.i();
                followingsAdapter.e();
            }

            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseBody)
            {
                try {
                    // The reply must be a top-level JSON array after trimming; otherwise the catch
                    // prints the error and the list keeps its current contents.
                    JSONArray array = new JSONArray(responseBody.trim());
                    // Each answer replaces the users of an earlier one, so overlapping reloads
                    // list each user once.
                    users.clear();
                    JsonModelParser.parseUsers(array,users);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.f_follow, container, false);

        followingsRecycler = root.findViewById(R.id.recyclerViewFollowersHorizontal);
        followingsRecycler.setLayoutManager(new LinearLayoutManager(h(), LinearLayoutManager.HORIZONTAL,false));

        // Built before fetchFollowings, which calls followingsAdapter.e() at once and would throw
        // NullPointerException on a null field.
        followingsAdapter = new FollowingsAdapter(h(),users);
        followingsRecycler.setAdapter(followingsAdapter);

        fetchFollowings();


        // A new VideoListFragment is made on every onCreateView, with load_before_visibility_hind
        // true and from_tab 6.
        Fragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("load_before_visibility_hind", true);
        bundle.putInt("from_tab", 6);
        fragment.m(bundle);

        k_2 transaction = n().a();
        transaction.b(R.id.containerFollow, fragment);
        transaction.a((String) null);
        transaction.a();

        return root;
    }
}
