/*
 * Turns screen content into a PNG image saved to the gallery: the activity window minus the status
 * bar, the drawing cache of one view, or four or seven views rendered and stacked top to bottom.
 * Every showShare overload follows the same path. It builds one bitmap, names it with a timestamp
 * from createImageNmae, hands it to saveImageToGallery, records filePath plus that name in
 * detailPath, and shows a toast only when saving reports success. The static arrays bitmaps and
 * bitmapstrend are shared across calls and keep the last rendered views until the next call
 * overwrites them.
 */
package com.ixmelia.soft.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.linj.fix.FixFileUtils;
import com.ixmelia.soft.R;
import com.ixmelia.soft.views.Vw_Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class MobShare {

    private static String filePath = Environment.getExternalStorageDirectory() + "/com.huaxin.app.FitHere";
    /**
     * Holds the path of the most recent share, assigned whether or not the save succeeded.
     */
    private static String detailPath;

   /**
    * Reused by every four-view share; the seven-view share has its own seven slots below.
    */
   static Bitmap[] bitmaps = new Bitmap[4];
    static Bitmap[] bitmapstrend = new Bitmap[7];

    public static void showShare(Context mContext) {
        // The Context must be an Activity, otherwise this cast throws ClassCastException.
        Bitmap screenShot = MobShare.takeScreenShot((Activity) mContext);
        String imageName = MobShare.createImageNmae(".png");
        boolean isSave = MobShare.saveImageToGallery(mContext, screenShot, filePath, imageName);
        detailPath = filePath + File.separator + imageName;
        if (isSave) {
            Vw_Toast.makeText(mContext.getResources().getString(R.string.strId_save_img)).show();
        }
    }

    /**
     * 将四个视图竖直拼接后保存
     *
     * @param viewA
     * @param viewB
     * @param viewC
     * @param viewD
     */
    public static void showShare(Context mContext, View viewA, View viewB,View viewC,View viewD) {
        Bitmap bitmapA = getViewBp(viewA);
        Bitmap bitmapB = getViewBp(viewB);
        Bitmap bitmapC = getViewBp(viewC);
        Bitmap bitmapD = getViewBp(viewD);
        bitmaps[0] = bitmapA;
        bitmaps[1] = bitmapB;
        bitmaps[2] = bitmapC;
        bitmaps[3] = bitmapD;
        // The shared array is passed straight to the varargs parameter, so the mosaic stacks the
        // four slots in order A to D.
        Bitmap bitmap = mosaicBitmapVertical(bitmaps);
        String imageName = MobShare.createImageNmae(".png");
        boolean isSave = MobShare.saveImageToGallery(mContext, bitmap, filePath, imageName);
        detailPath = filePath + File.separator + imageName;
        if (isSave) {
            Vw_Toast.makeText(mContext.getResources().getString(R.string.strId_save_img)).show();
        }
    }

    /**
     * 保存视图的绘制缓存
     *
     * @param mContext
     */
    public static void showShare(Context mContext, View cut_view) {
        cut_view.buildDrawingCache();
        // The view's own cache bitmap is saved directly, without a copy, and the cache is left
        // built afterwards.
        Bitmap bitmap = cut_view.getDrawingCache();
        String imageName = MobShare.createImageNmae(".png");
        boolean isSave = MobShare.saveImageToGallery(mContext, bitmap, filePath, imageName);
        detailPath = filePath + File.separator + imageName;
        if (isSave) {
            Vw_Toast.makeText(mContext.getResources().getString(R.string.strId_save_img)).show();
        }
    }
    /**
     * 将七个视图竖直拼接后保存
     *
     * @param viewA
     * @param viewB
     * @param viewC
     * @param viewD
     * @param viewE
     * @param viewF
     * @param viewG
     */
    public static void showShare(Context mContext, View viewA, View viewB,View viewC
            ,View viewD,View viewE,View viewF,View viewG) {
        MobShare.init(mContext);
        Bitmap bitmapA = getViewBp(viewA);
        Bitmap bitmapB = getViewBp(viewB);
        Bitmap bitmapC = getViewBp(viewC);
        Bitmap bitmapD = getViewBp(viewD);
        Bitmap bitmapE = getViewBp(viewE);
        Bitmap bitmapF = getViewBp(viewF);
        Bitmap bitmapG = getViewBp(viewG);
        bitmapstrend[0] = bitmapA;
        bitmapstrend[1] = bitmapB;
        bitmapstrend[2] = bitmapC;
        bitmapstrend[3] = bitmapD;
        bitmapstrend[4] = bitmapE;
        bitmapstrend[5] = bitmapF;
        bitmapstrend[6] = bitmapG;
        Bitmap bitmap = mosaicBitmapVertical(bitmapstrend);
        String imageName = MobShare.createImageNmae(".png");
        boolean isSave = MobShare.saveImageToGallery(mContext, bitmap, filePath, imageName);
        detailPath = filePath + File.separator + imageName;
        if (isSave) {
            Vw_Toast.makeText(mContext.getResources().getString(R.string.strId_save_img)).show();
        }
    }

    /**
     * 方法描述：createImageNmae方法, 根据传入的格式创建文件名
     *
     * @param format 文件名的后缀
     * @return String 文件名
     * @see MobShare
     */
    public static String createImageNmae(String format) {
        // The name has second resolution, so two saves within the same second get the same
        // 14-digit name.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String fileName = sf.format(new Date());
        // Accepts the suffix with or without a dot: "png" and ".png" both yield a name ending in
        // ".png".
        if (!format.startsWith(".")) {
            format = "." + format;
        }
        fileName += format;
        return fileName;
    }

    /**
     * 方法描述：takeScreenShot方法, 获取指定Activity的截屏
     *
     * @param activity
     * @return bitmap
     * @see MobShare
     */
    public static Bitmap takeScreenShot(Activity activity) {
        Bitmap bitmap;
        View decorView = activity.getWindow().getDecorView();
        View rootView = decorView.getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        bitmap = rootView.getDrawingCache();

        // 获取状态栏高度
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // The top of the visible window frame is the height taken by the status bar.
        int statusBarHeight = rect.top;

        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // 获取屏幕长和高
        int width = dm.widthPixels;
        // The crop below needs the cache to be at least this wide and tall, or createBitmap throws
        // IllegalArgumentException.
        int height = dm.heightPixels;

        // 去掉状态栏
        Bitmap cache = bitmap;
        // Keeps the rows from the status bar down: on a 1080 x 2340 display with an 80 px status
        // bar, the result is 1080 x 2260.
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height
                - statusBarHeight);
        // The crop must come before destroyDrawingCache, which recycles the cache bitmap; a crop
        // of the whole cache (no status bar) is the cache itself, so that one is copied.
        if (bitmap == cache) bitmap = cache.copy(cache.getConfig(), false);
        rootView.destroyDrawingCache();
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 将bitmap以PNG格式保存到指定目录
     *
     * @param b
     */
    public static void savePicture(Bitmap b, String filePath, String name) {
        File f = new File(filePath);
        if (!f.exists()) {
            // mkdir creates only the last directory level, so the parent must already exist for
            // the file to be written.
            f.mkdir();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath + File.separator + name);
            if (null != fos) {
                // PNG is lossless, so the quality value 90 has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将bitmap保存后返回true
     *
     * @param bmp
     * @param filePath
     * @param name
     * @return
     */
    public static boolean saveImageToGallery(Context context,
                                             Bitmap bmp, String filePath, String name){
        // Only the bitmap and name are passed on, and success means the call returned a non-empty
        // URI string.
        String imageUri = FixFileUtils.saveImageIntoGalleryNew(context, bmp, name);
        if (!TextUtils.isEmpty(imageUri)) {
            return true;
        } else {
            return false;
        }
    }

    public static void init(Context context) {
    }

    public static Bitmap getViewBp(View view) {
        // Views with no size yet return null, since createBitmap rejects a zero width or height.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) return null;
        TJDLog.log("height = " + view.getHeight());
        Bitmap bitmap = null;

        try {
            // RGB_565 has no alpha channel, so transparent parts of the view are not kept in the
            // image.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Shifting by the negative scroll offset draws the currently scrolled-to content at
            // the bitmap origin.
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    public static Bitmap getViewLin(View v) {

        if (v == null || v.getWidth() == 0 || v.getHeight() == 0) return null;

        TJDLog.log("height = " + v.getHeight());

        v.setDrawingCacheEnabled(true);
        Bitmap bm = null;
        try {
            // Unlike getViewBp, this keeps transparency with ARGB_8888 and applies no scroll
            // offset, and the drawing-cache flag it sets stays enabled.
            bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bm));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bm;
    }

    /**
     * 将多张图片竖直组合在一张上
     *
     * @param bitmaps
     * @return
     */
    public static Bitmap mosaicBitmapVertical(Bitmap... bitmaps) {
        // 叠加图片的数量
        int layerCount = bitmaps.length;

        // 图片的高
        int layerHeight = 0;
        // 图片的宽
        int layerWidth = 0;

        // 计算总的长度
        for (int i = 0; i < layerCount; i++) {
            // Null entries are skipped in every pass, so views that could not be rendered add no
            // height and leave no gap.
            if (bitmaps[i] != null) {
                layerHeight += bitmaps[i].getHeight();
            }
        }
        // 计算最大宽度
        for (int i = 0; i < layerCount; i++) {
            if (bitmaps[i] != null) {
                if (layerWidth < bitmaps[i].getWidth()) {
                    layerWidth = bitmaps[i].getWidth();
                }
            }
        }

        // Height is the sum of the heights and width is the widest image: 1080 x 400, null and 720
        // x 300 give 1080 x 700, with the last image at y = 400 and the area to its right left
        // transparent. At least one non-null bitmap with a size is needed, or the zero size makes
        // createBitmap throw.
        Bitmap bitmapVertical = Bitmap.createBitmap(layerWidth, layerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasVertical = new Canvas(bitmapVertical);
        int h = 0;
        for (int i = 0; i < layerCount; i++) {
            if (bitmaps[i] != null) {
                canvasVertical.drawBitmap(bitmaps[i], 0, h, null);
                h += bitmaps[i].getHeight();
            }
        }
        return bitmapVertical;
    }



}
