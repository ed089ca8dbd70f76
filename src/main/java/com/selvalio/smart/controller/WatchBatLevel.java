/*
 * Carries one battery level int, zero by default.
 */
package com.selvalio.smart.controller;

public class WatchBatLevel {

    public static class BatLevel {
        public int batlevel = 0;// 电池电量
    }
}
