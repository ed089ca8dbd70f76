/*
 * Starts a UCrop crop screen for the picker, fixed to a width:height aspect ratio, with output
 * capped at width by height pixels and a fixed set of screen options. Images shown in the crop
 * screen are loaded by Glide through an inline engine. Its ImageView path skips the load when the
 * Activity is finishing or destroyed. The round flag and size given to the constructor apply to
 * every crop this instance starts.
 */
package com.ixmelia.soft.utils.pictureselector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.CropFileEngine;
import com.ixmelia.soft.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

public class ImageFileCropEngine implements CropFileEngine {
    private boolean isRound;
    /**
     * Used both as the aspect ratio and as the maximum output size, so 240 and 240 give a 1:1
     * frame and a result of at most 240 by 240 pixels.
     */
    private int width, height;

    public ImageFileCropEngine(boolean isRound, int width, int height) {
        this.isRound = isRound;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri,
                            ArrayList<String> dataSource, int requestCode) {
        UCrop.Options options = buildOptions();

        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource).withAspectRatio(width, height).withMaxResultSize(width, height);
        uCrop.withOptions(options);

        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                if (!assertValidRequest(context)) {
                    return;
                }
                // Previews are decoded at the crop output size rather than at the ImageView's own
                // size.
                Glide.with(context).load(url).override(width, height).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                // This bitmap path has no Activity check. The listener gets the decoded bitmap, or
                // null from onLoadCleared, so it must accept a null bitmap.
                Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (call != null) {
                            call.onCall(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (call != null) {
                            call.onCall(null);
                        }
                    }
                });
            }
        });
        // requireActivity() throws if the fragment is not attached; the crop result goes back to
        // the fragment under requestCode.
        uCrop.start(fragment.requireActivity(), fragment, requestCode);
    }


    /**
     * 配制UCrop，可根据需求自我扩展
     *
     * @return UCrop.Options
     */
    private UCrop.Options buildOptions() {
        UCrop.Options options = new UCrop.Options();
        //设置裁剪界面为圆框，反显
        options.setCircleDimmedLayer(isRound);
        // 隐藏uCrop底部工具栏
        options.setHideBottomControls(true);
        //是否显示裁剪边框
        options.setShowCropFrame(false);
        //是否显示裁剪边框的网格
        options.setShowCropGrid(false);
        //深色状态栏配色
        options.isDarkStatusBarBlack(true);
        // This later call wins over the false set above, so the crop frame is shown while the grid
        // stays hidden.
        options.setShowCropFrame(true);
        options.setStatusBarColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_white));
        return options;
    }

    /**
     * Returns false only when the context is an Activity, or a wrapper whose direct base is one,
     * that is finishing or destroyed; any other context, including wrappers nested deeper, counts
     * as valid.
     */
    private boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return isDestroy(((Activity) context)) ? false : true;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = ((ContextWrapper) context);
            if (contextWrapper.getBaseContext() instanceof Activity) {
                return isDestroy(((Activity) contextWrapper.getBaseContext())) ? false : true;
            }
        }
        return true;
    }

    private boolean isDestroy(Activity activity) {
        // A null Activity counts as destroyed.
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }
}
