/*
 * Holds user height in cm, weight in kg, age and gender as ints, each zero.
 */
package com.selvalio.smart.controller;

public class WatchUserParaSet {

    public static class UserParaSetData {

        public int mHeight = 0;//身高cm
        public int mWeight = 0;	//体重kg
        public int mAge = 0;//年龄
        public int mGender = 0;//性别

    }
}
