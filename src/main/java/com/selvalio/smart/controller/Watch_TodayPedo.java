/*
 * Gathers the data for one day's health page and handles the daily step goal for a device.
 * GetHealth_Data loads the day's stored step, heart-rate and blood-pressure rows and the sport
 * settings into the shared BaseDataList fields. It builds hourly step entries, recomputes the
 * previous night's sleep, and formats steps, distance, energy, sleep hours, heart rate and
 * pressure as strings. The goal helpers read and write the same shared fields, so TargetSett0 must
 * run before TargetSett1. TargetMsgs sends the goal with the user's height and weight through
 * BTManager.
 */
package com.selvalio.smart.controller;

import android.text.TextUtils;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.DisEnergy;
import com.selvalio.smart.utils.DatesUtils;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.db.UsrListInfoDO;
import com.evdeno.tjdmain.db.UsrSportParaDO;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.text.DecimalFormat;

public class Watch_TodayPedo {
    private static final String TAG = "Watch_TodayPedo";

    private static Watch_TodayPedo intance = new Watch_TodayPedo();

    public static Watch_TodayPedo getIntance() {
        return intance;
    }

    private Watch_TodayPedo() {
    }

    /**
     * DAO instances shared by every caller through static fields.
     */
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    public static AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();
    public static AE_SlpDDO mAE_SlpDDO = new AE_SlpDDO();
    public static AE_HrtDDO mAE_HrtDDO = new AE_HrtDDO();
    public static AE_BldPrsDDO mAE_BldPrsDDO = new AE_BldPrsDDO();
    public static UsrSportParaDO mUsrSportParaDO = new UsrSportParaDO();
    public static UsrListInfoDO mUsrListInfoDO = new UsrListInfoDO();

    /**
     * Result of GetHealth_Data; fields stay null when their branch is not taken, e.g. step,
     * distance and energy for a date after today.
     */
    public static class TodayStepPageData{
        public String step,sleep,heart,bloodPrs,day;
        public String distance,energy,distanceUnit;
        public StepDiz[] stepDIZ;
    }
    public static class StepDiz{
        public String mTime;
        public String mStep;
        public String mDistance;
        public String mCalorie;

    }
    public static TodayStepPageData GetHealth_Data(String db_key,String selects) {
        TodayStepPageData where =  new TodayStepPageData();

        String dates = TimeUtils.DateFmt_1to01(selects);
        // lastData is one day before selects and is used only for last night's sleep.
        String lastData = TimeUtils.Get_DTStr_iToday(selects,"yyyy-M-d",-1);

        String lastDay = TimeUtils.DateFmt_1to01(lastData);
        BaseContents.dataStr_Today = dates;

        StepDiz[] tmpStepDiz = null;

        // Without a key none of the shared rows are reloaded, so values left by earlier calls are
        // read below and stepDIZ stays null.
        if(db_key!=null){
            BaseDataList.mAE_DevInfo =  mDevListInfoDO.get(db_key);
            BaseDataList.mAE_PedoDDat = mAE_PedoDDO.getMaxOfDate(db_key,dates);
            BaseDataList.mAE_SlpDDat = mAE_SlpDDO.getMaxOfDate(db_key,dates);
            BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(db_key,dates);
            BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(db_key,dates);
            BaseDataList.mUsrSportPara = mUsrSportParaDO.get(db_key);
            // Hourly entries are copied field by field into StepDiz; with none, stepDIZ is null.
            BaseDataList.AE_PedoDDat[] tempTHis = StatsDataUtils.TidyStepSt_DayHour(db_key, dates);
            if (tempTHis != null && tempTHis.length > 0){
                tmpStepDiz =  new StepDiz[tempTHis.length];
                for (int i = 0; i < tempTHis.length; i++) {
                    StepDiz stepDiz = new StepDiz();
                    String mTime = tempTHis[i].mTime;
                    String mStep = tempTHis[i].mStep;
                    String mDistance = tempTHis[i].mDistance;
                    String mCalorie = tempTHis[i].mCalorie;
                    stepDiz.mTime = mTime;
                    stepDiz.mStep = mStep;
                    stepDiz.mDistance = mDistance;
                    stepDiz.mCalorie = mCalorie;
                    tmpStepDiz[i] = stepDiz;
                }
            }

            where.stepDIZ = tmpStepDiz;
        }

        // Clearing this drops the row loaded for the selected date above, so the page shows the
        // previous night's sleep instead.
        BaseDataList.mAE_SlpDDat = null;
        // Last night's sleep, from 22:00 on the previous day to 08:00
        BaseDataList.AE_SlpDDat tempSlp = StatsDataUtils.TidySleepSt_DayHour_SS(db_key, 0,lastDay,"22:00:00", "08:00:00");
        if (tempSlp != null){
            BaseDataList.mAE_SlpDDat = tempSlp;
            mAE_SlpDDO.save(BaseDataList.mAE_SlpDDat);
        }

        // Read after the save above, so a freshly recomputed row may be the one returned here; it
        // is used only when no recomputed row exists.
        BaseDataList.AE_SlpDDat tempSleep = mAE_SlpDDO.getMaxOfDate(db_key,lastDay);
        // Ignore stored sleep longer than ten hours
        if(tempSleep != null){
            if(!TextUtils.isEmpty(tempSleep.mAllTimLen)){
                // 60*60*10 is 36000 seconds, so a stored 40000 is discarded while 27000 is kept.
                if(Integer.valueOf(tempSleep.mAllTimLen).intValue()>60*60*10){
                    tempSleep = null;
                }
            }
        }

        // In the zero fallbacks the unit string picks distanceUnit: "IN LB" gives "2", anything
        // else gives "0".
        String os = BData_Ext.GetUser_Unit();
        // ints is 0 for today and negative for a past date; for a future date, step, distance and
        // energy stay null.
        int ints = DatesUtils.getDate_1to01(selects).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate()));

        if (ints == 0){
            if(BaseDataList.mAE_PedoDDat!=null){

                // If the stored step string is empty, the goal step is shown instead, and
                // distance, unit and energy stay null.
                if(!TextUtils.isEmpty(BaseDataList.mAE_PedoDDat.mStep)){

                    where.step = BaseDataList.mAE_PedoDDat.mStep;

                    // Calculate_Distance_energy is given the same steps before the three DisEnergy
                    // getters that fill distance, unit and energy.
                    DisEnergy.Calculate_Distance_energy(BaseDataList.mAE_PedoDDat.mStep);
                    where.distance = DisEnergy.Calc_Distance_change();
                    where.distanceUnit = DisEnergy.get_Distance_change_unitStr();
                    where.energy = DisEnergy.get_Calc_energy_kcal();
                }else if(!TextUtils.isEmpty(BaseDataList.mUsrSportPara.mGoalStep)){
                    where.step = BaseDataList.mUsrSportPara.mGoalStep;
                }
            }else{
                if(os.equals("IN LB")){
                    where.step = "0";
                    where.distance = "0.0";
                    where.distanceUnit = "2";
                    where.energy = "0.00";
                }else{
                    where.step = "0";
                    where.distance = "0.0";
                    where.distanceUnit = "0";
                    where.energy = "0.00";
                }
            }
        }


        // For a past day, steps are summed from the hourly entries, skipping any whose time is
        // "00" or "0" or whose step is "0"; times "00", "08" and "09" with steps 50, 1200 and 300
        // give 1500.
        if (ints < 0){
            int sumStep = 0;
            if (tmpStepDiz != null && tmpStepDiz.length > 0){

                for (int j = 0; j < tmpStepDiz.length; j++) {
                    // Each value goes through L4M.getCrtValStr with "0" as second argument before
                    // the checks and parseInt.
                    String mTime = L4M.getCrtValStr(tmpStepDiz[j].mTime,"0");
                    String mStep = L4M.getCrtValStr(tmpStepDiz[j].mStep,"0") ;
                    if(!mTime.equals("00") && !mTime.equals("0") && !mStep.equals("0")){
                        sumStep = sumStep + Integer.parseInt(mStep);
                    }
                    }

                    where.step = String.valueOf(sumStep);
                    DisEnergy.Calculate_Distance_energy(String.valueOf(sumStep));
                    where.distance = DisEnergy.Calc_Distance_change();
                    where.energy = DisEnergy.get_Calc_energy_kcal();
                    where.distanceUnit = DisEnergy.get_Distance_change_unitStr();
            }else{
                if(os.equals("IN LB")){
                    where.step = "0";
                    where.distance = "0.0";
                    where.distanceUnit = "2";
                    where.energy = "0.00";
                }else{
                    where.step = "0";
                    where.distance = "0.0";
                    where.distanceUnit = "0";
                    where.energy = "0.00";
                }
            }
        }


        // Sleep is shown in hours with two decimals, e.g. 27000 becomes 7.50; day is "0" when a
        // sleep length was found and "1" when neither row exists.
        DecimalFormat df = new DecimalFormat("0.00");
        // A recomputed row takes priority over the stored one; if it exists with an empty
        // mAllTimLen, sleep and day stay null and the stored row is not consulted.
        if (BaseDataList.mAE_SlpDDat!=null){
            if(!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mAllTimLen)){
                where.sleep = df.format((float)Integer.valueOf(BaseDataList.mAE_SlpDDat.mAllTimLen).intValue() / 3600.0);
                where.day = "0";
            }
        }else if(tempSleep != null){
            if(!TextUtils.isEmpty(tempSleep.mAllTimLen)){
                where.sleep = df.format((float)Integer.valueOf(tempSleep.mAllTimLen).intValue() / 3600.0);
                where.day = "0";
            }
        }else{
            where.sleep = "0.00";
            where.day = "1";
        }
        // Heart rate defaults to "0" when there is no row; a row with an empty rate leaves heart
        // null.
        if (BaseDataList.mAE_HrtDDat!=null){
            if(!TextUtils.isEmpty(BaseDataList.mAE_HrtDDat.mHrtRate)){
                where.heart = BaseDataList.mAE_HrtDDat.mHrtRate;
            }
        }else{
            where.heart = "0";
        }
        // Pressure is shown as high/low, e.g. 120/80, with "000/00" when no row exists.
        if (BaseDataList.mAE_BldPrsDDat!=null){
            if(!TextUtils.isEmpty(BaseDataList.mAE_BldPrsDDat.mHPress)){
                where.bloodPrs =BaseDataList.mAE_BldPrsDDat.mHPress+"/"+BaseDataList.mAE_BldPrsDDat.mLPress;
            }
        }else{
            where.bloodPrs = "000/00";
        }
        return where;

    }

    /**
     * Also overwrites the shared mAE_DevInfo with this key's device.
     */
    public static String DevName(String db_key) {
        BaseDataList.mAE_DevInfo =  mDevListInfoDO.get(db_key);
        return BaseDataList.mAE_DevInfo.mAE_DevName;
    }

    /**
     * Unlike DevName, returns the device row without touching the shared field.
     */
    public static BaseDataList.AE_DevInfo mAE_DevInfo(String db_key) {
        return mDevListInfoDO.get(db_key);
    }

    public static BaseDataList.UsrSportPara mUsrSportPara(String db_key) {
        return mUsrSportParaDO.get(db_key);
    }

    public static class Health_PageGet{
        public String DevType;
    }

    /**
     * With a null key, the device left in the shared field by an earlier call is read.
     */
    public static Health_PageGet GetData(String db_key) {
        Health_PageGet where =  new Health_PageGet();
        if(db_key!=null){
            BaseDataList. mAE_DevInfo =  mDevListInfoDO.get(db_key);
        }
        if(BaseDataList.mAE_DevInfo.mDevType != null){
            where.DevType = BaseDataList.mAE_DevInfo.mDevType;
        }
        return where;
    }
    /**
     * Loads the sport settings into the shared field and returns the stored goal step.
     */
    public static String DevInfoDoTarget(String data) {
        BaseDataList.mUsrSportPara = mUsrSportParaDO.get(data);
        return BaseDataList.mUsrSportPara.mGoalStep;
    }
    /**
     * Must run before TargetSett1, which writes into the shared rows loaded here.
     */
    public static void TargetSett0(String data) {
        if(data!=null){
            BaseDataList. mAE_DevInfo =  mDevListInfoDO.get(data);
            BaseDataList.mUsrSportPara = mUsrSportParaDO.get(data);
        }
    }
    /**
     * Stores s as the goal, with the device address as user ID, and saves through mUsrSportParaDO,
     * only when a device row is loaded.
     */
    public static void TargetSett1(String s) {
        if (BaseDataList.mAE_DevInfo != null) {
            BaseDataList.mUsrSportPara.mUserID = BaseDataList.mAE_DevInfo.mAE_DevAddr;
            BaseDataList.mUsrSportPara.mGoalStep = s + "";
            mUsrSportParaDO.save(BaseDataList.mUsrSportPara);
        }
    }
    // Message format: $LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET,<goal>|<height>|<weight>#
    public static int TargetMsgs(String data) {
        // Returns 0 when no message could be built; otherwise returns the result of BTManager's
        // OCmd.
        int hResult = 0;
        String strSend = getDeviceInfoStr(data);
        if(!strSend.equals("")){
            hResult = BTManager.getInstance().OCmd(0, "", new String [] { strSend }, 3000);
        }
        return hResult;
    }

    public static String getDeviceInfoStr(String step) {
        String  MsgsNotice = "";
        // The device and "defualt" user rows are reloaded only when a device is connected;
        // otherwise a user row left from an earlier call can still fill the message.
        String ADDRESS = BTManager.GetConnectedAddr();
        if (ADDRESS != null) {
            BaseDataList. mAE_DevInfo =  mDevListInfoDO.get(ADDRESS);
            BaseDataList.mUsrListInfo = mUsrListInfoDO.get("defualt");
        }
        if(BaseDataList.mUsrListInfo != null){
            // For example, step 8000 with height 170 and weight 65 yields a message ending in
            // SET,8000|170|65#.
            MsgsNotice = "$LHBT TJD_APP TJD_Dev "+ "0" + " 23 X0,PS,SET," + step + "|"+ BaseDataList.mUsrListInfo.mHeight +"|"+ BaseDataList.mUsrListInfo.mWeight + "#";
        }
        return MsgsNotice;
    }
}
