// Stand-in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), not served by any registry: progress of a firmware
// upgrade.
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

public interface IUpgradeCallback {
    void onStartOTA();

    /** type 0 = checking the file, 1 = sending it; progress in percent 0..100 */
    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);

    void onNeedReconnect(String address, boolean isNewReconnectWay);
}
