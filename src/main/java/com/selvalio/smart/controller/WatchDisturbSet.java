/*
 * Holds a do-not-disturb switch, a repeat mode, and start and end times in minutes.
 */
package com.selvalio.smart.controller;

public class WatchDisturbSet {

    public static class DisturbSetData {

        public int mSw = 0;//开启标识
        public int mRw = 0;//重复模式
        public int mStartMinute = 0;//开始时间,单位为分钟
        public int mEndMinute = 0; //结束时间,单位为分钟
    }
}
