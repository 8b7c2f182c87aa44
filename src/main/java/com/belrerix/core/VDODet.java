/*
 * Runs a full-screen, snap-paged list of videos for one tab, taken from a cached list, and binds
 * the page that scrolling settles on. That page gets the action bar, comment bottom sheet, popup
 * menu, downloads and sharing, and the video owner's delete. Its scroll listener writes
 * currentIndex, video and the page's views, and every later action reads these shared fields.
 * Comment, video and report actions go through VideoApiClient posts, and each comment callback
 * checks that the comments list it captured is still current before touching the adapter. onCreate
 * finishes at once when the cached list is empty, the intent has no position, or the tab is 0.
 */
package com.belrerix.core;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.q.u;
import b.t.d.l_2;
import b.t.d.p;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.loopj.android.http.RequestParams;
import com.ncrypt.fullscreen.video.status.R;

import g.a.a.a.d_2;

import app.CustomApp;
import app.adapter.CommentAdapter;
import app.adapter.VideoDetailsAdapter;
import app.data.AppHelper;
import app.data.DebugLog;
import app.data.EventPoster;
import app.data.FavoritesDatabase;
import app.data.JsonModelParser;
import data.KeyboardUtils;
import app.data.VideoApiClient;
import app.data.VideoShare;
import app.data.VideoDownloader;
import app.download.DownloadProgressDialog;
import app.video.model.VideoListState;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ModelComment;
import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;

/**
 * for video details
 */
public class VDODet extends BaseAct {

    public AdView bannerAd;
    public FrameLayout adContainer;

    /**
     * Chooses both the cached list that onCreate reads and the request URL that loadMoreVideos
     * builds. A value of 0 makes onCreate finish, and 5 makes loadMoreVideos return without a
     * request.
     */
    public int fromTab;
    public VideoDetailsAdapter videoAdapter;
    /**
     * The same list object is handed to videoAdapter. loadMoreVideos appends parsed videos to it
     * in place, so positions already shown keep their indexes.
     */
    public ArrayList<ModelVideos> videos;
    public RecyclerView detailsRecycler;
    /**
     * for load more
     */
    public ModelLoadingHelper loadingHelper;
    /**
     * for current pos
     */
    public ModelVideos video;

    /**
     * Read from the "position" extra. When the extra is absent the default of -1 stays, and
     * onCreate closes the activity.
     */
    public int startPosition = 0;
    /**
     * Written only by the idle branch of the scroll listener. postComment, openUserProfile and
     * deleteVideo read it to find the page they act on.
     */
    public int currentIndex;
    /**
     * Bound to the player view inside the page most recently settled on. onResume checks its field
     * b to choose which JZVideoPlayer call to make.
     */
    public JZVideoPlayerStandard playerView;

    /**
     * for action bar control
     */
    public View detailsActionBar, menuAnchor;
    /**
     * Point at views inside the current page. updateCommentCount and the download callback write
     * into them, so they have no target until a video page has been bound.
     */
    public TextView commentCountText, downloadCountText;
    public Handler handler = new Handler();
    /**
     * Counts completed downloads for this activity instance only. countDownloadAd reads it to
     * decide when a full-screen ad shows.
     */
    public int adCounter = 0;

    /**
     * Hides whichever action bar detailsActionBar points to when it runs, which may belong to a
     * page bound after the timer was set.
     */
    public Runnable hideActionBarRunnable = new Runnable() {
        public void run() {
            if (detailsActionBar != null) {
                detailsActionBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Holds the last index before a page request. The inserted range therefore starts at lastIndex
     * + 1.
     */
    public int lastIndex;

    public FavoritesDatabase dataHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three guards run before setContentView, so an activity that finishes here never
        // inflates its layout or starts ads.
        startPosition = getIntent().getIntExtra("position", -1);
        fromTab = getIntent().getIntExtra("from_tab", 0);
        // The list comes from AppHelper's cache for this tab rather than from the intent, and only
        // the loading helper travels as a serializable extra.
        videos = AppHelper.getCachedVideos(fromTab);
        loadingHelper = (ModelLoadingHelper) getIntent().getSerializableExtra("model_loading_helper");

        if (videos == null || videos.isEmpty()) {
            finish();
            return;
        }
        if (startPosition == -1) {
            finish();
            return;
        }
        if (fromTab == 0) {
            finish();
            return;
        }

        dataHelper = new FavoritesDatabase(getHostActivity());
        setContentView(R.layout.activity_vdodet);

        // Both ad setups must follow setContentView, because initAdContainer looks up
        // layoutAdContainer in the inflated layout.
        enterFullScreen();
        initAdContainer();
        loadInterstitialAd();

        JZVideoPlayer.J();

        detailsRecycler = findView(R.id.recyclerViewDetails);
        // The scroll listener later uses this layoutManager and snapHelper again to find which
        // page view is under the snap.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());

        detailsRecycler.setLayoutManager(layoutManager);
        final p snapHelper = new l_2();
        snapHelper.a(detailsRecycler);

        videoAdapter = new VideoDetailsAdapter(getHostActivity(), videos);
        detailsRecycler.setAdapter(videoAdapter);
        videoAdapter.setFromTab(fromTab);

        // Called once here and again after layout through scrollToStartPosition.
        detailsRecycler.scrollToPosition(startPosition);
        detailsRecycler.post(new Runnable() {
            @Override
            public void run() {
                scrollToStartPosition();
            }
        });

        View deleteButton = findView(R.id.btnDeleteChirag);
        deleteButton.setVisibility(View.GONE);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo();
            }
        });

        // Right after the adapter is set, this gives the scroll listener a settle event to bind
        // the starting page.
        refreshVideoList();

        // The method taking newState binds the settled page. The method taking dx and dy decides
        // when to request the next page of videos.
        detailsRecycler.addOnScrollListener(new RecyclerView.s() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = snapHelper.c(layoutManager);
                    if (view == null) return;
                    // currentIndex and video are assigned before the viewType test, so even a
                    // non-video page becomes the current item for later actions.
                    currentIndex = layoutManager.l(view);

                    video = videos.get(currentIndex);

                    // On a page whose viewType is not 1, the action bar, comment sheet and
                    // playerView fields still point at the last video page.
                    if (video.viewType != 1) {
                        JZVideoPlayer.J();
                        return;
                    }

                    // Drops the previous video's comments, so the next time the sheet expands
                    // loadComments fetches them for this video.
                    clearComments();
                    // This runs while the field still points at the previous page's bar. A bar
                    // that the timer hid there is shown again before the field moves to the new
                    // page.
                    if (detailsActionBar != null) {
                        detailsActionBar.setVisibility(View.VISIBLE);
                    }
                    detailsActionBar = view.findViewById(R.id.layoutActionBarDetails);
                    commentCountText = view.findViewById(R.id.txtCommentsCountDetails);
                    downloadCountText = view.findViewById(R.id.txtDownloadCountDetails);
                    menuAnchor = view.findViewById(R.id.imgMenuDetails);
                    // Starts the 2.5 second countdown that hides the newly bound bar.
                    resetHideTimer();
                    playerView = view.findViewById(R.id.jzVideoPlayerDetails);

                    if (playerView == null) {
                        JZVideoPlayer.J();
                    }

                    if (playerView != null && playerView.b == 0) {
                        playerView.C();
                    }

                    // Runs each time scrolling settles on a video page. Settling again on the same
                    // page, such as after the refreshVideoList nudge, calls it again.
                    VideoApiClient.addView(video);
                }
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // With no network or no loading helper the method returns before the page counter
                // can change.
                if (!AppHelper.isNetworkConnected(getHostActivity()))
                    return;
                if (loadingHelper == null) return;

                loadingHelper.lastVisibleItem = layoutManager.K();
                loadingHelper.totalItemCount = layoutManager.j();
                // Worked example, taking visibleThreshold as 2: with 10 items and the last visible
                // at index 8, 10 <= 8 + 2 holds and a load starts. isLoading is set here, not in
                // the posted runnable, so scroll events that arrive before it runs cannot queue a
                // second load.
                if (!loadingHelper.isLoading && !loadingHelper.hasNoMore
                        && loadingHelper.totalItemCount <= (loadingHelper.lastVisibleItem + loadingHelper.visibleThreshold)) {
                    loadingHelper.isLoading = true;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The page number rises just before the request. loadMoreVideos lowers
                            // it again on failure, so the same page is asked for next time.
                            loadingHelper.page += 1;
                            loadMoreVideos();
                        }
                    });
                }
            }
        });

        initBottomSheet();

        videoAdapter.setActionListener(new VideoDetailsAdapter.VideoActionListener() {
            @Override
            public void onLikeClicked(final int position, View view) {

                // Looks up the video by the position the adapter reports, not by currentIndex.
                final ModelVideos likedVideo = VDODet.this.videos.get(position);
                final ImageView imgFav = view.findViewById(R.id.imgLikeVideo);
                final TextView likeCountText = view.findViewById(R.id.txtLikeCountDetails);

                // The shown like count lives in likeCount. It rises only when addLike returns true,
                // and removing a favorite leaves it unchanged.
                boolean isFav = dataHelper.isFavorite(likedVideo.videoId);

                // Favorite state is kept only in the local database. A tap flips it and tints or
                // clears the heart to match.
                if (isFav) {
                    dataHelper.removeFavorite(likedVideo.videoId);
                    imgFav.clearColorFilter();
                } else {
                    dataHelper.insertFavorite(likedVideo);
                    imgFav.setColorFilter(b.i.e.a_2.a(getHostActivity(), R.color.selected_tab_color));
                    if (VideoApiClient.addLike(likedVideo)) {
                        likedVideo.likeCount++;
                        likeCountText.setText(AppHelper.formatCompactNumber(likedVideo.likeCount));
                    }
                }
            }

            @Override
            public void onBackClicked(int position) {
                onBackPressed();
            }

            @Override
            public void onCommentClicked(int position) {
                // Flips between only the collapsed and expanded states. Any other value reported
                // by f leaves the sheet as it is.
                if (bottomSheetBehavior.f() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.e(BottomSheetBehavior.STATE_EXPANDED);
                } else if (bottomSheetBehavior.f() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onProfileClicked(int position) {
                openUserProfile();
            }

            @Override
            public void onMenuClicked(int position) {
                showVideoMenu();
            }

            @Override
            public void onDownloadClicked(int position, int downloadType) {
                downloadVideo(downloadType);
            }

            @Override
            public void onPlayClicked(int position) {
                // Only a page already bound by the scroll listener has a bar to show. The tap then
                // restarts the hide countdown.
                if (detailsActionBar != null) {
                    detailsActionBar.setVisibility(View.VISIBLE);
                    resetHideTimer();
                }
            }
        });
    }

    /**
     * The first scroll may come before the recycler has its size; this one follows the layout,
     * and the pages then show their buttons.
     */
    public final void scrollToStartPosition() {
        detailsRecycler.scrollToPosition(startPosition);
        videoAdapter.setLoadedState();
    }

    public final void resetHideTimer() {
        // Removing the pending runnable first keeps only one hide scheduled. Taps at 0 s and 1 s
        // hide the bar at 3.5 s, not at 2.5 s.
        handler.removeCallbacks(hideActionBarRunnable);
        handler.postDelayed(hideActionBarRunnable, 2500);
    }

    public final void showVideoMenu() {
        final UserModel userModel = AppHelper.getLoggedInUser();

        // Anchored to the menu icon of the page most recently bound, and built again on each call.
        popupMenu = new u(new ContextThemeWrapper(this, R.style.MyPopupMenu), menuAnchor, Gravity.END);

        // Only the uploader is offered Delete.
        if (userModel != null && userModel.userId == video.userId) {
            popupMenu.a().add("Delete");
        } else {
            popupMenu.a().add("Report");
        }

        popupMenu.b();

        popupMenu.a(new u.d_2() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Matching ignores case, so only the "Delete" entry reaches the confirmation
                // dialog. Any other title, which can only be "Report", opens the report dialog.
                if (item.getTitle().toString().equalsIgnoreCase("delete")) {

                    b.b.k.b_2.a_2 builder = new b.b.k.b_2.a_2(getHostActivity());
                    builder.b("Delete");
                    builder.a("Are you sure you want to delete this video?");
                    builder.a(true);

                    builder.b("Delete", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The video is removed only after the user confirms in this second
                            // dialog.
                            deleteVideo();
                        }
                    });

                    builder.a("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.c();
                    return false;
                }

                showReportDialog();
                return false;
            }
        });
    }

    public final void showReportDialog() {
        MaterialDialog.d_2 builder = new MaterialDialog.d_2(this);
        builder.d("Report");
        builder.a(R.layout.dialog_report, true);
        builder.a(false);
        builder.c("submit");
        builder.b("cancel");

        final MaterialDialog dialog = builder.a();

        View v = dialog.d();

        final RadioGroup radioGroup = v.findViewById(R.id.radioGroupReport);
        final EditText edtMessage = v.findViewById(R.id.edtMessageReport);
        final EditText edtName = v.findViewById(R.id.edtNameReport);
        final EditText edtEmail = v.findViewById(R.id.edtEmailReport);

        String[] reportTypes = {"Copyrighted", "Sexual", "Other"};

        try {
            for (int i = 0; i < reportTypes.length; i++) {
                RadioButton radioButton = new RadioButton(this);
                // Ids start at 1, so a checked button's id is never -1. The -1 test below
                // therefore means no report type was picked.
                radioButton.setId(i + 1);
                radioButton.setText(reportTypes[i]);
                radioGroup.addView(radioButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        builder.c(new MaterialDialog.k_2() {
            @Override
            public void a(MaterialDialog dialog, DialogAction which) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                final RadioButton radioReportButton = radioGroup.findViewById(selectedId);

                String message = edtMessage.getText().toString().trim();
                String senderName = edtName.getText().toString().trim();
                String senderMail = edtEmail.getText().toString().trim();

                // Checks run in order: type, name, email present, email format, message. The first
                // failing field gets focus and an error, and the dialog is dismissed only in the
                // final branch, where every check has passed.
                if (selectedId == -1) {
                    AppHelper.showToast(getHostActivity(), "Please select any report type");
                    return;
                }

                if (TextUtils.isEmpty(senderName)) {
                    edtName.requestFocus();
                    edtName.setError("Required");
                } else if (TextUtils.isEmpty(senderMail)) {
                    edtEmail.requestFocus();
                    edtEmail.setError("Required");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(senderMail).matches()) {
                    edtEmail.requestFocus();
                    edtEmail.setError("Enter valid email");
                } else if (TextUtils.isEmpty(message)) {
                    edtMessage.requestFocus();
                    edtMessage.setError("Required");
                } else {
                    dialog.dismiss();

                    final String reportType = radioReportButton.getText().toString();
                    final String osVer = Build.VERSION.RELEASE;
                    final String appVer = "1.2";

                    // Example: message "bad", video 42, type "Sexual" becomes "bad ==== VIDEO_ID:
                    // 42 ==== (REPORT_TYPE: Sexual) ==== (APP_VER: 1.2 ::: OS: " followed by the
                    // release string and ")".
                    final String reportMessage = message + " ==== VIDEO_ID: " + (video.videoId) +
                            " ==== (REPORT_TYPE: " + reportType + ")" +
                            " ==== (APP_VER: " + appVer + " ::: OS: " + osVer + ")";

                    DebugLog.log("MYREPORT", reportMessage);
                    submitReport(senderName, senderMail, reportMessage);
                }
            }
        });

        builder.b(new MaterialDialog.k_2() {
            @Override
            public void a(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded comment sheet, and only a second press leaves the
        // activity.
        if (bottomSheetBehavior != null && bottomSheetBehavior.f() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            JZVideoPlayer.J();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        JZVideoPlayer.J();
        // The null check covers an onCreate that finished before building the adapter. Removing
        // the listener stops the app-wide list from holding this activity's adapter.
        if (videoAdapter != null) CustomApp.getInstance().refreshListeners.remove(videoAdapter.refreshListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.G();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current grant state rather than grantResults. requestCode is passed on as the
        // download type, so the download that asked for permission runs again.
        if (b.i.e.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            downloadVideo(requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            if (playerView.b == 0) {
                playerView.C();
            } else if (playerView.b == 3) {
                JZVideoPlayer.G();
            } else {
                JZVideoPlayer.H();
            }
        }
        // Reloads the shown comments only while the sheet is expanded and a list exists.
        if (bottomSheetBehavior != null && bottomSheetBehavior.f() == BottomSheetBehavior.STATE_EXPANDED
                && commentAdapter != null)
            commentAdapter.refresh();
    }

    public ProgressBar commentsProgress;
    public RecyclerView commentsRecycler;
    public EditText commentInput;
    public Button addCommentButton;
    public View overlayView, closeView;
    public TextView commentsTitle;

    /**
     * comments and commentAdapter are created together in loadComments and set to null together in
     * clearComments. The request callbacks compare their captured list against this field.
     */
    public ArrayList<ModelComment> comments;
    public CommentAdapter commentAdapter;
    public LinearLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public View noCommentView;
    public u popupMenu;

    /**
     * Set by editComment and read by updateComment. It is the row that the "Edit" mode of the add
     * button acts on.
     */
    public int editIndex;

    public final void initBottomSheet() {
        bottomSheetLayout = findView(R.id.llBottomSheet);
        commentsRecycler = findView(R.id.recyclerViewCommentBottomSheet);
        commentsProgress = findView(R.id.progressBarBottomSheet);
        commentInput = findView(R.id.edtCommentDetails);
        addCommentButton = findView(R.id.btnAddComment);
        overlayView = findView(R.id.viewOverlayBottomSheet);
        closeView = findView(R.id.imgCloseBottomSheetDetails);
        commentsTitle = findView(R.id.txtBottomSheetTitle);
        noCommentView = findView(R.id.imgNoCommentView);

        bottomSheetBehavior = BottomSheetBehavior.b(bottomSheetLayout);

        commentsProgress.setVisibility(View.GONE);
        noCommentView.setVisibility(View.GONE);
        //set recycler height
        int height = AppHelper.getScreenHeight(getHostActivity()) / 5;
        commentsRecycler.getLayoutParams().height = height * 2;

        bottomSheetBehavior.b(true);

        commentsRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the trimmed text is non-empty. The click handler
                // still checks again before sending.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    addCommentButton.setEnabled(false);
                } else {
                    addCommentButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Login is checked before any text is read, so a user who is not logged in keeps
                // the typed text.
                if (!AppHelper.ensureLoggedIn(getHostActivity()))
                    return;

                String content = commentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    commentInput.setError("Required");
                } else {
                    KeyboardUtils.hideKeyboard(getHostActivity());
                    // The input is cleared after content has been captured, so the text cleared
                    // here does not affect which request is sent.
                    commentInput.setText("");

                    // The button label picks the mode. editComment sets it to "Edit", and
                    // updateComment or collapsing the sheet sets it back to "Reply".
                    if (addCommentButton.getText().toString().equalsIgnoreCase("edit")) {
                        updateComment(content);
                    } else
                        postComment(content);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        bottomSheetBehavior.b(new BottomSheetBehavior.e_2() {
            @Override
            public void a(View bottomSheet, int newState) {

                // Any state other than collapsed shows the overlay and empties the input. Tapping
                // the overlay collapses the sheet again.
                if (newState != BottomSheetBehavior.STATE_COLLAPSED) {
                    overlayView.setVisibility(View.VISIBLE);
                    commentInput.setText("");
                } else {
                    overlayView.setVisibility(View.GONE);
                }

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Each expand calls loadComments, which reuses the list already loaded for
                    // this video or fetches a new one.
                    loadComments();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    KeyboardUtils.hideKeyboard(getHostActivity());
                    // Resetting the label ends a pending edit. The next tap then posts a new
                    // comment instead of changing the one at editIndex.
                    addCommentButton.setText("Reply");
                }
            }

            @Override
            public void a(View bottomSheet, float slideOffset) {

            }
        });
    }

    public final void clearComments() {
        // Does nothing to the list unless an adapter exists. The list is emptied and refreshed
        // before both fields are set to null, so the recycler shows no rows for the previous
        // video.
        noCommentView.setVisibility(View.GONE);
        if (commentAdapter != null) {
            comments.clear();
            commentAdapter.refresh();
            comments = null;
            commentAdapter = null;
        }
    }

    public final void loadComments() {
        noCommentView.setVisibility(View.GONE);
        updateCommentCount();
        // Both present means this video's comments were already loaded. Only the empty view or a
        // refresh is needed, and no request is sent.
        if (comments != null && commentAdapter != null) {
            if (comments.isEmpty()) {
                noCommentView.setVisibility(View.VISIBLE);
            } else {
                commentAdapter.refresh();
            }
            return;
        }

        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(getHostActivity(), comments);
        commentsRecycler.setAdapter(commentAdapter);

        commentAdapter.setListener(new CommentAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(final String action, final int position) {
                if (action.equals("Delete")) {
                    deleteComment(position);
                } else {
                    editComment(position);
                }
            }
        });

        commentsProgress.setVisibility(View.VISIBLE);
        // Example: the user swipes to another video during the fetch, clearComments sets comments
        // to null, and shown no longer matches. The callbacks then leave the new state alone.
        final ArrayList<ModelComment> shown = comments;
        VideoApiClient.get(VideoApiClient.commentListPath(video.videoId), null, new e.f.a.a.u() {

            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                // The list is dropped, so opening the sheet again fetches it again.
                if (shown == comments) {
                    clearComments();
                    AppHelper.showToast(getHostActivity(), "Failed to load comments");
                }
            }

            @Override
            public void i() {
                super.i();
                commentsProgress.setVisibility(View.GONE);
                // A list that clearComments dropped while the request ran is not shown.
                if (shown != comments) return;
                commentAdapter.refresh();
                if (comments.isEmpty()) {
                    noCommentView.setVisibility(View.VISIBLE);
                } else {
                    // Moves to the last row of the parsed list.
                    commentsRecycler.scrollToPosition(comments.size() - 1);
                }
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                if (shown != comments) return;
                try {
                    DebugLog.log("MyResComment", responseString);
                    // Parses into the list that the adapter already holds, so no new adapter is
                    // needed.
                    JsonModelParser.parseComments(new JSONArray(responseString), comments);
                    // A load sets the comment count to the list size, and a successful add or
                    // delete moves it by one.
                    video.commentCount = comments.size();
                    updateCommentCount();

                } catch (Exception e) {
                    e.printStackTrace();
                    clearComments();
                    AppHelper.showToast(getHostActivity(), "Failed to load comments");
                }
            }
        });
    }

    public final void updateCommentCount() {
        // Needs both video and commentCountText, which are set only once the scroll listener has
        // bound a video page.
        commentsTitle.setText("Comments(" + AppHelper.formatCompactNumber(video.commentCount) + ")");
        commentCountText.setText(AppHelper.formatCompactNumber(video.commentCount));
    }

    public final void postComment(String content) {
        final UserModel userModel = AppHelper.getLoggedInUser();
        if (userModel == null)
            return;

        noCommentView.setVisibility(View.GONE);

        // Built from the logged-in user so it can be shown before the server answers. The
        // commentId of -1 stands until a success body supplies the real id.
        final ModelComment comment = new ModelComment();
        comment.userId = userModel.userId;// id
        comment.userImage = userModel.imageUrl;
        comment.userName = userModel.username;//name
        comment.createdAt = "now";
        comment.content = content;//comment
        comment.commentId = -1;
        // isPending is set true while a request for this comment is in flight and back to false once
        // it settles. Every change is followed by an adapter update for that row.
        comment.isPending = true;

        comments.add(comment);
        // The row is added before the request is sent. Every failure path below removes it again.
        commentAdapter.insertItem(comments.size() - 1);

        // Captured once and used by the failure and id callbacks. For a list of 3 comments the new
        // row sits at 3.
        final int position = comments.indexOf(comment);

        commentsRecycler.smoothScrollToPosition(position);

        RequestParams params = new RequestParams();
        params.a("user", userModel.userId);
        params.a("id", videos.get(currentIndex).videoId);
        params.a("comment", content.trim());

        // The callbacks leave alone a list that clearComments dropped while the request ran.
        final ArrayList<ModelComment> shown = comments;
        VideoApiClient.post(VideoApiClient.commentAddPath(), params, new e.f.a.a.u() {

            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                // Removes by the captured position. The other failure paths below look the comment
                // up again with indexOf.
                if (shown == comments) commentAdapter.removeItem(position);
                AppHelper.showToast(getHostActivity(), "Failed to add comment");
            }

            @Override
            public void i() {
                super.i();
                if (shown == comments && comments.isEmpty()) {
                    noCommentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                if (shown != comments) return;
                try {
                    DebugLog.log("MyCommentAdd", responseString);
                    JSONObject response = new JSONObject(responseString);
                    // A success body has code 200 and a "values" array of name/value objects. Only
                    // the entry named "id" carries the new comment id, and the count rises only
                    // when that entry is found. Any other code removes the comment as a failure.
                    if (response.getInt("code") == 200) {
                        JSONArray values = response.getJSONArray("values");

                        for (int i = 0; i < values.length(); i++) {
                            JSONObject object = values.getJSONObject(i);
                            String entryName = object.getString("name");

                            if (entryName.equals("id")) {
                                comment.commentId = object.getInt("value");
                                comment.isPending = false;
                                commentAdapter.updateItem(position);
                                video.commentCount++;
                                updateCommentCount();
                            }
                        }
                    } else {
                        commentAdapter.removeItem(comments.indexOf(comment));
                        AppHelper.showToast(getHostActivity(), "Failed to add comment");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    commentAdapter.removeItem(comments.indexOf(comment));
                    AppHelper.showToast(getHostActivity(), "Failed to add comment");
                }
            }
        });
    }

    public final void editComment(int position) {
        // Only the index is stored, so the edited comment is found by position when the edit is
        // sent.
        editIndex = position;
        ModelComment comment = comments.get(position);
        addCommentButton.setText("Edit");
        commentInput.setText(comment.content);

        // simulate a tap so the input gets focus and the keyboard opens
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0, 0, 0));
                commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0));
                // Puts the cursor after the pre-filled text once the simulated tap has focused the
                // field.
                commentInput.setSelection(commentInput.getText().length());
            }
        }, 200);
    }

    public final void updateComment(String content) {
        // The label returns to "Reply" before the login check, so the button leaves edit mode even
        // when no request is sent.
        addCommentButton.setText("Reply");

        final UserModel userModel = AppHelper.getLoggedInUser();
        if (userModel == null)
            return;

        final ModelComment comment = comments.get(editIndex);
        // The row shows as pending until either callback clears isPending and updates editIndex.
        comment.isPending = true;
        commentAdapter.updateItem(editIndex);

        RequestParams params = new RequestParams();
        params.a("commentid", comment.commentId);// comment id
        params.a("user", userModel.userId);// id
        params.a("comment", content);//comment
        params.a("id", video.videoId);//postid

        DebugLog.log("MyParamsComments", params.toString());

        // The callbacks leave alone a list that clearComments dropped while the request ran.
        final ArrayList<ModelComment> shown = comments;
        VideoApiClient.post(VideoApiClient.commentUpdatePath(), params, new e.f.a.a.u() {
            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                AppHelper.showToast(getHostActivity(), "Failed to edit comment");
                comment.isPending = false;
                if (shown == comments) commentAdapter.updateItem(editIndex);
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                if (shown != comments) return;
                try {
                    // Any body that parses as a JSON object counts as success. Its fields are not
                    // read, and the local text changes only in this branch.
                    new JSONObject(responseString);
                    comment.content = content;
                    comment.isPending = false;
                    commentAdapter.updateItem(editIndex);

                } catch (Exception e) {
                    e.printStackTrace();
                    AppHelper.showToast(getHostActivity(), "Failed to edit comment");
                    comment.isPending = false;
                    commentAdapter.updateItem(editIndex);
                }
            }
        });
    }

    public final void deleteComment(final int position) {

        final UserModel userModel = AppHelper.getLoggedInUser();

        // Reads userModel without the null check used by postComment and updateComment.
        int userId = userModel.userId;
        String key = userModel.key;
        int commentId = comments.get(position).commentId;

        final ModelComment comment = comments.get(position);
        comment.isPending = true;
        commentAdapter.updateItem(position);

        RequestParams params = new RequestParams();
        params.a("user", userId);// login
        params.a("id", commentId);// comment id
        // Unlike the add and edit requests, deletion sends the user's key with the ids.
        params.a("key", key);

        // The callbacks leave alone a list that clearComments dropped while the request ran.
        final ArrayList<ModelComment> shown = comments;
        VideoApiClient.post(VideoApiClient.commentDeletePath(), params, new e.f.a.a.u() {
            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                AppHelper.showToast(getHostActivity(), "Failed to delete comment");
                comment.isPending = false;
                if (shown == comments) commentAdapter.updateItem(position);
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                if (shown != comments) return;
                try {
                    DebugLog.log("CommentDleted", responseString);
                    JSONObject response = new JSONObject(responseString.trim());
                    // Only code 200 removes the row and lowers the count. Any other code, or a
                    // body that fails to parse, clears isPending and redraws the row.
                    if (response.getInt("code") == 200) {
                        commentAdapter.removeItem(position);
                        video.commentCount--;

                        updateCommentCount();
                    } else {
                        AppHelper.showToast(getHostActivity(), "Failed to delete comment");
                        comment.isPending = false;
                        commentAdapter.updateItem(position);
                    }

                } catch (Exception e) {
                    AppHelper.showToast(getHostActivity(), "Failed to delete comment");
                    comment.isPending = false;
                    commentAdapter.updateItem(position);
                }
            }
        });
    }

    public final void refreshVideoList() {
        videoAdapter.f();
        detailsRecycler.post(new Runnable() {
            @Override
            public void run() {
                // The one-pixel smooth scroll followed by a zero scroll makes the recycler move
                // and settle, which lets the listener's idle branch bind the page under the snap.
                detailsRecycler.smoothScrollBy(0, 1);
                detailsRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        detailsRecycler.smoothScrollBy(0, 0);
                    }
                });
            }
        });
    }

    public final void loadMoreVideos() {
        // For tab 5 no request is made. isLoading, already set by the scroll listener, stays true,
        // so no further load is triggered.
        if (fromTab == 5) return;

        // Example: with 20 videos lastIndex is 19, and a response of 10 items reports insertion at
        // 20 with a count of 10.
        lastIndex = videos.size() - 1;
        loadingHelper.isLoading = true;

        DebugLog.log("MyModelHelper", loadingHelper.toString());
        VideoApiClient.post(AppHelper.buildRequestUrl(fromTab, loadingHelper), null, new e.f.a.a.u() {
            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                // The next scroll near the end asks for the failed page again.
                loadingHelper.page -= 1;
            }

            @Override
            public void i() {
                super.i();
                // Set back to false here, so the scroll listener may trigger the next page.
                loadingHelper.isLoading = false;
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                try {
                    DebugLog.log("MyResVideo", responseString);
                    JSONArray jsonArray = new JSONArray(responseString.trim());
                    final int count = jsonArray.length();

                    if (count > 0) {
                        // Parsing appends to the shared list. The posted VideoListState carries
                        // that list and the loading helper, so listeners receive the grown list
                        // and the paging position.
                        JsonModelParser.parseVideos(jsonArray, videos, fromTab);
                        videoAdapter.notifyItemsInserted(lastIndex + 1, count);
                        VideoListState state = new VideoListState();
                        state.fromTab = fromTab;
                        state.loadingHelper = loadingHelper;
                        state.videos = videos;
                        EventPoster.postListState(state);
                    } else {
                        // An empty array or a body that fails to parse marks the end. The scroll
                        // listener then stops requesting pages.
                        loadingHelper.hasNoMore = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingHelper.hasNoMore = true;
                }
            }
        });
    }

    public final void openUserProfile() {
        // Only the id, image and name of the current video's uploader are sent to the profile
        // screen.
        final UserModel userModel = new UserModel();
        userModel.userId = videos.get(currentIndex).userId;
        userModel.imageUrl = videos.get(currentIndex).userImage;
        userModel.username = videos.get(currentIndex).userName;
        final Intent intent = new Intent(getHostActivity(), AllUserProfileActivity.class);
        intent.putExtra("user_model", userModel);
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left, R.anim.nothing);
    }

    public InterstitialAd fullScreenAd;

    public final void loadInterstitialAd() {

        fullScreenAd = new InterstitialAd(getHostActivity());
        fullScreenAd.a(getString(R.string.google_full_screen));
        // The listener's a method loads a fresh ad, so each use is followed by a new request.
        fullScreenAd.a(new AdListener() {
            @Override
            public void a() {
                super.a();
                loadInterstitialAd();
            }
        });
        fullScreenAd.a(AppHelper.buildAdRequest());
    }

    public final void loadBannerAd() {

        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.google_banner));
        bannerAd.setAdSize(AdSize.d);
        bannerAd.a(AppHelper.buildAdRequest());
        // The container is emptied before the banner is added, so it holds only that view.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void d() {
                adContainer.removeAllViews();
                adContainer.addView(bannerAd);
            }

            @Override
            public void a(int errorCode) {
                DebugLog.log("ADMOB", "failed " + errorCode);
            }
        });
    }

    public final void initAdContainer() {
        adContainer = findView(R.id.layoutAdContainer);
        loadBannerAd();
    }

    public final void showInterstitialAd() {
        if (fullScreenAd.b()) {
            fullScreenAd.c();
        }

        // A new ad is requested whether or not one was shown.
        loadInterstitialAd();
    }

    public void countDownloadAd() {
        adCounter++;
        DebugLog.log("myAds", "ADS_COUNTER_DOWNLOAD : " + adCounter);
        // Full-screen ads appear on downloads 2, 5, 8, 11, 15, 19 and 23, spaced 3, 3, 3, 4, 4 and
        // 4 apart. The counter only rises, so a later download matches no value.
        if (adCounter == 2 ||
                adCounter == 5 ||
                adCounter == 8 ||
                adCounter == 11 ||
                adCounter == 15 ||
                adCounter == 19 ||
                adCounter == 23) {
            showInterstitialAd();
        }
    }

    public final void deleteVideo() {

        final UserModel userModel = AppHelper.getLoggedInUser();
        if (userModel == null) return;
        final b.b.k.b_2 progressDialog = new b.b.k.b_2.a_2(getHostActivity()).a();
        progressDialog.a("Please wait while deleting video");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final RequestParams params = new RequestParams();
        params.a("user", userModel.userId);
        params.a("key", userModel.key);
        // Deletion sends recordId, while comments and profiles use videoId and userId.
        params.a("id", video.recordId);
        DebugLog.log("MyVideoDeleteParams", "user=" + userModel.userId + " id=" + video.recordId);
        VideoApiClient.post(VideoApiClient.deleteVideoPath(), params, new e.f.a.a.u() {

            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                AppHelper.showToast(getHostActivity(), "Failed to delete");
            }

            @Override
            public void i() {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                try {
                    DebugLog.log("MyVideoDelete", responseString);
                    JSONObject response = new JSONObject(responseString.trim());
                    if (response.getInt("code") == 200) {
                        AppHelper.showToast(getHostActivity(), "Video Deleted");
                        // Removes the page at currentIndex, then nudges the recycler so the page
                        // now under the snap is bound. The activity closes once the list is empty.
                        videoAdapter.removeItem(currentIndex);
                        refreshVideoList();
                        EventPoster.postVideo(video);
                        if (videos.isEmpty()) finish();
                    } else {
                        AppHelper.showToast(getHostActivity(), "Failed to delete");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppHelper.showToast(getHostActivity(), "Something went wrong");
                }
            }
        });
    }

    public final void downloadVideo(int type) {

        // Each check may stop the download. Permission comes first, and the type is passed on with
        // it.
        if (!AppHelper.requestStoragePermission(getHostActivity(), type))
            return;

        if (!VideoShare.ensureWhatsAppInstalled(getHostActivity(), type))
            return;

        File localFile = AppHelper.getVideoFile(video);
        // A local file counts only if it exists and is non-empty. Type 1 then just reports it, and
        // any other type shares the existing file.
        if (localFile != null && localFile.exists() && localFile.length() > 0) {

            if (type == 1)
                AppHelper.showToast(getHostActivity(), "Already downloaded");
            else
                VideoShare.shareVideo(getHostActivity(), video, type);

        } else {

            if (!AppHelper.isNetworkConnected(getHostActivity())) {
                AppHelper.showToast(getHostActivity(), "No internet connectivity");
                return;
            }

            VideoDownloader.download(video, type, new VideoDownloader.DownloadListener() {
                // Created in onStarted, so onProgress depends on onStarted having run first.
                DownloadProgressDialog progressDialog;

                @Override
                public void onProgress(int progress) {
                    progressDialog.updateProgress(progress);
                }

                @Override
                public void onInvalidFile() {
                    AppHelper.showToast(getHostActivity(), "Downloading failed");
                }

                @Override
                public void onStarted() {
                    progressDialog = new DownloadProgressDialog(getHostActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                public void onDownloaded(File file, ModelVideos video, int flag) {
                    VideoShare.shareVideo(getHostActivity(), video, flag);
                    AppHelper.showToast(getHostActivity(), "Downloading complete");
                    // The callback's video parameter shadows the field, so VDODet.this names the
                    // video on the page whose download count is raised and shown.
                    VDODet.this.video.downloads++;
                    downloadCountText.setText(AppHelper.formatCompactNumber(VDODet.this.video.downloads));
                    countDownloadAd();
                }

                @Override
                public void onFinished() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public final void submitReport(final String senderName, final String senderMail, final String reportContent) {

        final String url = VideoApiClient.supportAddPath();
        AppHelper.showToast(getHostActivity(), "Submitting reports");

        RequestParams params = new RequestParams();
        params.a("email", senderMail);//email address
        params.a("name", senderName);//name
        params.a("message", reportContent);//message

        DebugLog.log("myParams", params.toString());
        VideoApiClient.post(url, params, new e.f.a.a.u() {

            @Override
            public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                AppHelper.showToast(getHostActivity(), "Failed to submit report");
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseString) {
                try {
                    DebugLog.log("myRes", responseString);
                    JSONObject response = new JSONObject(responseString);
                    // Uses getString, unlike the getInt checks elsewhere. org.json turns a numeric
                    // 200 into "200", so both a number and a string code match.
                    if (response.getString("code").equals("200")) {
                        AppHelper.showToast(getHostActivity(), "Report submitted successfully");
                    } else {
                        AppHelper.showToast(getHostActivity(), "Failed to submit report");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppHelper.showToast(getHostActivity(), "Failed to submit report");
                }
            }
        });
    }
}
