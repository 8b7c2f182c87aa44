/*
 * Checks how parsed languages become spinner labels: each position's drop-down view is read as a
 * TextView and its text collected, once for the full form and once for the simple one.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.JsonModelParser;
import pojo.ModelLanguageAndCategory;

@RunWith(RobolectricTestRunner.class)
public class LanguageSpinnerAdapterTest {

    static List<String> labels(ArrayList<ModelLanguageAndCategory> languages, boolean simple) {
        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(Robolectric.buildActivity(Activity.class).get(), languages, simple);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) labels.add(((TextView) adapter.getDropDownView(i, null, null)).getText().toString());
        return labels;
    }

    @Test
    public void languagesKeepAllOnlyForTheButtonAndShowBothNamesInTheForm() throws Exception {
        // 'Bhasha*Hindi' is split at the asterisk: the full label reads 'Bhasha (Hindi)' and the
        // simple one keeps only 'Bhasha'.
        JSONArray json = new JSONArray("[{id:0,language:All},{id:1,language:'Bhasha*Hindi'}]");
        ArrayList<ModelLanguageAndCategory> languages = new ArrayList<>();
        JsonModelParser.parseLanguages(json, languages, true);
        assertEquals(List.of("All", "Bhasha (Hindi)"), labels(languages, false));
        assertEquals(List.of("All", "Bhasha"), labels(languages, true));
        languages.clear();
        // Parsed with false, the 'All' entry is left out, leaving one label.
        JsonModelParser.parseLanguages(json, languages, false);
        assertEquals(List.of("Bhasha (Hindi)"), labels(languages, false));
    }
}
