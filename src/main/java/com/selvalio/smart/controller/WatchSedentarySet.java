/*
 * Holds sedentary reminder total minutes, hour and minute, each zero by default.
 */
package com.selvalio.smart.controller;

public class WatchSedentarySet {

    public static class SedentarySetData {

        public int allminutes = 0;// 分钟
        public int hour = 0;// 小时
        public int minute = 0;// 分钟

    }
}
