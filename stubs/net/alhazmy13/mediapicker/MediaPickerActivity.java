package net.alhazmy13.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the media picker's screen: opens the system gallery, turns the picked Uri(s) into
 * file paths and finishes with RESULT_OK and the path list (RESULT_CANCELED when nothing came back).
 */
public class MediaPickerActivity extends Activity {

    public static void start(Activity host, String type, boolean multiple, String resultKey, int requestCode) {
        host.startActivityForResult(new Intent(host, MediaPickerActivity.class).putExtra("type", type)
                .putExtra("multiple", multiple).putExtra("key", resultKey), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the gallery is already open
        if (savedInstanceState != null) return;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra("type"))
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("multiple", false)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getData() != null) paths.add(h.a.a.a_2.a(this, data.getData()));
            else paths.addAll(h.a.a.b.b_2.a(this, data));
            paths.removeAll(Collections.singleton(null));
        }
        if (paths.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putStringArrayListExtra(getIntent().getStringExtra("key"), paths));
        finish();
    }
}
