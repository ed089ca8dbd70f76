/*
 * Debounces clicks by comparing the current time with the time of the previous call. Both checks
 * read and overwrite the same lastClickTime, so a normal click also restarts the camera window and
 * the reverse. The timestamp is updated even on a rejected click, so steady tapping keeps being
 * reported as fast.
 */
package com.ixmelia.soft.utils;

/**
 * 获取点击速度
 *
 */
public class ClickUtils {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_DELAY_TIME = 1000;

    private static final int MIN_DELAY_TIME_Camera = 5000;

    /**
     * Starts at 0, so the first call of either method reports false.
     */
    private static long lastClickTime;


    /**
     * 获取点击速度
     *
     * @return
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime=System.currentTimeMillis();//当前系统时间
        long elapsedTime=currentClickTime-lastClickTime;//两次点击间隔时间
        if(elapsedTime<MIN_DELAY_TIME){
            flag=true;
        }
        lastClickTime=currentClickTime;
        return flag;
    }

    /**
     * 获取Camera点击速度
     *
     * @return
     */
    public static boolean isCameraClick() {
        boolean flag = false;
        long currentClickTime=System.currentTimeMillis();//当前系统时间
        long elapsedTime=currentClickTime-lastClickTime;//两次点击间隔时间
        if(elapsedTime<MIN_DELAY_TIME_Camera){
            flag=true;
        }
        lastClickTime=currentClickTime;
        return flag;
    }
}
