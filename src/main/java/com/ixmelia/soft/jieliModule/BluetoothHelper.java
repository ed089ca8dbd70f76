package com.ixmelia.soft.jieliModule;

import android.bluetooth.BluetoothDevice;

import com.selvalio.smart.L4M;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * The JieLi upgrade's view of the watch link: it links the watch again through the app's own
 * link (BTManager) after the upgrade screen closed it for the download, and tells whether a
 * device is the bound watch.
 */
public class BluetoothHelper {

    private static final BluetoothHelper instance = new BluetoothHelper();

    private BluetoothHelper() {
    }

    public static BluetoothHelper getInstance() {
        return instance;
    }

    public void connectDevice(BluetoothDevice device) {
        TJDLog.log("BluetoothHelper connectDevice = " + device.getAddress());
        BTManager.getInstance().connect(device.getAddress());
    }

    /**
     * @return true when the device is the watch the app is bound to
     */
    public boolean isUsedBtDevice(BluetoothDevice device) {
        return device != null && device.getAddress().equalsIgnoreCase(String.valueOf(L4M.GetConnectedMAC()));
    }
}
