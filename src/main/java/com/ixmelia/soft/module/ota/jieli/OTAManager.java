package com.ixmelia.soft.module.ota.jieli;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.ixmelia.soft.jieliModule.JLBLePushHelper;

/**
 * JieLi firmware upgrade over the app's own watch link. The JieLi OTA library does the upgrade
 * protocol; this class gives it the link: the watch that passed the JieLi authentication
 * (JLBLePushHelper's target device) and the same MTU-sized writes that JLBLePushHelper uses.
 * Used by JLOTAImplHelper and the debug screen.
 */
public class OTAManager extends BluetoothOTAManager {

    public OTAManager(Context context) {
        super(context);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return JLBLePushHelper.getInstance().getConnectedDevice();
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        return JLBLePushHelper.getInstance().sendDataToDevice(device, data);
    }
}
