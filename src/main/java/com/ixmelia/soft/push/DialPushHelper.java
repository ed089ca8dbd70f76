package com.ixmelia.soft.push;

import com.selvalio.smart.Dev;
import com.ixmelia.soft.jieliModule.JLBLePushHelper;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Sends a dial file from the vendor's list to the watch over the transport the watch uses: the
 * JieLi file system for JieLi watches, otherwise the same Realtek DFU or TJD push that wallpapers
 * use (WallpaperPushHelper). Progress goes to the callback set before startPush.
 */
public class DialPushHelper {

    private static final DialPushHelper instance = new DialPushHelper();

    private PushCallback pushCallback = null;

    private DialPushHelper() {
    }

    public static DialPushHelper getInstance() {
        return instance;
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void startPush(String binPath) {
        TJDLog.log("DialPushHelper startPush = " + binPath);
        if (Dev.isJL()) {
            JLBLePushHelper.getInstance().startPushDial(binPath, pushCallback);
        } else {
            WallpaperPushHelper.getInstance().startDial(binPath, pushCallback);
        }
    }
}
