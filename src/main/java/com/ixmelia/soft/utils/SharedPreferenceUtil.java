/*
 * Keeps the app's settings in one private SharedPreferences file named by SHARED_FILE_NAME. Each
 * setting has a setter and a getter that share a fixed key string. Per-alarm and per-weekday
 * entries build their keys by appending int arguments to a prefix, so each index gets its own
 * entries. Every setter writes through the single Editor made in the constructor and ends with
 * commit, except the device type and size setters, which use apply. When a key is absent, each
 * getter returns the default written in its own call, and two getters turn stored data into a
 * Bitmap.
 */
package com.ixmelia.soft.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;

public class SharedPreferenceUtil {

    private SharedPreferences sp;
    /**
     * One Editor is reused for all writes, and each commit or apply flushes every put made since
     * the last one, so a put left without commit would be saved by the next write.
     */
    private SharedPreferences.Editor editor;
    /**
     * Changing this name points every instance at a different file, so all stored settings would
     * read back as their defaults.
     */
    public final static String SHARED_FILE_NAME = "SharedPreferenceUtil";


    public SharedPreferenceUtil(Context context) {
        sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 性别
     */
    public void setFMSex(String fmsex) {
        // commit writes synchronously on the calling thread and returns whether it succeeded, and
        // that result is not used here or in the other commit setters.
        editor.putString("FM_SEX", fmsex).commit();
    }

    public String getFMSex() {
        return sp.getString("FM_SEX", "");
    }

    public void setReciprocal(String reciprocal) {
        editor.putString("RECIPROCAL", reciprocal).commit();
    }

    public String getReciprocal() {
        // Unlike most string getters here, an absent value reads as "5" rather than as empty text.
        return sp.getString("RECIPROCAL", "5");
    }

    /**
     * 运动目标
     */
    public void setMovTarget(String target) {
        editor.putString("TARGET", target).commit();
    }

    public String getMovTarget() {
        return sp.getString("TARGET", "");
    }

    /**
     * 久坐时间 (小时)
     */
    public void setSedHour(String sedhour) {
        editor.putString("SEDHOUR", sedhour).commit();
    }

    public String getSedHour() {
        return sp.getString("SEDHOUR", "");
    }


    /**
     * 久坐时间 (分钟)
     */
    public void setSedMinute(String sedminute) {
        editor.putString("SEDMINUTE", sedminute).commit();
    }

    public String getSedMinute() {
        return sp.getString("SEDMINUTE", "");
    }

    /**
     * 饮水时间 (小时)
     */
    public void setDrinkHour(String drinkhour) {
        editor.putString("DRINKHOUR", drinkhour).commit();
    }

    public String getDrinkHour() {
        return sp.getString("DRINKHOUR", "");
    }

    /**
     * 饮水时间 (分钟)
     */
    public void setDrinkMinute(String drinkminute) {
        editor.putString("DRINKMINUTE", drinkminute).commit();
    }

    public String getDrinkMinute() {
        return sp.getString("DRINKMINUTE", "");
    }

// 开关
    public void setSwitch_mid(int sw) {
        // Stored as an int, while the per-alarm switches use booleans under SWITCH_ENABLE plus
        // key, so the two never share a key.
        editor.putInt("Switch_mid", sw).commit();
    }

    public int getSwitch_mid() {
        return sp.getInt("Switch_mid", 0);
    }

// ID
    public void setClockId_mid(int clockid) {
        editor.putInt("CLOCKID_mid", clockid).commit();
    }

    /**
     * Reads the int written by setClockId_mid, and its key CLOCKID_mid does not overlap the
     * CLOCKID_ plus key entries read by getClockId.
     */
    public int getClock_mid() {
        return sp.getInt("CLOCKID_mid", 0);
    }

// 小时
    public void setClockHour_mid(String clockhour) {
        // The unsuffixed CLOCKHOUR key is separate from the CLOCKHOUR_ plus index keys written by
        // setClockHour.
        editor.putString("CLOCKHOUR", clockhour).commit();
    }

    public String getClockHour_mid() {
        return sp.getString("CLOCKHOUR", "");
    }

// 分钟
    public void setClockMinute_mid(String clockminute) {
        editor.putString("CLOCKMINUTE", clockminute).commit();
    }

    public String getClockMinute_mid() {
        return sp.getString("CLOCKMINUTE", "");
    }

// PERIOD
    public void setClockInterval_mid(String clockinterval) {
        editor.putString("CLOCKINTERVAL", clockinterval).commit();
    }

    public String getClockInterval_mid() {
        return sp.getString("CLOCKINTERVAL", "");
    }

// 星期
    public void setWeek_day_mid(int weekday, int index, boolean en) {
        // Both ints are appended with no separator, so weekday 3 and index 1 give the key
        // Weekday_mid31, and getWeek_day_mid must get the same pair to read it back.
        editor.putBoolean("Weekday_mid" + weekday + index, en).commit();
    }

    public boolean getWeek_day_mid(int weekday, int index) {
        // A day that was never set reads as false.
        return sp.getBoolean("Weekday_mid" + weekday + index, false);
    }


    /**
     * 闹钟功能
     */
// 小时
    public void setClockHour(int index, String clockhour) {
        // Each index keeps its own entry, so index 2 writes CLOCKHOUR_2, and set and get must use
        // the same index.
        editor.putString("CLOCKHOUR_" + index, clockhour).commit();
    }

    public String getClockHour(int index) {
        return sp.getString("CLOCKHOUR_" + index, "");
    }

    /**
     * 闹钟功能
     */
// 分钟
    public void setClockMinute(int index, String clockminute) {
        editor.putString("CLOCKMINUTE_" + index, clockminute).commit();
    }

    public String getClockMinute(int index) {
        return sp.getString("CLOCKMINUTE_" + index, "");
    }

    /**
     * 闹钟功能
     */
// RET
    public void setClockRet(int index, String clockret) {
        editor.putString("CLOCKRET_" + index, clockret).commit();
    }

    public String getClockRet(int index) {
        return sp.getString("CLOCKRET_" + index, "");
    }

    /**
     * 闹钟功能
     */
// PERIOD
    public void setClockInterval(int index, String clockinterval) {
        editor.putString("CLOCKINTERVAL_" + index, clockinterval).commit();
    }

    public String getClockInterval(int index) {
        return sp.getString("CLOCKINTERVAL_" + index, "");
    }

    /**
     * 闹钟功能
     */
// ID
    public void setClockId(int key, String ClockId) {
        // The id is stored as a string under CLOCKID_ plus key, so key 0 gives CLOCKID_0.
        editor.putString("CLOCKID_" + key, ClockId).commit();
    }

    public String getClockId(int key) {
        return sp.getString("CLOCKID_" + key, "");
    }

    /**
     * 闹钟功能
     */
// 星期
    public void setClockWeek(int key, String week) {
        editor.putString("CLOCKWeek_" + key, week).commit();
    }

    public String getClockWeek(int key) {
        return sp.getString("CLOCKWeek_" + key, "");
    }

    /**
     * 闹钟功能
     */
//开关
    public void setSwitchEnable(int key,boolean enable) {
        // There is no underscore between the prefix and the key here, so key 4 gives
        // SWITCH_ENABLE4.
        editor.putBoolean("SWITCH_ENABLE"+key, enable).commit();
    }
    public boolean getSwitchEnable(int key) {
        return sp.getBoolean("SWITCH_ENABLE"+key, false);
    }

    /**
     * 闹钟功能
     */
// 星期
    public void setWeek_day(int weekday, int index, boolean en) {
        // Same key scheme as setWeek_day_mid without the _mid part, so weekday 2 and index 0 give
        // Weekday20.
        editor.putBoolean("Weekday" + weekday + index, en).commit();
    }

    public boolean getWeek_day(int weekday, int index) {
        return sp.getBoolean("Weekday" + weekday + index, false);
    }


    public void setTargetStep(String tar_step) {
        editor.putString("TargetStep", tar_step).commit();
    }

    public String getTargetStep() {
        return sp.getString("TargetStep", "");
    }

    public boolean getTargetEnable() {
        // An absent flag reads as true, so the target counts as enabled until it is set otherwise.
        return sp.getBoolean("Target_ENABLE", true);
    }

    public void setTargetEnable(boolean target) {
        editor.putBoolean("Target_ENABLE", target).commit();
    }

    public boolean getPrivacyEnable() {
        return sp.getBoolean("Privacy", false);
    }

    public void setPrivacyEnable(boolean target) {
        editor.putBoolean("Privacy", target).commit();
    }


    public void setTimePosition(int position) {
        editor.putInt("TimePosition", position).commit();
    }

    public int getTimePosition() {
        return sp.getInt("TimePosition", 0);
    }

    public void setTimeContentTop(int top) {
        editor.putInt("TimeContentTop", top).commit();
    }


    public int getTimeContentTop() {
        return sp.getInt("TimeContentTop", 0);
    }

    public void setTimeContentBottom(int bottom) {
        editor.putInt("TimeContentBottom", bottom).commit();
    }


    public int getTimeContentBottom() {
        // Defaults to 1, while the matching top value defaults to 0.
        return sp.getInt("TimeContentBottom", 1);
    }

    public void setContentColor(int color) {
        editor.putInt("ContentColor", color).commit();
    }

    public int getContentColor() {
        return sp.getInt("ContentColor", 0);
    }


    public void setDialDefault(boolean en) {
        editor.putBoolean("DialDefault", en).commit();
    }

    public boolean getDialDefault() {
        return sp.getBoolean("DialDefault", false);
    }


    public boolean getDialDefaultBackGround() {
        // An absent flag reads as true, unlike getDialDefault, which defaults to false.
        return sp.getBoolean("DialDefaultBackGround", true);
    }

    public void setDialDefaultBackGround(boolean en) {
        editor.putBoolean("DialDefaultBackGround", en).commit();
    }

    public void setWallperDefault(int wall) {
        editor.putInt("WallperDefault", wall).commit();
    }


    public int getWallperDefault() {
        return sp.getInt("WallperDefault", 0);
    }

    public void setDialBgImage(String image) {
        // Expects the image as Base64 text, which getDialBgImage decodes with Base64.DEFAULT.
        editor.putString("DialBg_Image", image).commit();
    }


    public Bitmap getDialBgImage() {
        try {
            // A malformed string makes Base64.decode throw IllegalArgumentException, which is
            // caught below so the method returns null.
            byte[] data = Base64.decode(sp.getString("DialBg_Image", ""), Base64.DEFAULT);
            // decodeStream returns null when the bytes are not a decodable image, so callers get
            // null on either failure.
            return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    public boolean getFirstOpenApp() {
        return sp.getBoolean("FirstOpenApp", false);
    }

    public void setFirstOpenApp(boolean open) {
        editor.putBoolean("FirstOpenApp", open).commit();
    }


    public boolean getPermLaucharActEnable() {
        return sp.getBoolean("PermLaucharAct", false);
    }

    public void setPermLaucharActEnable(boolean target) {
        editor.putBoolean("PermLaucharAct", target).commit();
    }

    public int getDeviceType() {
        // An absent value reads as 1.
        return sp.getInt("DeviceType", 1);
    }

    public void setDeviceType(int dimen) {
        // apply queues the disk write in the background, but getDeviceType sees the new value at
        // once.
        editor.putInt("DeviceType", dimen).apply();
    }


    /**
     * 设备尺寸 (表盘 推送 制作尺寸)
     */
    public String getPullWatchDimen() {
        return sp.getString("PullWatchDimen", "");
    }

    public void setPullWatchDimen(String dimen) {
        editor.putString("PullWatchDimen", dimen).apply();
    }

    /**
     * 设备尺寸 高度
     */
    public int getDeviceHeight() {
        return sp.getInt("DeviceHeight", 0);
    }

    public void setDeviceHeight(int dimen) {
        // Every save is logged at error level under the tag watchdev.
        Log.e("watchdev", "保存高:" + dimen);
        editor.putInt("DeviceHeight", dimen).apply();
    }

    /**
     * 设备尺寸 宽度
     */
    public int getDeviceWidth() {
        return sp.getInt("DeviceWidth", 0);
    }

    public void setDeviceWidth(int dimen) {
        Log.e("watchdev", "保存宽:" + dimen);
        editor.putInt("DeviceWidth", dimen).apply();
    }

    /**
     * 设备尺寸尺寸 (圆表曲表)
     */
    public String getDeviceDimension() {
        return sp.getString("DeviceDimension", "");
    }

    public void setDeviceDimension(String dimen) {
        editor.putString("DeviceDimension", dimen).apply();
    }


    /**
     * Writes the same DialBg_Image_path key as setDialBgImagePath, so either setter changes what
     * getDialImagePath and getDialBgImagePath read.
     */
    public void setDialImagePath(String imagePath) {
        editor.putString("DialBg_Image_path", imagePath).commit();
    }

    public Bitmap getDialImagePath() {
        String imagePath = sp.getString("DialBg_Image_path", "");
        // An unset or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(imagePath))
            return null;
        try {
            // decodeFile returns null for a missing or unreadable file, so this branch can also
            // yield null.
            return BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDialBgImagePath() {
        // Returns the raw stored path, whereas getDialImagePath decodes the file at that path into
        // a Bitmap.
        return sp.getString("DialBg_Image_path", "");
    }

    public void setDialBgImagePath(String path) {
        editor.putString("DialBg_Image_path", path).commit();
    }

    public long getLastSyncWeatherTime() {
        // A value of 0 means no sync has been recorded yet.
        return sp.getLong("last_sync_weather_time", 0);
    }

    public void setLastSyncWeatherTime() {
        // Stores the current wall-clock time in milliseconds since the epoch, so a sync can only
        // be marked as happening now.
        editor.putLong("last_sync_weather_time", System.currentTimeMillis()).commit();
    }


}
