/*
 * Pages through a static list of status entries, one StatusDetailsFragment per entry, starting at
 * the intent's "position". The list is filled by replaceStatuses and must hold entries before
 * onCreate, which otherwise finishes; a missing "from" extra also finishes it. The fragment for
 * the current index is refreshed once after the first layout and again in each pager b(position)
 * callback. JZVideoPlayer.J() runs on those callbacks and on pause. A banner ad is built in
 * setupAds and added to its container only inside the listener's d().
 */
package com.belrerix.core;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ncrypt.fullscreen.video.status.R;

import app.data.AppHelper;
import app.transformer.RotateDownPageTransformer;

import app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.ListIterator;

import statussaver.ModelWhatsAppStatus;

import app.statussaver.ui.StatusDetailsFragment;

public class StatusSaverDetailsActivity extends BaseAct {

    /**
     * Static, so its contents persist across instances. The adapter reads it for both the page
     * count and each page's entry.
     */
    public static ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();

    public AdView adView;
    public FrameLayout adContainer;

    public ViewPager pager;
    public int position;
    public int from;
    public StatusPagerAdapter adapter;

    @Override
    public void onBackPressed() {

        if (JZVideoPlayer.F())
            return;

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_status_saver_details);

        position = getIntent().getIntExtra("position", 0);

        // -1 marks a missing extra and is checked below. Any other value is passed to every page
        // fragment.
        from = getIntent().getIntExtra("from", -1);


        // With no entries the adapter would report zero pages, so the screen closes instead.
        if (statuses.isEmpty() ) {
            finish();
            return;
        }

        if (from == -1) {
            finish();
            return;
        }

        pager = findView(R.id.pagerStatusSaverDetails);

        try {

            // The transformer is created by reflection from its class; if that throws, the pager
            // simply runs without one. True reverses the drawing order of pages.
            pager.setPageTransformer(true, new PageTransformerSpec(RotateDownPageTransformer.class).transformerClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupAds();

        setupPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        JZVideoPlayer.a(getHostActivity(), null);
    }




    @Override
    public void onPause() {
        super.onPause();

        JZVideoPlayer.J();
    }

    public final void setupPager() {

        adapter = new StatusPagerAdapter();

        pager.setAdapter(adapter);

        // The listener is attached only after this jump, so the starting page gets no callback
        // from it. The posted runnable below refreshes that page instead.
        pager.setCurrentItem(position);

        // Posted so it runs after the pager has laid out. Before then the fragment lookup can
        // yield null, which is checked.
        pager.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment f = (BaseFragment) adapter.a(pager, pager.getCurrentItem());

                if (f != null)
                    f.refresh();

            }
        });

        pager.a(new ViewPager.i_2() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void a(int state) {

            }

            @Override
            public void b(int position) {

                JZVideoPlayer.J();
                // The fragment is looked up by index and refreshed only if it is non-null.
                BaseFragment f = (BaseFragment) adapter.a(pager, position);

                if (f != null)
                    f.refresh();
            }
        });

    }

    public final void setupAds() {

        adContainer = findViewById(R.id.layoutAdContainer);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner));
        adView.setAdSize(AdSize.d);
        adView.a(AppHelper.buildAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void d() {

                // removeAllViews keeps the container to a single child if d() runs more than once.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            @Override
            public void a(int errorCode) {


            }

        });

    }

    /**
     * Replaces the shared list's contents: clears it, copies every element of the argument, then
     * filters in place.
     */
    public static void replaceStatuses(ArrayList<ModelWhatsAppStatus> statuses) {

        StatusSaverDetailsActivity.statuses.clear();
        StatusSaverDetailsActivity.statuses.addAll(statuses);

        for (ListIterator<ModelWhatsAppStatus> it = StatusSaverDetailsActivity.statuses.listIterator(); it.hasNext();){

            ModelWhatsAppStatus status = it.next();

            // Only entries with viewType equal to 1 are kept, removed through the iterator
            // during the loop. For example, view types [1, 2, 1] leave two entries.
            if (status.viewType != 1)
                it.remove();

        }

    }


    public static final class PageTransformerSpec {

        /**
         * Holds the class rather than an instance. onCreate calls newInstance on it, which needs
         * an accessible no-argument constructor.
         */
        public final Class<? extends ViewPager.j_2> transformerClass;
        public final String simpleName;

        public PageTransformerSpec(Class<? extends ViewPager.j_2> transformerClass) {
            this.transformerClass = transformerClass;
            simpleName = transformerClass.getSimpleName();
        }

        @Override
        public String toString() {
            // Returns the short class name captured in the constructor.
            return simpleName;
        }

    }

    public class StatusPagerAdapter extends b.m.a.j_2 {

        public StatusPagerAdapter() {
            super(g());
        }

        @Override
        public int a() {
            // The page count follows the static list's current size.
            return statuses.size();
        }

        @Override
        public Fragment c(int position) {
            // Each call builds a new fragment from the entry at that index and the activity's from
            // value.
            return StatusDetailsFragment.newInstance(statuses.get(position), from);
        }

    }

}
