/*
 * Loads stored blood-oxygen rows for a user and date into a page model, and runs one live
 * measurement over Bluetooth. Get_BldOxyGenMeasureResult stores the caller's listener, checks the
 * link, toggles TestFlag, sends the frame built by OpenTemp and, when that send returns 0,
 * registers an L4M reply handler that parses device frames and reports through the listener. The
 * static listener, TestFlag and TestCnt are shared by the start, reply and force methods. A second
 * start call while TestFlag is 1 acts as a stop, and the handler clears the listener once a result
 * is reported.
 */
package com.selvalio.smart.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selvalio.smart.L4M;
import com.selvalio.smart.db.database.BldOxyGenDaoImpl;
import com.selvalio.smart.db.enity.BldOxyGenData;
import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.util.ArrayList;
import java.util.List;

public class Health_BldoxyGen {

    private static final String TAG = "Health_BldoxyGen";

//================================================================

//返回结果的状态
    public static final String WRONGCONNECTION="WrongConnection";
    /**
     * Status strings handed to BldOxyGenListener callbacks as result or info arguments, e.g.
     * OnErr(CONNECT, CONNECTLATER).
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


    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();

    /**
     * One stored reading, copied field by field from a BldOxyGenData row.
     */
    public static class BldOxyGenDiz {
        public String mDate;
        public String mMsrTime;
        public String mBldOxyGen;
    }

    /**
     * BldOxyGen is the first row's value, or "00" when no rows exist, and mBldOxyGenDiz is then
     * null; DevType is not filled in by GetBodOxyGenPageData.
     */
    public static class BldOxyGenPageData {
        public String DevType;
        public String BldOxyGen;
        public List<BldOxyGenDiz> mBldOxyGenDiz;
    }
    /**
     * Refreshed from BldOxyGenDaoImpl.getInstance on each page load with a non-null user code.
     */
    static BldOxyGenDaoImpl mBldOxyGenDaoImpl;

    /**
     * Receives OPENSTART then OPENOK through OnOpen, RESULTDATA with the value or FAIL through
     * OnData, CLOSE or END through OnClose, and CONNECT plus a reason through OnErr.
     */
    public interface BldOxyGenListener {
        void OnOpen(String openResult);
        void OnData(String dataResult, String data);
        void OnClose(String closeResult);
        void OnErr(String errResult, String errinfo);
    }

    /**
     * Set by Get_BldOxyGenMeasureResult; set to null after a result is reported or by ForceClose.
     */
    public static BldOxyGenListener mBldOxyGenListener = null;
    static Handler mHandler = new Handler();
    /**
     * TestFlag is 1 from a successful start until a result arrives; TestCnt counts
     * acknowledgements seen while it is 1.
     */
    static int TestFlag = 0;
    static int TestCnt = 0;

    public static void InitData(){
        TestFlag = 0;
        TestCnt = 0;
    }


    /**
     * With a null userCode this returns an object whose fields are all null; otherwise it
     * normalizes msrDate with TimeUtils.DateFmt_1to01, queries the DAO and maps the rows in the
     * order returned.
     */
    public static BldOxyGenPageData GetBodOxyGenPageData(Context mContext, String userCode, String msrDate){

        BldOxyGenPageData mBldOxyGenPageData = new BldOxyGenPageData();

        List<BldOxyGenData> mBldOxyGenDataList = null;
        List<BldOxyGenDiz> mBldOxyGenDizModel = null;
        String newmsrDate = TimeUtils.DateFmt_1to01(msrDate);
        if(userCode!=null){
            mBldOxyGenDaoImpl = BldOxyGenDaoImpl.getInstance(mContext);
            mBldOxyGenDataList = mBldOxyGenDaoImpl.getBldOxyGenData(userCode,newmsrDate);
            if(mBldOxyGenDataList!=null&&mBldOxyGenDataList.size()>0){
                mBldOxyGenDizModel = new ArrayList<>();
                for(int i=0;i<mBldOxyGenDataList.size();i++){
                    BldOxyGenDiz  mBldOxyGenDiz= new BldOxyGenDiz();
                    BldOxyGenData itemData = mBldOxyGenDataList.get(i);
                    mBldOxyGenDiz.mDate =itemData.getmDate();
                    mBldOxyGenDiz.mMsrTime =itemData.getmDateTime();
                    mBldOxyGenDiz.mBldOxyGen =itemData.getmBldOxyGen();
                    mBldOxyGenDizModel.add(mBldOxyGenDiz);
                }

            }

            mBldOxyGenPageData.mBldOxyGenDiz =mBldOxyGenDizModel;
            if(mBldOxyGenDataList!=null&&mBldOxyGenDataList.size()>0){
                // The current value is the first row in the DAO's order.
                mBldOxyGenPageData.BldOxyGen = mBldOxyGenDataList.get(0).getmBldOxyGen();
            }else{
                // Placeholder shown when the date has no readings.
                mBldOxyGenPageData.BldOxyGen ="00";
            }
        }
        return mBldOxyGenPageData;
    }

    /**
     * Builds one frame with BtPP_CH.Build_BrltFramePkg and sends it through BTManager.OCmd with
     * request id 2000; the caller maps 0 to success and -1 to -4 to connection errors.
     */
    public static int OpenTemp(){
        //打开实时测量
        String v = Hex.GetOneValueHexStr((byte) 4);
        String cmd = BtPP_CH.Build_BrltFramePkg("AB","0F","",v);
        //发送源控制器组合命令
        int rid = 2000;
        int myCallback = 0;
       return BTManager.getInstance().OCmd(myCallback,"",new String[]{cmd},rid);
    }


    /**
     * Keeps the listener and the reply handler, so a result frame arriving later still reaches the
     * listener, but acknowledgements are ignored because TestFlag is 0.
     */
    public static void ForceEnd_BldOxyGenMeasure(){
    TestFlag = 0;
    TestCnt = 0;
    }

    /**
     * With the listener gone, the reply handler skips both the acknowledgement and the result
     * branches.
     */
    public static void ForceClose_BldOxyGenMeasure(){
        TestFlag = 0;
        TestCnt = 0;
        mBldOxyGenListener = null;
        // A null listener returns at the first check, so this call only leaves the resets above in
        // effect.
        Get_BldOxyGenMeasureResult(null);
    }

    /**
     * Checks run in order: null listener, remote version 0 (reports CONNECTLATER), no connected
     * MAC (returns silently), then the running-measurement toggle; only after these is the frame
     * sent.
     */
    public static void Get_BldOxyGenMeasureResult(BldOxyGenListener mBldOxyGenListenerbust) {
        if (mBldOxyGenListenerbust == null) return;
        mBldOxyGenListener = mBldOxyGenListenerbust;
        if (L4M.GetRemoteVer() == 0) {
            mBldOxyGenListener.OnErr(CONNECT, CONNECTLATER);
            return;
        }
        if (L4M.GetConnectedMAC() == null){
            return;
        }

        // A call during a running measurement stops it by reporting CLOSE; the reply handler stays
        // registered.
        if (TestFlag == 1){
            TestFlag = 0;
            mBldOxyGenListener.OnClose(CLOSE);
            return;
        }
        TestFlag = 1;

        mBldOxyGenListener.OnOpen(OPENSTART);
        int r = OpenTemp();
        // Any nonzero return clears the flag so the next call starts again; positive codes produce
        // no callback.
        if (r != 0) TestFlag = 0;
        if ((r == -3) || (r == -4)) {
            mBldOxyGenListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if (r == -2) {
            mBldOxyGenListener.OnErr(CONNECT, ARESYNCHRONIZED);
        } else if (r == -1) {
            mBldOxyGenListener.OnErr(CONNECT, CONNECTLATER);
        } else if (r == 0) {
            L4M.SetResultListener(new L4M.BTResultListenr() {
                public void On_Result(String sResult, String sValue, Object context) {

                    // Device timeouts are ignored, so the measurement stays open.
                    if ((sResult.equals("ERROR")) && (sValue.equals("TIMEOUT"))) {
                        return;
                    }
                    String cmd = "";
                    // Only remote type 1 frames are parsed; for other types cmd stays "" and no
                    // branch below reports anything.
                    if (L4M.GetRemoteType() == 1){
                        if ((sValue.equals("OK")) || (TextUtils.isEmpty(sValue))) return;
                        // Reduces the reply frame to the key matched below.
                        cmd = BtPP_CH.Ck_PP_Brlt(1, "", sValue);
                    }
                    // Acknowledgement of the start frame; OPENOK is reported only while TestFlag
                    // is 1.
                    if (cmd.equals("0F@04")) {
                        if (TestFlag == 1) {
                            TestCnt++;
                            mBldOxyGenListener.OnOpen(OPENOK);
                        }
                    } else {
                        if (L4M.GetRemoteType() == 1){
                            if (cmd.equals("10@04") && (mBldOxyGenListener != null)) {
                                // Converts the hex reply to bytes so that rs[3] and rs[4] can be
                                // read.
                                byte[] rs = Hex.HexChars2Bytes(sValue.toCharArray());

                                // Flags are reset before the callbacks so a new start can follow
                                // at once.
                                TestFlag = 0;
                                TestCnt = 0;
                                        // A result succeeds when rs[3] equals the 4 that OpenTemp
                                        // sent; any other value reports FAIL.
                                        if (rs[3] == 4) {
                                            // 测量值按无符号字节读取
                                            String bloodOxyData = String.valueOf(rs[4] & 0xff);
                                            mBldOxyGenListener.OnData(RESULTDATA,bloodOxyData);
                                            mBldOxyGenListener.OnClose(END);
                                            mBldOxyGenListener = null;
                                        } else {
                                            mBldOxyGenListener.OnData(FAIL, "");
                                        mBldOxyGenListener.OnClose(END);
                                        mBldOxyGenListener = null;
                                    }
                            }
                        } else {
                            if (sResult.equals("ERROR")) {
                                if (sValue.equals("TimerOut")) {
                                }
                            }
                        }
                    }
                }
            });

        }

    }

}
