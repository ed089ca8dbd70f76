/*
 * Static helpers that open the picture selector's gallery in a given Activity and hand the user's
 * choice to an OnResultCallbackListener. Each helper that opens the gallery uses the image engine
 * from PictureSelectorGlideEngine, paged loading, masking of items past the selection limit, and
 * preview. Each also applies the white style from getWhiteStyle and compresses through
 * ImageFileCompressEngine. They differ in media type, single or multiple selection, whether an
 * ImageFileCropEngine is added, whether earlier picks are restored and whether a single pick
 * returns at once. The compress engine, crop engine and style are built afresh for each call.
 */
package com.ixmelia.soft.utils.pictureselector;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.ixmelia.soft.R;

import java.util.List;

public class PictureSelectorUtil {
    /**
     * Fixed 240 by 240 crop, so the result is square; with single mode and isDirectReturnSingle
     * the pick is returned without a separate confirm step.
     */
    public static void selectPicSingleWithCrop(Activity activity, boolean isRound, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .isPageStrategy(true)
                .isMaxSelectEnabledMask(true)
                .isPreviewImage(true)
                .setSelectorUIStyle(getWhiteStyle())
                .setCompressEngine(new ImageFileCompressEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCropEngine(new ImageFileCropEngine(isRound, 240, 240))
                .isDirectReturnSingle(true)
                .forResult(listener);
    }

    /**
     * Same as the overload above, but width and height are passed to ImageFileCropEngine, where
     * they set both the crop ratio and the largest output size; 400 by 300 gives a 4:3 frame of at
     * most 400 by 300 pixels.
     */
    public static void selectPicSingleWithCrop(Activity activity, boolean isRound, int width, int height, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .isPageStrategy(true)
                .isMaxSelectEnabledMask(true)
                .isPreviewImage(true)
                .setSelectorUIStyle(getWhiteStyle())
                .setCompressEngine(new ImageFileCompressEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCropEngine(new ImageFileCropEngine(isRound, width, height))
                .isDirectReturnSingle(true)
                .forResult(listener);
    }

    /**
     * selectionData marks earlier picks as already chosen; no crop engine is set and direct return
     * is not enabled.
     */
    public static void selectPicSingle(Activity activity, List<LocalMedia> selectionData, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .isPageStrategy(true)
                .isMaxSelectEnabledMask(true)
                .isPreviewImage(true)
                .setCompressEngine(new ImageFileCompressEngine())
                .setSelectorUIStyle(getWhiteStyle())
                .setSelectedData(selectionData)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(listener);
    }

    public static void selectAllMultiple(Activity activity, int maxSelectNum, List<LocalMedia> selectionData, OnResultCallbackListener<LocalMedia> listener) {

    }

    /**
     * maxSelectNum caps how many images can be ticked, and isMaxSelectEnabledMask masks the rest
     * once the cap is reached; images are compressed but not cropped.
     */
    public static void selectPicMultiple(Activity activity, int maxSelectNum, List<LocalMedia> selectionData, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .isPageStrategy(true)
                .isMaxSelectEnabledMask(true)
                .isPreviewImage(true)
                .setCompressEngine(new ImageFileCompressEngine())
                .setSelectorUIStyle(getWhiteStyle())
                .setSelectedData(selectionData)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(maxSelectNum)
                .forResult(listener);
    }

    /**
     * Single image with compression and direct return, but no crop and no restored selection.
     */
    public static void selectPicSingleWithCompress(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .isPageStrategy(true)
                .isMaxSelectEnabledMask(true)
                .isPreviewImage(true)
                .setSelectorUIStyle(getWhiteStyle())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCompressEngine(new ImageFileCompressEngine())
                .isDirectReturnSingle(true)
                .forResult(listener);
    }
    /**
     * Opens the video gallery rather than images, in single mode with direct return, so at most
     * one video comes back; the image compression engine is still set.
     */
    public static void selectVideoMultiple(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .isPageStrategy(true)
                .isMaxSelectEnabledMask(true)
                .isPreviewImage(true)
                .setSelectorUIStyle(getWhiteStyle())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCompressEngine(new ImageFileCompressEngine())
                .isDirectReturnSingle(true)
                .forResult(listener);
    }


    /**
     * Multiple selection with a crop engine: one ratio and size are shared by every image it
     * crops, and up to maxSelectNum images can be picked, starting from selectionData.
     */
    public static void selectPicMultiplePhoto(Activity activity, int maxSelectNum, boolean isRound, int width, int height, List<LocalMedia> selectionData, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .isPageStrategy(true)
                .isMaxSelectEnabledMask(true)
                .isPreviewImage(true)
                .setSelectorUIStyle(getWhiteStyle())
                .setCompressEngine(new ImageFileCompressEngine())
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setSelectedData(selectionData)
                .setMaxSelectNum(maxSelectNum)
                .setCropEngine(new ImageFileCropEngine(isRound, width, height))
                .forResult(listener);
    }

    /**
     * 获取白色主题
     */
    private static PictureSelectorStyle getWhiteStyle() {
        // 标题栏样式 TitleBar style
        TitleBarStyle numberTitleBarStyle = new TitleBarStyle();
        // Colours are resolved through the application context from Utils.getApp(), so building
        // the style needs no Activity.
        numberTitleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_white));
        numberTitleBarStyle.setTitleDrawableRightResource(R.drawable.ic_orange_arrow_down);
        numberTitleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        numberTitleBarStyle.setTitleTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_black));
        numberTitleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_53575e));
        numberTitleBarStyle.setDisplayTitleBarLine(true);

        // 底部样式 BottomNavBar style
        BottomNavBarStyle numberBottomNavBarStyle = new BottomNavBarStyle();
        // The bottom bar background is a colour literal rather than a resource, unlike the other
        // colours here.
        numberBottomNavBarStyle.setBottomNarBarBackgroundColor(Color.parseColor("#EEEEEE"));
        numberBottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_53575e));
        numberBottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_9b));
        // Sets the same property as two lines above; this later colour is the one that stays.
        numberBottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_fa632d));
        numberBottomNavBarStyle.setCompleteCountTips(false);
        numberBottomNavBarStyle.setBottomEditorTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_53575e));
        numberBottomNavBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_53575e));

        // 已选样式 SelectMainStyle
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        // White status bar with dark icons, matching the status bar that ImageFileCropEngine sets
        // for the crop screen.
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_white));
        selectMainStyle.setDarkStatusBarBlack(true);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_9b));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_fa632d));
        // The same selector drawable is used for the check box in the list and in preview, so both
        // look alike.
        selectMainStyle.setPreviewSelectBackground(R.drawable.ic_common_check_selector);
        selectMainStyle.setSelectBackground(R.drawable.ic_common_check_selector);
        selectMainStyle.setSelectText(Utils.getApp().getString(R.string.ps_done_front_num));
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(Utils.getApp(), R.color.ps_color_white));

        // Combines the three parts; a new style object is built on every call, so callers never
        // share one.
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        selectorStyle.setTitleBarStyle(numberTitleBarStyle);
        selectorStyle.setBottomBarStyle(numberBottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);
        return selectorStyle;
    }
}
