/*
 * Fills the device fields from the SDK on each resume and shows whether FirmwareHelper holds an
 * upgrade path, asking it to check when it holds none and the watch is linked. The update button
 * downloads that path into the OTA folder, then hands the file to DialPushHelper. The upgrade
 * dialog is shared by both stages and is created on first use. FirmwareHelper's path is the state
 * the screen and the observer callback share: a FIND_NEW_FIRMWARE event redraws from it. A
 * finished flash releases the helper, redraws and broadcasts OTA_SUCCESS.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvalio.smart.Constants;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.utils.FileUtils;
import com.ixmelia.soft.R;
import com.ixmelia.soft.fix.newV.FirmwareHelper;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.netMoudle.TJDDownloadHelper;
import com.ixmelia.soft.push.DialPushHelper;
import com.ixmelia.soft.push.PushCallback;
import com.ixmelia.soft.views.Vw_Dialog_JieLiOTA;
import com.ixmelia.soft.views.Vw_Toast;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * "My device" for watches other than JieLi ones: model, address and versions of the bound watch,
 * and its firmware upgrade. The check is the app's (FirmwareHelper), the file comes through
 * TJDDownloadHelper into the OTA folder, and it is flashed over the Realtek DFU transport that
 * the push helpers use for DFU watches, with progress in the upgrade dialog.
 */
public class ManagerActivity extends Activity implements View.OnClickListener, ObjObserver.ObjCallback {

    private TextView tt_model, tt_mac, tt_version_r, tt_version_y, tv_fw_state;
    private View rlNewFir;
    private Vw_Dialog_JieLiOTA otaDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        tt_model = findViewById(R.id.tt_equ_model);
        tt_mac = findViewById(R.id.tt_equ_mac);
        tt_version_r = findViewById(R.id.tt_equ_version);
        tt_version_y = findViewById(R.id.tt_equ_version_y);
        tv_fw_state = findViewById(R.id.tv_fw_state);
        rlNewFir = findViewById(R.id.rlNewFir);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.tvUpdate).setOnClickListener(this);
        // Registered before the check below can report, so a FIND_NEW_FIRMWARE event from it
        // reaches this screen; onDestroy unregisters.
        ObjObserver.getInstance().registerCallback(this);

        showFirmwareState();
        // A check runs only when no path is known yet and the connect flag is 2, the same linked
        // state the update button requires.
        if (TextUtils.isEmpty(FirmwareHelper.getInstance().upPath) && L4M.Get_Connect_flag() == 2) {
            FirmwareHelper.getInstance().checkUpgrade(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so the fields follow a watch linked while the screen was hidden;
        // with no address the fields keep their last text.
        String mac = L4M.GetConnectedMAC();
        if (!TextUtils.isEmpty(mac)) {
            tt_model.setText(L4Command.DevName(mac));
            tt_mac.setText(mac);
            tt_version_y.setText(Dev.get_HWVerCode());
            tt_version_r.setText(Dev.get_SWVerCode());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObjObserver.getInstance().unRegisterCallback(this);
        // The dialog is dismissed with the screen, so no window outlives it.
        if (otaDialog != null) {
            otaDialog.cancel();
            otaDialog = null;
        }
    }

    private void showFirmwareState() {
        boolean hasNew = !TextUtils.isEmpty(FirmwareHelper.getInstance().upPath);
        rlNewFir.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        tv_fw_state.setText(hasNew ? R.string.manager_new_firmware : R.string.manager_no_update);
    }

    @Override
    public void onObserver(ObjType objType, Object object) {
        if (objType == ObjType.FIND_NEW_FIRMWARE) {
            // The event may arrive on any thread, so the view change is posted to the UI thread.
            runOnUiThread(this::showFirmwareState);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.tvUpdate) {
            // Without a link there is no watch to flash, so the download is not started.
            if (L4M.Get_Connect_flag() != 2) {
                Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                return;
            }
            download(FirmwareHelper.getInstance().upPath);
        }
    }

    private void download(String upPath) {
        if (TextUtils.isEmpty(upPath)) {
            return;
        }
        // The file keeps the last path segment as its name: "fw/abc.bin" becomes "abc.bin" in the
        // OTA folder.
        String binName = upPath.substring(upPath.lastIndexOf("/") + 1);
        File file = new File(FileUtils.getOTADir(this), binName);
        // The dialog opens at 0% before the download, and onProgress leaves it unchanged until
        // flashing begins.
        showOta(getResources().getString(R.string.manager_update), 0f);
        // The server path is joined to the extranet base with one slash.
        TJDDownloadHelper.getYcDownloader().downloadFirmware(Constants.EXTRANET + "/" + upPath, file,
                new TJDDownloadHelper.OnDownloadListener() {
                    @Override
                    public void onProgress(int intProgress) {
                    }

                    @Override
                    public void onFailure(IOException e) {
                        TJDLog.log("固件下载失败 " + e);
                        runOnUiThread(() -> failed());
                    }

                    @Override
                    public void onSuccess(File downloaded) {
                        runOnUiThread(() -> flash(downloaded.getPath()));
                    }
                });
    }

    private void flash(String path) {
        // Only DFU watches are flashed here; for any other watch the download ends in the failure
        // toast.
        if (!Dev.isDFU()) {
            failed();
            return;
        }
        // The callback is set before startPush, so the first progress or result event has a
        // receiver.
        DialPushHelper.getInstance().setPushCallback(new PushCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
                runOnUiThread(() -> showOta(getResources().getString(R.string.is_ota_ufw), progress));
            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    if (otaDialog != null) {
                        otaDialog.cancel();
                    }
                    // The helper is released before showFirmwareState, so the redraw reads its
                    // state after the release.
                    FirmwareHelper.getInstance().release();
                    showFirmwareState();
                    ObjObserver.getInstance().notifyObj(ObjType.OTA_SUCCESS);
                    Vw_Toast.makeText(getResources().getString(R.string.manager_ota_success)).show();
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> failed());
            }

            @Override
            public void onJLRestoreWatchSystem() {
            }
        });
        DialPushHelper.getInstance().startPush(path);
    }

    private void showOta(String state, float progress) {
        // A finishing screen must not show a new dialog.
        if (isFinishing()) {
            return;
        }
        if (otaDialog == null) {
            otaDialog = new Vw_Dialog_JieLiOTA(this);
        }
        if (!otaDialog.isShowing()) {
            otaDialog.show();
        }
        otaDialog.showUpdateState(state);
        // progress is a fraction: 0.425 is shown as "42.5%". Locale.US keeps the dot as the
        // decimal mark whatever the phone's language.
        otaDialog.showUpdatePro(String.format(Locale.US, "%.1f%%", progress * 100f));
    }

    private void failed() {
        if (otaDialog != null) {
            otaDialog.cancel();
        }
        Vw_Toast.makeText(getResources().getString(R.string.ota_failure)).show();
    }
}
