/*
 * Holds five function switches, only mSW_manage on by default, plus three byte arrays that stay
 * null until set.
 */
package com.selvalio.smart.controller;

public class WatchFunSet {
    public static class FuncSetData {

        public boolean mSW_manage = true;
        public boolean mSW_sed = false;
        public boolean mSW_drink = false;
        public boolean mSW_camera = false;
        public boolean mSW_antilost = false;
        public byte[] bits0;
        public byte[] bits1;
        public byte[] bitsAll ;

    }
}
