/*
 * Answers questions about dial and wallpaper support from device flags, and prepares dial files.
 * Support checks apply only after device info has been synced; the file routine writes a copy of a
 * dial file without its first 6 bytes and returns the copy's path, or null on failure.
 */
package com.ixmelia.soft.fix.newV;

import android.text.TextUtils;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.evdeno.tjdmain.devices.DevicePara;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Dial form View Tool
 */
public class DialInfoUtils {
    /**
     * Only logs the support code when info is synced, and returns false in every case.
     */
    public static boolean debug() {

        if (Dev.IsSynInfo()) {
            String strHex = DevicePara.GetDev_SupportCode();
            TJDLog.log("hex = " + strHex);

        }
        return false;
    }

    /**
     * Has the machine supported the dial push function
     */
    public static boolean isSupportDial() {
        // Until device info is synced, dial push counts as unsupported.
        if (Dev.IsSynInfo()) {
            if (Dev.isDFU()) {//如果是DFU设备有特殊情况需要加上
                String deviceName = L4M.GetConnecteddName();
                // DFU devices named FG08 or X01 count as supporting dial push without the function
                // flag being checked.
                if (!TextUtils.isEmpty(deviceName) && (deviceName.equals("FG08") || deviceName.equals("X01"))) {
                    return true;
                }
            }
            return Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_Dial_Push);
        }
        return false;
    }

    public static boolean isSupportWallPaper() {
        return Dev.IsFunction(4);
    }

    public static boolean isSupportP70P80() {
        return Dev.IsFunction(5);
    }

    /**
     * 清除结利表盘头部6字节
     */
    public static String cutJieLiWatchHeader(String ResourcePath) {
        FileOutputStream fos = null;
        FileInputStream IS = null;
        try {
            File sourceFile = new File(ResourcePath);
            // The output path removes every ".bin" and "BIN" in the path, for example
            // "/sd/dial.bin" becomes "/sd/dial".
            File destFile = new File(ResourcePath.replace(".bin", "").replace("BIN", ""));

            TJDLog.log("读取名称" + sourceFile.getPath());
            TJDLog.log("输出名称" + destFile.getPath());

            IS = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destFile);

            byte[] buf = new byte[1024];
            int len = 0;
            boolean first = true;
            // Only the first read drops 6 bytes. Example: a 3000-byte file is read as 1024, 1024
            // and 952 bytes and written as 1018, 1024 and 952, which is 2994 in total. If the
            // first read returns fewer than 6 bytes, the negative length makes write throw, and
            // the method returns null.
            while ((len = IS.read(buf)) != -1) {
                if (first) {
                    first = false;
                    fos.write(buf, 6, len - 6);
                } else {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            }

            // Closing here lets a close failure return null; the second close in finally then has
            // no effect.
            try {
                fos.close();
                IS.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return destFile.getPath();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception ignored) {
            }
            try {
                if (IS != null) IS.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

}
