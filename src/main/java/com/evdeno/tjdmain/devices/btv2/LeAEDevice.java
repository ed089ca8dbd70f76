package com.evdeno.tjdmain.devices.btv2;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * The remote watch, and the GATT UUIDs of its device type: a service with a write and a notify
 * characteristic. Type 1 carries the hex protocol; the "fix patch" service carries the vendor
 * patch channel (JLPatchHelper). The ids are handed over by L4M at start: a 4-digit short id is
 * placed in the Bluetooth base UUID, a full UUID string is taken as it is.
 */
public class LeAEDevice {

    private static UUID mSrv1, mWrite1, mNotify1;
    private static UUID mSrvFix, mWriteFix, mNotifyFix;

    /** The descriptor that switches a characteristic's notifications on. */
    public static final UUID CCCD = ToUUID("2902");

    public static void Set_DevType1_UUID(String service, String write, String notify) {
        mSrv1 = ToUUID(service);
        mWrite1 = ToUUID(write);
        mNotify1 = ToUUID(notify);
    }

    public static void Set_DevType1_UUID_fix_patch(String service, String write, String notify) {
        mSrvFix = ToUUID(service);
        mWriteFix = ToUUID(write);
        mNotifyFix = ToUUID(notify);
    }

    public static UUID ToUUID(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        if (id.length() <= 8) {
            return UUID.fromString(String.format("%8s", id).replace(' ', '0') + "-0000-1000-8000-00805f9b34fb");
        }
        return UUID.fromString(id);
    }

    public static UUID Srv1() { return mSrv1; }
    public static UUID Write1() { return mWrite1; }
    public static UUID Notify1() { return mNotify1; }
    public static UUID SrvFix() { return mSrvFix; }
    public static UUID WriteFix() { return mWriteFix; }
    public static UUID NotifyFix() { return mNotifyFix; }

    private final BluetoothDevice mDevice;

    LeAEDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }
}
