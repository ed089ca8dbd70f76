// Stand-in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), not served by any registry: the
// firmware upgrade. A subclass supplies the link (getConnectedDevice, sendDataToDevice) and hands
// the watch's bytes to onReceiveDeviceData and connection changes to onBtDeviceConnection.
// startOTA first checks the firmware file (type 0 progress while its CRC is computed), then sends
// it over the frames of the jl_rcsp stand-in (com.jieli.jl_rcsp.tool.RcspLink), stop-and-wait:
//   OTA_START 0x30: -> size (4) | crc32 (4) | flags (0) | name length | name   <- status
//   OTA_DATA 0x31:  -> offset (4) | bytes    <- status | received so far (4)  (type 1 progress)
//   OTA_END 0x32:   -> (none)                <- status (0 = image verified, the watch restarts)
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_rcsp.tool.RcspLink;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

public abstract class BluetoothOTAManager {
    public static final int ERR_FILE = 0x4001;
    public static final int ERR_NOT_CONNECTED = 0x4002;
    public static final int ERR_BUSY = 0x4003;

    protected final Context mContext;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BtEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final BluetoothOTAConfigure option = new BluetoothOTAConfigure();
    private final RcspLink link;
    private volatile boolean ota;
    private IUpgradeCallback upgradeCallback;

    public BluetoothOTAManager(Context context) {
        mContext = context;
        link = new RcspLink(frame -> {
            BluetoothDevice d = getConnectedDevice();
            return d != null && sendDataToDevice(d, frame);
        });
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public void registerBluetoothCallback(BtEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BtEventCallback callback) {
        callbacks.remove(callback);
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return option;
    }

    public boolean isOTA() {
        return ota;
    }

    /** Bytes the watch sent (any piece of a frame). */
    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        link.receive(data);
    }

    /** The subclass reports the link: 1 = connected, 0 = disconnected. */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        main.post(() -> {
            if (status != 1 && ota) {
                link.reset();
            }
            for (BtEventCallback c : callbacks) c.onConnection(device, status);
        });
    }

    public void startOTA(IUpgradeCallback callback) {
        main.post(() -> {
            if (ota) {
                callback.onError(new BaseError(ERR_BUSY, 0, "upgrade already running"));
                return;
            }
            if (getConnectedDevice() == null) {
                callback.onError(new BaseError(ERR_NOT_CONNECTED, 0, "no device"));
                return;
            }
            String path = option.getFirmwareFilePath();
            byte[] content;
            try {
                content = Files.readAllBytes(new File(path).toPath());
            } catch (IOException | RuntimeException e) {
                callback.onError(new BaseError(ERR_FILE, 0, "cannot read firmware " + path));
                return;
            }
            if (content.length == 0) {
                callback.onError(new BaseError(ERR_FILE, 0, "empty firmware " + path));
                return;
            }
            ota = true;
            upgradeCallback = callback;
            callback.onStartOTA();
            // Check: CRC over the file, reported as type 0 progress.
            CRC32 crc = new CRC32();
            int step = Math.max(1, content.length / 10);
            for (int off = 0; off < content.length; off += step) {
                crc.update(content, off, Math.min(step, content.length - off));
                callback.onProgress(0, Math.min(content.length, off + step) * 100f / content.length);
            }
            String name = new File(path).getName();
            link.transfer(RcspLink.OP_OTA_START, RcspLink.fileStartPayload(content, 0, name),
                    RcspLink.OP_OTA_DATA, RcspLink.OP_OTA_END, content, new RcspLink.TransferListener() {
                        @Override
                        public void onProgress(float percent) {
                            if (upgradeCallback == callback) callback.onProgress(1, percent);
                        }

                        @Override
                        public void onDone(int status) {
                            if (upgradeCallback != callback) return;
                            ota = false;
                            upgradeCallback = null;
                            if (status == 0) callback.onStopOTA();
                            else if (status == RcspLink.ERR_RELEASED) callback.onCancelOTA();
                            else callback.onError(new BaseError(status, status, "upgrade failed: " + status));
                        }
                    });
        });
    }

    /** Stops a running upgrade (reported through onCancelOTA). */
    public void cancelOTA() {
        link.reset();
    }

    public void release() {
        link.reset();
        callbacks.clear();
    }
}
