/*
 * Lets the user set up a custom watch-face wallpaper and push it to a connected watch. The user
 * can choose the time position, the items shown above and below the time, the text color and the
 * background image. Saved settings are loaded from sharedPreferenceUtil, shown in a scaled
 * preview, and each time or color change is saved and sent with L4Command.DialInfoSet. Picking a
 * cropped photo, or one of four built-in images, turns the picture into pixel bytes and then opens
 * a push dialog, either directly or after a device reply handled by btResultListenr. The dialog's
 * start button sends the bytes through WallpaperPushHelper, and pushCallback reports progress,
 * success and failure. The fields bytes, cropImage, isNeedPushWallpaper, isPushIng and
 * isChoiceInner carry state between these callbacks, and the shared handler delays or cancels the
 * follow-up steps.
 */
package com.ixmelia.soft.page.Act.dial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WallPaperSet;
import com.selvalio.smart.contrs.WallpaperPushManager;
import com.selvalio.smart.utils.FileUtils;
import com.selvalio.smart.utils.PhotoUtil;
import com.google.gson.Gson;
import com.jieli.bmp_convert.BmpConvert;
import com.jieli.bmp_convert.OnConvertListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.evdeno.nordic.BleUtil;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.R;
import com.ixmelia.soft.base.TitleActivity;
import com.ixmelia.soft.fix.newV.DialInfoUtils;
import com.ixmelia.soft.fix.newV.OtherFunctionUtils;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.permissions.PermissionGroup;
import com.ixmelia.soft.push.PushCallback;
import com.ixmelia.soft.push.WallpaperPushHelper;
import com.ixmelia.soft.utils.ImageManager;
import com.ixmelia.soft.utils.pictureselector.PictureSelectorUtil;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.dialog.DialWallpaperPushDialog;
import com.ixmelia.soft.views.picker.PickerBuilderUtils;
import com.ixmelia.soft.views.picker.PickerDataUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

import npwidget.nopointer.utils.BitmapUtils;

/**
 * <b>类描述：</b>： 表盘编辑页<br>
 * <b>备注：</b> 表盘编辑控制页, 用于下发表盘功能给手表端<br>
 */
public class DialEditActivity extends TitleActivity implements ObjObserver.ObjCallback {
    private static final int NONE = 0;
    private static final int PHOTOGRAPH = 1;// 拍照
    /**
     * PHOTOZOOM is the request code that selectPictureFromAlbum passes to startActivityForResult,
     * and IMAGE_UNSPECIFIED is the MIME filter for that pick intent.
     */
    private static final int PHOTOZOOM = 2; // 缩放
    private static final String IMAGE_UNSPECIFIED = "image/*";

    @BindView(R.id.tv_time_position)
    TextView tv_time_position;
    @BindView(R.id.tv_time_top)
    TextView tv_time_top;
    @BindView(R.id.tv_time_bottom)
    TextView tv_time_bottom;
    @BindView(R.id.rl_dial_bg)
    RelativeLayout rl_dial_bg;
    @BindView(R.id.skv_dial)
    ImageView skv_dial;
    @BindView(R.id.ll_time_content_layout)
    LinearLayout ll_time_content_layout;
    /**
     * The three icons around the time, in order: index 0 above the time, 1 the time itself, 2
     * below it. updateTimeUp, updateColor and updateTimeDown index this array directly.
     */
    @BindViews({R.id.iv_time_top, R.id.iv_time, R.id.iv_time_bottom})
    ImageView[] timeUpDown;

    @BindView(R.id.ll_custom_area)
    View ll_custom_area;
    @BindView(R.id.rl_inner_area)
    View rl_inner_area;
    @BindView(R.id.ll_text_color)
    View ll_text_color;

    /**
     * Nine selection frames, one per color. Index i matches color[i] and the currentColor values 0
     * to 8 that colorClick sets.
     */
    @BindViews({R.id.bar_color_1, R.id.bar_color_2, R.id.bar_color_3, R.id.bar_color_4, R.id.bar_color_5,
            R.id.bar_color_6, R.id.bar_color_7, R.id.bar_color_8, R.id.bar_color_9})
    View[] colorBars;

    /**
     * Indexes into the picker item lists: currentTimePosition into getTimePositionItems, the other
     * two into getTimeUpDownItems. For top and bottom, 0 means no icon.
     */
    private int currentTimePosition, currentTimeTop, currentTimeBottom;
    /**
     * Stays 240×240 unless the stored device size is positive. These sizes set the crop size, the
     * preview aspect ratio and the bitmap resize.
     */
    private int dialWidth = 240, dialHeight = 240;
    /**
     * Path of the cropped file returned by the picker. DialogPush also uses it as the source file
     * for BmpConvert.
     */
    private String cropImage = null;

    /**
     * Icons for top and bottom values 1 to 4. Value v maps to images[v - 1], so value 3 shows
     * icon_dial_hrt_white.
     */
    int[] images = {R.mipmap.icon_dial_date_white, R.mipmap.icon_dial_sleep_white,
            R.mipmap.icon_dial_hrt_white, R.mipmap.icon_dial_step_white};
    int[] color = {R.color.dial_color1, R.color.dial_color2, R.color.dial_color3, R.color.dial_color4,
            R.color.dial_color5, R.color.dial_color6, R.color.dial_color7, R.color.dial_color8,
            R.color.dial_color9};
    /**
     * Index into color and colorBars, so it must stay within 0 to 8 for updateColor to work.
     */
    private int currentColor = 0;
    private Bitmap bitmap;
    private DialWallpaperPushDialog dialWallpaperPushDialog;
    private Handler handler = new Handler();
    /**
     * Set after a photo is cropped, and cleared by any time or color change, by push success and
     * by disconnect. The device reply starting with 5A062E01 opens the push dialog only while this
     * is true.
     */
    private boolean isNeedPushWallpaper = false;
    /**
     * True from the dialog's start click until pushCallback reports success or failure. On
     * disconnect it decides whether pushFailure resets the preview.
     */
    private boolean isPushIng = false;
    /**
     * Built-in image number 1 to 4 chosen in choiceInnerImage, or -1 before any choice. It is
     * saved as the default wallpaper only after a successful push.
     */
    private int currentSelectInnerImage = -1;
    /**
     * True when the pending push is a built-in image and false after a cropped photo. onSuccess
     * stores it with setDialDefault.
     */
    private boolean isChoiceInner = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleBar.setTitle(R.string.strId_edit_data);
        // Registered before initDialShow so disconnect events reach onObserver while the page
        // loads. onDestroy unregisters it.
        ObjObserver.getInstance().registerCallback(this);
        initDialShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObjObserver.getInstance().unRegisterCallback(this);
        // Drops any pending delayed DialogPush or SetOnIOCallback post so none of them runs after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Restores saved settings, sizes the preview to the device aspect ratio and chooses which
     * controls to show. Devices passing Dev.IsFunction_Type0(4) get a fixed 80×160 size, the
     * built-in image area and the color row, and the method stops there. Other devices may ask the
     * watch for its current settings with L4Command.DialInfoGet. They show the time controls when
     * DialInfoUtils.isSupportWallPaper() is true.
     */
    private void initDialShow() {
        currentTimePosition = sharedPreferenceUtil.getTimePosition();
        currentTimeTop = sharedPreferenceUtil.getTimeContentTop();
        currentTimeBottom = sharedPreferenceUtil.getTimeContentBottom();
        currentColor = sharedPreferenceUtil.getContentColor();


        // A stored size of 0 or less keeps the previous value, so with nothing stored the size
        // stays 240×240.
        if (sharedPreferenceUtil.getDeviceWidth() > 0) {
            dialWidth = sharedPreferenceUtil.getDeviceWidth();
        }
        if (sharedPreferenceUtil.getDeviceHeight() > 0) {
            dialHeight = sharedPreferenceUtil.getDeviceHeight();
        }

        boolean isP19Wall = Dev.IsFunction_Type0(4);
        TJDLog.log("P19Wall = " + isP19Wall);
        if (isP19Wall) {
            dialWidth = 80;
            dialHeight = 160;
        }
        TJDLog.log("dialWidth = " + dialWidth);
        TJDLog.log("dialHeight = " + dialHeight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_dial_bg.getLayoutParams();
        // Width-to-height ratio. For example, 240×240 gives 1, so the preview is square, and
        // 80×160 gives 0.5, so the preview is twice as tall as it is wide.
        float area = dialWidth / (dialHeight * 1f);
        if (area < 0) {
            area = 1;
        }
        // The preview width is fixed at 110 dp and the height comes from the ratio, so 80×160
        // gives 110 dp wide and 220 dp tall.
        layoutParams.width = QMUIDisplayHelper.dp2px(this, 110);
        layoutParams.height = (int) (layoutParams.width / area);
        rl_dial_bg.setLayoutParams(layoutParams);

        // All three areas start hidden; the branches below reveal only the ones the device
        // supports.
        ll_custom_area.setVisibility(View.GONE);
        rl_inner_area.setVisibility(View.GONE);
        ll_text_color.setVisibility(View.GONE);
        // This branch shows the built-in image picker and the color row, loads the preview through
        // updateInnerImage, and returns before the time controls are set up.
        if (isP19Wall) {
            ll_custom_area.setVisibility(View.GONE);
            rl_inner_area.setVisibility(View.VISIBLE);
            ll_text_color.setVisibility(View.VISIBLE);
            updateInnerImage();
            return;
        }

        OtherFunctionUtils.OtherFunctionBean otherFunctionBean = OtherFunctionUtils.getOtherFunction();

        TJDLog.log("otherFunctionBean = " + new Gson().toJson(otherFunctionBean));
        // Taken when Dev.isJL() is false, or when it is true and the other-function bean exists
        // with isSupportJLWallpaperPushTJD set. btResultListenr is passed so that the reply can
        // fill in the current settings.
        if (!Dev.isJL() || (Dev.isJL() && otherFunctionBean != null && otherFunctionBean.isSupportJLWallpaperPushTJD)) {
            ll_custom_area.setVisibility(View.VISIBLE);
            ll_text_color.setVisibility(View.VISIBLE);
            L4Command.DialInfoGet(btResultListenr);//要等这个指令执行完成后显示表盘
        }

        // Falls back to the edit placeholder when no background path is stored, for example after
        // pushFailure has cleared it.
        String imagePath = sharedPreferenceUtil.getDialBgImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            ImageManager.Load(imagePath, skv_dial);
        } else {
            ImageManager.Load(R.mipmap.icon_dial_push_edit, skv_dial);
        }

        OtherFunctionUtils.OtherFunctionBean otherFunctionBean2 = OtherFunctionUtils.getOtherFunction();

        TJDLog.log("otherFunctionBean = " + new Gson().toJson(otherFunctionBean2));
        if (DialInfoUtils.isSupportWallPaper()) {
            // Here a null bean also lets the time controls show, unlike the check above, which
            // needs a non-null bean.
            if (!Dev.isJL() || otherFunctionBean2 == null || otherFunctionBean2.isSupportJLWallpaperPushTJD) {
                ll_time_content_layout.setVisibility(View.VISIBLE);
                updateTimePosition();
                updateTimeUp();
                updateTimeDown();
                updateColor();
                // The label texts come from the saved indexes, so each index must lie within its
                // picker list.
                tv_time_position.setText(PickerDataUtils.getTimePositionItems().get(currentTimePosition));
                tv_time_top.setText(PickerDataUtils.getTimeUpDownItems().get(currentTimeTop));
                tv_time_bottom.setText(PickerDataUtils.getTimeUpDownItems().get(currentTimeBottom));
            }
        }
    }

    /**
     * Shows either the saved built-in image or the saved cropped photo. Values 1 to 4 load
     * icon_dial_push_yun, _verude, _blue and _bw. Any other value, or an empty path, leaves the
     * preview unchanged.
     */
    private void updateInnerImage() {
        isChoiceInner = sharedPreferenceUtil.getDialDefault();
        if (isChoiceInner) {
            int imagePos = sharedPreferenceUtil.getWallperDefault();
            if (imagePos == 1) {
                ImageManager.Load(R.drawable.icon_dial_push_yun, skv_dial);
            } else if (imagePos == 2) {
                ImageManager.Load(R.drawable.icon_dial_push_verude, skv_dial);
            } else if (imagePos == 3) {
                ImageManager.Load(R.drawable.icon_dial_push_blue, skv_dial);
            } else if (imagePos == 4) {
                ImageManager.Load(R.drawable.icon_dial_push_bw, skv_dial);
            }
        } else {
            String imagePath = sharedPreferenceUtil.getDialBgImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                ImageManager.Load(imagePath, skv_dial);
            }
        }
    }

    @OnClick({R.id.rl_time_position, R.id.rl_time_top, R.id.rl_time_bottom, R.id.btn_select_img,
            R.id.btn_default_img})
    void click(View view) {
        if (!isConnected(true)) return;
        switch (view.getId()) {
            case R.id.btn_select_img:
                // 跳转到相册选择图片
                TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                tjdPermissionInfo.setMessage(getResources().getString(R.string.storage_permision_for_wall));
                tjdPermissionInfo.setPermissionGroup(PermissionGroup.FILE_PERMISSIONS);
                basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
                ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                    @Override
                    public void onGetPermissionResult(boolean isGetPermission) {
                        if (isGetPermission) {
                            PictureSelectorUtil.selectPicSingleWithCrop(DialEditActivity.this, false,
                                    dialWidth, dialHeight, new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            //裁剪选择后的结果
                                            TJDLog.log("裁剪选择后的结果:" + new Gson().toJson(result));
                                            if (result != null && !result.isEmpty()) {
                                                // Only the first result is used. getCropImage
                                                // decodes it and then starts either the settings
                                                // send or the push dialog.
                                                getCropImage(result.get(0));
                                                // Marks that the 5A062E01 reply to the settings send
                                                // should open the push dialog.
                                                isNeedPushWallpaper = true;
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onDisagree() {

                    }
                });
                break;
            case R.id.rl_time_position:
                List<String> options1Items = PickerDataUtils.getTimePositionItems();
                PickerBuilderUtils.showPicker(getActivity(), "", currentTimePosition, options1Items,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                currentTimePosition = options1;
                                sharedPreferenceUtil.setTimePosition(currentTimePosition);
                                // Clearing the flag keeps the reply to this settings-only send
                                // from opening the push dialog. The top and bottom pickers below
                                // follow the same steps.
                                isNeedPushWallpaper = false;
                                updateTimePosition();
                                //发送指令到设备端
                                DialInfoSet();
                            }
                        });
                break;
            case R.id.rl_time_top:
                List<String> timeTopOptions = PickerDataUtils.getTimeUpDownItems();
                PickerBuilderUtils.showPicker(getActivity(), "", currentTimeTop, timeTopOptions,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                currentTimeTop = options1;
                                sharedPreferenceUtil.setTimeContentTop(currentTimeTop);
                                isNeedPushWallpaper = false;
                                updateTimeUp();
                                //发送指令到设备端
                                DialInfoSet();
                            }
                        });
                break;
            case R.id.rl_time_bottom:
                List<String> timeBottomOptions = PickerDataUtils.getTimeUpDownItems();
                PickerBuilderUtils.showPicker(getActivity(), "", currentTimeBottom, timeBottomOptions,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                currentTimeBottom = options1;
                                sharedPreferenceUtil.setTimeContentBottom(currentTimeBottom);
                                isNeedPushWallpaper = false;
                                updateTimeDown();
                                //发送指令到设备端
                                DialInfoSet();

                            }
                        });
                break;

        }
    }

    @OnClick({R.id.iv_two, R.id.iv_three, R.id.iv_one, R.id.iv_four})
    void choiceInnerImage(View view) {
        if (!isConnected(true)) return;
        this.isChoiceInner = true;
        switch (view.getId()) {
            case R.id.iv_one:
                currentSelectInnerImage = 1;
                WallOneSet();
                break;
            case R.id.iv_two:
                currentSelectInnerImage = 2;
                WallTwoSet();
                break;
            case R.id.iv_three:
                currentSelectInnerImage = 3;
                WallThreeSet();
                break;
            case R.id.iv_four:
                currentSelectInnerImage = 4;
                WallFourSet();
                break;
        }
    }

    @OnClick({R.id.ll_color_1, R.id.ll_color_2, R.id.ll_color_3, R.id.ll_color_4, R.id.ll_color_5,
            R.id.ll_color_6, R.id.ll_color_7, R.id.ll_color_8, R.id.ll_color_9})
    void colorClick(View view) {
        if (!isConnected(true)) return;
        switch (view.getId()) {
            case R.id.ll_color_1:
                currentColor = 0;
                break;
            case R.id.ll_color_2:
                currentColor = 1;
                break;
            case R.id.ll_color_3:
                currentColor = 2;
                break;
            case R.id.ll_color_4:
                currentColor = 3;
                break;
            case R.id.ll_color_5:
                currentColor = 4;
                break;
            case R.id.ll_color_6:
                currentColor = 5;
                break;
            case R.id.ll_color_7:
                currentColor = 6;
                break;
            case R.id.ll_color_8:
                currentColor = 7;
                break;
            case R.id.ll_color_9:
                currentColor = 8;
                break;
        }
        sharedPreferenceUtil.setContentColor(currentColor);
        isNeedPushWallpaper = false;
        updateColor();

        DialInfoSet();
    }


    /**
     * Clears every frame, then outlines only the selected one and tints the time icon. It re-runs
     * updateTimeUp and updateTimeDown so the top and bottom icons take the new tint too.
     */
    private void updateColor() {
        for (View colorBar : colorBars) {
            colorBar.setBackgroundResource(R.drawable.new_bg_null);
        }
        colorBars[currentColor].setBackgroundResource(R.drawable.new_bg_border_300);

        timeUpDown[1].setColorFilter(getResources().getColor(color[currentColor]));

        updateTimeUp();
        updateTimeDown();
    }

    /**
     * Both alignment rules are removed first so the layout never holds top and bottom at once.
     * Value 0 aligns to the top, 1 aligns to the bottom, and any other value leaves neither rule
     * set.
     */
    private void updateTimePosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_time_content_layout.getLayoutParams();
        lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (currentTimePosition == 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);   //朝上
        } else if (currentTimePosition == 1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);    //朝下
        }
        ll_time_content_layout.setLayoutParams(lp);

        timeUpDown[1].setColorFilter(getResources().getColor(color[currentColor]));

        String text = PickerDataUtils.getTimePositionItems().get(currentTimePosition);
        tv_time_position.setText(text);
    }

    /**
     * Value 0 hides the top icon. Values 1 to 4 show images[value - 1] tinted with the current
     * color, so the value must stay within 0 to 4.
     */
    private void updateTimeUp() {
        String text = PickerDataUtils.getTimeUpDownItems().get(currentTimeTop);
        tv_time_top.setText(text);
        if (currentTimeTop == 0) {
            timeUpDown[0].setVisibility(View.GONE);
        } else {
            timeUpDown[0].setVisibility(View.VISIBLE);
            timeUpDown[0].setImageResource(images[currentTimeTop - 1]);
            timeUpDown[0].setColorFilter(getResources().getColor(color[currentColor]));
        }
    }

    /**
     * Same mapping for the bottom icon at timeUpDown[2], driven by currentTimeBottom.
     */
    private void updateTimeDown() {
        String text = PickerDataUtils.getTimeUpDownItems().get(currentTimeBottom);
        tv_time_bottom.setText(text);
        if (currentTimeBottom == 0) {
            timeUpDown[2].setVisibility(View.GONE);
        } else {
            timeUpDown[2].setVisibility(View.VISIBLE);
            timeUpDown[2].setImageResource(images[currentTimeBottom - 1]);
            timeUpDown[2].setColorFilter(getResources().getColor(color[currentColor]));
        }
    }

    /**
     * Sends the four current settings with DialSelect 0 and DefaultBg 1, calling
     * SetOnIOCallback(0, null, null) first. The returned status is only logged, so a failed send
     * gives the user no feedback here.
     */
    private void DialInfoSet() {
        WallPaperSet.WallPaperSetData WallPaperInfo = new WallPaperSet.WallPaperSetData();
        WallPaperInfo.timePosition = currentTimePosition;
        WallPaperInfo.timeTop = currentTimeTop;
        WallPaperInfo.timeBottom = currentTimeBottom;
        WallPaperInfo.ContentColor = currentColor;
        WallPaperInfo.DialSelect = 0;
        WallPaperInfo.DefaultBg = 1;

        BTManager.getInstance().SetOnIOCallback(0, null, null);
        String ret = L4Command.DialInfoSet(WallPaperInfo);//下发指令到设备端.
        TJDLog.log("DialInfoSet--->" + ret);
    }

    /**
     * Opens the system gallery pick for any image type, with PHOTOZOOM as the request code.
     */
    private void selectPictureFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);

        startActivityForResult(intent, PHOTOZOOM);
    }

    /**
     * Sends the same settings as DialInfoSet, but under a loading indicator. On "OK" it registers
     * btResultListenr through L4M.SetResultListener so the device reply can carry the flow on into
     * the push dialog. Any other status dismisses the loading indicator and shows the unconnected
     * toast.
     */
    private void SelectDialInfoSet() {
        // Loading is dismissed by the DialInfoGet reply handler, the delayed DialogPush post, or
        // a failed send.
        showLoading();
        WallPaperSet.WallPaperSetData WallPaperInfo = new WallPaperSet.WallPaperSetData();
        WallPaperInfo.timePosition = currentTimePosition;
        WallPaperInfo.timeTop = currentTimeTop;
        WallPaperInfo.timeBottom = currentTimeBottom;
        WallPaperInfo.ContentColor = currentColor;
        WallPaperInfo.DialSelect = 0;
        WallPaperInfo.DefaultBg = 1;

        BTManager.getInstance().SetOnIOCallback(0, null, null);
        String ret = L4Command.DialInfoSet(WallPaperInfo);//下发指令到设备端.
        if (ret.equals("OK")) {
            L4M.SetResultListener(btResultListenr);//要等这个指令执行完成后显示表盘
        } else {
            dismissLoading();
            Vw_Toast.makeText(getResources().getString(R.string.unconnected)).show();
        }
    }

    /*
        获取图片像素数据
     */
    public byte[] getPicturePixels(Bitmap bitmap) {
        // 图片宽度
        int w = bitmap.getWidth();
        // 图片的高度
        int h = bitmap.getHeight();
        // 取图片的像素，int数组 即 int[ARGB]
        int[] mIntArray = new int[w * h];
        // 得到一个像素数组
        bitmap.getPixels(mIntArray, 0, w, 0, 0, w, h);
        //详细：int像素转byte（RGB565）
        int mIntArray_length = mIntArray.length;
        // Each ARGB pixel becomes two bytes of RGB565 and the alpha is dropped, so a 240×240
        // bitmap yields 115200 bytes.
        byte[] mByteArray = new byte[mIntArray_length * 2];    //一个int值对应两个byte
        int k;
        int r;
        int g;
        int b;
        int temp16;
        for (int i = 0; i < mIntArray_length; i++) {
            b = mIntArray[i];
            // Red keeps its top 5 bits at bits 15 to 11, green its top 6 bits at 10 to 5, and blue
            // its top 5 bits at 4 to 0. For example, pixel 0xFFFF8040 gives r 0xFF00 masked to
            // 0xF800, g 0x400 and b 0x08, so temp16 is 0xFC08.
            r = ((b >> 16) & 0xFF) << 8;//0xf800
            g = ((b >> 8) & 0xFF) << 3;//0x7e0
            b = (b & 0xFF) >> 3;//0x1f
            temp16 = ((r & 0xf800) | (g & 0x7e0) | (b & 0x1f));
            k = i * 2;
            // The low byte is stored first, so 0xFC08 becomes 0x08 then 0xFC. pushTJDWallpaper may
            // swap each pair.
            mByteArray[k] = (byte) (temp16 & 0xFF);        // 取低8位（即后两位）
            mByteArray[k + 1] = (byte) ((temp16 >> 8) & 0xFF);    // 再取高8位（即前两位）
        }
        return mByteArray;
    }

    /*
        显示壁纸推送对话框
     */
    private void DialogPush() {

        // A new dialog is built on each call, and its start button chooses one of two push paths.
        dialWallpaperPushDialog = new DialWallpaperPushDialog(this, getResources().getString(R.string.strId_wallpaper_push)) {
            @Override
            protected void onStartClick() {
                // pushType is set to 0 before either push path starts.
                WallpaperPushManager.pushType = 0;//推送
                OtherFunctionUtils.OtherFunctionBean otherFunctionBean = OtherFunctionUtils.getOtherFunction();

                TJDLog.log("otherFunctionBean = " + new Gson().toJson(otherFunctionBean));
                // Taken when Dev.isJL() is true and the bean is null or lacks
                // isSupportJLWallpaperPushTJD. BmpConvert converts the cropped file into the
                // wallpaper directory, and only a successful conversion calls startPushWithJL with
                // the output path.
                if (Dev.isJL() && (!Dev.isJL() || otherFunctionBean == null || !otherFunctionBean.isSupportJLWallpaperPushTJD)) {
                    BmpConvert convert = new BmpConvert();
                    File dir = FileUtils.getWallpaperDir(DialEditActivity.this);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // The output name is fixed, so each conversion writes the same file.
                    String cloudPath = new File(dir, "BGP_W001").getPath();
                    TJDLog.log("壁纸保存路径:" + cloudPath);
                    convert.bitmapConvert(cropImage, cloudPath, new OnConvertListener() {
                        @Override
                        public void onStart(String s) {
                            TJDLog.log("onStar-> s = " + s);
                        }

                        @Override
                        public void onStop(boolean b, String s) {
                            TJDLog.log("onStop-> b = " + b + ",s = " + s);
                            if (b) {
                                WallpaperPushHelper.getInstance().startPushWithJL(s, pushCallback);
                            }
                        }
                    });
                } else {
                    // The other path pushes the RGB565 bytes prepared by getCropImage or by one of
                    // WallOneSet to WallFourSet. If bytes is null, no push starts.
                    if (bytes != null) {
                        pushTJDWallpaper(bytes);
                    }
                }
                // Set as soon as the start click is handled, even before a conversion has
                // finished.
                isPushIng = true;
            }
        };
        dialWallpaperPushDialog.show();
    }

    /**
     * Updates the preview through runOnUiThread so it can be called from any thread. The corner
     * radius is 0 dp converted to pixels, which is 0.
     */
    private void showPreviewImage(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TJDLog.log("显示预览图！！！");
                Bitmap toRoundCorner = BitmapUtils.toRoundCorner(bitmap, QMUIDisplayHelper.dp2px(getActivity(), 0));
                skv_dial.setImageBitmap(toRoundCorner);
            }
        });
    }
    /*
        自定义设置表盘回调
     */
    PushCallback pushCallback = new PushCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(final float porgress) {
            // Progress callbacks may arrive off the UI thread, so the dialog update is posted. The
            // dialog is touched only while it is still showing.
            isPushIng = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialWallpaperPushDialog != null && dialWallpaperPushDialog.isShowing()) {
                        dialWallpaperPushDialog.setProgress(porgress);
                    }
                    TJDLog.log("porgress = " + porgress);
                }
            });

        }

        @Override
        public void onSuccess() {
            // Clears both flags so that a later settings reply does not reopen the dialog.
            isPushIng = false;
            isNeedPushWallpaper = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_dial_success)).show();
                    if (dialWallpaperPushDialog != null) {
                        dialWallpaperPushDialog.cancel();
                    }
                    // The built-in choice is saved only for IsFunction_Type0(4) devices. The image
                    // index is stored only when a built-in image was pushed, and updateInnerImage
                    // then reloads the preview from the saved values.
                    if (Dev.IsFunction_Type0(4)) {
                        sharedPreferenceUtil.setDialDefault(isChoiceInner);
                        if (isChoiceInner && currentSelectInnerImage != -1) {
                            sharedPreferenceUtil.setWallperDefault(currentSelectInnerImage);
                            updateInnerImage();
                        }
                    }
                }
            });
            // Cancels all pending handler posts and schedules the callback reset 500 ms later.
            removeIOCallback();
        }

        @Override
        public void onFailure() {
            isPushIng = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ota_fail)).show();
                    if (dialWallpaperPushDialog != null) {
                        dialWallpaperPushDialog.cancel();
                    }
                }
            });
            // pushFailure also clears the stored background path, so the next load shows the
            // placeholder.
            removeIOCallback();
            pushFailure();
        }

        @Override
        public void onJLRestoreWatchSystem() {

        }
    };

    /**
     * Resets the preview to the edit placeholder and clears the saved background path, both on the
     * UI thread.
     */
    private void pushFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageManager.Load(R.mipmap.icon_dial_push_edit, skv_dial);
                sharedPreferenceUtil.setDialBgImagePath(null);
            }
        });
    }

    /*
        设置表盘默认参数
     */
    private void defaultDial() {
        // Sends a preset of timePosition 0, timeTop 0, timeBottom 1, color 0, DialSelect 2 and
        // DefaultBg 0. The local fields, stored values and preview are set to the same preset
        // before the send, and again when it returns "OK".
        WallPaperSet.WallPaperSetData WallPaperInfo = new WallPaperSet.WallPaperSetData();
        WallPaperInfo.timePosition = 0;
        WallPaperInfo.timeTop = 0;
        WallPaperInfo.timeBottom = 1;
        WallPaperInfo.ContentColor = 0;
        WallPaperInfo.DialSelect = 2;
        WallPaperInfo.DefaultBg = 0;

        currentTimePosition = 0;
        sharedPreferenceUtil.setTimePosition(currentTimePosition);
        currentTimeTop = 0;
        sharedPreferenceUtil.setTimeContentTop(currentTimeTop);
        currentTimeBottom = 1;
        sharedPreferenceUtil.setTimeContentBottom(currentTimeBottom);
        currentColor = 0;
        sharedPreferenceUtil.setContentColor(currentColor);
        updateTimePosition();
        updateTimeUp();
        updateTimeDown();
        updateColor();
        BTManager.getInstance().SetOnIOCallback(0, null, null);
        String ret = L4Command.DialInfoSet(WallPaperInfo);
        if (ret.equals("OK")) {
            currentTimePosition = 0;
            sharedPreferenceUtil.setTimePosition(currentTimePosition);
            currentTimeTop = 0;
            sharedPreferenceUtil.setTimeContentTop(currentTimeTop);
            currentTimeBottom = 1;
            sharedPreferenceUtil.setTimeContentBottom(currentTimeBottom);
            currentColor = 0;
            sharedPreferenceUtil.setContentColor(currentColor);
            updateTimePosition();
            updateTimeUp();
            updateTimeDown();
            updateColor();
        }
    }

    /**
     * Clears all pending handler posts, including a queued DialogPush, then resets the BTManager
     * IO callback after 500 ms. It is called after push success, push failure and disconnect.
     */
    void removeIOCallback() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BTManager.getInstance().SetOnIOCallback(0, null, null);
                }
            }, 500);
        }
    }

    /*
        处理设备返回的表盘设置数据
     */
    private L4M.BTResultListenr btResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String TypeInfo, String StrData, Object DataObj) {
            TJDLog.log("TypeInfo = " + TypeInfo + ",StrData = " + StrData + ",DataObj = " + DataObj);
            // Empty data is ignored. Two reply prefixes are handled, and any other data is only
            // logged.
            if (TextUtils.isEmpty(StrData)) return;
            // Bytes 4 to 7 of the decoded reply are read as position, top, bottom and color. For
            // example, values 1, 2, 0, 5 put the time at the bottom, show images[1] above it, hide
            // the lower icon and select color[5]. The values are saved first, then the UI is
            // refreshed and the loading indicator is dismissed.
            if (StrData.startsWith("5A0B2E00")) {
                byte[] bs = BleUtil.hexStr2Byte(StrData);
                currentTimePosition = BleUtil.byte2IntLR(bs[4]);
                currentTimeTop = BleUtil.byte2IntLR(bs[5]);
                currentTimeBottom = BleUtil.byte2IntLR(bs[6]);
                currentColor = BleUtil.byte2IntLR(bs[7]);

                sharedPreferenceUtil.setTimePosition(currentTimePosition);
                sharedPreferenceUtil.setTimeContentTop(currentTimeTop);
                sharedPreferenceUtil.setTimeContentBottom(currentTimeBottom);
                sharedPreferenceUtil.setContentColor(currentColor);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {//更新时间和颜色
                        updateTimePosition();
                        updateTimeUp();
                        updateTimeDown();
                        updateColor();
                        dismissLoading();
                    }
                });
            } else if (StrData.startsWith("5A062E01")) {
                // Applies only after a photo crop. The handler queue is cleared before posting, so
                // a second reply within 1500 ms replaces the pending post instead of queuing
                // another dialog.
                if (isNeedPushWallpaper) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            DialogPush();
                        }
                    }, 1500);


                }
            }
        }
    };

    @Override
    protected int loadLayoutId() {
        return R.layout.new_activity_dial_custom_edit;
    }

    @Override
    public void onObserver(ObjType objType, Object object) {
        // Only BLE_DISCONNECT is handled, and the work runs on the UI thread. Any pending push
        // request is dropped. When Dev.isJL() is false, the dialog is closed, pending posts are
        // cleared, and a push in progress is treated as failed.
        if (objType == ObjType.BLE_DISCONNECT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isNeedPushWallpaper = false;
                    //非杰理设备时，连接断开时移除回调
                    if (!Dev.isJL()) {
                        if (dialWallpaperPushDialog != null) {
                            dialWallpaperPushDialog.cancel();
                        }
                        removeIOCallback();
                        if (isPushIng) {
                            pushFailure();
                            isPushIng = false;
                        }
                    }
                }
            });

        }
    }

    /**
     * 推送壁纸像素数据
     *
     * @param data RGB565像素数据
     */
    private void pushTJDWallpaper(byte[] data) {
        OtherFunctionUtils.OtherFunctionBean otherFunctionBean = OtherFunctionUtils.getOtherFunction();
        TJDLog.log("otherFunctionBean = " + new Gson().toJson(otherFunctionBean));
        // When Dev.isJL() is true and the bean sets isSupportJLWallpaperPushTJD, each byte pair is
        // swapped in place, turning 0x08, 0xFC into 0xFC, 0x08. The loop bound len - 1 leaves a
        // trailing odd byte as it is.
        if (Dev.isJL() && otherFunctionBean != null && otherFunctionBean.isSupportJLWallpaperPushTJD) {
            int len = data.length;
            for (int i = 0; i < len - 1; i += 2) {
                byte temp = data[i];
                data[i] = data[i + 1];
                data[i + 1] = temp;
            }
        }
        WallpaperPushHelper.getInstance().startWallpaper(data, pushCallback);
    }

    /**
     * Pixel data waiting for the push dialog. getCropImage and the four built-in loaders write it,
     * and onStartClick reads it.
     */
    private byte[] bytes = null;

    /**
     * Stores the cropped path, decodes it as RGB_565, and returns early if decoding fails, which
     * leaves bytes from any earlier choice. It then builds a round bitmap when getDeviceType() is
     * 2, and otherwise resizes the image to dialWidth×dialHeight. Devices taking the BmpConvert
     * path open the dialog at once. All others first send the settings through SelectDialInfoSet
     * and wait for the reply.
     */
    void getCropImage(LocalMedia media) {
        cropImage = media.getCutPath();
        sharedPreferenceUtil.setDialBgImagePath(cropImage);

        BitmapFactory.Options opts = new BitmapFactory.Options();// 获取一个里面的opts属性值的引用用于（设置位图属性,返回位图信息）！！！
        opts.inPreferredConfig = Bitmap.Config.RGB_565;// 设置颜色格式: 1.颜色更少，垃圾回收内存更多！
        Bitmap bm = BitmapFactory.decodeFile(cropImage, opts);//创建位图
        if (bm == null) return;
        TJDLog.log("sss", "自定义裁剪工具  bm.getWidth()=" + bm.getWidth() + "*" + bm.getHeight());

        if (sharedPreferenceUtil.getDeviceType() == 2) {//圆形屏幕
            bitmap = PhotoUtil.toRoundBitmap(bm);
        } else {
            bitmap = PhotoUtil.convertToBitmap(cropImage, dialWidth, dialHeight);//重新裁剪
        }
        bytes = getPicturePixels(bitmap);
        showPreviewImage(bitmap);
        TJDLog.log("是否是杰理设备:" + Dev.isJL());
        OtherFunctionUtils.OtherFunctionBean otherFunctionBean = OtherFunctionUtils.getOtherFunction();
        TJDLog.log("otherFunctionBean = " + new Gson().toJson(otherFunctionBean));
        // Same condition as in onStartClick, so the branch chosen here matches the push path
        // chosen there.
        if (Dev.isJL() && (!Dev.isJL() || otherFunctionBean == null || !otherFunctionBean.isSupportJLWallpaperPushTJD)) {
            DialogPush();
        } else {
            SelectDialInfoSet();
        }
        // Marks the pending push as a photo rather than a built-in image.
        isChoiceInner = false;
    }

    /**
     * 推送壁纸1
     */
    private void WallOneSet(){
        // Reads the drawable as a raw stream, so the bitmap keeps the file's own size rather than
        // dialWidth×dialHeight. The stream is closed before conversion, and the dialog opens
        // directly.
        InputStream is = getResources().openRawResource(R.drawable.icon_dial_push_yun);
        Bitmap bm = BitmapFactory.decodeStream(is);
        try { is.close(); } catch (IOException ignored) { }
        byte[] buffer = getPicturePixels(bm);
        this.bytes = buffer;
        DialogPush();
    }
    /**
     * 推送壁纸2
     */
    private void WallTwoSet(){
        // Same steps as WallOneSet, using icon_dial_push_verude.
        InputStream is = getResources().openRawResource(R.drawable.icon_dial_push_verude);
        Bitmap bm = BitmapFactory.decodeStream(is);
        try { is.close(); } catch (IOException ignored) { }
        byte[] buffer = getPicturePixels(bm);
        this.bytes = buffer;
        DialogPush();
    }
    /**
     * 推送壁纸3
     */
    private void WallThreeSet(){
        // Same steps as WallOneSet, using icon_dial_push_blue.
        InputStream is = getResources().openRawResource(R.drawable.icon_dial_push_blue);
        Bitmap bm = BitmapFactory.decodeStream(is);
        try { is.close(); } catch (IOException ignored) { }
        byte[] buffer = getPicturePixels(bm);
        this.bytes = buffer;
        DialogPush();
    }
    /**
     * 推送壁纸4
     */
    private void WallFourSet(){
        // Same steps as WallOneSet, using icon_dial_push_bw.
        InputStream is = getResources().openRawResource(R.drawable.icon_dial_push_bw);
        Bitmap bm = BitmapFactory.decodeStream(is);
        try { is.close(); } catch (IOException ignored) { }
        byte[] buffer = getPicturePixels(bm);
        this.bytes = buffer;
        DialogPush();
    }
}
