/*
 * Holds an alarm's id, switch, repeat and time ints; weeks stays null until set.
 */
package com.selvalio.smart.controller;

public class WatchAlarmClock {

    public static class AlarmClockData {

        public int clockId_int = 0;// 闹钟ID
        public int clock_switch = 0;// 开关
        public int week = 0;  // 自定义是否激活
        public int interval = 0;// 循环间隔
        public int hours = 0;// 时
        public int minutes = 0;// 分
        public byte[] weeks;// 自定义星期

    }
}
