/*
 * Saves a bitmap as a gallery image through MediaStore, with the path chosen by SDK level. From
 * Android 10 a pending MediaStore row is inserted first, and the bytes are written through its
 * URI. On older versions the file is written to the public Pictures folder and then registered by
 * its path. Each failure returns "" after removing the row or file created so far.
 */
package com.linj.fix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers that work across Android versions (scoped storage from Android 10).
 */
public class FixFileUtils {
    private static final String TAG = "FixFileUtils";

    /**
     * Saves the bitmap into the phone's gallery (Pictures) under the given file name, through
     * MediaStore. A name ending in .png is saved as PNG, anything else as JPEG.
     *
     * @return the content URI of the saved image as a string, or "" when it could not be saved
     */
    public static String saveImageIntoGalleryNew(Context context, Bitmap bitmap, String name) {
        // Null arguments, an empty name or a recycled bitmap return "" before anything is written.
        if (context == null || bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(name)) {
            return "";
        }
        // The check ignores case, so "a.PNG" also saves as PNG; Locale.US keeps the lowercasing
        // independent of the device language.
        boolean png = name.toLowerCase(Locale.US).endsWith(".png");
        String mime = png ? "image/png" : "image/jpeg";
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);

        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // IS_PENDING 1 keeps the new item hidden from other apps until the flag is cleared
            // after writing.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return "";
            }
            file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 100 is the highest JPEG quality; PNG ignores the quality value.
                if (!bitmap.compress(format, 100, out)) {
                    file.delete();
                    return "";
                }
            } catch (Exception e) {
                Log.e(TAG, "save " + file, e);
                file.delete();
                return "";
            }
            // The DATA column points the new row at the file just written.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }

        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                // If insert returns null, the file written on the older path is removed.
                if (file != null) file.delete();
                return "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null || !bitmap.compress(format, 100, out)) {
                        // A failed write deletes the pending row, so no empty entry is left
                        // behind.
                        resolver.delete(uri, null, null);
                        return "";
                    }
                }
                // IS_PENDING is cleared only after the stream is closed, which publishes the
                // finished image.
                ContentValues done = new ContentValues();
                done.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
            }
            return uri.toString();
        } catch (Exception e) {
            Log.e(TAG, "insert " + name, e);
            // Any exception from insert, writing or update removes both the row and the file
            // before returning "".
            if (uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Exception ignored) {
                }
            }
            if (file != null) file.delete();
            return "";
        }
    }
}
