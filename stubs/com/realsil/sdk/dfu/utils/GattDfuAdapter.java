// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu), not served by any registry: sends a file
// to the device over BLE GATT (Android's BluetoothGatt to the configured address), with a small
// protocol of its own that the stand-in watch serves (not the vendor's):
//   service SERVICE_UUID; CONTROL_UUID (write + notify); DATA_UUID (write with response)
//   control write  01 | size (4, big-endian) | crc32 (4)   -> notify 01 | status (0 = ready)
//   data writes    offset (4) | bytes, each answered by the GATT write response; progress counts
//                  the bytes whose write the device confirmed
//   control write  02                                      -> notify 02 | status (0 = image ok)
// State, process state, progress and errors go to the DfuHelperCallback on the main thread.
package com.realsil.sdk.dfu.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.CRC32;

@SuppressLint("MissingPermission")
public class GattDfuAdapter extends BaseDfuAdapter {
    public static final UUID SERVICE_UUID = UUID.fromString("7e5a0001-52d1-4c8e-9d6b-2f1a6c0d3b90");
    public static final UUID CONTROL_UUID = UUID.fromString("7e5a0002-52d1-4c8e-9d6b-2f1a6c0d3b90");
    public static final UUID DATA_UUID = UUID.fromString("7e5a0003-52d1-4c8e-9d6b-2f1a6c0d3b90");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long TIMEOUT_MS = 8000;

    private static GattDfuAdapter instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private DfuHelperCallback callback;
    private OtaDeviceInfo otaDeviceInfo;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic control, data;
    private byte[] content;
    private int offset, chunk = 16;
    private long startedAt;
    private boolean running;
    private final Runnable timeout = () -> fail(ERROR_TYPE_OTA, 0x0102);

    private GattDfuAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (instance == null) instance = new GattDfuAdapter(context);
        return instance;
    }

    public boolean initialize(DfuHelperCallback callback) {
        this.callback = callback;
        main.post(() -> {
            if (this.callback != null) this.callback.onStateChanged(STATE_INIT_OK);
        });
        return true;
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    /** Starts the transfer; false when it cannot start (busy, no file, no Bluetooth). */
    public boolean startOtaProcedure(DfuConfig config) {
        if (running || config == null || config.getAddress() == null || config.getFilePath() == null) return false;
        try {
            content = Files.readAllBytes(new File(config.getFilePath()).toPath());
        } catch (Exception e) {
            return false;
        }
        if (content.length == 0) return false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(config.getAddress())) return false;
        BluetoothDevice device = adapter.getRemoteDevice(config.getAddress());
        try {
            running = true;
            offset = 0;
            state(STATE_CONNECTING);
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            running = false;
            return false;
        }
        if (gatt == null) {
            running = false;
            return false;
        }
        main.postDelayed(timeout, TIMEOUT_MS);
        return true;
    }

    private void state(int s) {
        main.post(() -> {
            if (callback != null) callback.onStateChanged(s);
        });
    }

    private void fail(int type, int code) {
        main.post(() -> {
            if (!running) return;
            finish();
            if (callback != null) callback.onError(type, code);
        });
    }

    private void finish() {
        running = false;
        main.removeCallbacks(timeout);
        if (gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException ignored) {
            }
        }
        gatt = null;
    }

    private void armTimeout() {
        main.removeCallbacks(timeout);
        main.postDelayed(timeout, TIMEOUT_MS);
    }

    private void writeControl(byte[] value) {
        control.setValue(value);
        control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!gatt.writeCharacteristic(control)) fail(ERROR_TYPE_OTA, 0x0101);
        else armTimeout();
    }

    private void writeNextChunk() {
        if (offset >= content.length) {
            writeControl(new byte[]{0x02});
            return;
        }
        int n = Math.min(chunk, content.length - offset);
        byte[] v = new byte[4 + n];
        v[0] = (byte) (offset >> 24);
        v[1] = (byte) (offset >> 16);
        v[2] = (byte) (offset >> 8);
        v[3] = (byte) offset;
        System.arraycopy(content, offset, v, 4, n);
        data.setValue(v);
        data.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!gatt.writeCharacteristic(data)) fail(ERROR_TYPE_OTA, 0x0101);
        else armTimeout();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (!running) return;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!g.requestMtu(247)) g.discoverServices();
                } else {
                    boolean wasConnected = control != null;
                    finish();
                    if (callback != null) {
                        callback.onStateChanged(wasConnected ? STATE_DISCONNECTED : STATE_CONNECT_FAILED);
                        callback.onError(ERROR_TYPE_CONNECT, status);
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) chunk = Math.max(16, mtu - 3 - 4);
                g.discoverServices();
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (!running) return;
                BluetoothGattService service = g.getService(SERVICE_UUID);
                control = service == null ? null : service.getCharacteristic(CONTROL_UUID);
                data = service == null ? null : service.getCharacteristic(DATA_UUID);
                if (control == null || data == null) {
                    fail(ERROR_TYPE_CONNECT, 0x0103);
                    return;
                }
                otaDeviceInfo = new OtaDeviceInfo(g.getDevice().getAddress(), chunk + 7);
                if (callback != null) {
                    callback.onStateChanged(STATE_PREPARED);
                    callback.onTargetInfoChanged(otaDeviceInfo);
                }
                g.setCharacteristicNotification(control, true);
                BluetoothGattDescriptor d = control.getDescriptor(CCCD);
                if (d != null) {
                    d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (g.writeDescriptor(d)) return;
                }
                sendStart();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            main.post(GattDfuAdapter.this::sendStart);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            main.post(() -> {
                if (!running) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(ERROR_TYPE_OTA, status);
                    return;
                }
                if (DATA_UUID.equals(c.getUuid())) {
                    offset += Math.min(chunk, content.length - offset);
                    if (callback != null) {
                        callback.onProgressChanged(new DfuProgressInfo(offset, content.length));
                        callback.onProcessStateChanged(PROGRESS_PROCESSING,
                                new Throughput(offset, SystemClock.elapsedRealtime() - startedAt));
                    }
                    writeNextChunk();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            final byte[] v = c.getValue();
            main.post(() -> {
                if (!running || v == null || v.length < 2 || !CONTROL_UUID.equals(c.getUuid())) return;
                int status = v[1] & 0xFF;
                if (status != 0) {
                    fail(ERROR_TYPE_OTA, status);
                    return;
                }
                if (v[0] == 0x01) {
                    startedAt = SystemClock.elapsedRealtime();
                    if (callback != null) callback.onProcessStateChanged(PROGRESS_STARTED, new Throughput(0, 0));
                    writeNextChunk();
                } else if (v[0] == 0x02) {
                    Throughput t = new Throughput(content.length, SystemClock.elapsedRealtime() - startedAt);
                    finish();
                    if (callback != null) callback.onProcessStateChanged(PROGRESS_IMAGE_ACTIVE_SUCCESS, t);
                }
            });
        }
    };

    private void sendStart() {
        if (!running || control == null) return;
        CRC32 crc = new CRC32();
        crc.update(content);
        long c = crc.getValue();
        int size = content.length;
        writeControl(new byte[]{0x01, (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
