/*
 * Debug screen that runs a firmware update through OTAManager. onCreate creates the manager,
 * registers a Bluetooth callback and seeds a LiveData with a fresh OtaState. A connection with
 * status 1 marks the library ready and sets state 1. debugBt01 then picks a .ufw file from the OTA
 * directory and starts the update only once the library is ready. The upgrade callbacks move the
 * single shared OtaState through states 3, 4 and 5 and republish it, and onDestroy unregisters the
 * callback and releases the manager.
 */
package com.ixmelia.soft.page.Act.debug;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.ixmelia.soft.R;
import com.ixmelia.soft.module.ota.jieli.OTAManager;
import com.ixmelia.soft.module.ota.jieli.OtaState;
import com.ixmelia.soft.module.utils.FileUtils;

import libs.tjd_module_base.log.core.TJDLog;

public class DebugActivity extends Activity {
    private OTAManager mOTAManager;
    /**
     * Only the connection callback sets this, when status is 1, and nothing resets it to false.
     */
    private boolean isInitOta;
    TextView tv;
    /**
     * One OtaState instance is changed in place and set again, so observers receive the same
     * object on each update.
     */
    public final MutableLiveData<OtaState> mOtaStateMLD = new MutableLiveData<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        tv = findViewById(R.id.debug_tv);

        initjieliOta();
    }

    public void debugBt01(View view) {
        jieliOtaTest();
    }

    private void initjieliOta () {
        mOTAManager = new OTAManager(getApplicationContext());
        mOTAManager.registerBluetoothCallback(mBtEventCallback);
        // The value is seeded here so that getValue in the callbacks returns an object; their null
        // checks return early otherwise.
        mOtaStateMLD.setValue(new OtaState());
    }

    private void jieliOtaTest () {
        String otaFilePath = FileUtils.obtainUpdateFilePath(FileUtils.getOTADir(getApplicationContext()).getPath(), ".ufw");
        TJDLog.log("zcqq otaFilePath = " + otaFilePath);
        // The firmware path is set before the readiness check, so a tap made too early still
        // updates the configured path.
        mOTAManager.getBluetoothOption().setFirmwareFilePath(otaFilePath);
        if (!isInitOta) {
            TJDLog.log("zcqq Please wait for the ota lib to initialize.");
            return;
        }
        //startOTA 参数是IUpgradeCallback 对象 ，是一些烧录过程的回调
        //实现相关接口，可检测升级相关流程
        mOTAManager.startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                TJDLog.log("zcqq -otaFirmware- onStart >>>>>> ");
                OtaState ms = mOtaStateMLD.getValue();
                // State 3 with type 1 marks the start of an update.
                ms.setState(3).setOtaType(1);
                mOtaStateMLD.setValue(ms);
            }

            @Override
            public void onProgress(int type, float progress) {
                TJDLog.log("zcqq-otaFirmware- onProgress >>>>>> type = " + type + ", progress = " + progress);
                if (progress > 0) {
                    OtaState ms = mOtaStateMLD.getValue();
                    if (null == ms) return;
                    // Type 0 maps to OtaType 1 and any other type maps to 2. A progress of 0 or
                    // less is skipped, so for example 0.0 at the start does not replace state 3
                    // with state 4.
                    ms.setState(4).setOtaType((type == 0) ? 1 : 2).setOtaProgress(progress);
                    mOtaStateMLD.setValue(ms);
                }
            }

            @Override
            public void onStopOTA() {
                TJDLog.log("zcqq -otaFirmware- :: onStopOTA");
                OtaState ms = mOtaStateMLD.getValue();
                if (null == ms) return;
                // All end paths set state 5 and reset progress to 0; the stop result is 1 here, 3
                // on cancel and 2 in postOtaFailed.
                ms.setState(5).setStopResult(1).setOtaProgress(0);
                mOtaStateMLD.setValue(ms);
            }

            @Override
            public void onCancelOTA() {
                TJDLog.log("zcqq -otaFirmware- :: onCancelOTA");
                OtaState ms = mOtaStateMLD.getValue();
                if (null == ms) return;
                ms.setState(5).setStopResult(3).setOtaProgress(0);
                mOtaStateMLD.setValue(ms);
            }

            @Override
            public void onError(BaseError baseError) {
                TJDLog.log("zcqq -otaFirmware- :: onError, baseError = " + baseError);
                // Every error is reported with otaType 2, whatever the transfer type was.
                postOtaFailed(2, baseError);
            }

            @Override
            public void onNeedReconnect(String mac, boolean isResourceTransfer) {
            }

        });
    }

    private void postOtaFailed(int otaType, BaseError baseError) {
        OtaState ms = mOtaStateMLD.getValue();
        if (null == ms) return;
        ms.setState(5).setOtaType(otaType).setStopResult(2).setOtaProgress(0).setError(baseError);
        mOtaStateMLD.setValue(ms);
    }

    private final BtEventCallback mBtEventCallback = new BtEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            TJDLog.log("zcqq-onConnection- " + device + "\tstatus = " + status);

            if (status == 1) {
                isInitOta = true;
                OtaState ms = mOtaStateMLD.getValue();
                // If the state is already 1, it is not republished, so repeated connections do not
                // notify observers again.
                if (null == ms || ms.getState() == 1)
                    return;
                ms.setState(1);
                mOtaStateMLD.setValue(ms);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    public void release() {
        // Exceptions from unregistering or releasing are caught and printed, so they do not
        // propagate out of onDestroy.
        try {
            mOTAManager.unregisterBluetoothCallback(mBtEventCallback);
            mOTAManager.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
