/*
 * Loads the explore screen's JSON in one request and turns it into category rows in a RecyclerView
 * and colored tag chips in a flow layout. onCreateView binds the views, resets the shared items
 * list and the chips, wires search and retry, then calls fetchExploreData. The success override
 * parses the "category" array into items and hands the raw text to populateTags. Tag chips and the
 * search box both open VideoListByTagsAndCat with from_tab 8, a shown tag and a search term. The
 * Throwable override and any parse exception both call errorLayout.setError(), whose retry clears
 * state and fetches again.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.VideoListByTagsAndCat;
import com.loopj.android.http.RequestParams;
import com.ncrypt.fullscreen.video.status.R;
import com.nex3z.flowlayout.FlowLayout;

import e.f.a.a.u;

import app.adapter.ExploreAdapter;
import app.data.AppHelper;
import app.data.DebugLog;
import app.data.JsonModelParser;
import app.data.VideoApiClient;
import app.video.model.VideoListHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import views.ErrorLayout;

public class ExploreFragment extends BaseFragment
{
    public FlowLayout tagsLayout;
    public View progressLayout;
    public ErrorLayout errorLayout;
    public RecyclerView recyclerView;
    public EditText searchEditText;
    public View clearButton;

    /**
     * Category rows parsed from the response; the same list is given to ExploreAdapter.
     * fetchExploreData does not clear it, so callers clear it before a refetch.
     */
    public ArrayList<VideoListHolder> items = new ArrayList<>();
    public ExploreAdapter adapter;

    /**
     * Maps each chip's shown text to the word at the same index of popular_tags_search. A repeated
     * tag overwrites its entry, and retry does not remove entries.
     */
    public HashMap<String,String> tagSearchMap = new HashMap<>();
    public ExploreFragment()
    {
    }

    public final void fetchExploreData()
    {
        // Hides any earlier error and shows progress before the request; nothing here clears items
        // or chips, so a caller that refetches must do that itself.
        errorLayout.hideError();
        progressLayout.setVisibility(View.VISIBLE);
        VideoApiClient.client.b(VideoApiClient.exploreJsonPath(), new RequestParams(), new u()
        {
            // Prints the Throwable and shows the error layout; items keeps whatever it held.
            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString, Throwable throwable)
            {
                throwable.printStackTrace();
                errorLayout.setError();
            }

            // Besides super.i() and adapter.e(), this is the only override that hides the progress
            // layout.
            @Override
            public void i() {
                super.i();
                adapter.e();
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseBody)
            {
                try
                {
                    DebugLog.log("MyExplore",responseBody);
                    // Trimming drops surrounding whitespace before parsing; the body must be a
                    // JSON object with a "category" array, or the catch shows the error layout.
                    JSONObject object = new JSONObject(responseBody.trim());
                    JsonModelParser.parseCategories(object.getJSONArray("category"),items);
                    // populateTags parses the raw body again, so a missing tag array also lands in
                    // this catch while categories parsed above stay in items.
                    populateTags(responseBody);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorLayout.setError();
                }
            }
        });
    }

    public final void populateTags(String response) throws JSONException
    {
        // Both arrays are read by index up to listTags.length(), so popular_tags_search needs at
        // least as many entries; a shorter one throws JSONException partway, after earlier chips
        // were added. Example: popular_tags ["a","b"] with popular_tags_search ["x","y"] gives
        // a->x and b->y.
        JSONArray listTags = new JSONObject(response.trim()).getJSONArray("popular_tags");
        JSONArray listTagSearch = new JSONObject(response.trim()).getJSONArray("popular_tags_search");

        LayoutInflater inflater = w();
        for (int i = 0;i<listTags.length();i++)
        {
            // Inflated with attachToRoot false and added explicitly below, once its text and color
            // are set.
            TextView textView = (TextView) inflater.inflate(R.layout.flow_text_view_item,tagsLayout,false);
            String tag = listTags.getString(i);
            textView.setText(tag);

            String tagword = listTagSearch.getString(i);
            tagSearchMap.put(tag,tagword);

            // mutate() gives this chip its own drawable state, so setting its color does not
            // recolor other chips sharing the same background resource.
            GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
            // The color comes from AppHelper.getFlowColor(i), so it depends on the chip's position
            // in the array.
            drawable.setColor(b.i.e.a_2.a(h(), AppHelper.getFlowColor(i)));
            drawable.invalidateSelf();
            tagsLayout.addView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    TextView textView = (TextView) v;
                    // The tag is read back from the clicked view and looked up in tagSearchMap;
                    // with the example above, clicking "b" sends extra_tag "b" and
                    // extra_tag_to_search "y".
                    String tag = textView.getText().toString();

                    Intent intent = new Intent(h(), VideoListByTagsAndCat.class);
                    intent.putExtra("from_tab", 8);
                    intent.putExtra("extra_tag", tag);
                    intent.putExtra("extra_tag_to_search", tagSearchMap.get(tag));
                    a(intent);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.f_explore, container, false);

        tagsLayout = root.findViewById(R.id.flowLayoutExplore);
        progressLayout = root.findViewById(R.id.layoutProgressBarExplore);
        recyclerView = root.findViewById(R.id.recyclerViewExplore);
        errorLayout = root.findViewById(R.id.errorLayout);
        searchEditText = root.findViewById(R.id.edtSearchExplore);
        clearButton = root.findViewById(R.id.layoutClearSearch);

        progressLayout.setVisibility(View.VISIBLE);
        // Start with an empty flow and list so only the response's tags and categories are shown,
        // also when the view is built again for this fragment.
        tagsLayout.removeAllViews();
        items.clear();
        recyclerView.setLayoutManager(new LinearLayoutManager(h()));
        // The adapter must exist before fetchExploreData runs, since its callbacks call
        // adapter.e().
        adapter = new ExploreAdapter(h(),items);
        recyclerView.setAdapter(adapter);

        errorLayout.setOnRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears chips and items first because fetchExploreData only adds to them;
                // adapter.e() is called on the emptied list before the new request.
                tagsLayout.removeAllViews();
                items.clear();
                adapter.e();
                fetchExploreData();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. It returns true even for an empty query,
                // which just shows a toast, while other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String query = searchEditText.getText().toString();
                    if (TextUtils.isEmpty(query))
                    {
                        AppHelper.showToast(h(),"Enter text to search");
                    }
                    else
                    {
                        Intent intent = new Intent(h(), VideoListByTagsAndCat.class);
                        intent.putExtra("from_tab", 8);
                        // Typed text is both the shown tag and the search term, unlike chips,
                        // which map through tagSearchMap.
                        intent.putExtra("extra_tag", query);
                        intent.putExtra("extra_tag_to_search", query);
                        a(intent);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any text shows the clear button and zero length hides it.
                if (s.length()>0)
                {
                    clearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts hidden; the clear click sets empty text, which runs onTextChanged with length 0
        // and hides it again.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        // Fetched last, after the views, adapter and retry listener exist, since the callbacks use
        // them.
        fetchExploreData();

        return root;
    }
}
