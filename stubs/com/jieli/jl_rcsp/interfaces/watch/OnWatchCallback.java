// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), not served by any registry: watch file-system events.
package com.jieli.jl_rcsp.interfaces.watch;

import android.bluetooth.BluetoothDevice;

public abstract class OnWatchCallback {
    /** 0 = the watch's file system is ready; any other value is the watch's error status. */
    public void onWatchSystemInit(int code) {
    }

    /** The watch reported a non-zero system status. */
    public void onWatchSystemException(BluetoothDevice device, int sysStatus) {
    }

    /** The watch asks for a firmware upgrade before anything else. */
    public void onMandatoryUpgrade(BluetoothDevice device) {
    }
}
