/*
 * Holds total minutes plus hour and minute ints, each zero.
 */
package com.selvalio.smart.controller;

public class WatchDrinkSet {

    public static class DrinkSetData {

        public int allminutes = 0;// 分钟
        public int hour = 0;// 小时
        public int minute = 0;// 分钟
    }

}
