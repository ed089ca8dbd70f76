/*
 * Holds watch screen display flags alongside three raw byte arrays; every flag starts false and
 * every array stays null until filled, so readers must check the arrays for null.
 */
package com.selvalio.smart.controller;

/** 手表UI设置相关
 */

public class WatchUISet {
    public static class UISetData {
        public byte[] bits0;//原始数据0
        public byte[] bits1;//原始数据1
        public byte[] bitsAll ;//原始数据

        public boolean mSW_step = false;//界面一
        public boolean mSW_dis = false;//界面二
        public boolean mSW_kal = false;//界面三
        public boolean mSW_hear = false;//界面四
        public boolean mSW_pree = false;//界面五
        public boolean mSW_find = false;
        public boolean mSW_mac = false;//MAC地址显示
        public boolean mSW_shut = false;
    }
}
