package com.evdeno.tjdmain.devices;

/**
 * What the connected watch supports, from DevicePara.
 */
public class DeviceManager {

    /** True once the watch's device info has arrived. */
    public static boolean Brlt_IsSynInfo() {
        return DevicePara.GetDev_TypeCode().length() >= 8;
    }

    /** True when every bit of mask is set in the watch's 16-bit support code. */
    public static boolean Brlt_IsSupportFunc(int mask) {
        String code = DevicePara.GetDev_SupportCode();
        if (!Brlt_IsSynInfo() || code.isEmpty()) {
            return false;
        }
        int bits = Integer.parseInt(code, 16);
        return (bits & mask) == mask;
    }
}
