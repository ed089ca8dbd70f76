package com.evdeno.nordic;

import android.bluetooth.BluetoothDevice;

/**
 * Hands the vendor patch channel (the "fix patch" service) to one user: the MTU the link got,
 * the bytes the watch notified on that channel and the bytes written to it.
 */
public class JLPatchHelper {

    public interface PathCallback {
        void onMtu(BluetoothDevice device, int mtu);

        void onReceiveData(BluetoothDevice device, byte[] data);

        void onSendData(BluetoothDevice device, byte[] data);
    }

    private static final JLPatchHelper instance = new JLPatchHelper();
    private PathCallback mCallback;

    public static JLPatchHelper getInstance() {
        return instance;
    }

    public void setPathCallback(PathCallback callback) {
        mCallback = callback;
    }

    public void OnMtu(BluetoothDevice device, int mtu) {
        PathCallback cb = mCallback;
        if (cb != null) {
            cb.onMtu(device, mtu);
        }
    }

    public void OnReceive(BluetoothDevice device, byte[] data) {
        PathCallback cb = mCallback;
        if (cb != null) {
            cb.onReceiveData(device, data);
        }
    }

    public void OnSend(BluetoothDevice device, byte[] data) {
        PathCallback cb = mCallback;
        if (cb != null) {
            cb.onSendData(device, data);
        }
    }
}
