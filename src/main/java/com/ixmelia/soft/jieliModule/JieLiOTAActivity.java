/*
 * Shows the connected device's model, address and version codes, and runs a firmware update for
 * it. Tapping update passes a battery check and a confirmation dialog, then DownBin downloads the
 * firmware over HTTP. The download callbacks post messages to mHandler. On success it calls
 * Dev.RemoteDev_CloseManual, waits five seconds, then calls OTA, which hands the downloaded file
 * path to the JLOTAImplHelper singleton and starts it. Progress and result callbacks are moved to
 * the UI thread to drive the OTA dialog. Whether an update is offered depends on the buildTimePath
 * and upPath fields of the FirmwareHelper singleton.
 */
package com.ixmelia.soft.jieliModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvalio.smart.Constants;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchBatLevel;
import com.squareup.okhttp.Request;
import com.utils.okhttp.OkHttpClientManager;
import com.ixmelia.soft.R;
import com.ixmelia.soft.fix.newV.FirmwareHelper;
import com.ixmelia.soft.fix.newV.SyncBleDataHelper;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.jieliModule.ota.JLOTAImplHelper;
import com.ixmelia.soft.jieliModule.ota.OTACallback;
import com.ixmelia.soft.module.utils.FileUtils;
import com.ixmelia.soft.views.Vw_Dialog_JieLiOTA;
import com.ixmelia.soft.views.Vw_Dialog_MakeSure;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.dialog.LoadingDialog;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class JieLiOTAActivity extends Activity implements View.OnClickListener{
    public static final String TAG = "ManagerActivity";
    private TextView tt_model,tt_mac,tt_version_r,tt_version_y;
    private String tempAddr;
    private Activity mActivity;
    private ImageButton iBtn_left;
    private View rlNewFir;
    String   buildPath;
    String   upPath;

    /**
     * Handler message codes: YES carries the downloaded path in obj, NO reports a failed download,
     * and OTA is the delayed start that still carries that path.
     */
    private final int MSG_DOWN_YES  = 1;
    private final int MSG_DOWN_NO   = 2;
    private final int MSG_DOWN_OTA  = 3;

    /**
     * Bound to the main looper so the download callbacks can reach views. The isDestroyed check
     * drops late messages, including the five-second delayed OTA start if the screen closed
     * meanwhile.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) return;

            switch (msg.what) {
                case MSG_DOWN_YES://下载成功
                    Dev.RemoteDev_CloseManual();
                    // A Message that is being dispatched cannot be sent again, so a fresh one
                    // carries the same path forward.
                    Message mesg = new Message();
                    mesg.obj  = msg.obj;
                    mesg.what = MSG_DOWN_OTA;
                    sendMessageDelayed(mesg, 5 * 1000); //延迟5s,等待Ble断开
                    break;

                case MSG_DOWN_NO://下载失败
                    cancelLoading();
                    Vw_Toast.makeText(getResources().getString(R.string.ota_failure)).show();
                    break;

                case MSG_DOWN_OTA://开始OTA
                    cancelLoading();
                    // This is the string that onResponse delivered, used as the local firmware
                    // file path.
                    String OTAFilePath = (String)msg.obj;
                    OTA(OTAFilePath);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_jieli);
        init_View();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on creation, so the fields are re-read each time the
        // screen returns to the front.
        initData();
    }

    public void initData()
    {
        tempAddr = L4M.GetConnectedMAC();
        //已连接 - 读取版本信息
        int remote_type = L4M.GetRemoteType();
        // Only remote type 1 with a non-empty connected MAC fills the fields. In any other case
        // the views keep whatever text they already had.
        if(remote_type==1 ){
            if( tempAddr == null || TextUtils.isEmpty(tempAddr))return;
            tt_model.setText(L4Command.DevName(tempAddr));
            tt_mac.setText(tempAddr);

            String hw = Dev.get_HWVerCode();
            String sw = Dev.get_SWVerCode();

            // The hardware code goes to tt_version_y and the software code to tt_version_r.
            tt_version_y.setText(hw);
            tt_version_r.setText(sw);
        }
    }

    /**
     * Called from both onCreate and onNewIntent. Each call looks up the views again, re-registers
     * the listeners and re-reads the FirmwareHelper fields.
     */
    public void init_View(){
        mActivity = this;
        iBtn_left = findViewById(R.id.btn_left);

        tt_model = (TextView) findViewById(R.id.tt_equ_model);
        tt_mac   = (TextView) findViewById(R.id.tt_equ_mac);
        tt_version_r= (TextView) findViewById(R.id.tt_equ_version);
        tt_version_y = (TextView) findViewById(R.id.tt_equ_version_y);
        rlNewFir = findViewById(R.id.rlNewFir);

        iBtn_left.setOnClickListener(this);
        findViewById(R.id.tvUpdate).setOnClickListener(this);
        // An empty buildTimePath means no update is known yet, so the row is hidden and a check is
        // started. The shown code only re-reads these fields when init_View runs again, for
        // example from onNewIntent.
        if (TextUtils.isEmpty(FirmwareHelper.getInstance().buildTimePath)){
            rlNewFir.setVisibility(View.GONE);
            // 检测OTA更新
            FirmwareHelper.getInstance().checkUpgrade(this);
        }else {
            rlNewFir.setVisibility(View.VISIBLE);
            buildPath = FirmwareHelper.getInstance().buildTimePath;
            upPath = FirmwareHelper.getInstance().upPath;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init_View();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.tvUpdate:
                // The battery check comes first. The download starts only from the confirmation
                // dialog's OK button.
                if (checkBeforeUpdate()){
                    tipBeforeUpdate();
                }
                break;
        }
    }

    /**
     * 更新固件前的检查
     * 50%以上电量
     */
    private boolean checkBeforeUpdate() {
        // A null level, meaning nothing has been synced, blocks the update just like a low one.
        // For example, 49 is refused and 50 is allowed.
        WatchBatLevel.BatLevel batteryLevel = SyncBleDataHelper.getInstance().getBatLevel();
        if (batteryLevel == null || batteryLevel.batlevel < 50) {
            Vw_Toast.makeText(getResources().getString(R.string.battery_lg_50)).show();
            return false;
        }

        return true;
    }

    //#region -------------------------------------固件下载
    private LoadingDialog loadingDialog = null;
    /**
     * Shows the loading dialog and starts the download. The file name is the last path segment:
     * "fw/a1/x.ufw" gives "x.ufw", and a path with no slash gives lastIndexOf -1 + 1 = 0, so the
     * whole string is used. The URL is Constants.EXTRANET + "/" + upPath.
     */
    private void DownBin(String buildTimePath,String upPath)
    {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showDialog();
        // Not cancellable, so the user cannot dismiss it during the download or the five-second
        // wait. It is closed by cancelLoading on failure or just before OTA starts.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        String binName = upPath.substring(upPath.lastIndexOf("/") + 1 );
        String dirPath = FileUtils.getOTADir(this).getPath() + "/";

        TJDLog.log("dirPath = " + dirPath);
        TJDLog.log("binName = " + binName);

        String downloadFirmwarePath = Constants.EXTRANET + "/" + upPath;
        TJDLog.log("固件下载路径:" + downloadFirmwarePath);
        // Both callbacks only post to mHandler, so all UI work happens on the main thread.
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(final Request request, final Exception e) {
                TJDLog.log("bin文件下载失败----->:" + request);
                mHandler.sendEmptyMessage(MSG_DOWN_NO);
            }

            @Override
            public void onResponse(String response) {
                TJDLog.log("OTA文件 下载成功----->:" + response);
                Dev.isJL();
                Message mSuc = new Message();
                mSuc.what = MSG_DOWN_YES;
                mSuc.obj  = response;
                mHandler.sendMessage(mSuc);
            }

        };

        // The download is started only when Dev.isJL() returns true.
        if(Dev.isJL()){
            OkHttpClientManager.downloadAsynJieLiOTAFile(downloadFirmwarePath,dirPath,binName, callback);
        }
    }



    //#endregion

    void OTA( String firmwareFilePath)
    {
        // Created lazily and reused across attempts. onDestroy sets it to null, and every callback
        // checks for that.
        if (vw_dialog_jieLiOTA == null) vw_dialog_jieLiOTA =new Vw_Dialog_JieLiOTA(this);
        vw_dialog_jieLiOTA.show();

        TJDLog.log("开始OTA firmwareFilePath = " + firmwareFilePath);
        try
        {
            // The file path and callback must be set before start(), because the helper is a
            // shared singleton that keeps them.
            JLOTAImplHelper otaImpl =JLOTAImplHelper.getInstance();
            otaImpl.setFilePath(firmwareFilePath);
            otaImpl.setOtaCallback(new OTACallback() {
                @Override
                public void onProgress(boolean isChecking, float progress) {
                    TJDLog.log("onProgress = " + progress);
                    runOnUiThread(() -> runOnUiThread(() -> {
                        if (vw_dialog_jieLiOTA == null) return;
                        String isUpd = getResources().getString(R.string.is_ota_ufw);
                        String weShow = isChecking ? getResources().getString(R.string.is_check_ufw) : isUpd;
                        vw_dialog_jieLiOTA.showUpdateState(weShow);
                        // Converts the fraction to a percentage with one decimal and a dot
                        // separator regardless of device locale. For example, 0.456f prints
                        // "45.6%".
                        vw_dialog_jieLiOTA.showUpdatePro(String.format(Locale.US, "%.1f%%", progress * 100f));
                    } ));
                }

                @Override
                public void onSuccess() {
                    TJDLog.log("onSuccess = ");
                    runOnUiThread(() -> {
                        // On success the dialog closes, observers receive OTA_SUCCESS, the update
                        // row hides, FirmwareHelper.release is called, and the screen finishes.
                        if (vw_dialog_jieLiOTA != null) vw_dialog_jieLiOTA.cancel();
                        //回调
                        ObjObserver.getInstance().notifyObj(ObjType.OTA_SUCCESS);
                        rlNewFir.setVisibility(View.GONE);
                        FirmwareHelper.getInstance().release();
                        finish();
                    });
                }

                @Override
                public void onFailure() {
                    TJDLog.log("onFailure = ");
                    runOnUiThread(() -> {
                        // On failure the screen stays open with a toast, so the user can tap
                        // update again.
                        if (vw_dialog_jieLiOTA != null) vw_dialog_jieLiOTA.cancel();
                        Vw_Toast.makeText(getResources().getString(R.string.ota_failure)).show();
                    });
                }

                @Override
                public void onResProgress(int index, int total, float progress) {

                    TJDLog.log("onResProgress = " + index + "/" + total +"->"+ progress);

                    runOnUiThread(() -> {
                        if (vw_dialog_jieLiOTA == null) return;
                        String isRes = getResources().getString(R.string.is_ota_res);
                        // index is shown one-based: index 0 of total 3 displays "1/3".
                        String weshow =  isRes + "：" + (index + 1)+"/"+ total;
                        vw_dialog_jieLiOTA.showUpdateState(weshow);
                        vw_dialog_jieLiOTA.showUpdatePro(String.format(Locale.US, "%.1f%%", progress * 100f));
                    });

                }

            });
            otaImpl.start();

        }catch (Exception e)
        {e.printStackTrace();}
    }

    /* ----------------------------------------------------- 其他相关UI */
    Vw_Dialog_MakeSure vw_dialog_makeSure;//确认框
    /**
     * The dialog is built once, but its OK listener is set again on each call before it is shown.
     */
    private void tipBeforeUpdate() {
        String battery = getResources().getString(R.string.battery_ug_50);
        if (vw_dialog_makeSure == null) {
            vw_dialog_makeSure = new Vw_Dialog_MakeSure(this, R.string.Str_NUll,battery);
        }
        vw_dialog_makeSure.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
            @Override
            public void click() {
                DownBin(buildPath,upPath);
            }
        });
        vw_dialog_makeSure.show();
        vw_dialog_makeSure.hideTitle();
    }

    private boolean isOTAing = false;
    private Vw_Dialog_JieLiOTA vw_dialog_jieLiOTA;
    /**
     * Dismissing the dialogs here keeps their windows from outliving the activity. Setting them to
     * null makes the pending OTA callbacks skip their UI updates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (vw_dialog_makeSure != null){
            vw_dialog_makeSure.cancel();
            vw_dialog_makeSure = null;
        }
        if (vw_dialog_jieLiOTA != null){
            vw_dialog_jieLiOTA.cancel();
            vw_dialog_jieLiOTA = null;
        }
    }

    /**
     * Null-safe, because the loading dialog exists only after DownBin has run. It is kept
     * afterwards for reuse.
     */
    private void cancelLoading(){
        if (loadingDialog != null){
            loadingDialog.cancel();
        }
    }
}
