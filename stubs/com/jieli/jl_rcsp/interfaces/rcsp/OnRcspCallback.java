// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), not served by any registry: link events (override what
// is needed).
package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.base.BaseError;

public abstract class OnRcspCallback {
    /** After connection: whether the watch answered the system-information request. */
    public void onRcspInit(BluetoothDevice device, boolean isInit) {
    }

    public void onRcspError(BluetoothDevice device, BaseError error) {
    }

    /** status as the app reported it through notifyBtDeviceConnection (1 = connected). */
    public void onConnectStateChange(BluetoothDevice device, int status) {
    }
}
