/*
 * Maps a raw OTA connection status to another code: 1 becomes 3, 2 becomes 1, and anything else
 * becomes 0.
 */
package com.ixmelia.soft.module.utils;

public class JieLiUtils {

    /**
     * OTA连接状态
     */
    public static int convertOtaConnectStatus(int status) {
        int s = 0;
        switch (status) {
            case 1:
                s = 3;
                break;
            case 2:
                s = 1;
                break;
            default:
                s = 0;
                break;
        }
        return s;
    }

}
