/*
 * Supplies spinner rows for a list of ModelLanguageAndCategory. The closed spinner and its
 * drop-down both go through createItemView, which reuses a recycled view when given one and sets
 * the single text label. The simpleMode flag, fixed at construction, chooses between the plain
 * name and a combined local and English label.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ncrypt.fullscreen.video.status.R;

import java.util.List;

import pojo.ModelLanguageAndCategory;

public class LanguageSpinnerAdapter extends BaseAdapter{

    private List<ModelLanguageAndCategory> languages;
    private LayoutInflater inflater;
    private boolean simpleMode = false;

    public LanguageSpinnerAdapter(Activity activity, List<ModelLanguageAndCategory> languages, boolean simpleMode) {
        inflater = activity.getLayoutInflater();
        this.languages = languages;
        this.simpleMode = simpleMode;
    }

    /**
     * Inflates only when v is null and otherwise reuses the recycled view, then always overwrites
     * the label, so a reused view never shows stale text.
     */
    private View createItemView(View v, int position){

        ModelLanguageAndCategory item = languages.get(position);
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_spinner_language, null, false);
        }
        final TextView name = v.findViewById(R.id.txtSpinnnerUpload);
        // In simple mode only name is shown. Otherwise an entry with positive categoryId shows "A
        // (B)", where A is localName and B is englishName. Entries with 0 or a negative id fall
        // back to name.
        if (simpleMode){
            name.setText(item.name);
        }
        else {
            // For example, categoryId 4 with localName Deutsch and englishName German shows
            // Deutsch (German).
            if (item.categoryId > 0)
                name.setText(item.localName + " (" + item.englishName + ")");
            else
                name.setText(item.name);
        }
        return v;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        return createItemView(convertView, position);
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than categoryId.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createItemView(convertView, position);
    }
}
