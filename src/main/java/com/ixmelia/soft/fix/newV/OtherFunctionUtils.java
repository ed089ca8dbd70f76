/*
 * Turns the device's "other function" hex string into an OtherFunctionBean of boolean feature
 * flags. getOtherFunction checks that the string is present, has the expected prefix and decodes
 * to 20 bytes, then reads bit flags from bytes 3 and 4. The two support checks build on that bean.
 */
package com.ixmelia.soft.fix.newV;

import android.text.TextUtils;

import com.selvalio.smart.Dev;
import com.evdeno.nordic.BleUtil;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * 其它功能解析
 */
public class OtherFunctionUtils {
    public static boolean isSupportTJDDialPush() {
        OtherFunctionBean bean = getOtherFunction();
        return bean != null && bean.isSupportJLDialPushTJD;
    }

    /**
     * 是否支持结利壁纸推送
     */
    public static boolean isSupportTJDDialWallpaper() {
        OtherFunctionBean bean = getOtherFunction();
        return bean != null&&bean.isSupportJLWallpaperPushTJD;
    }

    /**
     * A bean is returned even when parsing fails, with all flags false, so callers' null checks
     * never trigger on these paths.
     */
    public static OtherFunctionBean getOtherFunction() {
        OtherFunctionBean bean = new OtherFunctionBean();
        String hex = Dev.get_otherFunction();

        TJDLog.log("OtherFunctionBean hex = " + hex);

        if (TextUtils.isEmpty(hex)) {
            return bean;
        }

        // A string without the fixed prefix is treated as carrying no flags.
        if (!hex.startsWith("5A1451")) {
            return bean;
        }

        byte[] bytes = BleUtil.hexStr2Byte(hex);
        // 20 bytes means 40 hex characters; any other length gives an all-false bean.
        if (bytes.length != 20) {
            return bean;
        }

        // Each flag is one bit of byte 3; the bit worth 16 is not read. Example: a value of 33 is
        // 32 plus 1, so isSupportJLDialPushTJD and isSupportQrCode are true.
        int flag = BleUtil.byte2IntLR(bytes[3]);
        bean.isSupportQrCode = (flag & 1) == 1;
        bean.isSupportMusicTransport = (flag & 2) == 2;
        bean.isSupportDoubleBak = (flag & 4) == 4;
        bean.isSupportEndCallRemind = (flag & 8) == 8;
        bean.isSupportJLDialPushTJD = (flag & 32) == 32;
        bean.isSupportModifyName = (flag & 64) == 64;
        bean.isSupportJLWallpaperPushTJD = (flag & 128) == 128;

        // If reading byte 4 fails, the two flags from it stay false while the byte 3 flags are
        // kept.
        try {
            int flag2 = BleUtil.byte2IntLR(bytes[4]);
            bean.isJLContactsPushFunction = (flag2 & 1) == 1;
            bean.isSupportWeather3Day = (flag2 & 2) == 2;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Every flag starts false, and that is the value reported for any data that fails the checks
     * above.
     */
    public static class OtherFunctionBean {
        /**
         * 是否支持二维码分享功能
         */
        public boolean isSupportQrCode = false;
        /**
         * 是否支持音乐传输功能
         */
        public boolean isSupportMusicTransport = false;
        /**
         * 是否支持双通道备份数据功能
         */
        public boolean isSupportDoubleBak = false;
        /**
         * 是否来电自动挂断
         */
        public boolean isSupportEndCallRemind = false;
        /**
         * 是否支持三天天气信息
         */
        public boolean isSupportWeather3Day = false;
        /**
         * 是否支持结利表盘推送
         */
        public boolean isSupportJLDialPushTJD = false;
        /**
         * 是否支持修改蓝牙昵称功能
         */
        public boolean isSupportModifyName = false;
        /**
         * 是否支持结利壁纸推送
         */
        public boolean isSupportJLWallpaperPushTJD = false;
        /**
         * 是否发送结利通讯录
         */
        public boolean isJLContactsPushFunction = false;
    }
}
