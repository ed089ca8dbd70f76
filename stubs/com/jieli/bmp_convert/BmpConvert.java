// Stand-in for the JieLi picture converter (com.jieli.bmp_convert), not served by any registry. It
// converts a picture file into the watch background the stand-in watch stores (not the vendor's
// format): "BG56" | width (2, big-endian) | height (2, big-endian) | RGB565 pixels, two bytes each,
// low byte first, row by row. Runs on a worker thread; the listener is called on the main thread.
package com.jieli.bmp_convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BmpConvert {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void bitmapConvert(String inputPath, String outputPath, OnConvertListener listener) {
        main.post(() -> listener.onStart(inputPath));
        new Thread(() -> {
            boolean ok = convert(inputPath, outputPath);
            main.post(() -> listener.onStop(ok, outputPath));
        }, "BmpConvert").start();
    }

    private static boolean convert(String inputPath, String outputPath) {
        Bitmap bitmap = inputPath == null ? null : BitmapFactory.decodeFile(inputPath);
        if (bitmap == null || outputPath == null) return false;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w > 0xFFFF || h > 0xFFFF) return false;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] out = new byte[8 + pixels.length * 2];
        out[0] = 'B';
        out[1] = 'G';
        out[2] = '5';
        out[3] = '6';
        out[4] = (byte) (w >> 8);
        out[5] = (byte) w;
        out[6] = (byte) (h >> 8);
        out[7] = (byte) h;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int v = ((p >> 8) & 0xF800) | ((p >> 5) & 0x07E0) | ((p >> 3) & 0x001F);
            out[8 + i * 2] = (byte) v;
            out[9 + i * 2] = (byte) (v >> 8);
        }
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }
}
