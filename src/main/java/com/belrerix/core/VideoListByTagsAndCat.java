/*
 * Hosts a VideoListFragment filtered by either a category or a tag, chosen by the intent extras.
 * onCreate reads the extras and finishes before any layout is set if the chosen mode lacks what it
 * needs. Otherwise it titles the toolbar and adds the fragment with the mode, category id and
 * search tag as arguments.
 */
package com.belrerix.core;

import android.os.Bundle;
import android.text.TextUtils;

import app.fragment.VideoListFragment;

import b.m.a.k_2;

import com.ncrypt.fullscreen.video.status.R;

public class VideoListByTagsAndCat extends BaseAct
{
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Integer extras default to -1 and string extras to null when absent.
     */
    public int categoryId;
    public String categoryName;
    public String tagName;

    public String tagToSearch;

    public int fromTab;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        fromTab = getIntent().getIntExtra("from_tab", -1);
        categoryId = getIntent().getIntExtra("extra_cat_id", -1);
        categoryName = getIntent().getStringExtra("extra_cat_name");
        tagName = getIntent().getStringExtra("extra_tag");
        tagToSearch = getIntent().getStringExtra("extra_tag_to_search");

        // 7: opened from a category, 8: opened from a tag
        if (fromTab == -1)
        {
            finish();
            return;
        }
        // Category mode needs both an id and a name. Tag mode needs both a display tag and a
        // search tag.
        if (fromTab == 7 && categoryId == -1)
        {
            finish();
            return;
        }
        if (fromTab == 7 && TextUtils.isEmpty(categoryName))
        {
            finish();
            return;
        }
        if (fromTab == 8 && TextUtils.isEmpty(tagName))
        {
            finish();
            return;
        }

        if (fromTab == 8 && TextUtils.isEmpty(tagToSearch))
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_video_list_by_tags_and_cat);
        // Any from_tab value other than 7 that passes the checks is titled with tagName, which may
        // then be null.
        if (fromTab == 7)
        {
            setupToolbar(categoryName);
        }
        else
        {
            setupToolbar(tagName);
        }
        enableHomeUp();

        final VideoListFragment fragment = new VideoListFragment();
        final Bundle arg = new Bundle();
        arg.putBoolean("load_before_visibility_hind", true);
        arg.putInt("from_tab", fromTab);
        arg.putInt("extra_cat_id", categoryId);
        // The fragment receives the search tag, not the display tag used for the title.
        arg.putString("extra_tag", tagToSearch);
        fragment.m(arg);
        k_2 ft = g().a();
        ft.b(R.id.containerTagsCategory, fragment);
        ft.a((String) null);
        ft.a();
    }
}
