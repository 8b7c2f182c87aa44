/*
 * Shows a vertically snapping list of videos, plays the item the list settles on, and offers a
 * bottom sheet with that video's comments. onCreate wires the list, its scroll listener, the
 * adapter callbacks and a page-load button. loadPage refills the shared videos list from
 * VideoApiClient. loadComments fills a per-video comments list, and resetComments drops that list
 * whenever the settled position changes. currentPosition is set only by the scroll listener when
 * scrolling goes idle, and it ties the comment sheet to the video on screen. A broadcast with
 * action "com.abi.core.video.ended" scrolls toward the next item; its receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.belrerix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CommentAdapter;
import app.adapter.VideoAdapterHolder;
import app.data.AppHelper;
import app.data.DebugLog;
import app.data.JsonModelParser;
import app.data.VideoApiClient;

import b.t.d.l_2;
import b.t.d.p;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ncrypt.fullscreen.video.status.R;

import e.f.a.a.u;

import g.a.a.a.d_2;

import java.util.ArrayList;

import org.json.JSONArray;

import pojo.ModelComment;
import pojo.ModelVideos;

public class VDODetCheck extends BaseAct
{

    /**
     * The paged video list; its adapter is built over the videos field below.
     */
    public RecyclerView videoRecycler;



    /**
     * Holds the same videos list object that loadPage clears and the parser refills in place,
     * since that list is never reassigned.
     */
    public VideoAdapterHolder videoAdapter;

    /**
     * Created on the first loadPage call and reused by later loads.
     */
    public b.b.k.b_2 loadingDialog;

    @Override
    public void onBackPressed()
    {
        JZVideoPlayer.J();
        finish();
    }

    /**
     * Adapter position of the item the list last settled on, starting at 0. loadComments indexes
     * videos with it, so it must fall inside that list.
     */
    public int currentPosition;

    public LinearLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Null until the sheet is expanded for the current video; set and cleared together with
     * commentAdapter.
     */
    public ArrayList<ModelComment> comments;
    public RecyclerView commentsRecycler;
    public CommentAdapter commentAdapter;
    public ProgressBar commentsProgress;
    public EditText commentInput;
    public Button addCommentButton;
    public View overlayView;
    public TextView bottomSheetTitle;
    public View closeImage;


    /**
     * Shows "Received" on every broadcast, then scrolls only while currentPosition + 1 is below
     * videoAdapter.b(). For example, at position 4 it scrolls to 5 only when b() returns more than
     * 5. It does not set currentPosition itself; the scroll listener does that once the scroll
     * settles.
     */
    public BroadcastReceiver endedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            AppHelper.showToast(context, "Received");

            int nextPos = currentPosition + 1;
            if (nextPos < videoAdapter.b())
            {
                videoRecycler.smoothScrollToPosition(nextPos);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(endedReceiver, new IntentFilter("com.abi.core.video.ended"));
        setContentView(R.layout.activity_vdodet_check);
        enterFullScreen();

        videoRecycler = findView(R.id.recyclerViewDetails);

        // The scroll listener passes this same manager to the snap helper and asks it for
        // positions, so both must use this instance.
        final LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());

        videoRecycler.setLayoutManager(manager);
        // Attached to the list here; in the scroll listener, the view returned by c(manager) is
        // the one whose player is started.
        final p snapHelper = new l_2();
        snapHelper.a(videoRecycler);

        videoAdapter = new VideoAdapterHolder(getHostActivity(), videos);
        videoRecycler.setAdapter(videoAdapter);
        videoRecycler.addOnScrollListener(new RecyclerView.s()
        {
            @Override
            public void a(RecyclerView recyclerView, int newState)
            {
                super.a(recyclerView, newState);
                // Acting only on the idle state gives one position update, comment reset and
                // playback start per settled scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    final View view = snapHelper.c(manager);
                    if (view == null)
                    {
                        // With no snapped view, currentPosition and the action bar reference stay
                        // as they were.
                        return;
                    }
                    currentPosition = manager.l(view);
                    // Drops the previous video's comments so the sheet fetches again for the new
                    // position.
                    resetComments();
                    // Shows the old item's bar again before the reference moves. hideRunnable only
                    // reaches the current reference, so a bar hidden earlier would otherwise stay
                    // hidden when that item is scrolled back into view.
                    if (actionBarView != null)
                    {
                        actionBarView.setVisibility(View.VISIBLE);
                    }
                    actionBarView = view.findViewById(R.id.layoutActionBarDetails);

                    // Starts a fresh 2.5-second hide timer for the new item's bar.
                    scheduleActionBarHide();

                    final JZVideoPlayer videoPlayer = (JZVideoPlayerStandard) view.findViewById(R.id.jzVideoPlayerDetails);
                    if (videoPlayer == null)
                    {
                        JZVideoPlayer.J();
                    }

                    // start playback only when the player is in its initial state
                    if (videoPlayer != null && videoPlayer.b == 0)
                    {
                        videoPlayer.C();
                    }
                }
            }
        });

        setupBottomSheet();

        // onCommentClicked toggles only between collapsed and expanded, so other sheet states
        // leave it unchanged. Expanding makes the sheet callback call loadComments.
        videoAdapter.setActionListener(new VideoAdapterHolder.CommentActionListener()
        {
            @Override
            public void onPlayClicked(int position)
            {
                if (actionBarView != null)
                {
                    actionBarView.setVisibility(View.VISIBLE);
                    scheduleActionBarHide();
                }
            }

            @Override
            public void onBackClicked(int position)
            {
                onBackPressed();
            }

            @Override
            public void onCommentClicked(int position)
            {
                if (bottomSheetBehavior.f() == BottomSheetBehavior.STATE_COLLAPSED)
                {
                    bottomSheetBehavior.e(BottomSheetBehavior.STATE_EXPANDED);
                }
                else
                {
                    if (bottomSheetBehavior.f() == BottomSheetBehavior.STATE_EXPANDED)
                    {
                        bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        });

        // The trimmed page text must be non-empty. If it is empty, an error is set on the field
        // and no request is made.
        findView(R.id.btnLoad).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final EditText editText = findView(R.id.edtPage);
                final String page = editText.getText().toString().trim();

                if (TextUtils.isEmpty(page))
                {
                    editText.setError("Enter page No.");
                }
                else
                {
                    loadPage(page);
                }
            }
        });
    }

    public final void loadPage(final String page)
    {
        // Called before the list is cleared so playback ends while its items are removed.
        JZVideoPlayer.J();


        // Hides the keyboard using the focused view's window token; when nothing has focus there
        // is nothing to hide.
        final View focused = getCurrentFocus();
        if (focused != null)
        {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

        // The old items disappear while the request runs. The list is refilled in place, so the
        // adapter keeps the same list.
        videos.clear();
        videoAdapter.e();

        if (loadingDialog == null)
        {
            loadingDialog = new b.b.k.b_2.a_2(getHostActivity()).a();
            loadingDialog.a("Loading");
        }
        // Checking isShowing avoids calling show on a dialog that is already visible from an
        // earlier load.
        if (!loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
        VideoApiClient.client.a("", null, new u()
        {
            @Override
            public void a(int statusCode, d_2[] headers, String responseStr, Throwable e)
            {
                AppHelper.showToast(getHostActivity(), "Failed");
            }

            @Override
            public void i()
            {
                super.i();
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }

                videoAdapter.e();


                // Posted to the list's queue so the nudge runs after the adapter update is
                // handled.
                videoRecycler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        nudgeScroll();
                    }
                });
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseStr)
            {

                try
                {
                    JsonModelParser.parseDownloadVideos(new JSONArray(responseStr), videos);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    AppHelper.showToast(getHostActivity(), "Failed" + e.getMessage());
                }
            }
        });
    }

    /**
     * Scrolls by one pixel and then zero, each step posted to the list's queue. The real movement
     * makes the list pass through scrolling back to idle, which fires the scroll listener. That
     * listener then records currentPosition and starts the settled item's player without the user
     * touching the list.
     */
    public final void nudgeScroll()
    {
        videoRecycler.post(new Runnable()
        {
            @Override
            public void run()
            {
                videoRecycler.smoothScrollBy(0, 1);
                videoRecycler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        videoRecycler.smoothScrollBy(0, 0);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Unregistering here matches the registration in onCreate; an unregistered receiver left
        // behind would be leaked with the activity.
        JZVideoPlayer.J();
        unregisterReceiver(endedReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        JZVideoPlayer.G();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        JZVideoPlayer.H();
    }

    /**
     * Created during construction on the activity's thread, so hideRunnable runs on the UI thread,
     * where touching views is allowed.
     */
    public Handler handler = new Handler();

    /**
     * Hides whichever bar actionBarView refers to when it runs, not when it was scheduled.
     */
    public Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (actionBarView != null)
            {
                actionBarView.setVisibility(View.GONE);
            }
        }
    };

    public View actionBarView;
    public ArrayList<ModelVideos> videos = new ArrayList<ModelVideos>();

    /**
     * Removing first keeps at most one pending hide, so the bar disappears 2500 ms after the
     * latest call.
     */
    public final void scheduleActionBarHide()
    {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2500);
    }

    /**
     * Must run after setContentView and before any scroll, because resetComments and loadComments
     * use the views found here.
     */
    public final void setupBottomSheet()
    {
        bottomSheetLayout = findView(R.id.llBottomSheet);
        commentsRecycler = findView(R.id.recyclerViewCommentBottomSheet);
        commentsProgress = findView(R.id.progressBarBottomSheet);
        commentInput = findView(R.id.edtCommentDetails);
        addCommentButton = findView(R.id.btnAddComment);
        overlayView = findView(R.id.viewOverlayBottomSheet);
        closeImage = findView(R.id.imgCloseBottomSheetDetails);
        bottomSheetTitle = findView(R.id.txtBottomSheetTitle);
        noCommentView = findView(R.id.imgNoCommentView);

        bottomSheetBehavior = BottomSheetBehavior.b(bottomSheetLayout);
        commentsProgress.setVisibility(View.GONE);
        noCommentView.setVisibility(View.GONE);


        // The comment list is set to two fifths of the screen height, with integer division. For
        // example, 1920 gives 384 and then 768, and 1000 gives 200 and then 400.
        final int height = AppHelper.getScreenHeight(getHostActivity());
        final int currMax = height / 5;
        commentsRecycler.getLayoutParams().height = currMax * 2;
        bottomSheetBehavior.b(false);

        commentsRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        // Enables the add button only when the trimmed text is non-empty, so whitespace alone
        // keeps it disabled.
        commentInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (TextUtils.isEmpty(s.toString().trim()))
                {
                    addCommentButton.setEnabled(false);
                }
                else
                {
                    addCommentButton.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }

        });

        closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        overlayView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        bottomSheetBehavior.b(new BottomSheetBehavior.e_2()
        {
            @Override
            public void a(View view, float v)
            {

            }

            // The overlay shows in every state except collapsed, so it covers the video while the
            // sheet is open or moving. Each change into expanded calls loadComments, which reuses
            // the cached list for the same video.
            @Override
            public void a(View view, int i)
            {
                switch (i)
                {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        overlayView.setVisibility(View.GONE);
                        break;
                    default:
                        overlayView.setVisibility(View.VISIBLE);
                }
                if (i == BottomSheetBehavior.STATE_EXPANDED)
                {
                    loadComments();
                }

            }
        });
    }

    public View noCommentView;

    /**
     * Acts only when an adapter exists. Nulling both fields makes the next expand fetch again and
     * lets pending callbacks see that their list is no longer current.
     */
    public final void resetComments()
    {
        noCommentView.setVisibility(View.GONE);
        if (commentAdapter != null)
        {
            comments.clear();
            commentAdapter.e();
            comments = null;
            commentAdapter = null;
        }
    }

    public final void loadComments()
    {
        // ArrayList.get throws when videos has no item at currentPosition, for example right after
        // loadPage has cleared the list.
        final ModelVideos model = videos.get(currentPosition);
        noCommentView.setVisibility(View.GONE);
        bottomSheetTitle.setText("Comments(" + model.commentCount + ")");

        // Cached path: shows the empty view or refreshes the adapter, with no request.
        if (comments != null && commentAdapter != null)
        {

            if (comments.isEmpty())
            {
                noCommentView.setVisibility(View.VISIBLE);
            }
            else
            {
                commentAdapter.e();
            }
            return;
        }

        // The list and adapter are created before the request so its callbacks fill this list. A
        // failed or unparsable response drops it, so reopening fetches again.
        comments = new ArrayList<ModelComment>();
        commentAdapter = new CommentAdapter(getHostActivity(), comments);

        commentsRecycler.setAdapter(commentAdapter);

        commentsProgress.setVisibility(View.VISIBLE);

        // Captures this request's list; each callback compares it with the field to ignore results
        // after resetComments or a newer load.
        final ArrayList<ModelComment> shown = comments;
        VideoApiClient.get(VideoApiClient.commentListPath(model.videoId), null, new u()
        {
            @Override
            public void a(int statusCode, d_2[] headers, String responseStr, Throwable e)
            {
                // The trace is printed for every failure; the reset and toast happen only when
                // this request is still current.
                e.printStackTrace();
                if (shown == comments)
                {
                    resetComments();
                    AppHelper.showToast(getHostActivity(), "Failed to load comments");
                }
            }

            @Override
            public void i()
            {
                super.i();
                // Hidden before the staleness check, so it is hidden for stale requests as well.
                commentsProgress.setVisibility(View.GONE);
                // A list that resetComments dropped while the request ran is not shown.
                if (shown != comments)
                {
                    return;
                }
                commentAdapter.e();
                if (comments.isEmpty())
                {
                    noCommentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(int statusCode, d_2[] headers, String responseStr)
            {
                if (shown != comments)
                {
                    return;
                }
                try
                {
                    DebugLog.log("MyResComment", responseStr);

                    JsonModelParser.parseComments(new JSONArray(responseStr), comments);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    resetComments();
                    AppHelper.showToast(getHostActivity(), "Failed to load comments");
                }
            }
        });
    }
}
