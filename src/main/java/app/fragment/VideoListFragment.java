/*
 * Shows a grid of videos for one tab, chosen by the from_tab argument. Rows come page by page from
 * the server through VideoApiClient or, for tab 5, from FavoritesDatabase on a background task.
 * onCreateView reads the arguments into loadingHelper, builds the adapter over the shared videos
 * list and wires the refresh, retry, item-click and scroll listeners. resetAndReload and the
 * scroll listener both lead into loadVideos, whose callbacks append parsed rows, drop the trailing
 * loading row and pick an empty-state message. loadingHelper holds the paging state the scroll
 * listener reads, and EventPoster events can swap it and the rows in from elsewhere.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.CustomApp;
import app.adapter.ItemClickAdapter;
import app.adapter.VideoAdapter;
import b.i.e.a_2;
import app.data.AppHelper;
import app.data.EventPoster;
import app.data.FavoritesDatabase;
import app.data.JsonModelParser;
import app.data.DebugLog;
import app.data.VideoApiClient;

import com.belrerix.core.Sure;
import com.belrerix.core.VDODet;
import com.ncrypt.fullscreen.video.status.R;

import e.c.a.c_2;
import e.c.a.g_2;
import e.c.a.p.e_2;
import e.f.a.a.u;
import e.j.a.h_2;
import g.a.a.a.d_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import pojo.ModelLoadingHelper;
import pojo.ModelPromoBanner;
import pojo.ModelVideos;
import pojo.UserModel;

import views.ErrorLayout;

public class VideoListFragment extends BaseFragment {

    /**
     * Read from the arguments; when true, onCreateView starts loading at once instead of waiting
     * for setUserVisibleHint.
     */
    public boolean loadBeforeVisible = false;
    /**
     * The same list instance is handed to the adapter, so every add, remove or clear here must be
     * followed by an adapter refresh or item notification.
     */
    public ArrayList<ModelVideos> videos;
    public RecyclerView recyclerView;
    /**
     * Selects the data source, grid width, promo banner and empty-state text; 5 means local
     * favorites, and profile tabs are decided by AppHelper.isProfileTab.
     */
    public int fromTab;
    public SwipeRefreshLayout swipeRefresh;
    public ErrorLayout errorLayout;
    public ModelLoadingHelper loadingHelper;
    public VideoAdapter adapter;
    public UserModel user;
    /**
     * Set once a ProfileFragment parent has been told about the list; reset by startLoaderTask and
     * resetAndReload so each new load notifies once.
     */
    public boolean parentNotified = false;
    /**
     * Created lazily by startLoaderTask and then reused for every later favorites load.
     */
    public FavoritesDatabase loader;
    /**
     * Becomes true only after the first favorites result arrives, which lets onResume reload tab 5
     * without doubling the first load.
     */
    public boolean listLoaded = false;

    public VideoListFragment() {
        videos = new ArrayList<>();
        loadingHelper = new ModelLoadingHelper();
    }

    /**
     * Loads one page for the current loadingHelper state; page numbers are advanced by the caller,
     * not here.
     */
    public final void loadVideos() {
        errorLayout.hideError();

        // tab 5 is loaded from the local database instead of the server
        if (fromTab == 5) {
            startLoaderTask();
            return;
        }

        // Set before the request so the scroll listener does not fire a second page request while
        // this one is pending.
        loadingHelper.isLoading = true;
        VideoApiClient.post(AppHelper.buildRequestUrl(fromTab, loadingHelper), loadingHelper.requestParams, new u() {

            @Override
            public void a(int statusCode, d_2[] headers, String response) {
                // remove the loading item
                if (videos.contains(AppHelper.loadingItem)) {
                    // The loading row is appended last by the scroll listener, so after removal
                    // the list size equals its old position: with 20 videos plus the loader at
                    // index 20, removal leaves size 20 and itemRemoved(20) matches.
                    videos.remove(AppHelper.loadingItem);
                    adapter.itemRemoved(videos.size());
                }
                try {
                    DebugLog.log("MyResVideo", response);
                    JSONArray videoArray = new JSONArray(response.trim());

                    // An empty array means the server has no further pages; setting hasNoMore
                    // stops the scroll listener from asking again.
                    if (videoArray.length() > 0) {
                        // parsing json response
                        JsonModelParser.parseVideos(videoArray, videos, fromTab);

                    /* update list adapter */
                        adapter.refresh();
                    } else {
                        loadingHelper.hasNoMore = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not a JSON array is treated like the end of the list, so
                    // paging stops instead of retrying the same page.
                    loadingHelper.hasNoMore = true;
                }
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();

                // remove the loading item
                if (videos.contains(AppHelper.loadingItem)) {
                    videos.remove(AppHelper.loadingItem);
                    adapter.itemRemoved(videos.size());
                    // Rebinds everything from the removed position to the end so positions after
                    // the gap are redrawn.
                    adapter.itemRangeChanged(videos.size(), adapter.getItemCount());
                    // The next scroll asks for the failed page again.
                    loadingHelper.page = loadingHelper.page - 1;
                }
            }

            @Override
            public void i() {
                super.i();
                // Clears the spinner and the loading flag whatever the response was, so refresh
                // and scrolling work again.
                swipeRefresh.setRefreshing(false);
                loadingHelper.isLoading = false;

                // An empty list with hasNoMore set means the server answered with nothing; an
                // empty list without it means no rows arrived for another reason, so the retryable
                // error is shown instead.
                if (loadingHelper.hasNoMore && videos.isEmpty()) {
                    if (AppHelper.isProfileTab(fromTab)) {
                        errorLayout.setErrorNoContentTop("———No Content———");
                    } else if (fromTab == 6) {
                        errorLayout.setErrorOnlyTitle("———No Followings Content———");
                    } else {
                        errorLayout.setErrorOnlyTitle("———No Content———");
                    }
                } else if (!loadingHelper.hasNoMore && videos.isEmpty()) {
                    if (AppHelper.isProfileTab(fromTab)) {
                        errorLayout.setErrorTop();
                    } else {
                        errorLayout.setError();
                    }
                }

                if (AppHelper.isProfileTab(fromTab)) {
                    // Posted so the parent measures the list after the new rows are laid out;
                    // parentNotified then blocks later calls until a reset.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyParentList();
                            parentNotified = true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Only a ProfileFragment parent is told, and only while parentNotified is false.
     */
    public final void notifyParentList() {
        // Called with the list already laid out so the parent can size its app bar against the
        // current rows.
        if (parentFragment() != null) {
            if (parentFragment() instanceof ProfileFragment && !parentNotified) {
                ((ProfileFragment) parentFragment()).updateAppBarOnScroll(recyclerView);
            }
        }
    }

    /**
     * Always starts from a cleared list because onVideosLoaded only appends to it.
     */
    public final void startLoaderTask() {
        errorLayout.hideError();
        parentNotified = false;
        videos.clear();
        adapter.refresh();

        swipeRefresh.setRefreshing(true);
        if (loader == null) loader = new FavoritesDatabase(activity());
        // The task reaches the fragment through a weak reference, so a finished task does not keep
        // a destroyed fragment alive.
        new LoadVideosTask(this, loader).execute();
    }

    /**
     * Full reload from the first page: the list is cleared and paging state reset before
     * loadVideos, which for tab 5 switches to startLoaderTask.
     */
    public final void resetAndReload() {
        videos.clear();
        adapter.refresh();

        loadingHelper.resetPaging();
        swipeRefresh.setRefreshing(true);
        loadVideos();

        // Cleared after loadVideos so the parent is told right away about the emptied list, and
        // again by the load callback once rows arrive.
        parentNotified = false;
        notifyParentList();
    }

    @Override
    public void onDestroyView() {
        // Undoes the EventPoster.register in onCreateView and detaches the adapter's ads listener,
        // so neither keeps a reference to a destroyed view.
        EventPoster.unregister(this);
        CustomApp.getInstance().adsLoadedListeners.remove(adapter.adsLoadedListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes favorites on every return to the screen, but only once the first load has
        // completed.
        if (listLoaded && fromTab == 5) {
            startLoaderTask();
        }
    }

    @h_2
    public void onEvent(EventPoster.Event event) {
        // The three branches are exclusive and checked in this order, so an event carrying a list
        // state is never also treated as a language change or a removed video.
        if (event.listState != null) {
            // listState.fromTab is matched against this fragment's tab; the incoming loadingHelper
            // replaces ours so paging continues from where the sender stopped.
            if (event.listState.fromTab == fromTab) {
                videos.clear();
                adapter.refresh();

                // Both the rows and the paging state are taken from the sender, so the next
                // scrolled page follows the last one the sender loaded.
                loadingHelper = event.listState.loadingHelper;
                videos.addAll(event.listState.videos);
                adapter.refresh();
            }
        } else if (event.languageId != -1) {
            // A languageId other than -1 triggers a full reload, but only for tabs 1, 2 and 10.
            if (fromTab == 1 || fromTab == 10 || fromTab == 2) {
                resetAndReload();
            }
        } else if (event.video != null) {
            // Removes by equals, so the event's video must match the list entry; a video not in
            // the list leaves it unchanged.
            videos.remove(event.video);
            adapter.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads lazily when the tab becomes visible, only if nothing is shown yet, the fragment
        // still has a context, and the list is not already known to be empty.
        if (isVisibleToUser){
            if (videos.isEmpty()){
                if (context() != null) {
                    if (!loadingHelper.hasNoMore) {
                        resetAndReload();
                    }
                }
            }
        }
    }

    public RecyclerView getListView() {
        return recyclerView;
    }

    public final void bindPromoBanner(View rootView) {
        View mLayoutPromo = rootView.findViewById(R.id.layoutPromo);
        View appBarLayout = rootView.findViewById(R.id.app_bar);
        // Tabs 3, 4 and 5 never show the banner and also hide the app bar around it.
        if (fromTab == 3 || fromTab == 4 || fromTab == 5) {
            mLayoutPromo.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
            return;
        }

        if (!AppHelper.isPromoBannerVisible()) {
            mLayoutPromo.setVisibility(View.GONE);
            return;
        }

        ModelPromoBanner banner = AppHelper.getPromoBanner();
        if (banner == null) {
            mLayoutPromo.setVisibility(View.GONE);
            return;
        }

        mLayoutPromo.setVisibility(View.VISIBLE);

        ImageView mImgPromo = rootView.findViewById(R.id.imgPromo);
        TextView mTxtPromoTitle = rootView.findViewById(R.id.txtTitlePromo);
        TextView mTxtDesc = rootView.findViewById(R.id.txtDesc);
        Button btnPromo = rootView.findViewById(R.id.btnPromo);

        String bannerImageUrl = banner.imageUrl;
        String buttonColor = banner.buttonColor;

        // Clears any image left from an earlier bind, so an empty image URL shows no picture at
        // all.
        mImgPromo.setImageResource(0);

        mLayoutPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener uses the banner captured at bind time, so a banner changed later in
                // AppHelper is not seen until the view is rebuilt.
                AppHelper.openUrl(activity(), banner.actionUrl);
            }
        });

        if (!TextUtils.isEmpty(bannerImageUrl)) {
            g_2<Drawable> builder = c_2.a(activity()).a(bannerImageUrl);
            builder.a(new e_2().b(R.color.placeholder_color_1));
            builder.a(mImgPromo);
        }
        mTxtPromoTitle.setText(banner.title);
        mTxtDesc.setText(banner.description);

        int colors[] = new int[2];
        if (TextUtils.isEmpty(buttonColor)) {
            colors[0] = a_2.a(activity(), R.color.black);
            colors[1] = a_2.a(activity(), R.color.black);
        } else {
            try {
                // buttonColor is a hex color without '#', for example "FF8800" becomes "#FF8800";
                // both stops are equal, so the button gets a solid fill. Any parse failure falls
                // back to black.
                colors[0] = Color.parseColor("#" + buttonColor);
                colors[1] = Color.parseColor("#" + buttonColor);
            } catch (Exception e) {
                e.printStackTrace();
                colors[0] = a_2.a(activity(), R.color.black);
                colors[1] = a_2.a(activity(), R.color.black);
            }
        }

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        // A 20 dp radius converted for the current screen density, giving the button rounded ends.
        gradientDrawable.setCornerRadius(AppHelper.dpToPx(20, activity()));
        btnPromo.setBackground(gradientDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_list, container, false);

        EventPoster.register(this);

        // Arguments are read on every view creation; from_tab defaults to 0 when missing.
        fromTab = args().getInt("from_tab", 0);
        loadBeforeVisible = args().getBoolean("load_before_visibility_hind");
        user = (UserModel) args().getSerializable("user_model");
        int catId = args().getInt("extra_cat_id");
        String tag = args().getString("extra_tag");
        // A profile of another user restricts the request to that user's videos through
        // otherUserId.
        if (user != null) {
            loadingHelper.otherUserId = user.userId;
        }

        // Runs after fromTab is set, since the banner decision depends on the tab.
        bindPromoBanner(rootView);

        loadingHelper.categoryId = catId;
        loadingHelper.query = tag;

        recyclerView = rootView.findViewById(R.id.recyclerViewVideoList);
        swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);
        errorLayout = rootView.findViewById(R.id.errorLayout);

        adapter = new VideoAdapter(activity(), videos);
        recyclerView.setAdapter(adapter);
        adapter.setFromTab(fromTab);

        final GridLayoutManager layoutManager;
        // Profile tabs use three columns and others two; the span lookup below must use the same
        // numbers.
        if (AppHelper.isProfileTab(fromTab)) {
            layoutManager = new GridLayoutManager(activity(), 3);
        } else {
            layoutManager = new GridLayoutManager(activity(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 2 and 3 fill a whole row: on a profile tab they take 3 of 3 cells,
                // elsewhere 2 of 2, while every other row takes one cell.
                if (adapter.getItemViewType(position) == 2 || adapter.getItemViewType(position) == 3) {
                    if (AppHelper.isProfileTab(fromTab)) {
                        return 3;
                    } else {
                        return 2;
                    }
                } else {
                    return 1;
                }
            }
        });

        // The list lives in the fragment, so a recreated view can find rows already loaded and
        // only rebinds them, skipping a new request.
        if (videos.isEmpty()) {
            if (loadBeforeVisible) {
                resetAndReload();
            }
        } else {
            swipeRefresh.setRefreshing(false);
            adapter.refresh();
            DebugLog.logQuiet("MyData", "list size : " + videos.size() + "   page : " + loadingHelper.page);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A FollowFragment parent is reloaded as well before this list resets itself.
                if (VideoListFragment.this.parentFragment() instanceof FollowFragment) {
                    ((FollowFragment) VideoListFragment.this.parentFragment()).reload();
                }
                resetAndReload();
            }
        });
        errorLayout.setOnRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndReload();
            }
        });
        adapter.setListener(new ItemClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position, final View view) {
                // When the host activity is a Sure, it may show an interstitial first; if
                // showInterstitialAd returns true, opening the video waits for onAdClosed,
                // otherwise it opens at once.
                if (VideoListFragment.this.activity() instanceof Sure) {
                    final Sure activity = (Sure) VideoListFragment.this.activity();
                    if (activity.shouldShowAd()) {
                        if (activity.showInterstitialAd()) {
                            activity.setAdCloseListener(new Sure.AdCloseListener() {
                                @Override
                                public void onAdClosed() {
                                    openVideoDetail(position, view);
                                }
                            });
                        } else {
                            openVideoDetail(position, view);
                        }
                    } else {
                        openVideoDetail(position, view);
                    }
                } else {
                    openVideoDetail(position, view);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;

                // These values are saved in loadingHelper so the end-of-list test below reads the
                // same state that the detail screen is given.
                loadingHelper.lastVisibleItem = layoutManager.K();
                loadingHelper.totalItemCount = layoutManager.j();

                // Favorites arrive in one block, so tab 5 never pages.
                if (fromTab == 5) {
                    return;
                }

                if (!AppHelper.isNetworkConnected(VideoListFragment.this.activity())) return;

                // Loads the next page when the list end is within visibleThreshold rows: with 20
                // items, the last visible at 16 and a threshold of 5, 20 is at most 21, so a
                // request starts.
                if (!loadingHelper.isLoading && !loadingHelper.hasNoMore && loadingHelper.totalItemCount <= (loadingHelper.lastVisibleItem + loadingHelper.visibleThreshold)) {
                    // End has been reached
                    loadingHelper.isLoading = true;
                    // Posted because the adapter is not changed during a scroll callback;
                    // isLoading is set first so later scroll events skip this branch.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            videos.add(AppHelper.loadingItem);
                            adapter.itemInserted(videos.size() - 1);
                            // The page is advanced before loadVideos builds its URL; a failed
                            // request moves it back one.
                            loadingHelper.page = loadingHelper.page + 1;
                            loadVideos();

                        }
                    });
                }
            }
        });

        return rootView;
    }

    public final void openVideoDetail(final int position, final View view) {
        // The current rows are cached under the tab before the detail screen opens, and the
        // position and paging state go with the intent.
        AppHelper.cacheVideos(fromTab, videos);

        Intent i = new Intent(activity(), VDODet.class);
        i.putExtra("position", position);
        i.putExtra("from_tab", fromTab);
        i.putExtra("model_loading_helper", loadingHelper);
        startActivity(i);
    }

    /**
     * The parameter shadows the field, so this.videos is the shown list; null from a detached task
     * is handled like an empty result.
     */
    public final void onVideosLoaded(ArrayList<ModelVideos> videos) {
        listLoaded = true;
        swipeRefresh.setRefreshing(false);
        if (videos == null || videos.isEmpty()) {
            errorLayout.setErrorNoContentTop("———No Liked Videos———");
        } else {
            this.videos.addAll(videos);
            adapter.refresh();
            // Only a ProfileFragment whose second tab is selected is told, after layout, as in
            // loadVideos.
            if (parentFragment() instanceof ProfileFragment) {
                if (((ProfileFragment) parentFragment()).isSecondTabSelected()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyParentList();
                            parentNotified = true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Static, so the task holds no hidden reference to the fragment; only the weak reference
     * reaches it.
     */
    public static class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<ModelVideos>> {
        public FavoritesDatabase loader;
        public WeakReference<VideoListFragment> fragmentRef;

        public LoadVideosTask(VideoListFragment fragment, FavoritesDatabase loader) {
            this.loader = loader;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public ArrayList<ModelVideos> doInBackground(Void... params) {
            // Skips the database read if the fragment is gone or detached, returning null, which
            // onPostExecute then ignores.
            if (fragmentRef.get() == null || fragmentRef.get().context() == null) return null;
            return loader.getFavorites();
        }

        @Override
        public void onPostExecute(ArrayList<ModelVideos> videos) {
            super.onPostExecute(videos);
            // Checked again because the fragment can be destroyed or detached while the read runs
            // in the background.
            if (fragmentRef.get() == null || fragmentRef.get().context() == null) return;
            fragmentRef.get().onVideosLoaded(videos);
        }
    }
}
