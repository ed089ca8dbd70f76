/*
 * Builds a temperature page model from stored head and wrist readings, and runs one live
 * measurement over Bluetooth. GetTemptPageData scales the stored hundredths, cuts them to one
 * decimal, switches them to Fahrenheit when the user unit is "IN LB", then derives the current,
 * last and maximum values. Get_TemptMeasureResult stores the listener, toggles TestFlag, sends
 * L4Command.OpenTempt and registers an L4M reply handler that decodes a value and a timestamp from
 * the reply hex. The static listener, TestFlag and TestCnt are shared by the start, reply and
 * force methods, and the handler clears the listener after reporting.
 */
package com.selvalio.smart.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selvalio.smart.L4M;
import com.selvalio.smart.db.database.TemptDaoImpl;
import com.selvalio.smart.db.enity.TemptData;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.icentre.BData_Ext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Health_Tempt {
    /**
     * Pads each timestamp part to two digits, e.g. 5 becomes "05".
     */
    private  static DecimalFormat decimalF = new DecimalFormat("00");
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
//================================================================
    //命令内容
    public static final String CMD_Brlt_OpenTempt="380101";// 打开实时测量所有
    /**
     * CMD_Brlt_OpenTempt is the text the reply handler matches in characters 4 to 9 as the
     * acknowledgement.
     */
    public static final String CMD_Brlt_OpenTemptResult="3800";// 打开实时测量返回数据
//返回结果的状态
    public static final String WRONGCONNECTION="WrongConnection";
    /**
     * Status strings handed to TemptListener callbacks as result or info arguments.
     */
    public static final String START="Start";
    public static final String ERROR="ERROR";
    public static final String RESULTDATA="ResultData";
    public static final String CONNECT="Connect";
    public static final String NOTSUPPORT="NotSuppport";
    public static final String CONNECTLATER="ConnectLater";
    public static final String OPENOK="OpenOK";
    public static final String CLOSE="Close";
    public static final String TIMEOUT="TimerOut";
    public static final String FAIL="Fail";
    public static final String END="End";
    public static final String OPENSTART="OpenStart";

//状态
    public static final String ARESYNCHRONIZED="AreSynchronized";
//================================================================

    public static class TemptDiz {
        /**
         * Values are text with one decimal, in Celsius or in Fahrenheit according to the user
         * unit.
         */
        public String  mDate;
        public String  mMsrTime;
        public String  mTemptHeadData;//定时体温值
        public String  mTemptWristData;//定时腕温值
    }

    /**
     * The current value comes from the first row and the last value from the second row, or from
     * the first when there is only one; the max is the largest parsed value; all are "00" when
     * there are no rows.
     */
    public static class TemptPageData {
        /**
         * Set to 1 when the rows were converted with Unit.
         */
        public int unit=0;// 0 摄氏度 1华氏度
        public String  currentTempHead;//定时体温值
        public String  lastTempHead;//最新体温值
        public String  maxTempHead;//最高体温值

        public String  currentTempWrist;//定时腕温值
        public String  lastTempWrist;//最新腕温值
        public String  maxTempWrist;//最高腕温值
        public List<TemptDiz> mTemptDiz;
    }

    static TemptDaoImpl mTemptDaoImpl;

    /**
     * OnData receives the value and, for a live result, its timestamp text.
     */
    public interface TemptListener {
        void OnOpen(String openResult);
        void OnData(String dataResult, String data, String time);
        void OnClose(String closeResult);
        void OnErr(String errResult, String errinfo);
    }


    /**
     * With an empty userCode it returns an object whose text fields are null and whose unit is 0.
     */
    public static TemptPageData GetTemptPageData(Context mContext, String userCode, String msrDate){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        TemptPageData mTemptPageData = new TemptPageData();
        List<TemptDiz> mTemptDizModel = null;
        List<TemptData> mTemptDataList;
        String newmsrDate = TimeUtils.DateFmt_1to01(msrDate);
        List<Float> headTemptList = new ArrayList<>();
        List<Float> wristTemptList = new ArrayList<>();
        if(!TextUtils.isEmpty(userCode)){

            mTemptDaoImpl = TemptDaoImpl.getInstance(mContext);
            mTemptDataList = mTemptDaoImpl.getTemptDataList(userCode,newmsrDate);
            if(mTemptDataList!=null&&mTemptDataList.size()>0){
                mTemptDizModel = new ArrayList<>();
                for(int i=0;i<mTemptDataList.size();i++){
                    TemptDiz mTemptDiz= new TemptDiz();
                    TemptData itemData = mTemptDataList.get(i);
                    mTemptDiz.mDate =itemData.getmDate();
                    mTemptDiz.mMsrTime =itemData.getmDateTime();

                    // Stored values are hundredths, e.g. "3650" gives 36.5f.
                    float mTemptHeadData = Float.parseFloat(itemData.getmTemptHeadData())/ 100;
                    float mTemptWristData = Float.parseFloat(itemData.getmTemptWristData())/ 100;
                    // %s gives the float's text, e.g. "36.5"; any comma is turned into a point
                    // before the cut below.
                    String temptHead = String.format(Locale.getDefault(),"%s", mTemptHeadData).replace(",",".");
                    String temptWrist = String.format(Locale.getDefault(),"%s", mTemptWristData).replace(",",".");
                    // Cuts to one decimal without rounding, e.g. "36.57" becomes "36.5".
                    mTemptDiz.mTemptHeadData =temptHead.substring(0,temptHead.indexOf(".")+2);
                    mTemptDiz.mTemptWristData =temptWrist.substring(0,temptWrist.indexOf(".")+2);

                    mTemptPageData.unit = 0;
                    // For the "IN LB" unit, the Celsius strings are replaced by Fahrenheit ones
                    // from Unit.
                    if(BData_Ext.GetUser_Unit().equals("IN LB")){
                        mTemptDiz.mTemptHeadData =Unit(Float.parseFloat(itemData.getmTemptHeadData())/100);
                        mTemptDiz.mTemptWristData =Unit(Float.parseFloat(itemData.getmTemptWristData())/100);
                        mTemptPageData.unit = 1;
                    }
                    mTemptDizModel.add(mTemptDiz);
                }

            }

            mTemptPageData.mTemptDiz =mTemptDizModel;
            if(mTemptDizModel!=null&&mTemptDizModel.size()>0){
                for(int i=0;i<mTemptDizModel.size();i++){
                    TemptDiz temptDiz = mTemptDizModel.get(i);
                    // Parses the display strings, so the maximum is in the same unit as the rows.
                    float headTempt = Float.parseFloat(temptDiz.mTemptHeadData);
                    float wristTempt = Float.parseFloat(temptDiz.mTemptWristData);
                    headTemptList.add(headTempt);
                    wristTemptList.add(wristTempt);
                }
                // "First" and "second" follow the DAO's row order.
                mTemptPageData.currentTempHead= mTemptDizModel.get(0).mTemptHeadData;
                mTemptPageData.currentTempWrist= mTemptDizModel.get(0).mTemptWristData;
                if(mTemptDizModel.size()>1){
                    mTemptPageData.lastTempHead= mTemptDizModel.get(1).mTemptHeadData;
                    mTemptPageData.lastTempWrist= mTemptDizModel.get(1).mTemptWristData;
                }else{
                    mTemptPageData.lastTempHead= mTemptDizModel.get(0).mTemptHeadData;
                    mTemptPageData.lastTempWrist= mTemptDizModel.get(0).mTemptWristData;
                }

            }else{
                // Placeholders shown when the date has no readings.
                mTemptPageData.currentTempHead ="00";
                mTemptPageData.currentTempWrist ="00";

                mTemptPageData.lastTempHead ="00";
                mTemptPageData.lastTempWrist ="00";
            }
            if(headTemptList.size()>0){
                float maxHeadTemp = Collections.max(headTemptList);
                // Float text, e.g. 36.5f gives "36.5", with no one-decimal cut.
                mTemptPageData.maxTempHead =maxHeadTemp+"";
            }else{
                // Reached only when there are no rows, so the max becomes "00".
                mTemptPageData.maxTempHead=mTemptPageData.currentTempHead;
            }
            if(wristTemptList.size()>0){
                float maxHeadTemp = Collections.max(wristTemptList);
                mTemptPageData.maxTempWrist =maxHeadTemp+"";
            }else{
                mTemptPageData.maxTempWrist=mTemptPageData.currentTempWrist;
            }
        }
        return mTemptPageData;
    }
    /**
     * Converts Celsius to Fahrenheit and cuts to one decimal without rounding, e.g. 35.0 gives
     * 95.0 and then "95.0".
     */
    private static String Unit(float mTempt){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double temptUnit = mTempt*9/5+32;
        String temptUnitFrt = String.format(Locale.getDefault(),"%s", temptUnit).replace(",",".");
        String temptUnitNew = temptUnitFrt.substring(0,temptUnitFrt.indexOf(".")+2);
        return temptUnitNew ;
    }

    /**
     * Set by Get_TemptMeasureResult; set to null after a result or failure is reported, or by
     * ForceClose.
     */
    public static TemptListener mTemptListener = null;
    static Handler mHandler = new Handler();
    /**
     * TestFlag is 1 from a start until a result; TestCnt counts acknowledgements seen while it is
     * 1.
     */
    static int TestFlag = 0;
    static int TestCnt = 0;

    /**
     * Keeps the listener, so a later result frame is still reported, but acknowledgements are
     * ignored.
     */
    public static void ForceEnd_TemptMeasure(){
        TestFlag = 0;
        TestCnt = 0;
    }

    public static void ForceClose_TemptMeasure(){
        TestFlag = 0;
        TestCnt = 0;
        mTemptListener = null;
        // A null listener returns at the first check, so only the resets above take effect.
        Get_TemptMeasureResult(null);
    }


    /**
     * Checks run in order: null listener, no connected MAC (returns silently), then the
     * running-measurement toggle; only then is OpenTempt sent.
     */
    public static void Get_TemptMeasureResult(TemptListener mTemptListenerbust) {
        if (mTemptListenerbust == null) return;
        mTemptListener = mTemptListenerbust;

        if (L4M.GetConnectedMAC() == null){
            return;
        }

        // A call during a running measurement stops it by reporting CLOSE; the reply handler stays
        // registered.
        if (TestFlag == 1){
            TestFlag = 0;
            mTemptListener.OnClose(CLOSE);
            return;
        }
        TestFlag = 1;

        mTemptListener.OnOpen(OPENSTART);
        int r = L4Command.OpenTempt();
        // Only negative codes clear the flag; a positive code leaves TestFlag at 1 with no
        // callback.
        if (r < 0) TestFlag = 0;
        if ((r == -3) || (r == -4)) {
            mTemptListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if (r == -2) {
            mTemptListener.OnErr(CONNECT, ARESYNCHRONIZED);
        } else if (r == -1) {
            mTemptListener.OnErr(CONNECT, CONNECTLATER);
        } else if (r == 0) {
            L4M.SetResultListener(new L4M.BTResultListenr() {
                public void On_Result(String sResult, String sValue, Object context) {
                    // Once the listener is cleared, late replies are dropped here.
                    if (mTemptListener == null) return;

                    if ((sResult.equals("ERROR")) && (sValue.equals("TIMEOUT"))) {
                        return;
                    }
                    String cmd = "";
                    if (L4M.GetRemoteType() == 1){
                        if ((sValue.equals("OK")) || (TextUtils.isEmpty(sValue))) return;
                        // Replies shorter than 10 characters are skipped so that substring(4, 10)
                        // cannot throw.
                        if (sValue.length() < 10) return;
                        // Characters 4 to 9 hold the key compared below.
                        cmd = sValue.substring(4, 10);
                    }
                    if (cmd.equals("380101")) {

                        // OPENOK is reported only while a measurement is running.
                        if (TestFlag == 1) {
                            TestCnt++;
                                    mTemptListener.OnOpen(OPENOK);
                        }
                    } else {
                        if (L4M.GetRemoteType() == 1){
                            if (cmd.contains( "3800")) {

                                if ((sValue.equals("OK")) || (TextUtils.isEmpty(sValue))) return;
                                // Value = first byte × 100 + second byte, e.g. hex "24" and "32"
                                // give 36 × 100 + 50 = 3650.
                                int dataInt =Integer.parseInt(sValue.substring(8, 10), 16) * 100 + Integer.parseInt(sValue.substring(10, 12), 16);
                                // Reads six hex bytes from characters 12 to 23 as 20yy-MM-dd
                                // HH:mm:ss, e.g. "1E" becomes "30"; this assumes at least 24
                                // characters.
                                String endTime = "20" + decimalF.format(Integer.parseInt(sValue.substring(12, 14), 16)) + "-" +
                                         decimalF.format(Integer.parseInt(sValue.substring(14, 16), 16)) + "-" +
                                         decimalF.format(Integer.parseInt(sValue.substring(16, 18), 16)) + " " +
                                         decimalF.format(Integer.parseInt(sValue.substring(18, 20), 16)) + ":" + decimalF.format(Integer.parseInt(sValue.substring(20, 22), 16)) + ":" + decimalF.format(Integer.parseInt(sValue.substring(22, 24), 16));

                                // Flags are reset before the callbacks so a new start can follow.
                                TestFlag = 0;
                                TestCnt = 0;
                                mTemptListener.OnData(RESULTDATA,String.valueOf(dataInt),endTime);
                                mTemptListener.OnClose(END);
                                mTemptListener = null;
                            }
                        } else {
                            // For remote types other than 1, only an ERROR reply with "TimerOut"
                            // ends the measurement, reporting FAIL.
                            if (sResult.equals("ERROR")) {
                                if (sValue.equals("TimerOut")) {
                                    mTemptListener.OnData(FAIL, "","");
                                    mTemptListener.OnClose(END);
                                    mTemptListener = null;

                                }
                            }
                        }
                    }
                }
            });

        }

    }


}
