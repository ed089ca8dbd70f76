/*
 * Two static bitmap helpers. toRoundBitmap crops the centred square of a bitmap and masks it to a
 * circle. convertToBitmap decodes a file at a reduced power-of-two sample size and then scales it
 * to the size asked for.
 */
package com.selvalio.smart.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap helpers for the dial images.
 */
public class PhotoUtil {

    /**
     * The largest centred circle of the bitmap on a transparent square.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The square side is the shorter edge and the offsets centre it. For example, 400x300
        // gives side 300, left 50 and top 0.
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;

        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect src = new Rect(left, top, left + side, top + side);
        Rect dst = new Rect(0, 0, side, side);
        canvas.drawARGB(0, 0, 0, 0);
        // The oval acts as a mask. With SRC_IN set next, the bitmap is drawn only where the oval
        // already has pixels, so the corners stay transparent.
        canvas.drawOval(new RectF(dst), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * The image file decoded and scaled to w x h; null when the file cannot be read.
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode reads only the image size into opts and
        // allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        int sample = 1;
        if (w > 0 && h > 0) {
            // Doubles the sample while the halved image would still cover the target. For
            // 4000x3000 and a 500x500 target, sample goes 1, 2, 4 and stops because 3000/8 = 375 <
            // 500. The file is then decoded at 1000x750.
            while (width / (sample * 2) >= w && height / (sample * 2) >= h)
                sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        // A zero or negative target skips both the sampling and the scaling, so the decoded bitmap
        // comes back at full size.
        if (bm == null || w <= 0 || h <= 0)
            return bm;
        // Scales to exactly w x h, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bm, w, h, true);
    }
}
