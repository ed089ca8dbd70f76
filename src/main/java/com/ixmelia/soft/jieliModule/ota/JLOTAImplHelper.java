/*
 * Runs one upgrade on a connected watch. When the watch system reports that it has initialised, or
 * the OTA library reports a connection, startOTA routes the stored file path by its extension:
 * .ufw or .buf go to a firmware OTA, .zip goes to a resource update, and any other extension
 * fails. A resource update can finish by handing back a firmware file, which then goes through the
 * firmware path. Progress and the final result go to the OTACallback, and each final result
 * releases both managers. The next getInstance() registers fresh ones, so set the file path and
 * callback before start().
 */
package com.ixmelia.soft.jieliModule.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;

import com.selvalio.smart.L4M;
import com.google.gson.Gson;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_rcsp.interfaces.watch.OnUpdateResourceCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.model.device.DeviceInfo;
import com.jieli.jl_rcsp.tool.DeviceStatusManager;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.jieliModule.BluetoothHelper;
import com.ixmelia.soft.jieliModule.JLBLePushHelper;
import com.ixmelia.soft.module.ota.jieli.OTAManager;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * 升级
 */
public class JLOTAImplHelper {
    /**
     * Created eagerly, so the constructor's callback registration happens once on first class
     * access; getInstance() registers the callbacks again after release().
     */
    private static JLOTAImplHelper helper = new JLOTAImplHelper();
    /**
     * Set by release(). The next getInstance() clears it through reinitIfReleased, which creates a
     * new OTAManager and registers both callbacks again.
     */
    private boolean isReleased;

    private JLBLePushHelper mWatchManager;
    private BluetoothHelper bluetoothHelper;

    private OTAManager mOTAManager;
    /**
     * Set to true by a successful watch init or by an OTA-library connection with status 1. While
     * it is false, startOTA reports failure at once.
     */
    private boolean isInitOta;
    private String filePath;
    private OTACallback otaCallback;
    /**
     * Holds the resource zip while its follow-on firmware upgrade runs. Every firmware outcome
     * clears it.
     */
    private String mUpgradeZipPath;
    /**
     * File count from the resource update's onStart. It is passed as the total to onResProgress.
     */
    private int total = 0;

    private Handler handler = new Handler();

    public static JLOTAImplHelper getInstance() {
        helper.reinitIfReleased();
        return helper;
    }

    /**
     * bluetoothHelper is not rebuilt here because release() never touches it.
     */
    private void reinitIfReleased() {
        if (!isReleased) return;
        isReleased = false;
        mWatchManager = JLBLePushHelper.getInstance();
        mWatchManager.registerOnWatchCallback(onWatchCallback);
        mOTAManager = new OTAManager(Applct.getInstance());
        mOTAManager.registerBluetoothCallback(mBtEventCallback);
    }

    private JLOTAImplHelper() {
        mWatchManager = JLBLePushHelper.getInstance();
        bluetoothHelper = BluetoothHelper.getInstance();
        // 手表配置回调
        mWatchManager.registerOnWatchCallback(onWatchCallback);
        mOTAManager = new OTAManager(Applct.getInstance());
        mOTAManager.registerBluetoothCallback(mBtEventCallback);
    }

    /**
     * 设置更新文件
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        TJDLog.log("杰理固件:" + this.filePath);

    }

    /**
     * 建立连接
     */
    public void start() {
        TJDLog.log("延时 发起连接");
        // A connection is attempted only when a MAC is known and the adapter is on. Otherwise
        // nothing happens and no OTACallback method fires.
        String macAddr = L4M.GetConnectedMAC();

        if (!TextUtils.isEmpty(macAddr)) {
            boolean isBtEnable = BluetoothAdapter.getDefaultAdapter().isEnabled();
            if (isBtEnable) {

                BluetoothDevice bt_device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr);
                if (bt_device != null) {
                    bluetoothHelper.connectDevice(bt_device);
                }
            }

        }
    }

    /**
     * 设置OTA回调
     */
    public void setOtaCallback(OTACallback otaCallback) {
        this.otaCallback = otaCallback;

    }

    /**
     * 是否连接
     */
    public boolean isConnected() {
        // Only the OTA manager's connection counts here, not the watch manager's.
        BluetoothDevice bluetoothDevice = mOTAManager.getConnectedDevice();
        return !(bluetoothDevice == null);
    }

    /**
     * 设备是否处于OTA状态
     */
    public boolean isDevOta() {
        return mOTAManager.isOTA();
    }

    /**
     * 获取固件文件路径
     */
    public String getOtaFilePath() {
        return mOTAManager.getBluetoothOption().getFirmwareFilePath();
    }

    // 手表系统状态回调
    private OnWatchCallback onWatchCallback = new OnWatchCallback() {
        @Override
        public void onWatchSystemInit(int status) {
            super.onWatchSystemInit(status);
            // Any status other than 0 is only logged: no upgrade starts and no failure is
            // reported.
            boolean initialized = (status == 0);
            TJDLog.log("手表初始化 onWatchSystemInit:" + initialized);
            if (initialized) {
                isInitOta = true;
                startOTA();
            }
        }

        @Override
        public void onWatchSystemException(BluetoothDevice device, int code) {
            super.onWatchSystemException(device, code);
            TJDLog.log("手表初始化异常 onWatchSystemException:" + code);
            // Code 0 is ignored. For any other code, a restore runs only when the device is the
            // one bluetoothHelper is using.
            if (code == 0)
                return;
            if (bluetoothHelper.isUsedBtDevice(device)) {

                mWatchManager.restoreWatchSystem(new OnFatFileProgressListener() {
                    @Override
                    public void onStart(String path) {

                        // Restoring the watch system counts as a failed upgrade: failure is
                        // reported once, when the restore stops.

                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onStop(int code) {
                        // Reports failure once the restore stops, whatever its code.
                        codeFailure();
                    }
                });

            }

        }

        @Override
        public void onMandatoryUpgrade(BluetoothDevice device) {
            super.onMandatoryUpgrade(device);
            TJDLog.log("强制升级---->" + device);
        }
    };

    /**
     * 释放
     */
    public void release() {
        // The flag is set before the release calls, so the next getInstance() rebuilds even if one
        // of them throws. Exceptions are only printed.
        isReleased = true;
        try {
            mOTAManager.unregisterBluetoothCallback(mBtEventCallback);
            mOTAManager.release();
            mWatchManager.unregisterOnWatchCallback(onWatchCallback);
            mWatchManager.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发起升级
    private void startOTA() {
        TJDLog.log("isInitOta = " + isInitOta);
        // Reached with isInitOta false only when this is called directly. Both callback paths set
        // the flag first.
        if (!isInitOta) {
            //wait 等待初始化
            TJDLog.log("Please wait for the ota lib to initialize.");
            codeFailure();
            return;
        }
        boolean isDevOta = isDevOta(); //设备是否处于OTA状态
        // Returns silently, reporting neither success nor failure. The upgrade already running
        // reports its own outcome.
        if (isDevOta) {
            TJDLog.log("isDevOta = " + isDevOta);
            return;
        }

        // Extension checks are case-sensitive. For example, "fw.ufw" goes to otaFirmware,
        // "res.zip" goes to otaResource, and "fw.bin" or "FW.UFW" reports failure.
        boolean isUpgradeFile = this.filePath.endsWith(".ufw") || this.filePath.endsWith(".buf"); //判断升级文件
        if (isUpgradeFile) {
            otaFirmware(this.filePath);
        }else {
             // 资源更新
            if (this.filePath.endsWith(".zip")) {
                otaResource(this.filePath);
            } else {
                //文件类型错误
                codeFailure();
            }
        }


    }

    // ---------------------------------------------------------固件升级

    /**
     * 固件升级
     *
     * @param firmwareFile 固件文件
     */
    public void otaFirmware(String firmwareFile) {
        TJDLog.log("OTA 固件:" + firmwareFile);
        // The path is stored in the OTA manager's option before starting, and getOtaFilePath reads
        // it back from there.
        mOTAManager.getBluetoothOption().setFirmwareFilePath(firmwareFile);
        mOTAManager.startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                TJDLog.log("-otaFirmware- onStart >>>>>> ");
            }

            @Override
            public void onProgress(int type, float progress) {
                TJDLog.log("-otaFirmware- onProgress >>>>>> type = " + type + ", progress = " + progress);
                // Type 0 is passed on as true. Progress is scaled from a percentage, so 45.0
                // becomes 0.45.
                if (otaCallback != null)
                    otaCallback.onProgress(type == 0, progress / 100);
            }

            @Override
            public void onStopOTA() {
                TJDLog.log("-otaFirmware- :: onStopOTA");
                // A stop is treated as a successful firmware upgrade, which also releases both
                // managers.
                codeSuccess();
                if (null != mUpgradeZipPath)
                    mUpgradeZipPath = null;
            }

            @Override
            public void onCancelOTA() {
                // A cancel counts as failure, like an error.
                codeFailure();
                if (null != mUpgradeZipPath)
                    mUpgradeZipPath = null;
            }

            @Override
            public void onError(BaseError error) {
                TJDLog.log("-otaFirmware- :: onError, baseError = " + error);
                if (null != mUpgradeZipPath)
                    mUpgradeZipPath = null;
                codeFailure();
            }

            @Override
            public void onNeedReconnect(String btAddress, boolean isNewReconnectWay) {

            }
        });
    }

    /**
     * 蓝牙连接回调
     */
    private final BtEventCallback mBtEventCallback = new BtEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            TJDLog.log("-onConnection- " + device + "\tstatus = " + status);
            // Only status 1 counts as connected. Other statuses are just logged.
            if (status == 1) {
                isInitOta = true;
                // The device info is fetched only to log it as JSON.
                DeviceInfo info = DeviceStatusManager.getInstance().getDeviceInfo(device);
                TJDLog.log("targetInfoResponse = " + new Gson().toJson(info));
                // The watch manager this helper registered with is released when the link drops
                // for the upgrade, so its watch-init never comes: the OTA library's connection
                // after the reconnect starts the waiting upgrade instead.
                if (filePath != null && !isDevOta()) startOTA();
            }
        }
    };


    // ---------------------------------------------------------资源升级

    public void otaResource(String resourceFile) {
        TJDLog.log("OTA 资源文件:" + resourceFile);
        mWatchManager.updateWatchResource(resourceFile, new OnUpdateResourceCallback() {
            @Override
            public void onStart(String path, int size) {
                TJDLog.log("-otaResource- onStart >>>>>> filePath = " + path + ", total = " + size);
                // Stored so that later onProgress calls can report the file count.
                total = size;
            }

            @Override
            public void onProgress(int currentFileIndex, String fileName, float progress) {
                TJDLog.log("资源更新:index = " + currentFileIndex + ",progress = " + progress + ",filePath = " + fileName);
                // Zero progress is skipped. For example, file index 2 of 5 at 50.0 becomes
                // onResProgress(2, 5, 0.5).
                if (progress > 0 && otaCallback != null) {
                    otaCallback.onResProgress(currentFileIndex, total, progress / 100);
                }
            }

            @Override
            public void onStop(String otaFilePath) {
                TJDLog.log("-otaResource- onStop >>>>>> otaFilePath = " + otaFilePath);
                // A null path means the resource update is complete. A non-null path is a firmware
                // file to flash next, so success waits until that firmware upgrade ends.
                if (null == otaFilePath) {
                    codeSuccess();
                } else {
                    mUpgradeZipPath = resourceFile;
                    otaFirmware(otaFilePath);
                }
            }

            @Override
            public void onError(int code, String message) {
                TJDLog.log("-otaResource- onError >>>>>> code = " + code + ", message = " + message);
                // Any resource error ends the upgrade as a failure and releases both managers.
                codeFailure();
            }
        });
    }


    /**
     * Every terminal outcome releases both managers and unregisters both callbacks; the next
     * getInstance() restores them for a later upgrade.
     */
    private void codeFailure() {
        // The callback is told before release() runs, while both managers are still registered.
        if (otaCallback != null)
            otaCallback.onFailure();
        release();
    }

    private void codeSuccess() {
        // Like codeFailure, this notifies first and then releases.
        if (otaCallback != null)
            otaCallback.onSuccess();
        release();
    }

}
