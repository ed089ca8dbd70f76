/*
 * Singleton that starts an online firmware check and keeps the download paths from its result.
 * checkUpgrade registers versionOta and requests the info when the network is up. When the
 * callback reports a new version, it stores buildTimePath and upPath and notifies observers with
 * FIND_NEW_FIRMWARE; release clears both paths.
 */
package com.ixmelia.soft.fix.newV;

import android.content.Context;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.contrs.OTAUpgrade;
import com.ixmelia.soft.R;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.utils.NetworkUtil;
import com.ixmelia.soft.views.Vw_Toast;

import libs.tjd_module_base.log.core.TJDLog;

public class FirmwareHelper {

    private static FirmwareHelper firmwareHelper = new FirmwareHelper();

    private FirmwareHelper() {

    }

    public static FirmwareHelper getInstance() {
        return firmwareHelper;
    }

    public void checkUpgrade(Context content) {
        if (NetworkUtil.isNetworkAvailable(content)) {
            // The callback is registered before the request so the result reaches versionOta.
            OTAUpgrade.setVersionOta(versionOta);
            OTAUpgrade.GetInfomation(content);
        } else {
            // Without a network only a toast is shown, and the stored paths stay as they were.
            Vw_Toast.makeText(content.getResources().getString(R.string.strId_net_work)).show();
        }
    }

    OTAUpgrade.VersionOta versionOta = new OTAUpgrade.VersionOta() {//设备异地升级/
        @Override
        public void Data(String otaUpgrade, String Sver, String buildTimePath, String DisPath, String UpPath) {

            TJDLog.log("ota = " + otaUpgrade);
            TJDLog.log("sver = " + Sver);

            TJDLog.log("buildTimePath = " + buildTimePath);
            TJDLog.log("disPath = " + DisPath);
            TJDLog.log("upPath = " + UpPath);

            // Only the not-null status stores paths and notifies; any other status is just logged.
            if (otaUpgrade.equals(BaseContents.DEV_OtaNotNull)) {
                //Upgrade
                TJDLog.log("发现新版本 = ");
                // The paths are set before notifyObj so observers that read them get the new
                // values.
                FirmwareHelper.this.buildTimePath = buildTimePath;
                FirmwareHelper.this.upPath = UpPath;
                ObjObserver.getInstance().notifyObj(ObjType.FIND_NEW_FIRMWARE);
            }
        }
    };

    public String buildTimePath;
    public String upPath;

    public void release() {
        buildTimePath = null;
        upPath = null;
    }

}
