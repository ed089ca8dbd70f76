/*
 * Reads a day's stored heart-rate and blood-pressure readings for the pages, and runs a live
 * measurement on the connected watch. A start call stores the listener in a static field, sets a
 * per-type flag and sends a 0F frame carrying the measure type. If the send succeeds, it registers
 * a MeasureListener with L4M. That listener handles the watch's 0F acknowledgment and its 10
 * result frame, saves a valid result through the shared DAO instances, then clears the flag and
 * the listener. The flags make the same start call act as a toggle, and the ForceEnd and
 * ForceClose methods reset them from outside.
 */
package com.selvalio.smart.controller;

import android.text.TextUtils;

import com.selvalio.smart.L4M;
import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate and blood pressure: a day's readings from the database, and a measurement now (as
 * Watch_BldoxyGen does for blood oxygen: measure type 01 heart rate, 02 blood pressure). A
 * result is stored under the connected watch before the listener hears of it.
 */
public class Watch_HeartBldPrs {

    private static final String TAG = "Watch_HeartBldPrs";

    /**
     * Shared by the page queries and by MeasureListener, so a saved result appears in the next
     * GetHeart_Data or GetBloodPrs_Data call.
     */
    public static AE_HrtDDO mAE_HrtDDO = new AE_HrtDDO();
    public static AE_BldPrsDDO mAE_BldPrsDDO = new AE_BldPrsDDO();

    /**
     * Values passed to the listener methods as state, result or error text.
     */
    public static final String OPENSTART = "OpenStart";
    public static final String OPENOK = "OpenOK";
    public static final String CLOSE = "Close";
    public static final String END = "End";
    public static final String FAIL = "Fail";
    public static final String RESULTDATA = "ResultData";
    public static final String ERROR = "ERROR";
    public static final String WRONGCONNECTION = "WrongConnection";
    public static final String ARESYNCHRONIZED = "AreSynchronized";
    public static final String TIMEOUT = "TimerOut";
    public final static String CONNECT = "Connect";
    public final static String CONNECTLATER = "ConnectLater";

    /**
     * Turned into its hex string both for the outgoing frame and for the reply keys
     * MeasureListener expects.
     */
    static final int TYPE_HEART = 1;
    static final int TYPE_BLDPRS = 2;

    /**
     * 1 while a measurement of that type is running; MeasureListener checks it to drop frames that
     * arrive after a close or force end.
     */
    static int HrtTestFlag = 0;
    static int BPTestFlag = 0;
    /**
     * The Events wrappers read these when they are called, so setting one to null silences any
     * callback still pending.
     */
    static HeartResultListener mHeartListener = null;
    static BldPrsResultListener mBldPrsListener = null;

    public static interface HeartResultListener {
        public void OnOpen(String state);
        public void OnClose(String state);
        public void OnData(String result, String data);
        public void OnErr(String err, String errValue);
    }

    public static interface BldPrsResultListener {
        public void OnOpen(String state);
        public void OnClose(String state);
        public void OnData(String result, String data);
        public void OnErr(String err, String errValue);
    }

    public static class HrtDiz {
        public String mHrtRate;
        public String mMsrTime;
    }

    public static class HeartPageData {
        public String HeartRate;
        public List<HrtDiz> mHrtDiz;
    }

    public static class BldPrsDiz {
        public String mHPress;
        public String mLPress;
        public String mMsrTime;
    }

    public static class BloodPrsData {
        public String BloodPrs;
        public List<BldPrsDiz> mBldPrsDiz;
    }

    /**
     * Resets only the heart-rate flag; the blood-pressure flag is reset by InitBPData.
     */
    public static void InitData() {
        HrtTestFlag = 0;
    }

    public static void InitBPData() {
        BPTestFlag = 0;
    }

    /**
     * The day's heart-rate readings, latest first (null when none); HeartRate is the latest, or
     * "0".
     */
    public static HeartPageData GetHeart_Data(String mac, String date) {
        HeartPageData page = new HeartPageData();
        String day = TimeUtils.DateFmt_1to01(date);
        // The same day is passed as both ends of the range, so only that day's rows come back.
        List<BaseDataList.AE_HrtDDat> li = mAE_HrtDDO.getLists(mac, day, day);
        // When there are no rows, mHrtDiz stays null rather than becoming an empty list, so
        // callers must check it.
        if (!li.isEmpty()) {
            page.mHrtDiz = new ArrayList<>();
            for (BaseDataList.AE_HrtDDat d : li) {
                HrtDiz diz = new HrtDiz();
                diz.mHrtRate = d.mHrtRate;
                diz.mMsrTime = d.mMsrTime;
                page.mHrtDiz.add(diz);
            }
            // Index 0 is taken as the latest reading, which relies on the order getLists returns.
            page.HeartRate = li.get(0).mHrtRate;
        } else {
            page.HeartRate = "0";
        }
        return page;
    }

    /**
     * The day's blood-pressure readings, latest first (null when none); BloodPrs is the latest as
     * "high/low", or "000/00".
     */
    public static BloodPrsData GetBloodPrs_Data(String mac, String date) {
        BloodPrsData page = new BloodPrsData();
        String day = TimeUtils.DateFmt_1to01(date);
        List<BaseDataList.AE_BldPrsDDat> li = mAE_BldPrsDDO.getLists(mac, day, day);
        if (!li.isEmpty()) {
            page.mBldPrsDiz = new ArrayList<>();
            for (BaseDataList.AE_BldPrsDDat d : li) {
                BldPrsDiz diz = new BldPrsDiz();
                diz.mHPress = d.mHPress;
                diz.mLPress = d.mLPress;
                diz.mMsrTime = d.mMsrTime;
                page.mBldPrsDiz.add(diz);
            }
            // High comes first, then low: 120 and 80 give "120/80".
            page.BloodPrs = li.get(0).mHPress + "/" + li.get(0).mLPress;
        } else {
            page.BloodPrs = "000/00";
        }
        return page;
    }

    static int OpenMeasure(int type) {
        // Builds a frame for command 0F whose payload is the single measure-type byte;
        // MeasureListener expects the same type back in the replies.
        String frame = BtPP_CH.Build_BrltFramePkg("AB", "0F", "", Hex.GetOneValueHexStr((byte) type));
        return BTManager.getInstance().OCmd(0, "", new String[]{frame}, 2000);
    }

    public static void ForceEnd_HeartrateMeasure() {
        InitData();
    }

    /**
     * Unlike ForceEnd, this also drops the listener, so a result frame that still arrives reaches
     * nobody and, with the flag at 0, is not stored.
     */
    public static void ForceClose_HeartrateMeasure() {
        ForceEnd_HeartrateMeasure();
        mHeartListener = null;
    }

    public static void ForceEnd_BldPrsMeasure() {
        InitBPData();
    }

    public static void ForceClose_BldPrsMeasure() {
        ForceEnd_BldPrsMeasure();
        mBldPrsListener = null;
    }

    /** Reports a send code other than 0 through OnErr; true when the frame went out. */
    private static boolean SendOk(int nret, Events ev) {
        // -3 and -4 report WRONGCONNECTION, -2 ARESYNCHRONIZED and -1 CONNECTLATER; any other
        // nonzero code returns false with no OnErr call.
        if (nret == -3 || nret == -4) {
            ev.err(CONNECT, WRONGCONNECTION);
        } else if (nret == -2) {
            ev.err(CONNECT, ARESYNCHRONIZED);
        } else if (nret == -1) {
            ev.err(CONNECT, CONNECTLATER);
        }
        return nret == 0;
    }

    /** The listener calls shared by the two measurements. */
    private interface Events {
        void open(String s);
        void close(String s);
        void data(String r, String d);
        void err(String e, String v);
    }

    /**
     * Starts a heart-rate measurement, or closes the one running (same button).
     */
    public static void Get_HeartrateMeasureResult(final HeartResultListener listener) {
        // A null listener is ignored, and any running measurement keeps its flag.
        if (listener == null)
            return;
        mHeartListener = listener;
        // Each wrapper reads mHeartListener at call time, not the listener passed here, so a later
        // call with a new listener redirects the events of a measurement already running.
        Events ev = new Events() {
            public void open(String s) { if (mHeartListener != null) mHeartListener.OnOpen(s); }
            public void close(String s) { if (mHeartListener != null) mHeartListener.OnClose(s); }
            public void data(String r, String d) { if (mHeartListener != null) mHeartListener.OnData(r, d); }
            public void err(String e, String v) { if (mHeartListener != null) mHeartListener.OnErr(e, v); }
        };
        // A remote version of 0 is treated as not yet connected and reported as CONNECTLATER.
        if (L4M.GetRemoteVer() == 0) {
            ev.err(CONNECT, CONNECTLATER);
            return;
        }
        // With no connected address nothing is sent and the listener hears nothing.
        if (L4M.GetConnectedMAC() == null)
            return;
        // A second call while running acts as a stop button: it clears the flag and reports CLOSE
        // without sending anything to the watch, so MeasureListener drops the watch's later
        // frames.
        if (HrtTestFlag == 1) {
            HrtTestFlag = 0;
            ev.close(CLOSE);
            return;
        }
        // The flag is set and OPENSTART reported before sending; a failed send puts the flag back
        // to 0, so the next call starts a measurement rather than closing one.
        HrtTestFlag = 1;
        ev.open(OPENSTART);
        if (SendOk(OpenMeasure(TYPE_HEART), ev))
            L4M.SetResultListener(new MeasureListener(TYPE_HEART, ev));
        else
            HrtTestFlag = 0;
    }

    /**
     * Starts a blood-pressure measurement, or closes the one running (same button).
     */
    public static void Get_BldPrsMeasureResult(final BldPrsResultListener listener) {
        // Follows the same steps as the heart-rate start, using BPTestFlag, mBldPrsListener and
        // measure type 2.
        if (listener == null)
            return;
        mBldPrsListener = listener;
        Events ev = new Events() {
            public void open(String s) { if (mBldPrsListener != null) mBldPrsListener.OnOpen(s); }
            public void close(String s) { if (mBldPrsListener != null) mBldPrsListener.OnClose(s); }
            public void data(String r, String d) { if (mBldPrsListener != null) mBldPrsListener.OnData(r, d); }
            public void err(String e, String v) { if (mBldPrsListener != null) mBldPrsListener.OnErr(e, v); }
        };
        if (L4M.GetRemoteVer() == 0) {
            ev.err(CONNECT, CONNECTLATER);
            return;
        }
        if (L4M.GetConnectedMAC() == null)
            return;
        if (BPTestFlag == 1) {
            BPTestFlag = 0;
            ev.close(CLOSE);
            return;
        }
        BPTestFlag = 1;
        ev.open(OPENSTART);
        if (SendOk(OpenMeasure(TYPE_BLDPRS), ev))
            L4M.SetResultListener(new MeasureListener(TYPE_BLDPRS, ev));
        else
            BPTestFlag = 0;
    }

    /**
     * "0F@0t" = the watch measures (b4 0 = it cannot); "10@0t" = the result (b4 heart rate, or b4/b5 high/low
     * pressure; 0 = failed), stored with the phone's time under the connected watch.
     */
    private static class MeasureListener extends L4M.BTResultListenr {
        /**
         * The measurement this listener serves; it picks the flag, the reply keys and how the
         * result bytes are read.
         */
        final int mType;
        final Events mEv;

        MeasureListener(int type, Events ev) {
            mType = type;
            mEv = ev;
        }

        private boolean running() {
            return (mType == TYPE_HEART ? HrtTestFlag : BPTestFlag) == 1;
        }

        private void stop() {
            if (mType == TYPE_HEART) {
                HrtTestFlag = 0;
            } else {
                BPTestFlag = 0;
            }
        }

        @Override
        public void On_Result(String sType, String sData, Object obj) {
            // Only frames from a remote type of 1 are handled; errors, OK acknowledgments and
            // empty data are ignored.
            if (sType.equals(L4M.ERROR) || L4M.GetRemoteType() != 1)
                return;
            if (sData.equals("OK") || TextUtils.isEmpty(sData))
                return;
            // The key returned by Ck_PP_Brlt is compared with command 0F or 10 followed by this
            // listener's type in hex.
            String sRec = BtPP_CH.Ck_PP_Brlt(1, "", sData);
            String t = Hex.GetOneValueHexStr((byte) mType);
            if (sRec.equals("0F@" + t)) {
                if (!running())
                    return;
                // Byte 4 of the acknowledgment is 0 when the watch cannot measure; a frame of six
                // bytes or fewer is taken as accepted and reported as OPENOK.
                byte[] bte = Hex.HexChars2Bytes(sData.toCharArray());
                if (bte.length > 5 && bte[4] == 0) {
                    stop();
                    mEv.data(FAIL, "");
                    mEv.close(END);
                } else {
                    mEv.open(OPENOK);
                }
            } else if (sRec.equals("10@" + t)) {
                if (!running())
                    return;
                byte[] bte = Hex.HexChars2Bytes(sData.toCharArray());
                // The flag is cleared before storing, so a repeated result frame fails the running
                // check and is ignored.
                stop();
                String mac = L4M.GetConnectedMAC();
                String now = TimeUtils.Get_DTStr_Now("yyyy-MM-dd HH:mm:ss");
                // Masking reads the bytes as unsigned, so 0xB4 gives 180 instead of -76; a missing
                // byte counts as 0, which then fails the checks below.
                int a = bte.length > 4 ? bte[4] & 0xFF : 0;
                int b = bte.length > 5 ? bte[5] & 0xFF : 0;
                // A heart rate needs byte 4 above 0; blood pressure needs both bytes above 0, for
                // example 120 and 80 are saved as high and low and sent as "120/80".
                if (mType == TYPE_HEART && a > 0) {
                    // With no connected address the result is still reported but not saved.
                    if (mac != null)
                        mAE_HrtDDO.save(mac, now, String.valueOf(a));
                    mEv.data(RESULTDATA, String.valueOf(a));
                } else if (mType == TYPE_BLDPRS && a > 0 && b > 0) {
                    if (mac != null)
                        mAE_BldPrsDDO.save(mac, now, String.valueOf(a), String.valueOf(b));
                    mEv.data(RESULTDATA, a + "/" + b);
                } else {
                    mEv.data(FAIL, "");
                }
                // END is sent after both success and failure, then the listener for this type is
                // dropped, so a new start call must supply one.
                mEv.close(END);
                if (mType == TYPE_HEART) {
                    mHeartListener = null;
                } else {
                    mBldPrsListener = null;
                }
            }
        }
    }
}
