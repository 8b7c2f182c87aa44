/*
 * Hosts a two-page ViewPager of VideoListFragments with two tab labels whose text and icon colors
 * follow the current page, plus a language picker and a WhatsApp status saver entry. onCreateView
 * reads AppHelper.isLatestTabVisible() into latestTabVisible before setupPager, because the pager
 * adapter reads that flag when it builds page 0. showLanguageDialog parses the cached language
 * JSON once into languages. It posts the new id through EventPoster only when the choice differs
 * from AppHelper.languageId.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.CustomApp;

import com.belrerix.core.WhatsAppStatusSaverActivity;
import com.ncrypt.fullscreen.video.status.R;

import java.util.ArrayList;

import app.adapter.ItemClickAdapter;
import app.adapter.LanguageAdapter;

import app.data.AppHelper;
import app.data.EventPoster;
import app.data.JsonModelParser;

import org.json.JSONArray;
import org.json.JSONException;

import pojo.ModelLanguageAndCategory;

public class HomeFragment extends BaseFragment
{

    public LanguageAdapter languageAdapter;
    /**
     * Filled from the cached language response by the first dialog call that finds it empty; once
     * filled it is reused, so later changes to the cached response are not parsed again.
     */
    public ArrayList<ModelLanguageAndCategory> languages = new ArrayList<>();

    public TextView randomTab,popularTab;
    public ImageView randomTabIcon,popularTabIcon;
    /**
     * Selects from_tab for page 0: 10 when true, 1 when false.
     */
    public boolean latestTabVisible = false;
    public ViewPager pager;
    public HomePagerAdapter pagerAdapter;

    public HomeFragment() {
        // Required empty public constructor
    }

    public final void updateTabColors()
    {
        // Page 0 highlights the random tab, and every other index highlights the popular tab.
        if (pager.getCurrentItem()==0)
        {
            randomTab.setTextColor(b.i.e.a_2.a(h(), R.color.tab_home_selected));
            randomTabIcon.setColorFilter(b.i.e.a_2.a(h(), R.color.tab_home_selected));
            popularTab.setTextColor(b.i.e.a_2.a(h(), R.color.tab_home_de_selected));
            popularTabIcon.setColorFilter(b.i.e.a_2.a(h(), R.color.tab_home_de_selected));
        }
        else
        {
            randomTab.setTextColor(b.i.e.a_2.a(h(), R.color.tab_home_de_selected));
            randomTabIcon.setColorFilter(b.i.e.a_2.a(h(), R.color.tab_home_de_selected));
            popularTab.setTextColor(b.i.e.a_2.a(h(), R.color.tab_home_selected));
            popularTabIcon.setColorFilter(b.i.e.a_2.a(h(), R.color.tab_home_selected));
        }
    }

    public final void showLanguageDialog()
    {
        // With no cached response, ask CustomApp to fetch languages and return, so the user has to
        // tap again later.
        if (TextUtils.isEmpty(CustomApp.getInstance().getPreferences().getLanguageRes()))
        {
            AppHelper.showToast(h(),"Wait while fetching language");
            CustomApp.getInstance().fetchLanguages();
            return;
        }
        if (languages.isEmpty())
        {
            try
            {
                JSONArray array = new JSONArray(CustomApp.getInstance().getPreferences().getLanguageRes());
                JsonModelParser.parseLanguages(array,languages,true);
            }
            catch (JSONException e)
            {
                // A JSONException is only printed, leaving languages empty for the check below.
                e.printStackTrace();
            }
        }
        // Catches both a parse failure and a valid but empty array.
        if (languages.isEmpty())
        {
            AppHelper.showToast(h(), "Language is not loaded");
            return;
        }

        final e.e.b.c.r.a_2 dialog = new e.e.b.c.r.a_2(h());
        View contentView = LayoutInflater.from(h()).inflate(R.layout.dialog_language, null);
        dialog.setContentView(contentView);

        RecyclerView languageList = contentView.findViewById(R.id.recyclerViewLanguage);
        languageList.setLayoutManager(new GridLayoutManager(h(),2));
        languageAdapter = new LanguageAdapter(h(),languages);
        languageList.setAdapter(languageAdapter);
        languageAdapter.setSelectedId(AppHelper.languageId);
        languageAdapter.setListener(new ItemClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view)
            {
                // Dismisses first, then compares ids: choosing the language already in
                // AppHelper.languageId posts nothing, while a different one updates the field and
                // is posted through EventPoster.
                dialog.dismiss();
                ModelLanguageAndCategory selectedLanguage = languages.get(position);
                if (AppHelper.languageId != selectedLanguage.categoryId)
                {
                    AppHelper.languageId = selectedLanguage.categoryId;
                    EventPoster.postLanguageId(selectedLanguage.categoryId);
                }
            }
        });
        dialog.show();
    }

    public final void setupPager()
    {
        pagerAdapter = new HomePagerAdapter(n());
        pager.setAdapter(pagerAdapter);
        // updateTabColors() is called directly so colors match page 0 before any listener call;
        // the listener's b(int) repeats the recoloring.
        pager.setCurrentItem(0);
        updateTabColors();
        pager.a(new ViewPager.i_2() {
            @Override
            public void a(int i, float v, int i1) {

            }

            @Override
            public void b(int i) {
                updateTabColors();
            }

            @Override
            public void a(int i) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.f_home, container, false);

        pager = root.findViewById(R.id.pagerHomeTab);
        randomTab = root.findViewById(R.id.txtTabRandomHome);
        popularTab = root.findViewById(R.id.txtTabPopularHome);
        randomTabIcon = root.findViewById(R.id.imgTabRandomHome);
        popularTabIcon = root.findViewById(R.id.imgTabPopularHome);

        // Read before setupPager so page 0 is built with the current flag.
        latestTabVisible = AppHelper.isLatestTabVisible();

        randomTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not recolor; updateTabColors runs from the pager listener's
                // b(int).
                pager.setCurrentItem(0);
            }
        });

        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pager.setCurrentItem(1);
            }
        });

        root.findViewById(R.id.imgWhatsAppStatusSaverHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Request code 1008 goes to requestStoragePermission; the status saver intent is
                // built and passed to a(intent) only when it returns true.
                if (AppHelper.requestStoragePermission(h(),1008))
                {
                    Intent intent = new Intent(h(), WhatsAppStatusSaverActivity.class);
                    a(intent);
                }
            }
        });

        root.findViewById(R.id.imgChangeLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        setupPager();

        return root;
    }

    /**
     * Pager adapter with two pages; c reads the enclosing fragment's latestTabVisible each time it
     * creates page 0.
     */
    public class HomePagerAdapter extends b.m.a.j_2
    {
        public HomePagerAdapter(b.m.a.g_2 manager) {
            super(manager);
        }

        @Override
        public Fragment c(int position)
        {
            // Only page 0 loads before it becomes visible, and it uses from_tab 10 or 1 depending
            // on latestTabVisible. Page 1 always uses from_tab 2.
            if (position==0)
            {
                Fragment fragment =  new VideoListFragment();
                Bundle bundle = new Bundle();
                if (latestTabVisible)
                {
                    bundle.putInt("from_tab", 10);
                }
                else
                {
                    bundle.putInt("from_tab", 1);
                }
                bundle.putBoolean("load_before_visibility_hind", true);
                fragment.m(bundle);
                return fragment;
            }
            else if (position==1)
            {
                Fragment fragment =  new VideoListFragment();
                Bundle bundle = new Bundle();

                bundle.putInt("from_tab", 2);
                fragment.m(bundle);
                return fragment;
            }
            else
            {
                // Positions other than 0 and 1 get a plain BaseFragment; a() below returns 2,
                // matching the two branches above.
                return new BaseFragment();
            }
        }

        @Override
        public int a() {
            return 2;
        }
    }


}
