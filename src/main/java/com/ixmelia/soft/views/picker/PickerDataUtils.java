/*
 * Builds the string lists that fill picker columns, creating a fresh ArrayList on each call. Some
 * lists hold localized text read from string resources through the application instance that
 * Applct.getInstance() returns. Others are fixed literals or number ranges generated in a loop.
 * Because a picker reports the chosen index, callers map that index back to a value through the
 * same list, so the order of items is part of each method's contract.
 */
package com.ixmelia.soft.views.picker;

import android.content.Context;

import com.ixmelia.soft.Applct;
import com.ixmelia.soft.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：用于对话框获取数据，里面应载入固定数据和可通过程序修改的数据。
 * */
public final class PickerDataUtils {

    /**
     * 获取时间位置数据
     */
    public static List<String> getTimePositionItems() {
        List<String> items = new ArrayList<>();
        Context context = Applct.getInstance();
        items.add(context.getResources().getString(R.string.strId_above));
        items.add(context.getResources().getString(R.string.strId_below));
        return items;
    }

    /**
     * 提醒时间上下位置
     */
    public static List<String> getTimeUpDownItems() {
        List<String> items = new ArrayList<>();
        Context context = Applct.getInstance();
        // Five entries in this order, so a selected index of 0 to 4 maps to them one for one.
        items.add(context.getResources().getString(R.string.strId_close));
        items.add(context.getResources().getString(R.string.strId_notise_date));
        items.add(context.getResources().getString(R.string.strId_sleep));
        items.add(context.getResources().getString(R.string.strId_hear_rate));
        items.add(context.getResources().getString(R.string.strId_StepCount));

        return items;
    }

    /**
     * 单位
     */
    public static List<String> getUnitItems() {
        List<String> items = new ArrayList<>();
        Applct.getInstance();
        // Two fixed, unlocalized entries: index 0 is "CM KG" and index 1 is "IN LB".
        items.add("CM KG");
        items.add("IN LB");
        return items;
    }

    /**
     * 获取性别数据
     */
    public static List<String> getSexItems() {
        List<String> items = new ArrayList<>();
        Context context = Applct.getInstance();
        items.add(context.getResources().getString(R.string.strId_male));
        items.add(context.getResources().getString(R.string.strId_female));
        return items;
    }

    /**
     * 获取时间显示间隔数据
     */
    public static List<String> getTimeSpaceShowItems() {
        List<String> items = new ArrayList<>();
        Applct.getInstance();
        // Steps of 10 from 10 to 240 give 24 entries, with index i holding (i+1)*10; index 5, for
        // example, is "60". No Locale is passed, so the default locale formats the digits.
        for (int i = 10; i <= 240; i += 10) {
            items.add(String.format("%02d",i));
        }
        return items;
    }

    /**
     * 获取时间显示格式数据
     */
    public static List<String> getTimeFormatShowItems() {
        List<String> items = new ArrayList<>();
        Context context = Applct.getInstance();
        items.add(context.getResources().getString(R.string.strId_time24));
        items.add(context.getResources().getString(R.string.strId_time12));
        return items;
    }

    /**
     * 获取小时数据
     */
    public static List<String> getHourItems() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Locale.US keeps the digits ASCII whatever the device language; the 24 entries run
            // "00" to "23", so each index equals its hour.
            items.add(String.format(Locale.US,"%02d",i));
        }
        return items;
    }

    /**
     * 获取分钟数据
     */
    public static List<String> getMinuteItems() {
        List<String> items = new ArrayList<>();
        // Sixty entries, "00" to "59", so each index equals its minute.
        for (int i = 0; i < 60; i++) {
            items.add(String.format(Locale.US,"%02d",i));
        }
        return items;
    }

    /**
     * 获取提醒息屏间隔
     */
    public static List<String> getRemindSpaceItems() {
        List<String> items = new ArrayList<>();
        items.add("10");
        items.add("20");
        items.add("30");
        return items;
    }

    /**
     * 获取体重显示数据
     */
    public static List<String> getWeightShowItems(boolean isCM) {
        List<String> items = new ArrayList<>();

        // Upper bounds are exclusive. true gives 20 to 255 (236 entries, index i holds i+20), and
        // false gives 44 to 562 (519 entries, index i holds i+44).
        if (isCM) {
            for (int i = 20 ; i < 256 ; i++) {
                items.add(i+"");
            }
        } else {
            for (int i = 44 ; i < 563 ; i++) {
                items.add(i+"");
            }
        }
        return items;
    }

    /**
     * 获取身高显示数据(CM)
     */
    public static List<String> getHeightCMShowItems() {
        List<String> items = new ArrayList<>();
        // Values 44 to 250 give 207 entries, with index i holding i+44; index 126, for example, is
        // "170".
        for (int i = 44 ; i < 251 ; i++) {
            items.add(i+"");
        }
        return items;
    }

    /**
     * 获取英尺显示数据
     */
    public static List<String> getHeightFtShowItems() {
        List<String> items = new ArrayList<>();
        // Values 0 to 10 give 11 entries, and each index equals its value.
        for (int i = 0 ; i < 11 ; i++) {
            items.add(i+"");
        }
        return items;
    }

    /**
     * 获取英寸显示数据
     */
    public static List<String> getHeightInShowItems() {
        List<String> items = new ArrayList<>();
        // Values 0 to 11 give 12 entries, and each index equals its value.
        for (int i = 0 ; i < 12 ; i++) {
            items.add(i+"");
        }
        return items;
    }

    /**
     * 获取活动目标，目前是范围4-60（千）
     */
    public static List<String> getStepTargetShowItems() {
        List<String> items = new ArrayList<>();
        // Values 4 to 60 are multiplied by 1000, giving 57 entries from "4000" to "60000"; index i
        // holds (i+4)*1000, so index 6 is "10000".
        for (int i = 4 ; i < 61 ; i++) {
            items.add((i*1000)+"");
        }
        return items;
    }
}
