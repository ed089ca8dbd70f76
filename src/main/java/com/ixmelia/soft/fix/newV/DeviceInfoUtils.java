/*
 * Answers two questions about the connected watch. The first is whether a JL device lacks the TJD
 * dial-push flag; the second is whether the stored watch dimension string marks a round face.
 */
package com.ixmelia.soft.fix.newV;

import android.text.TextUtils;

import com.selvalio.smart.Dev;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.utils.SharedPreferenceUtil;

/**
 * 设备判断工具
 */
public class DeviceInfoUtils {
    /**
     * 是否为杰理设备且不支持TJD表盘推送
     */
    public static boolean isAllJL() {
        OtherFunctionUtils.OtherFunctionBean bean = OtherFunctionUtils.getOtherFunction();
        // getOtherFunction returns an all-false bean when the device data can't be parsed, so any
        // JL device with unreadable data also gives true.
        return Dev.isJL() && bean != null && !bean.isSupportJLDialPushTJD;
    }

    /**
     * 是否圆表
     */
    public static boolean isCircle() {
        String dimen = new SharedPreferenceUtil(Applct.getInstance()).getPullWatchDimen();
        // An empty or null dimension gives false; any value containing "type2" gives true.
        return !TextUtils.isEmpty(dimen) && dimen.contains("type2");
    }
}
