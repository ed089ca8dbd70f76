/*
 * Reads a watch's five stored alarm clock slots from the database and turns them into plain page
 * objects. GetTempClockAllData fills one ClockAllData with hour, minute and on/off for all slots
 * at once. It formats times to two digits and falls back to 00:00 and off for an empty slot.
 * GetTempClockData returns the raw stored fields of a single slot chosen by index. Both keep the
 * AlarmClockDaoImpl they obtain in the shared static mClockDaoImpl, and both leave their result
 * unfilled when the address is null.
 */
package com.selvalio.smart.controller;

import android.content.Context;

import com.selvalio.smart.db.database.AlarmClockDaoImpl;
import com.selvalio.smart.db.enity.AlarmClockData;

import java.util.List;

/**
 * Only a private constructor exists, so the single instance comes from getIntance, though every
 * data method here is static and needs no instance.
 */
public class Watch_Clock {

    private static final String TAG = "Watch_Clock";
    /**
     * Holds the DAO most recently obtained by either query method; each query call fetches it
     * again through getInstance before using it.
     */
    static AlarmClockDaoImpl mClockDaoImpl;

    private static Watch_Clock intance = new Watch_Clock();

    private Watch_Clock() {
    }

    public static Watch_Clock getIntance() {
        return intance;
    }

    /**
     * Holds the raw stored strings of one alarm slot as GetTempClockData copies them; the fields
     * stay null when the slot has no record, the address is null or the index is outside 0 to 4.
     */
    public static class ClockPageData {
        //页面要用的完整数据
        //数据
        public String mIndex;//当前索引值
        public String mSW;//开关
        public String mRepeat;//是否重复提醒
        public String mInterval;//间隔
        public byte[] mWeeks;//周一至周日
        public String mHour;//提醒时
        public String mMinute;//提醒分
    }

    /**
     * Summarises all five slots, numbered 0 to 4 by field suffix; the strings are two-digit text,
     * and a switch is true only for a stored switch value of 1.
     */
    public static class ClockAllData {
        //数据
        public String mHour0;//提醒时
        public String mMinute0;//提醒分
        public boolean mSW0;//开关

        public String mHour1;//提醒时
        public String mMinute1;//提醒分
        public boolean mSW1;//开关

        public String mHour2;//提醒时
        public String mMinute2;//提醒分
        public boolean mSW2;//开关

        public String mHour3;//提醒时
        public String mMinute3;//提醒分
        public boolean mSW3;//开关

        public String mHour4;//提醒时
        public String mMinute4;//提醒分
        public boolean mSW4;//开关
    }

    /**
     * Queries the five slots one after another; a null mac skips every query, so the strings stay
     * null and the switches false rather than taking the 00 defaults.
     */
    public static ClockAllData GetTempClockAllData(Context context, String mac) {
        ClockAllData allData = new ClockAllData();
        //1.数据库操作
        mClockDaoImpl = AlarmClockDaoImpl.getInstance(context);

        if (mac != null) {
            //闹钟0
            List<AlarmClockData> alarmClock0Data = mClockDaoImpl.GetAlarmClock0_Data(mac);
            if (alarmClock0Data != null && alarmClock0Data.size() > 0) {
                // Every row overwrites the same fields, so when a slot has several rows the last
                // one returned wins.
                for (int i = 0; i < alarmClock0Data.size(); i++) {
                    AlarmClockData clockData = alarmClock0Data.get(i);
                    // Parsing and then formatting pads single digits, so a stored "7" becomes
                    // "07"; a stored hour that is not a number throws NumberFormatException out of
                    // the method.
                    allData.mHour0 = String.format("%02d", Integer.parseInt(clockData.getmHour()));//注意，这里需要转换为两位数字格式
                    allData.mMinute0 = String.format("%02d", Integer.parseInt(clockData.getmMin()));//注意，这里需要转换为两位数字格式
                    // Any switch value other than 1, such as 0 or 2, reads as off; non-numeric
                    // text makes parseInt throw.
                    allData.mSW0 = Integer.parseInt(clockData.getmSw()) == 1 ? true : false;
                }
            } else {
                // A null or empty result shows the slot as 00:00 and switched off.
                allData.mHour0 = "00";
                allData.mMinute0 = "00";
                allData.mSW0 = false;
            }

            //闹钟1
            List<AlarmClockData> alarmClock1Data = mClockDaoImpl.GetAlarmClock1_Data(mac);
            // Slots 1 to 4 repeat slot 0's pattern, each with its own DAO query and suffixed
            // fields, including the last-row-wins and parse rules.
            if (alarmClock1Data != null && alarmClock1Data.size() > 0) {
                for (int i = 0; i < alarmClock1Data.size(); i++) {
                    AlarmClockData clockData = alarmClock1Data.get(i);
                    allData.mHour1 = String.format("%02d", Integer.parseInt(clockData.getmHour()));//注意，这里需要转换为两位数字格式
                    allData.mMinute1 = String.format("%02d", Integer.parseInt(clockData.getmMin()));//注意，这里需要转换为两位数字格式
                    allData.mSW1 = Integer.parseInt(clockData.getmSw()) == 1 ? true : false;
                }
            } else {
                allData.mHour1 = "00";
                allData.mMinute1 = "00";
                allData.mSW1 = false;
            }

            //闹钟2
            List<AlarmClockData> alarmClock2Data = mClockDaoImpl.GetAlarmClock2_Data(mac);
            if (alarmClock2Data != null && alarmClock2Data.size() > 0) {
                for (int i = 0; i < alarmClock2Data.size(); i++) {
                    AlarmClockData clockData = alarmClock2Data.get(i);
                    allData.mHour2 = String.format("%02d", Integer.parseInt(clockData.getmHour()));//注意，这里需要转换为两位数字格式
                    allData.mMinute2 = String.format("%02d", Integer.parseInt(clockData.getmMin()));//注意，这里需要转换为两位数字格式
                    allData.mSW2 = Integer.parseInt(clockData.getmSw()) == 1 ? true : false;
                }
            } else {
                allData.mHour2 = "00";
                allData.mMinute2 = "00";
                allData.mSW2 = false;
            }

            //闹钟3
            List<AlarmClockData> alarmClock3Data = mClockDaoImpl.GetAlarmClock3_Data(mac);
            if (alarmClock3Data != null && alarmClock3Data.size() > 0) {
                for (int i = 0; i < alarmClock3Data.size(); i++) {
                    AlarmClockData clockData = alarmClock3Data.get(i);
                    allData.mHour3 = String.format("%02d", Integer.parseInt(clockData.getmHour()));//注意，这里需要转换为两位数字格式
                    allData.mMinute3 = String.format("%02d", Integer.parseInt(clockData.getmMin()));//注意，这里需要转换为两位数字格式
                    allData.mSW3 = Integer.parseInt(clockData.getmSw()) == 1 ? true : false;
                }
            } else {
                allData.mHour3 = "00";
                allData.mMinute3 = "00";
                allData.mSW3 = false;
            }

            //闹钟4
            List<AlarmClockData> alarmClock4Data = mClockDaoImpl.GetAlarmClock4_Data(mac);
            if (alarmClock4Data != null && alarmClock4Data.size() > 0) {
                for (int i = 0; i < alarmClock4Data.size(); i++) {
                    AlarmClockData clockData = alarmClock4Data.get(i);
                    allData.mHour4 = String.format("%02d", Integer.parseInt(clockData.getmHour()));//注意，这里需要转换为两位数字格式
                    allData.mMinute4 = String.format("%02d", Integer.parseInt(clockData.getmMin()));//注意，这里需要转换为两位数字格式
                    allData.mSW4 = Integer.parseInt(clockData.getmSw()) == 1 ? true : false;
                }
            } else {
                allData.mHour4 = "00";
                allData.mMinute4 = "00";
                allData.mSW4 = false;
            }
        }
        // The returned object is always a new instance and never null, whatever the address.
        return allData;
    }

    /**
     * 查询指定闹钟的设置数据
     *
     * @param mac   需要查询的手表地址
     * @param index 查询的闹钟位置，0到4的范围
     * @return
     */
    public static ClockPageData GetTempClockData(Context context, String mac, int index) {

        //1.声明一个返回值的数据
        ClockPageData pagedata = new ClockPageData();

        //2.查询数据，返回mlist
        List<AlarmClockData> mlist = null;
        // A null mac returns an empty ClockPageData without touching the DAO.
        if (mac != null) {
            mClockDaoImpl = AlarmClockDaoImpl.getInstance(context);
            // The index picks one of five DAO queries; any other value, such as 5 or -1, runs none
            // and returns all fields null.
            if (index == 0) {
                mlist = mClockDaoImpl.GetAlarmClock0_Data(mac);
                if (mlist != null && mlist.size() > 0) {
                    AlarmClockData mPedoData = null;
                    // Same last-row-wins rule as GetTempClockAllData, but the values are copied as
                    // stored, with no parsing or two-digit formatting, so no parse step can fail
                    // here.
                    for (int i = 0; i < mlist.size(); i++) {
                        mPedoData = mlist.get(i);
                        pagedata.mIndex = mPedoData.getmIndex();
                        pagedata.mSW = mPedoData.getmSw();
                        pagedata.mRepeat = mPedoData.getmRepeat();
                        pagedata.mInterval = mPedoData.getmInterval();
                        pagedata.mWeeks = mPedoData.getmWeeks();
                        pagedata.mHour = mPedoData.getmHour();
                        pagedata.mMinute = mPedoData.getmMin();
                    }
                }
            } else if (index == 1) {
                // Indexes 1 to 4 mirror index 0, each with its own slot query.
                mlist = mClockDaoImpl.GetAlarmClock1_Data(mac);
                if (mlist != null && mlist.size() > 0) {
                    AlarmClockData mPedoData = null;
                    for (int i = 0; i < mlist.size(); i++) {
                        mPedoData = mlist.get(i);
                        pagedata.mIndex = mPedoData.getmIndex();
                        pagedata.mSW = mPedoData.getmSw();
                        pagedata.mRepeat = mPedoData.getmRepeat();
                        pagedata.mInterval = mPedoData.getmInterval();
                        pagedata.mWeeks = mPedoData.getmWeeks();
                        pagedata.mHour = mPedoData.getmHour();
                        pagedata.mMinute = mPedoData.getmMin();
                    }
                }
            } else if (index == 2) {
                mlist = mClockDaoImpl.GetAlarmClock2_Data(mac);
                if (mlist != null && mlist.size() > 0) {
                    AlarmClockData mPedoData = null;
                    for (int i = 0; i < mlist.size(); i++) {
                        mPedoData = mlist.get(i);
                        pagedata.mIndex = mPedoData.getmIndex();
                        pagedata.mSW = mPedoData.getmSw();
                        pagedata.mRepeat = mPedoData.getmRepeat();
                        pagedata.mInterval = mPedoData.getmInterval();
                        pagedata.mWeeks = mPedoData.getmWeeks();
                        pagedata.mHour = mPedoData.getmHour();
                        pagedata.mMinute = mPedoData.getmMin();
                    }
                }
            } else if (index == 3) {
                mlist = mClockDaoImpl.GetAlarmClock3_Data(mac);
                if (mlist != null && mlist.size() > 0) {
                    AlarmClockData mPedoData = null;
                    for (int i = 0; i < mlist.size(); i++) {
                        mPedoData = mlist.get(i);
                        pagedata.mIndex = mPedoData.getmIndex();
                        pagedata.mSW = mPedoData.getmSw();
                        pagedata.mRepeat = mPedoData.getmRepeat();
                        pagedata.mInterval = mPedoData.getmInterval();
                        pagedata.mWeeks = mPedoData.getmWeeks();
                        pagedata.mHour = mPedoData.getmHour();
                        pagedata.mMinute = mPedoData.getmMin();
                    }
                }
            } else if (index == 4) {
                mlist = mClockDaoImpl.GetAlarmClock4_Data(mac);
                if (mlist != null && mlist.size() > 0) {
                    AlarmClockData mPedoData = null;
                    for (int i = 0; i < mlist.size(); i++) {
                        mPedoData = mlist.get(i);
                        pagedata.mIndex = mPedoData.getmIndex();
                        pagedata.mSW = mPedoData.getmSw();
                        pagedata.mRepeat = mPedoData.getmRepeat();
                        pagedata.mInterval = mPedoData.getmInterval();
                        pagedata.mWeeks = mPedoData.getmWeeks();
                        pagedata.mHour = mPedoData.getmHour();
                        pagedata.mMinute = mPedoData.getmMin();
                    }
                }
            }
        }
        // The result is never null; an empty slot or an unmatched index shows only as null fields.
        return pagedata;
    }

}
