/*
 * No crop window is shown for the user to adjust, unlike the cropper library's activity. Instead,
 * onCreate crops the centred area at the requested aspect ratio, saves it and finishes at once.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the cropper's screen: crops the image to the requested aspect ratio around its
 * centre, scales it down to the max size, writes a JPEG in the cache dir and finishes with its Uri.
 */
public class CropImageActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            int width = source.getWidth(), height = source.getHeight();
            int aspectX = request.getIntExtra("aspectX", 0), aspectY = request.getIntExtra("aspectY", 0);
            if (aspectX > 0 && aspectY > 0) {
                if ((long) width * aspectY > (long) height * aspectX) width = height * aspectX / aspectY;
                else height = width * aspectY / aspectX;
            }
            Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
            int maxWidth = request.getIntExtra("maxWidth", 0), maxHeight = request.getIntExtra("maxHeight", 0);
            if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
                float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
                result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
