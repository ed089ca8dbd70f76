/*
 * Turns metres into a calorie figure; 1000 m gives 62.16.
 */
package com.ixmelia.soft.recordlocation.utils;

public class SportUtils {

    /**
     * 计算千卡
     **/
    public static float calKcal(float distance) {
        float result = (distance * 60) / 1000 * 1.036f;//仅仅供参考
        return result;
    }
}
