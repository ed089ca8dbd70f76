// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), not served by any registry: the DeviceInfo of each
// watch (by address), filled when WatchOpImpl reads the watch's system information.
package com.jieli.jl_rcsp.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatusManager {
    private static final DeviceStatusManager instance = new DeviceStatusManager();
    private final Map<String, DeviceInfo> infos = new HashMap<>();

    public static DeviceStatusManager getInstance() {
        return instance;
    }

    public synchronized DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : infos.get(device.getAddress());
    }

    public synchronized void updateDeviceInfo(BluetoothDevice device, DeviceInfo info) {
        if (device == null) return;
        if (info == null) infos.remove(device.getAddress());
        else infos.put(device.getAddress(), info);
    }
}
