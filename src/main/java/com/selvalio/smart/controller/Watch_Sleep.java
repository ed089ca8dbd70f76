/*
 * Builds the sleep summary for one date of a device. GetSleep_Data loads the device and the stored
 * daily sleep row into the shared BaseDataList fields. It recomputes the day's totals through
 * StatsDataUtils and saves them back. It then copies the detailed records in the start-to-end
 * window into TimeSlpDiz entries and turns the awake, light and deep lengths into hour and minute
 * strings. With no key or no recomputed totals, it returns zero strings and a fallback ratio
 * instead.
 */
package com.selvalio.smart.controller;

import android.text.TextUtils;

import com.selvalio.smart.BaseContents;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

public class Watch_Sleep {
    private static final String TAG = "Watch_Sleep";

    private static Watch_Sleep intance = new Watch_Sleep();

    public static Watch_Sleep getIntance() {
        return intance;
    }

    private Watch_Sleep() {
    }

    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    public static AE_SlpDDO mAE_SlpDDO = new AE_SlpDDO();
    public static AE_SlpTHisDO mAE_SlpTHisDO = new AE_SlpTHisDO();
    /**
     * This is recomputed when GetSleep_Data gets a non-null db_key; otherwise it is reset to null
     * and the totals fall back to zero.
     */
    public static BaseDataList.AE_SlpDDat tempAE_SlpDDat = null;

    /**
     * Result of GetSleep_Data: the Hour and Minute strings come from lengths cut to whole minutes,
     * and mAllMinute counts awake, light and deep minutes together; Sober, Light and Deep keep the
     * unconverted lengths, and sum is their truncated total, never left at zero.
     */
    public static class HealthSleepData{
        public String awakeHour,awakeMinute;
        public String lightHour,lightMinute;
        public String deepHour,deepMinute;
        public String mAllMinute;
        public String sleelLevel;
        public String sumHour,sumMinute;
        public float Sober = 0,Light = 0,Deep = 0;
        public int sum = 0;
        public List<TimeSlpDiz> mTimeSlpDiz;
    }
    /**
     * One detailed sleep record, copied field by field from BaseDataList.AE_SlpTHis with no
     * conversion.
     */
    public static class TimeSlpDiz{
        public String mDate;
        public String mRcdTime;
        public String mTime;
        public String mSlpMode;
        public String mSlpLevel;
        public String mTurnNum;
    }
    public static HealthSleepData GetSleep_Data(String db_key,String selects,String boo,String enddata) {
        HealthSleepData where =  new HealthSleepData();

        String sleepDate = TimeUtils.DateFmt_1to01(selects);
        // Side effect: the formatted date is published in BaseContents for other readers, whether
        // or not a key is given.
        BaseContents.dataStr_Sleep = sleepDate;

        List<TimeSlpDiz> listTimeSlpDiz  = null;
        if(db_key!=null){
            // Device info and the stored daily sleep row are written into the shared BaseDataList
            // fields, so other readers see the selected device and date after this call.
            BaseDataList.mAE_DevInfo =  mDevListInfoDO.get(db_key);

            BaseDataList.mAE_SlpDDat = mAE_SlpDDO.getMaxOfDate(db_key,sleepDate);

            // boo and enddata are the window's start and end times; when the result is non-null it
            // replaces the stored row below and is saved back through mAE_SlpDDO.
            tempAE_SlpDDat = StatsDataUtils.TidySleepSt_DayHour_SS(db_key, 0, sleepDate, boo, enddata);
            // Sleep records run from the start time on this day to the end time on the next day
            String addData = sleepDate + " " + boo;
            String addData2 = TimeUtils.Get_DTStr_iToday(sleepDate, "yyyy-MM-dd", 1) + " " + enddata;

            // Detail records between addData and addData2; for example, with boo 22:00:00 and
            // enddata 08:00:00 the window spans ten hours across midnight.
            List<BaseDataList.AE_SlpTHis> Tlists = mAE_SlpTHisDO.getLists(db_key,addData,addData2);

            if(tempAE_SlpDDat != null){
                BaseDataList.mAE_SlpDDat = tempAE_SlpDDat;
                mAE_SlpDDO.save(BaseDataList.mAE_SlpDDat);
            }

            // With no records, mTimeSlpDiz stays null rather than becoming an empty list.
            if (Tlists != null && Tlists.size()>0){
                listTimeSlpDiz =  new ArrayList<>();
                for (int i = 0; i < Tlists.size(); i++) {
                    TimeSlpDiz timeSlpDiz = new TimeSlpDiz();
                    BaseDataList.AE_SlpTHis slpTHis = Tlists.get(i);
                    timeSlpDiz.mDate = slpTHis.mDate;
                    timeSlpDiz.mRcdTime = slpTHis.mRcdTime;
                    timeSlpDiz.mTime = slpTHis.mTime;
                    timeSlpDiz.mSlpLevel = slpTHis.mSlpLevel;// 睡眠质量
                    timeSlpDiz.mSlpMode = slpTHis.mSlpMode;//睡眠模式
                    timeSlpDiz.mTurnNum = slpTHis.mTurnNum;
                    listTimeSlpDiz.add(timeSlpDiz);
                }
            }
            where.mTimeSlpDiz = listTimeSlpDiz;
        }else{
            // Clearing the static field here keeps a result from an earlier key from being
            // reported for a call without one.
            tempAE_SlpDDat = null;
        }

        // sleelLevel is set only when the stored row has a non-empty mAllTimLen; with no stored
        // row it defaults to "3".
        if(BaseDataList.mAE_SlpDDat!=null){
            if(!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mAllTimLen)){
                where.sleelLevel = BaseDataList.mAE_SlpDDat.mSlpLevel;
            }
        }else{
            where.sleelLevel = "3";
        }

        if (tempAE_SlpDDat != null) {
            //清醒
            int awake = Integer.parseInt(tempAE_SlpDDat.mSoberTimLen)/60;
            int hour_all = awake/60;
            int min_all = awake%60;
            //浅睡
            int Light = Integer.parseInt(tempAE_SlpDDat.mLightTimLen)/60;
            int hour_last = Light/60;
            int min_last = Light%60;
            //深睡
            int deep = Integer.parseInt(tempAE_SlpDDat.mDeepTimLen)/60;
            int deep_hour = deep/60;
            int deep_last = deep%60;
            //总
            int Total = Light + deep;
            int Total_hour = Total/60;
            int Total_min = Total%60;

            where.awakeHour = String.valueOf(hour_all);
            // Minutes under 10 get a leading zero, e.g. 7 becomes "07"; hours are never padded.
            if(min_all < 10){
                where.awakeMinute = "0"+String.valueOf(min_all );
            }else{
                where.awakeMinute = String.valueOf(min_all );
            }
            where.lightHour = String.valueOf(hour_last);
            if(min_last < 10){
                where.lightMinute = "0"+String.valueOf(min_last );
            }else{
                where.lightMinute = String.valueOf(min_last );
            }

            where.deepHour = String.valueOf(deep_hour);
            if(deep_last < 10){
                where.deepMinute = "0"+String.valueOf(deep_last );
            }else{
                where.deepMinute = String.valueOf(deep_last );
            }

            where.sumHour = String.valueOf(Total_hour);
            if(Total_min < 10){
                where.sumMinute = "0"+String.valueOf(Total_min);
            }else{
                where.sumMinute = String.valueOf(Total_min );
            }
             int mAllMinute = awake + Light + deep ;

            where.mAllMinute =String.valueOf(mAllMinute);

            where.Sober = StatsDataUtils.StrToFloat(tempAE_SlpDDat.mSoberTimLen);
            where.Light = StatsDataUtils.StrToFloat(tempAE_SlpDDat.mLightTimLen);
            where.Deep = StatsDataUtils.StrToFloat(tempAE_SlpDDat.mDeepTimLen);
            where.sum = (int)where.Sober + (int)where.Light + (int)where.Deep;
            where.sleelLevel = BaseDataList.mAE_SlpDDat.mSlpLevel;

        }else{
            where.awakeHour = "0";
            where.awakeMinute = "0";
            where.lightHour = "0";
            where.lightMinute = "0";

            where.deepHour = "0";
            where.deepMinute = "0";

            where.mAllMinute = "0";
            where.sumHour = "0";
            where.sumMinute = "0";
            where.sleelLevel = "3";
            where.Sober = 10;
            where.Light = 0;
            where.Deep = 0;
            where.sum = (int)where.Sober + (int)where.Light + (int)where.Deep;
        }
        // A recomputed row whose three lengths are all zero also lands on the 10, 0, 0 fallback,
        // so sum is never zero on return, while the hour and minute strings keep their zero
        // values.
        if(where.sum == 0){
            where.Sober = 10;
            where.Light = 0;
            where.Deep = 0;
            where.sum = (int)where.Sober + (int)where.Light + (int)where.Deep;
        }


        return where;

    }
}
