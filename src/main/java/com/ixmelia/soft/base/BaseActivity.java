/*
 * Supplies the shared base for the app's screens. onCreate registers the activity with the
 * application object and hands it to SyncBleDataHelper for sync dialogs. It then inflates the
 * layout from loadLayoutId, binds views and calls initView before subscribing to ObjObserver.
 * Events from onObserver are handled on the UI thread and drive a sync progress dialog, a loading
 * dialog, a firmware prompt and an OTA tip, all of which onDestroy cancels after unregistering.
 * Device control commands reach CameraHelper through commandControlListener while enabled, and
 * cameraCallback asks for camera permissions before opening the camera screen.
 */
package com.ixmelia.soft.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import basecamera.module.activity.BaseCameraTakePhotoActivity;
import basecamera.module.cfg.BaseCameraCfg;

import butterknife.ButterKnife;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.fix.PatchCommandListenHelper;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.R;
import com.ixmelia.soft.fix.newV.SyncBleDataHelper;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.jieliModule.JieLiOTAActivity;
import com.ixmelia.soft.permissions.PermissionGroup;
import com.ixmelia.soft.utils.CameraHelper;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.Vw_Dialog_MakeSure;
import com.ixmelia.soft.views.Vw_Dialog_OTA_Success_Tip;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.dialog.LoadingDialog;

import libs.tjd_module_base.activity.TjdCheckPermissionOldActivity;
import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;
import libs.tjd_module_base.permission.utils.ResUtils;

/**
 * Subclasses supply a layout through loadLayoutId and view setup through initView; implementing
 * ObjCallback lets ObjObserver push app-wide events into every live screen.
 */
public class BaseActivity extends TjdCheckPermissionOldActivity implements ObjObserver.ObjCallback {

    /**
     * Created in onCreate before initView, so subclasses can read preferences there; it is null
     * until then.
     */
    protected SharedPreferenceUtil sharedPreferenceUtil = null;
    /**
     * Reused by START_SYNC_DATA events but replaced outright by showSyncLoading; it is cancelled
     * on END_SYNC_DATA, by cancelSyncLoading and in onDestroy.
     */
    private LoadingDialog syncLoadingDialog = null;
    /**
     * Shared by showLoading and showLoadingDialog, each of which cancels the previous dialog
     * before creating a new one, so at most one dialog from this field is left showing.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = new SharedPreferenceUtil(Applct.getInstance());
        // The application keeps a list of live activities; onDestroy removes this one again.
        Applct.getInstance().addActivity(this);

        // 传递baseActivity 给蓝牙-数据跟随 同步使用弹窗
        SyncBleDataHelper.getInstance().setBaseActivity(this);

        // The default of 0 skips setContentView, so a subclass can set its content another way.
        int layoutId = loadLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Binding must come after setContentView, because the generated binder looks views up in
        // the window's decor view.
        ButterKnife.bind(this);

        // Runs after binding, so fields filled by ButterKnife are ready inside initView.
        initView(savedInstanceState);
        // Registered last so events cannot arrive before the views exist; onDestroy removes the
        // callback.
        ObjObserver.getInstance().registerCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Applct.getInstance().setShow(true); //当前集合中有activity存活
        // Re-registers this activity's cameraCallback with CameraHelper each time the screen comes
        // back to the front.
        setCameraStateHand();

        Applct.getInstance().setShow(true);

        // 传递baseActivity 给蓝牙-数据跟随 同步使用弹窗
        SyncBleDataHelper.getInstance().setBaseActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Applct.getInstance().removeActivity(this);

        ObjObserver.getInstance().unRegisterCallback(this);

        // Dialogs belong to this activity's window, so they are cancelled here rather than left
        // showing after the screen is gone.
        if (vw_dialog_tip != null) {
            vw_dialog_tip.cancel();
        }

        if (vw_dialog_makeSure != null) {
            vw_dialog_makeSure.cancel();
        }

        if (syncLoadingDialog != null) {
            syncLoadingDialog.cancel();
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with setShow(true) in onResume, so the flag reflects whether this screen is in
        // the foreground.
        Applct.getInstance().setShow(false); //当前集合中有activity已不显示
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked: if focus is in an EditText and the touch lands outside
        // it, the keyboard is hidden, and the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Other actions go to the window's view hierarchy first; only when no view consumes
            // them does the activity's own onTouchEvent get a turn.
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for an EditText touched strictly outside its window bounds. Example: a
     * field at (100, 200) sized 300x80 spans x 100–400 and y 200–280, so a touch at (50, 250)
     * returns true, (150, 250) returns false, and a touch exactly on the edge x = 100 counts as
     * outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 初始化view，定义成一个方法，里面可以放butterknife 的初始化
     *
     * @param savedInstanceState
     */
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Override to return a layout resource; 0 means onCreate sets no content view.
     */
    protected int loadLayoutId() {
        return 0;
    }

    /**
     * Common template for permission prompts with title and agree/disagree labels; callers add the
     * message and permission group, as onOpenCamera does.
     */
    protected TJDPermissionInfo createPermissionStencilInfo() {
        TJDPermissionInfo info = new TJDPermissionInfo();
        info.setTitle(ResUtils.getString(this, R.string.permision_title_friendly));
        info.setAgreeText(ResUtils.getString(this, R.string.permission_agree));
        info.setDisAgreeText(ResUtils.getString(this, R.string.permission_disAgree));
        return info;
    }

    protected void setCameraStateHand() {
        CameraHelper.getInstance().setCameraCallback(cameraCallback);
    }

    /**
     * 控制决定是否 监听 手表的控制的命令
     */
    public void registerPatchCommandListen(boolean enable) {
        // The enable flag and the listener are set together; passing false also clears the
        // listener. onObserver enables listening on END_SYNC_DATA and disables it on
        // BLE_DISCONNECT.
        PatchCommandListenHelper.getInstance().setEnableListen(enable);
        if (enable) {
            PatchCommandListenHelper.getInstance().setListener(commandControlListener);
        } else {
            PatchCommandListenHelper.getInstance().setListener(null);
        }
    }

    /**
     * Maps device commands onto CameraHelper: 1 opens the camera and 2 takes a photo; any other
     * value is ignored.
     */
    PatchCommandListenHelper.CommandControlListener commandControlListener = new PatchCommandListenHelper.CommandControlListener() {
        @Override
        public void onControlCommand(int command) {
            switch (command) {
                case 1:// 进入了 前后置和拍照的状态
                    TJDLog.log("打开相机");
                    CameraHelper.getInstance().openCamera(false);
                    break;

                case 2: // 拍照
                    TJDLog.log("拍照");
                    CameraHelper.getInstance().takePhoto();
                    break;

            }
        }
    };


    /**
     * Handles CameraHelper events: opening asks for camera permissions and then shows the camera
     * screen, a photo request becomes a broadcast, and a saved photo's path is shown in a toast.
     */
    CameraHelper.CameraCallback cameraCallback = new CameraHelper.CameraCallback() {
        @Override
        public void onOpenCamera(final boolean initiaive) {

            TJDLog.log("是否需要设备打开拍照界面：" + initiaive + " , " + this);
            TJDLog.log("isDestroyed：" + BaseActivity.this.isDestroyed());
            TJDLog.log("isFinishing：" + BaseActivity.this.isFinishing());

            // The permission prompt and the activity launch both run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TJDPermissionInfo info = createPermissionStencilInfo();
                    info.setMessage(getResources().getString(R.string.camera_storage_permission_for_camera));
                    //相机，存储权限
                    info.setPermissionGroup(PermissionGroup.CAMERA_PERMISSIONS);
                    /**
                     * 绑定业务逻辑
                     */
                    basePermissionService.setTjdPermissionInfo(info);
                    // If permission is granted, the camera screen is started only when
                    // BaseCameraCfg.isStartUI is false. A refusal or a disagree click sends
                    // L4Command.CameraOff instead.
                    ActivityPermissionManager.requestPermission(basePermissionService, getActivity(), new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean isSuccess) {
                            if (isSuccess) {
                                TJDLog.log("BaseCameraCfg.isStartUI = " + BaseCameraCfg.isStartUI);
                                if (!BaseCameraCfg.isStartUI) {
                                    Intent intent = new Intent(BaseActivity.this.getActivity(), BaseCameraTakePhotoActivity.class);
                                    BaseActivity.this.startActivity(intent);
                                    // L4Command.CameraOn is sent only when onOpenCamera was called
                                    // with initiaive true.
                                    if (initiaive) {
                                        L4Command.CameraOn();
                                    }
                                }

                            } else {
                                L4Command.CameraOff();
                            }
                        }

                        @Override
                        public void onDisagree() {
                            L4Command.CameraOff();
                        }
                    });
                }
            });


        }

        @Override
        public void onTakePhoto() {
            // The photo request is passed on as a broadcast with this action string rather than as
            // a direct call.
            BaseActivity.this.sendBroadcast(new Intent("com.simpleCamera.takePhoto"));
        }

        @Override
        public void onSave(String path) {
            /**
             * 这里最后传入的就是 拍完照片之后的路径
             * 可以根据这个路径显示图片....
             */
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast text is the save-path label from resources followed by the raw
                    // path.
                    String picturePath = BaseActivity.this.getResources().getString(R.string.camera_save_path) + path;
                    Toast.makeText(BaseActivity.this.getActivity(), picturePath, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    @Override
    public void onObserver(final ObjType objType, final Object object) {
        TJDLog.log("objType = " + objType + ",object = " + object + " , " + this);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (objType == ObjType.CAMERA_FAILURE) {
                    Toast.makeText(getActivity(), R.string.camera_failure, Toast.LENGTH_LONG).show();
                } else if (objType == ObjType.HIDE_LOADING) {
                    dismissLoading();
                } else if (objType == ObjType.BLE_DISCONNECT) {
                    dismissLoading();
                    registerPatchCommandListen(false);
                } else if (objType == ObjType.START_SYNC_DATA) {  // 开始同步数据
                    // The sync dialog is created on the first START_SYNC_DATA only; later starts
                    // reuse it and reset its text.
                    if (syncLoadingDialog == null) {
                        syncLoadingDialog = new LoadingDialog(getActivity());

                    }
                    syncLoadingDialog.showDialog();
                    syncLoadingDialog.updateText(getResources().getString(R.string.is_sync_data));
                } else if (objType == ObjType.END_SYNC_DATA) { // 同步数据完成

                    if (syncLoadingDialog != null) {
                        syncLoadingDialog.cancel();
                    }
                    registerPatchCommandListen(true);
                } else if (objType == ObjType.SYNC_PROGRESS) { // 同步进度

                    // Progress is shown only while the current task is TASK_SYNC_AFTER_CONNECTED.
                    // The object must be an Integer holding a zero-based step index, so it is
                    // shifted by one and capped at the total. Example: step 4 of 10 shows "5/10",
                    // and step 10 of 10 gives 11, which is capped to "10/10". A total of 0 leaves
                    // the text unchanged.
                    BTPP_WKR.PP_TW_Def now_TW = BTPP_WKR.Now_TW;
                    if (now_TW != null && now_TW instanceof BTPP_WKR.TASK_SYNC_AFTER_CONNECTED) {


                        int p = ((int) object) + 1;
                        int count = ((BTPP_WKR.TASK_SYNC_AFTER_CONNECTED) now_TW).getTotal();
                        if (p >= count) {
                            p = count;
                        }
                        if (syncLoadingDialog != null) {
                            if (count != 0) {
                                String data = getResources().getString(R.string.is_sync_data);
                                syncLoadingDialog.updateText(data + "  " + p + "/" + count);
                            }
                        }
                    }
                } else if (objType == ObjType.FIND_NEW_FIRMWARE) { //发现新固件

                    // The firmware prompt and the OTA tip each reuse a single dialog held in a
                    // field.
                    runOnUiThread(() -> showNewFirmware());
                } else if (objType == ObjType.OTA_SUCCESS) {   //ota成功
                    runOnUiThread(() -> showOTASuccessTip());
                }

            }
        });

    }


    /**
     * Callable from any thread because it posts to the UI thread; any existing sync dialog is
     * cancelled and a fresh one is created.
     */
    public void showSyncLoading() {
        runOnUiThread(() -> {
            if (syncLoadingDialog != null) {
                syncLoadingDialog.cancel();
            }
            syncLoadingDialog = new LoadingDialog(getActivity());
            syncLoadingDialog.showDialog();
            syncLoadingDialog.updateText(getResources().getString(R.string.is_sync_data));
        });

    }

    public void cancelSyncLoading() {
        runOnUiThread(() -> {
            if (syncLoadingDialog != null) {
                syncLoadingDialog.cancel();

            }
        });
    }

    /**
     * Same pattern as showSyncLoading, but for loadingDialog and with empty text.
     */
    public void showLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.showDialog();
            loadingDialog.updateText("");
        });
    }

    public void cancelLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        });
    }


    /**
     * Unlike showLoadingDialog this runs directly, so callers must already be on the UI thread.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialog();
    }

    /**
     * Also triggered by HIDE_LOADING and BLE_DISCONNECT, and cancels whichever dialog currently
     * occupies loadingDialog.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * 判断连接还是没有连接的基本封装
     *
     * @return 是否已连接的状态
     */
    protected boolean isConnected() {

        // Never shows the not-connected toast.
        return isConnected(false);
    }

    /**
     * 判断连接还是没有连接的基本封装
     *
     * @param hintStr 未连接时是否显示提示字符
     * @return 是否已连接的状态
     */
    protected boolean isConnected(boolean hintStr) {
        boolean connValue = false;
        // 2 表示已连接
        if (L4M.Get_Connect_flag() == 2) {
            connValue = true;
        }

        // The toast appears only when the device is not connected and the caller asked for a hint.
        if ((connValue == false) && hintStr) {
            Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
        }
        return connValue;
    }

    /**
     * The transition is overridden right after finish so the given enter and exit animations
     * replace the default ones.
     */
    public void finish(int animEnter, int animExit) {
        super.finish();
        overridePendingTransition(animEnter, animExit);
    }

    /**
     * Created on the first new-firmware event and reused afterwards; onDestroy cancels it.
     */
    Vw_Dialog_MakeSure vw_dialog_makeSure;

    private void showNewFirmware() {
        // The prompt is skipped when getActivity returns null.
        if (getActivity() == null) {
            return;
        }
        String tip = getResources().getString(R.string.SystemupdateTip);

        if (vw_dialog_makeSure == null) {
            vw_dialog_makeSure = new Vw_Dialog_MakeSure(this, R.string.Str_NUll, tip);
        }
        // The OK listener is set again on every show; it opens the OTA upgrade screen.
        vw_dialog_makeSure.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
            @Override
            public void click() {
                //跳到ota升级页面进行升级
                startActivity(new Intent(BaseActivity.this, JieLiOTAActivity.class));
            }
        });
        vw_dialog_makeSure.show();
        vw_dialog_makeSure.hideTitle();
        vw_dialog_makeSure.setConfirmBtnText(R.string.continuer);
    }


    private Vw_Dialog_OTA_Success_Tip vw_dialog_tip = null;

    /**
     * Created once and reused. It closes itself through showWithAutoCancel and cannot be dismissed
     * with back or an outside touch.
     */
    private void showOTASuccessTip() {
        if (vw_dialog_tip == null) {
            vw_dialog_tip = new Vw_Dialog_OTA_Success_Tip(this);
        }
        vw_dialog_tip.showWithAutoCancel();
        vw_dialog_tip.setCancelable(false);
        vw_dialog_tip.setCanceledOnTouchOutside(false);
    }
}
