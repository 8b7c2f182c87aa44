/*
 * Hosts two status grids in a ViewPager linked to a BottomBar and shows an interstitial ad on some
 * openings of the detail screen. setupTabs keeps the two in step through selectedTabId. A tab
 * selection moves the pager, and a page change sets selectedTabId, passes the index to bottomBar.a
 * and refreshes that page's fragment. StatusGridFragment calls onStatusOpened on each item tap.
 * loadInterstitialAd builds a new ad and calls itself again from the listener's a() callback.
 */
package app.statussaver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.ncrypt.fullscreen.video.status.R;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import app.data.DebugLog;
import app.data.AppHelper;
import app.fragment.BaseFragment;

public class StatusSaverTabsFragment extends BaseFragment {

    public ViewPager viewPager;
    public BottomBar bottomBar;
    public TabPagerAdapter tabsAdapter = null;
    public InterstitialAd interstitialAd;

    /**
     * Never reset in this code, so ads are attempted only on the 2nd, 5th and 8th openings for one
     * instance of this fragment.
     */
    public int adCounter = 0;

    /**
     * Holds the id of the current tab so the tab listener ignores a selection of that same tab. A
     * page change sets it before calling bottomBar.a.
     */
    public int selectedTabId = 0;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver, container, false);

        bottomBar = view.findViewById(R.id.bottomBarStatusDownloader);
        viewPager = view.findViewById(R.id.pagerStatusDownloader);
        setupTabs();

        loadInterstitialAd();

        return view;
    }

    public void onStatusOpened() {
        adCounter++;
        DebugLog.log("myAds", "ADS_COUNTER_DOWNLOAD : " + adCounter);
        if (adCounter == 2 || adCounter == 5 || adCounter == 8) {
            showInterstitialAd();
        }
    }

    public final void setupTabs() {
        tabsAdapter = new TabPagerAdapter();
        viewPager.setAdapter(tabsAdapter);

        bottomBar.h(R.id.tab_whatsapp_status);
        selectedTabId = R.id.tab_whatsapp_status;

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // Tab ids other than the two known ones leave the pager where it is.
                if (selectedTabId == tabId) return;
                if (tabId == R.id.tab_whatsapp_status) {
                    viewPager.setCurrentItem(0);
                } else if (tabId == R.id.tab_status_saved) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        viewPager.a(new ViewPager.i_2() {

            @Override
            public void b(final int position) {
                if (position == 0) {
                    selectedTabId = R.id.tab_whatsapp_status;
                    bottomBar.a(0, true);
                } else if (position == 1) {
                    selectedTabId = R.id.tab_status_saved;
                    bottomBar.a(1, true);
                }

                // refresh current fragment when tab changes
                final BaseFragment currentFragment = (BaseFragment) tabsAdapter.a(viewPager, position);
                // refresh tab
                if (currentFragment != null) {
                    currentFragment.refresh();
                }
            }

            @Override
            public void a(final int state) {
            }

            @Override
            public void a(final int position, final float positionOffset, final int positionOffsetPixels) {
            }
        });
    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(h());
        interstitialAd.a(a(R.string.google_full_screen));
        interstitialAd.a(AppHelper.buildAdRequest());
        interstitialAd.a(new AdListener() {
            @Override
            public void a() {
                super.a();
                loadInterstitialAd();
            }
        });

    }

    public final void showInterstitialAd() {
        // With no ad yet, this only starts loading one, so the current opening shows nothing.
        if (interstitialAd == null) {
            loadInterstitialAd();
        } else {
            interstitialAd.c();
        }
    }

    /**
     * Tab pager adapter
     */
    public class TabPagerAdapter extends b.m.a.j_2 {

        public TabPagerAdapter() {
            super(StatusSaverTabsFragment.this.n());
        }

        /**
         * Page 0 is the 1012 grid and page 1 the 1013 grid. Any other index gets a plain
         * BaseFragment.
         */
        @Override
        public Fragment c(int position) {
            if (position == 0) {
                return StatusGridFragment.newInstance(1012);
            } else if (position == 1) {
                return StatusGridFragment.newInstance(1013);
            } else {
                return new BaseFragment();
            }
        }

        @Override
        public int a() {
            return 2;
        }
    }
}
