// Stand-in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), not served by any registry: link events
// (override what is needed).
package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

public abstract class BtEventCallback {
    /** status as reported to the manager (1 = connected, 0 = disconnected). */
    public void onConnection(BluetoothDevice device, int status) {
    }
}
