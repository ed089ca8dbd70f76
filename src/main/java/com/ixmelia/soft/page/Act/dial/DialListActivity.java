/*
 * Shows a three-column grid of watch faces fetched through DialDataHelper and a small preview of
 * the locally edited face, and pushes a chosen face file to the watch. Tapping a grid item asks
 * for file permission and downloads the face's .bin into the dial directory. It then opens a
 * DialWallpaperPushDialog whose start button hands the file path to DialPushHelper, either
 * directly or after a background header cut that comes back through the handler with message code
 * 100. Push progress and results arrive through the one PushCallback set in addListener, are moved
 * to the UI thread, and update or cancel the single dialog held in dialWallpaperPushDialog.
 * Success, failure and, when Dev.isJL() is false, a BLE disconnect all call removeIOCallback, and
 * onDestroy clears the callback and the dialog. The preview is rebuilt from stored settings in
 * initDialShow at startup and on every resume.
 */
package com.ixmelia.soft.page.Act.dial;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Constants;
import com.selvalio.smart.Dev;
import com.selvalio.smart.contrs.DialPushManager;
import com.selvalio.smart.utils.FileUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.R;
import com.ixmelia.soft.base.TitleActivity;
import com.ixmelia.soft.fix.newV.DialInfoUtils;
import com.ixmelia.soft.fix.newV.OtherFunctionUtils;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.netMoudle.TJDDownloadHelper;
import com.ixmelia.soft.page.Act.dial.bean.DialBean;
import com.ixmelia.soft.permissions.PermissionGroup;
import com.ixmelia.soft.push.DialPushHelper;
import com.ixmelia.soft.push.PushCallback;
import com.ixmelia.soft.utils.ImageManager;
import com.ixmelia.soft.utils.NetworkUtil;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.dialog.DialWallpaperPushDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * 推送表盘
 */
public class DialListActivity extends TitleActivity implements ObjObserver.ObjCallback {

    /**
     * Grid of downloadable faces; its adapter reads the same dataList object that loadNetDial
     * refills.
     */
    @BindView(R.id.rv_dial_recyclerView)
    RecyclerView rv_dial_recyclerView;

    @BindView(R.id.ll_wallpaper_layout)
    View ll_wallpaper_layout;
    @BindView(R.id.dial_for_p70_p80)
    View dial_for_p70_p80;

    //表盘背景区域
    @BindView(R.id.rl_dial_bg)
    RelativeLayout rl_dial_bg;

    @BindView(R.id.skv_dial)
    ImageView skv_dial;

    //时间内容区域
    @BindView(R.id.ll_time_content_layout)
    LinearLayout ll_time_content_layout;

    /**
     * Default of 240 pixels per side, overwritten from the stored device size in both initView and
     * initDialShow before any ratio is computed.
     */
    private int dialWidth = 240;
    private int dialHeight = 240;

    //时间位置 top bottom
    private int currentTimePosition;
    //上时间区域展示的内容 0:没有   1日期 2 睡眠 3 心率 4步数
    private int currentTimeTop;
    /**
     * Content code for the icon below the time, using the same codes as currentTimeTop: 0 hides
     * the icon and 1 to 4 select images[code - 1].
     */
    private int currentTimeBottom;


    /**
     * Handed to DialAdapter by reference, so loadNetDial changes its contents in place and then
     * notifies the adapter instead of assigning a new list.
     */
    private List<DialBean> dataList = new ArrayList<>();
    private DialAdapter dialAdapter = null;
    /**
     * The only push dialog kept at a time; each download success cancels the previous one before
     * building a new one, and push results, disconnects and onDestroy cancel it.
     */
    private DialWallpaperPushDialog dialWallpaperPushDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage and the delayed runnable from removeIOCallback run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 100 is sent only by the header-cut thread in DownDialBin, with obj set to the
            // path returned by DialInfoUtils.cutJieLiWatchHeader; any loading indicator is
            // dismissed before that file is pushed.
            if (msg.what == 100) {
                dismissLoading();
                String binPath = (String) msg.obj;
                TJDLog.log("开始推送表盘");
                startDialPush(binPath);
            }
        }
    };


    @Override
    protected int loadLayoutId() {
        return R.layout.activity_dial_list;
    }

    /**
     * Sets up the grid and its tap handler, sizes and shapes the adapter's cells from stored
     * device data, starts the face request, toggles feature sections, then builds the preview and
     * the push callback.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleBar.setTitle(R.string.dial_wall_pull);
        rv_dial_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        dialAdapter = new DialAdapter(this, dataList) {
            // When Dev.isJL() is false the watch must be connected first; on every platform file
            // permission must then be granted before DownDialBin runs, and a refusal does nothing.
            @Override
            protected void onItemClick(DialBean dialBean, int position) {
                //true--当前是JieLi平台   false --当前是TJD平台
                if (!Dev.isJL()) {
                    if (!isConnected(true)) return;
                }

                // The permission stencil is filled with the storage reason and the file group and
                // stored on basePermissionService before requestPermission reads it.
                TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                tjdPermissionInfo.setMessage(getResources().getString(R.string.storage_permision_for_dial));
                tjdPermissionInfo.setPermissionGroup(PermissionGroup.FILE_PERMISSIONS);
                basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
                ActivityPermissionManager.requestPermission(basePermissionService, DialListActivity.this, new PermissionCallback() {
                    @Override
                    public void onGetPermissionResult(boolean checkResult) {
                        if (checkResult) {
                            DownDialBin(dialBean);
                        }
                    }

                    @Override
                    public void onDisagree() {

                    }
                });


            }
        };
        rv_dial_recyclerView.setAdapter(dialAdapter);
        if (sharedPreferenceUtil.getDeviceHeight() > 0) {
            dialWidth = sharedPreferenceUtil.getDeviceWidth();
        }
        if (sharedPreferenceUtil.getDeviceWidth() > 0) {
            dialHeight = sharedPreferenceUtil.getDeviceHeight();
        }
        // Width-to-height ratio passed to the adapter for cell shape; with both 240 defaults it is
        // 1, and a negative result falls back to 1.
        float  height_width_scale = (float) dialWidth / (float) dialHeight;
        if (height_width_scale < 0) {
            height_width_scale = 1;
        }
        dialAdapter.refreshWidthHeightScale(height_width_scale);
        String dimen = sharedPreferenceUtil.getPullWatchDimen();
        // Cells are drawn as circles only when the stored dimension string is non-empty and
        // contains type2; an empty string gives non-circular cells.
        boolean isCircle = !TextUtils.isEmpty(dimen) && dimen.contains("type2");
        dialAdapter.setCircleShape(isCircle);
        dialAdapter.notifyDataSetChanged();
        // Asynchronous, so the grid stays empty until the callback fills dataList.
        loadNetDial();

        // The wallpaper section and the feature-5 section follow device capability flags;
        // initDialShow checks the same wallpaper flag before it shows the time overlay.
        if (DialInfoUtils.isSupportWallPaper()) {
            ll_wallpaper_layout.setVisibility(View.VISIBLE);
        } else {
            ll_wallpaper_layout.setVisibility(View.GONE);
        }
        if (Dev.IsFunction(5)) {
            dial_for_p70_p80.setVisibility(View.VISIBLE);
        } else {
            dial_for_p70_p80.setVisibility(View.GONE);
        }



        initDialShow();

        // Replaces any earlier PushCallback on the DialPushHelper singleton with this activity's
        // callback; onDestroy sets it back to null.
        addListener();
    }

    /**
     * Push events may arrive off the main thread, so each UI change is posted with runOnUiThread,
     * and a missing activity or a null rv_dial_recyclerView, which unbinding clears, skips the UI
     * work.
     */
    private void addListener() {
        //表盘推送结果的监听
        DialPushHelper.getInstance().setPushCallback(new PushCallback() {
            @Override
            public void onFailure() {//表盘推送失败
                // Failure and success both release the Bluetooth IO callback before the UI check,
                // so it is released even when the screen is already gone.
                removeIOCallback();
                if (getActivity() != null && rv_dial_recyclerView != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Vw_Toast.makeText(getResources().getString(R.string.dial_push_failure_with_tip)).show();
                            if (dialWallpaperPushDialog != null) {
                                dialWallpaperPushDialog.cancel();
                            }
                        }
                    });
                }
            }

            @Override
            public void onStart() {//表盘推送开始
            }

            @Override
            public void onSuccess() {//表盘推送成功
                removeIOCallback();
                if (getActivity() != null && rv_dial_recyclerView != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_dial_success)).show();
                            if (dialWallpaperPushDialog != null) {
                                dialWallpaperPushDialog.cancel();
                            }
                        }
                    });

                }
            }

            @Override
            public void onProgress(float progress) {//表盘推送进度
                if (getActivity() != null && rv_dial_recyclerView != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress also dismisses the loading shown by onJLRestoreWatchSystem,
                            // so the first progress event after a restore hides it; the bar is
                            // updated only while the dialog is showing.
                            dismissLoading();
                            if (dialWallpaperPushDialog != null && dialWallpaperPushDialog.isShowing()) {
                                dialWallpaperPushDialog.setProgress(progress);
                            }
                        }
                    });
                }

            }

            @Override
            public void onJLRestoreWatchSystem() {//JieLi平台恢复⼿表系统
                if (getActivity() != null && rv_dial_recyclerView != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singleton's reference so later push events no longer reach this destroyed
        // activity, and cancels and drops the dialog for the same reason.
        DialPushHelper.getInstance().setPushCallback(null);
        if (dialWallpaperPushDialog != null) {
            dialWallpaperPushDialog.cancel();
            dialWallpaperPushDialog = null;
        }
    }


    /**
     * 获取表盘
     */
    private void loadNetDial() {
        // Device identifiers and the stored dimension, or 123456 when none is stored, are
        // collected into a map that is logged as JSON.
        String DeviceTypeCode = Dev.get_TypeCode();//设备类型
        Dev.get_HWVerCode();//驱动版本号
        Dev.get_SWVerCode();//固件版本号
        String DevVendorCode = Dev.get_VendorCode();//开发商编号
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OpName", "TypeList");
        String watchDimen = "";
        if (!TextUtils.isEmpty(sharedPreferenceUtil.getPullWatchDimen())) {
            watchDimen = sharedPreferenceUtil.getPullWatchDimen();
        } else {
            watchDimen = "123456";
        }
        hashMap.put("devSCode", watchDimen);
        String tmpVendorCode = DevVendorCode;//设备编码
        hashMap.put("Vendor", tmpVendorCode);
        hashMap.put("devType", DeviceTypeCode);
        TJDLog.log("hashMap = " + new Gson().toJson(hashMap));

        // The callback may run on another thread, so the list is cleared and refilled on the UI
        // thread; each response replaces all earlier items instead of appending to them.
        DialDataHelper.getInstance().requestDial(new DialDataHelper.DialCallback() {
            @Override
            public void onGetDial(List<DialBean> dials) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.clear();
                        dataList.addAll(dials);
                        dialAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    /**
     * Downloads the face's .bin from Constants.EXTRANET plus its resource path into the dial
     * directory, named after the face, so faces with the same name map to the same file. On
     * success it shows a push dialog with size, download count and preview image; on failure it
     * only alerts the user when no network is available.
     */
    void DownDialBin(DialBean dialBean) {
        String binPath = Constants.EXTRANET + dialBean.getResUrl();
        String bin_name = binPath.substring(binPath.lastIndexOf("/") + 1);
        String dirPath = getTupPath();
        File file = new File(FileUtils.getDialDir(Applct.getInstance()), dialBean.getDialName() + ".bin");

        TJDDownloadHelper.getYcDownloader().downloadDial(binPath, file, new TJDDownloadHelper.OnDownloadListener() {
            @Override
            public void onProgress(int intProgress) {
                TJDLog.log("intProgress = " + intProgress);
            }

            // With a working network a failure is only logged; the toast appears only when
            // NetworkUtil reports no network.
            @Override
            public void onFailure(IOException e) {
                TJDLog.log("onFailure = " + e.toString());
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (getActivity() == null)
                        return;
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.strId_net_work), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(File file) {

                // A result that arrives while the activity is finishing is dropped and no dialog
                // is built.
                if (isFinishing()) {
                    return;
                }
                TJDLog.log("表盘文件下载 onSuccess = " + file.getPath());
                if (getActivity() != null && rv_dial_recyclerView != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (dialWallpaperPushDialog != null) {
                                dialWallpaperPushDialog.cancel();
                            }
                            // A US-locale format with pattern 0.00 always uses a dot and two
                            // decimals, so a size of 12.3 KB shows as 12.30; resSize must parse as
                            // an integer, or parseInt throws NumberFormatException on this UI
                            // thread.
                            DecimalFormat fnum = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
                            fnum.applyPattern("0.00");
                            float  size_kb = (float) (Integer.parseInt(dialBean.getResSize()) * BaseContents.BYTE_TO_KB);
                            String showSize = fnum.format(size_kb);
                            String prepicUrl = Constants.EXTRANET + dialBean.getPrepicUrl();
                            // The dialog is rebuilt for each downloaded face, and its start button
                            // decides how the file reaches DialPushHelper.
                            dialWallpaperPushDialog = new DialWallpaperPushDialog(getActivity(), getResources().getString(R.string.strId_dial_simple), showSize, dialBean.getDwCount()) {
                                @Override
                                protected void onStartClick() {
                                    OtherFunctionUtils.OtherFunctionBean otherFunctionBean = OtherFunctionUtils.getOtherFunction();
                                    TJDLog.log("otherFunctionBean = " + new Gson().toJson(otherFunctionBean));
                                    // When Dev.isJL() is true and the bean's
                                    // isSupportJLDialPushTJD is false, the header is cut on a
                                    // worker thread and the new path comes back through the
                                    // handler with code 100; in every other case, including a null
                                    // bean, the downloaded file is pushed as it is.
                                    if (Dev.isJL() && otherFunctionBean != null && !otherFunctionBean.isSupportJLDialPushTJD) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String fixResPath =
                                                        DialInfoUtils.cutJieLiWatchHeader(file.getPath());

                                                Message msg = handler.obtainMessage();
                                                msg.what = 100;
                                                msg.obj = fixResPath;
                                                handler.sendMessage(msg);
                                            }
                                        }).start();
                                    } else {
                                        startDialPush(file.getPath());
                                    }
                                }
                            };
                            dialWallpaperPushDialog.showImage(prepicUrl);

                        }
                    });

                }
            }
        });

    }

    /**
     * Sets the shared static DialPushManager.pushType to 0 before every push, so no push starts
     * with a value left from earlier; progress and results then arrive through the callback from
     * addListener.
     */
    private void startDialPush(String binPath) {
        DialPushManager.pushType = 0;
        DialPushHelper.getInstance().startPush(binPath);
    }


    /**
     * Handles only BLE_DISCONNECT and only when Dev.isJL() is false, cancelling the push dialog
     * and releasing the IO callback on the UI thread; other event types are ignored.
     */
    @Override
    public void onObserver(ObjType objType, Object obj) {
        if (objType == ObjType.BLE_DISCONNECT) {
            if (!Dev.isJL()) {
                if (getActivity() == null || rv_dial_recyclerView == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialWallpaperPushDialog != null) {
                            dialWallpaperPushDialog.cancel();
                        }
                        removeIOCallback();
                    }
                });
            }
        }
    }

    /**
     * Drops every pending message and runnable on the handler, including a queued code-100 push
     * and an earlier delayed release, then clears the BTManager IO callback 500 ms later; two
     * calls within 500 ms leave one delayed clear, timed from the last call.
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

    /**
     * Rebuilds the preview from stored settings: its size, its background image and, when allowed,
     * the time overlay's position, icons and colour. It runs from initView and again on every
     * resume, so each step sets its state in full instead of relying on earlier calls.
     */
    private void initDialShow() {
        currentTimePosition = sharedPreferenceUtil.getTimePosition();
        currentTimeTop = sharedPreferenceUtil.getTimeContentTop();
        currentTimeBottom = sharedPreferenceUtil.getTimeContentBottom();
        currentColor = sharedPreferenceUtil.getContentColor();
        if (sharedPreferenceUtil.getDeviceHeight() > 0) {
            dialWidth = sharedPreferenceUtil.getDeviceWidth();
        }
        if (sharedPreferenceUtil.getDeviceWidth() > 0) {
            dialHeight = sharedPreferenceUtil.getDeviceHeight();
        }

        TJDLog.log("实际的表盘宽高:" + dialWidth + "-" + dialHeight);
        //设置表盘背景区域内容

        LinearLayout.LayoutParams backLayoutParams = (LinearLayout.LayoutParams) rl_dial_bg.getLayoutParams();
        // The preview is 100 dp wide and its height is that width divided by the width-to-height
        // ratio; for example a 240 x 280 face gives about 0.857, so a 300 px width gives a 350 px
        // height.
        float  height_width_scale = (float) dialWidth / (float) dialHeight;
        if (height_width_scale < 0) {
            height_width_scale = 1;
        }
        int width = QMUIDisplayHelper.dp2px(this, 100);
        backLayoutParams.width = width;
        backLayoutParams.height = (int) ((float) width / height_width_scale);
        rl_dial_bg.setLayoutParams(backLayoutParams);

        // An empty stored path falls back to the built-in edit icon.
        String picturePath = sharedPreferenceUtil.getDialBgImagePath();
        if (!TextUtils.isEmpty(picturePath)) {
            ImageManager.Load(picturePath, skv_dial);
        } else {
            ImageManager.Load(R.mipmap.icon_dial_push_edit, skv_dial);
        }

        OtherFunctionUtils.OtherFunctionBean otherFunctionBean = OtherFunctionUtils.getOtherFunction();
        TJDLog.log("otherFunctionBean = " + new Gson().toJson(otherFunctionBean));

        // The overlay is shown when wallpaper is supported and either Dev.isJL() is false, the
        // function bean is null, or the bean's isSupportJLWallpaperPushTJD is true; otherwise its
        // visibility is left unchanged.
        if (DialInfoUtils.isSupportWallPaper()) {
            //true--当前是JieLi平台   false --当前是TJD平台
            if (!Dev.isJL()
                    || otherFunctionBean == null
                    || otherFunctionBean.isSupportJLWallpaperPushTJD) {
                //显示时间
                ll_time_content_layout.setVisibility(View.VISIBLE);


                // Both alignment rules are removed before one is added because this runs again on
                // resume and an old rule would otherwise remain; a position other than 0 or 1
                // leaves neither rule.
                RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) ll_time_content_layout.getLayoutParams();
                timeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                timeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (currentTimePosition == 0) {//顶部
                    timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else if (currentTimePosition == 1) {//底部
                    timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                }
                ll_time_content_layout.setLayoutParams(timeLayoutParams);

                // Codes 1 to 4 pick date, sleep, heart rate or steps from images at code minus 1,
                // so stored values must stay within 0 to 4; currentColor likewise must be 0 to 8
                // to index the nine colours.
                if (currentTimeTop == 0) {
                    timeUpDown[0].setVisibility(View.GONE);
                } else {
                    timeUpDown[0].setVisibility(View.VISIBLE);
                    timeUpDown[0].setImageResource(images[currentTimeTop - 1]);
                    timeUpDown[0].setColorFilter(getResources().getColor(color[currentColor]));
                }
                //时间永远存在
                timeUpDown[1].setColorFilter(getResources().getColor(color[currentColor]));

                // The bottom icon follows the same code rules and shared colour as the top one,
                // while the middle time icon at index 1 is always recoloured and never hidden.
                if (currentTimeBottom == 0) {
                    timeUpDown[2].setVisibility(View.GONE);
                } else {
                    timeUpDown[2].setVisibility(View.VISIBLE);
                    timeUpDown[2].setImageResource(images[currentTimeBottom - 1]);
                    timeUpDown[2].setColorFilter(getResources().getColor(color[currentColor]));
                }
            }
        }
    }

    public String getTupPath() {
        return "dirPath";
    }

    /**
     * The edit button always requires a connection, unlike grid taps, which skip that check when
     * Dev.isJL() is true.
     */
    @OnClick({R.id.btn_edit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.btn_edit://表盘编辑
                if (!isConnected(true)) return;
                startActivity(DialEditActivity.class);
                break;
        }
    }

    //上下时间的图标
    @BindViews({R.id.iv_time_top, R.id.iv_time, R.id.iv_time_bottom})
    ImageView[] timeUpDown;

    //日期,睡眠,心率，步数
    int[] images = new int[]{R.mipmap.icon_dial_date_white, R.mipmap.icon_dial_sleep_white, R.mipmap.icon_dial_hrt_white, R.mipmap.icon_dial_step_white};
    //当前颜色
    int[] color = new int[]{R.color.dial_color1, R.color.dial_color2, R.color.dial_color3, R.color.dial_color4, R.color.dial_color5, R.color.dial_color6, R.color.dial_color7, R.color.dial_color8, R.color.dial_color9};
    /**
     * Index into color, read from stored settings in initDialShow; it is 0 until the first read.
     */
    private int currentColor = 0;

    /**
     * Re-reads stored settings on each return to the foreground, and the null check skips this
     * while the views are not bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && ll_time_content_layout != null) {
            initDialShow();
        }
    }
}
