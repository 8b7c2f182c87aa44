/*
 * Runs the main screen: a bottom bar of five tabs that swaps four fragments in one container or
 * opens the upload screen, plus interstitial ads and a two-tap back exit. One shared click
 * listener matches the clicked view's id, ignores the tab already showing, and requires login for
 * follow, profile and upload. It then calls switchFragment and animateTab, and animateTab calls
 * selectTab midway to recolor the bar. currentTag, set by switchFragment, is the shared state
 * naming the visible tab. onCreate must run first, since it finds the views and builds the
 * fragments that the listener uses.
 */
package com.belrerix.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.CustomApp;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.fragment.ExploreFragment;
import app.fragment.FollowFragment;
import app.fragment.HomeFragment;
import app.fragment.ProfileFragment;

import app.data.AppHelper;
import app.data.DebugLog;

public class Sure extends BaseAct {

    public View tabHome;
    public View tabPopular;
    public View tabProfile;
    public View tabFollow;
    public View tabUpload;
    public ImageView homeIcon;
    public ImageView popularIcon;
    public RoundedImageView profileImage;
    public ImageView followIcon;
    public TextView homeText;
    public TextView searchText;
    public TextView profileText;
    public TextView followText;

    /**
     * Holds the tag last passed to switchFragment; these tags also name the fragments in the
     * fragment manager.
     */
    public String currentTag;
    public static String homeTag = "home_f";
    public static String exploreTag = "explore_f";
    public static String profileTag = "profile_f";
    public static String followTag = "follow_f";
    public HomeFragment homeFragment;
    public ExploreFragment exploreFragment;
    public ProfileFragment profileFragment;
    public FollowFragment followFragment;

    /**
     * Stays true for 2000 ms after a first back press; a second press inside that window exits.
     */
    public boolean exitPending = false;
    public Toast exitToast;
    /**
     * Counts shouldShowAd calls for the life of this activity and is never reset here.
     */
    public int adCounter = 0;
    public InterstitialAd interstitialAd;
    /**
     * Set through setAdCloseListener and may be null; it is called when an interstitial is
     * dismissed.
     */
    public Sure.AdCloseListener adCloseListener;

    public View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs on every click, including a click on the tab already showing, before any other
            // check.
            AppHelper.handleTabClick(getHostActivity());
            if (v.getId() == tabHome.getId()) {
                if (homeTag.equals(currentTag)) {
                    return;
                }
                switchFragment(homeFragment, homeTag);
                animateTab(homeIcon, homeText, true);
            } else if (v.getId() == tabPopular.getId()) {
                if (exploreTag.equals(currentTag))
                    return;
                switchFragment(exploreFragment, exploreTag);
                animateTab(popularIcon, searchText, true);
            } else if (v.getId() == tabFollow.getId()) {
                if (followTag.equals(currentTag)) {
                    return;
                }
                // On a failed login check, animateTab runs with false, so the icon only bounces
                // and the previous tab keeps its highlight; currentTag is unchanged.
                if (!AppHelper.ensureLoggedIn(getHostActivity())) {
                    animateTab(followIcon, followText, false);
                    return;
                }
                switchFragment(followFragment, followTag);
                animateTab(followIcon, followText, true);
            } else if (v.getId() == tabProfile.getId()) {
                if (profileTag.equals(currentTag)) {
                    return;
                }
                if (!AppHelper.ensureLoggedIn(getHostActivity())) {
                    animateTab(profileImage, profileText, false);
                    return;
                }
                // A new Bundle replaces the profile fragment's arguments on each switch, flagging
                // that it was opened from the bottom bar.
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_bottom_tab", true);
                profileFragment.setArguments(bundle);
                switchFragment(profileFragment, profileTag);
                animateTab(profileImage, profileText, true);
            } else if (v.getId() == tabUpload.getId()) {
                // Upload opens a separate activity, so currentTag and the tab highlight stay as
                // they were.
                if (!AppHelper.ensureLoggedIn(getHostActivity()))
                    return;

                startActivity(new Intent(getHostActivity(), UploadVideoActivity.class));
                // The new screen slides in with bottom_up while this one plays the nothing
                // animation.
                Sure.this.overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Second press within the window: the hint toast is cancelled so it does not outlive the
        // finished activity.
        if (exitPending) {
            if (exitToast != null)
                exitToast.cancel();

            finish();

        } else {
            exitPending = true;
            exitToast = Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT);
            exitToast.setGravity(Gravity.CENTER, 0, 0);
            exitToast.show();

            // Clears the flag after 2000 ms. For example, presses at 0 s and 1.5 s exit, but a
            // press at 2.5 s only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sure_main);
        tabHome = findView(R.id.layoutTabHome);
        tabPopular = findView(R.id.layoutTabPopular);
        tabProfile = findView(R.id.layoutTabProfile);
        tabFollow = findView(R.id.layoutTabFollow);
        tabUpload = findView(R.id.layoutTabUpload);
        homeIcon = findView(R.id.imgTabHome);
        popularIcon = findView(R.id.imgTabPopular);
        profileImage = findView(R.id.imgTabProfile);
        followIcon = findView(R.id.imgTabFollow);
        homeText = findView(R.id.txtTabHome);
        searchText = findView(R.id.txtTabSearch);
        profileText = findView(R.id.txtTabProfile);
        followText = findView(R.id.txtTabFollow);

        tabHome.setOnClickListener(tabClickListener);
        tabPopular.setOnClickListener(tabClickListener);
        tabProfile.setOnClickListener(tabClickListener);
        tabFollow.setOnClickListener(tabClickListener);
        tabUpload.setOnClickListener(tabClickListener);
        // Categories and languages are cached before any fragment is created or shown.
        AppHelper.cacheCategories(getHostActivity());
        AppHelper.cacheLanguages(getHostActivity());
        homeFragment = new HomeFragment();
        // Only the home fragment gets a Bundle at creation; the profile fragment gets its Bundle
        // later, in the click listener.
        homeFragment.setArguments(new Bundle());
        exploreFragment = new ExploreFragment();
        profileFragment = new ProfileFragment();
        followFragment = new FollowFragment();

        // The first screen is shown with selectTab directly, with no bounce animation.
        switchFragment(homeFragment, homeTag);
        selectTab(homeIcon, homeText);

        initInterstitialAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static AppHelper.counter whenever this activity is destroyed.
        AppHelper.counter = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the profile tab picks up a login or logout made on another
            // screen.
            if (CustomApp.getInstance().getPreferences().isLoggedIn()) {
                // Logged in but with no user object: returns and leaves the tab image as it was.
                if (AppHelper.getLoggedInUser() == null)
                    return;

                Picasso.with(getHostActivity()).load(AppHelper.getLoggedInUser().imageUrl).fit().placeholder(R.drawable.ic_avatar_profile_tab)
                        .into(profileImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The 2 dp padding and 1 dp border are added only once the photo
                                // has loaded; on error nothing changes, so the placeholder keeps
                                // no border.
                                int padding = AppHelper.dpToPx(2, getHostActivity());
                                profileImage.setPadding(padding, padding, padding, padding);
                                profileImage.setBorderWidth(AppHelper.dpToPx(1, getHostActivity()));
                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                // Logged out: padding and border are removed and the default avatar is restored.
                profileImage.setPadding(0, 0, 0, 0);
                profileImage.setBorderWidth(0);
                profileImage.setImageResource(R.drawable.ic_avatar_profile_tab);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving the tab image in its previous state.
            e.printStackTrace();
        }
    }

    // Counts downloads and reports whether this one should be followed by an interstitial.
    public boolean shouldShowAd() {
        adCounter++;
        DebugLog.log("myAds Sure", "ADS_COUNTER_DOWNLOAD : " + adCounter);

        // Returns true on the 2nd, 6th, 8th, 11th, 15th and 19th calls, six in all, and false from
        // the 20th call on.
        return adCounter == 2 || adCounter == 6 || adCounter == 8 || adCounter == 11 || adCounter == 15 || adCounter == 19;
    }

    public final void initInterstitialAd() {
        // Each call replaces the field with a new ad object and starts loading it.
        interstitialAd = new InterstitialAd(getHostActivity());
        interstitialAd.setAdUnitId(getString(R.string.google_full_screen));
        interstitialAd.loadAd(AppHelper.buildAdRequest());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The listener is told about the close before the replacement ad starts loading.
                if (adCloseListener != null)
                    adCloseListener.onAdClosed();

                // Prepare a fresh ad for the next time
                initInterstitialAd();

            }
        });
    }

    public boolean showInterstitialAd() {
        // When no ad object exists, one is started and false is returned. Otherwise true means
        // show() was called, not that an ad was loaded or displayed.
        if (interstitialAd == null) {
            initInterstitialAd();
            return false;
        }
        interstitialAd.show();
        return true;
    }

    /**
     * currentTag is set before the commit so click checks see the new tab at once. A tag seen for
     * the first time is added over the hidden others and pushed on the back stack. Later calls show
     * it and hide every other fragment, so every fragment in the manager must carry a tag or
     * getTag().equals throws NullPointerException.
     */
    public void switchFragment(Fragment fragment, String tag) {
        currentTag = tag;
        FragmentTransaction fragmentTransaction;
        final FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentTransaction = fragmentManager.beginTransaction();
        Fragment existingFrag = fragmentManager.findFragmentByTag(tag);
        // First time for this tag: every fragment already in the manager is hidden before the new
        // one is added.
        if (existingFrag == null) {
            for (Fragment item : fragmentManager.getFragments()) {
                fragmentTransaction.hide(item);
            }
            fragmentTransaction.add(R.id.container, fragment, tag);
            // onBackPressed here never calls super, so the back key does not pop these back-stack
            // entries.
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();

        } else {
            // Already added: show the requested fragment and hide all the others
            for (Fragment item : fragmentManager.getFragments()) {
                if (item.getTag().equals(tag)) {
                    fragmentTransaction.show(item);

                } else {
                    fragmentTransaction.hide(item);
                }
            }
            fragmentTransaction.commit();
        }
    }

    public final void selectTab(ImageView icon, TextView title) {
        // The tint and text color of all four tabs are reset first, so exactly one tab ends up
        // highlighted.
        homeIcon.clearColorFilter();
        popularIcon.clearColorFilter();
        profileImage.clearColorFilter();
        followIcon.clearColorFilter();

        homeText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.icon_color));
        searchText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.icon_color));
        profileText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.icon_color));
        followText.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.icon_color));

        // When logged in, the profile tab shows a photo, so it is marked by border color rather
        // than a tint. Logged out, it is tinted like the other icons.
        if (CustomApp.getInstance().getPreferences().isLoggedIn() && (icon.getId() == profileImage.getId())) {
            profileImage.setBorderColor(ContextCompat.getColor(getHostActivity(), R.color.selected_tab_color));
            title.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.selected_tab_color));
        } else {
            if (CustomApp.getInstance().getPreferences().isLoggedIn())
                profileImage.setBorderColor(ContextCompat.getColor(getHostActivity(), R.color.icon_color));
            icon.setColorFilter(ContextCompat.getColor(getHostActivity(), R.color.selected_tab_color));
            title.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.selected_tab_color));
        }
    }

    public final void animateTab(final ImageView icon, final TextView title, final boolean isActive) {

        // Shrinks the icon to 60% in 80 ms, recolors the bar when isActive is true, then grows it
        // back to full size in 60 ms, about 140 ms in all.
        icon.animate().setDuration(80).scaleX(.6f).scaleY(.6f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (isActive)
                    selectTab(icon, title);


                // A ViewPropertyAnimator keeps its listener between animations, so setting a new
                // listener here stops the shrink listener from firing again after the grow step.
                icon.animate().setDuration(60).scaleX(1f).scaleY(1f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {

                                super.onAnimationEnd(animation);

                                icon.clearAnimation();
                            }
                        })
                        .start();
            }
        })
                .start();
    }

    /**
     * Holds one listener at a time; a later call replaces it, and passing null stops the
     * callbacks.
     */
    public void setAdCloseListener(AdCloseListener adCloseListener) {
        this.adCloseListener = adCloseListener;
    }

    /**
     * Called from the ad's close callback, just before the next interstitial starts loading.
     */
    public interface AdCloseListener {
        void onAdClosed();
    }

}
