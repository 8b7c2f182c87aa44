package h.a.a;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the media picker's Uri-to-path helper. */
public class a_2 {

    /**
     * The path of a file: Uri; for a content Uri the _data column when that file is readable, else
     * a copy of the stream in the cache dir (keeping the display name). Null when it can't be read.
     */
    public static String a(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex("_data");
                String path = i < 0 ? null : cursor.getString(i);
                if (path != null && new File(path).canRead()) return path;
                i = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (i >= 0) name = cursor.getString(i);
            }
        } catch (RuntimeException e) {
            // a provider that can't answer this: the copy gets a plain name
        }
        if (name == null) {
            String ext = null;
            try {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            } catch (RuntimeException e) {
                // no type known
            }
            name = "picked" + (ext == null ? "" : "." + ext);
        }
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name.replace('/', '_'));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
