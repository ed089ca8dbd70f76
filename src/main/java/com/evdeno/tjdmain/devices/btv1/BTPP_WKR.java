package com.evdeno.tjdmain.devices.btv1;

import android.os.Handler;
import android.os.Looper;

import com.evdeno.nordic.BleUtil;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Sync tasks: a list of steps, each a request to the watch and the replies that finish it. The
 * rows the replies carry go to the Itf_SaveExt_DO consumers; each step is reported to the
 * result listeners as Pro(3, step, "step/total"), the end as Pro(3, 255, ...). A step whose
 * replies stop coming for STEP_TIMEOUT ms is left and the next one starts.
 * <p>
 * History replies (the watch's days count back from today, 0 = today):
 * <ul>
 * <li>12@00 day total: yy MM dd, steps u32, distance m u32, kcal u16;</li>
 * <li>13@0n part n of the day's hours (n 0-2: hours 0-7, 8-15, 16-23): count, index, yy MM dd HH,
 * steps u32, distance u16, kcal u16; count 0 = nothing; the part ends when index == count;</li>
 * <li>15@0n part n of the night: count u16, index u16, yy MM dd HH mm, mode (0 awake, 1 light,
 * 2 deep);</li>
 * <li>18@01 heart rate / 19@02 blood pressure / 11@04 blood oxygen: count, index, yy MM dd HH mm ss,
 * value(s); "CC@00" = nothing stored.</li>
 * </ul>
 */
public class BTPP_WKR {

    public static final String TASK_TODAY = "TODAY_SYNC_STEP_SLEEP_HR_BP_BO";
    public static final String TASK_STEP = "SYNC_STEP";
    public static final String TASK_STEP_SLEEP = "SYNC_STEP_SLEEP";

    public static final int STEP_TIMEOUT = 3000;

    /** Index of the step the running task is at; set to 0 it starts the task over. */
    public static int SyS_Step = 0;
    /** The running task, null when none. */
    public static PP_TW_Def Now_TW = null;

    private static final List<BtPP_CH.Itf_SaveExt_DO> mSaveDOs = new ArrayList<>();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static int mRunning = -1;

    public static synchronized void AddSaveExt_DO(BtPP_CH.Itf_SaveExt_DO d) {
        if (d != null && !mSaveDOs.contains(d)) {
            mSaveDOs.add(d);
        }
    }

    public static synchronized void RemoveSaveExt_DO(BtPP_CH.Itf_SaveExt_DO d) {
        mSaveDOs.remove(d);
    }

    private static synchronized List<BtPP_CH.Itf_SaveExt_DO> saveDOs() {
        return new ArrayList<>(mSaveDOs);
    }

    /** One request and the test that its replies are complete. */
    abstract static class Step {
        final String cmd;
        final String frame;

        Step(String cmd, String flag, String data) {
            this.cmd = cmd;
            this.frame = BtPP_CH.Build_BrltFramePkg(BleUtil.byte2HexStr(new byte[]{BtPP_CH.HEAD_APP}), cmd, flag, data);
        }

        /** A reply with this step's command byte; true when the step is done. */
        abstract boolean Take(PP_TW_Def task, byte[] b);
    }

    /** Done on the first reply. */
    static class OneStep extends Step {
        OneStep(String cmdConst, String data) {
            super(cmdConst.split("@", -1)[0], cmdConst.split("@", -1)[1], data);
        }

        boolean Take(PP_TW_Def task, byte[] b) {
            return true;
        }
    }

    public abstract static class PP_TW_Def {
        final String mName;
        final int mDay;
        final List<Step> mSteps = new ArrayList<>();

        PP_TW_Def(String name, int day) {
            mName = name;
            mDay = day;
        }

        public int getTotal() {
            return mSteps.size();
        }

        public String getName() {
            return mName;
        }

        /** The synced day, yyyy-MM-dd. */
        String Date() {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -mDay);
            return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        }

        void Settings() {
            mSteps.add(new OneStep(BtPP_CH.CMD_Brlt_TimeSet, ""));
            mSteps.add(new OneStep(BtPP_CH.CMD_Brlt_UserParaGet, ""));
            mSteps.add(new OneStep(BtPP_CH.CMD_Brlt_BatLevel, ""));
            mSteps.add(new OneStep(BtPP_CH.CMD_Brlt_LANGGet, ""));
            mSteps.add(new OneStep(BtPP_CH.CMD_Brlt_FuncGet, ""));
            mSteps.add(new OneStep(BtPP_CH.CMD_Brlt_DrinkGet, ""));
            mSteps.add(new OneStep(BtPP_CH.CMD_Brlt_SedentaryGet, ""));
        }

        void Pedo() {
            final String d = hex(mDay);
            mSteps.add(new Step("12", "", d) {
                boolean Take(PP_TW_Def t, byte[] b) {
                    if (b.length >= 18 && u(b, 3, 1) == 0) {
                        Save(BtPP_CH.SAVE_PedoTotal, date(b, 4) + "," + u(b, 7, 4) + "," + u(b, 11, 4) + "," + u(b, 15, 2));
                    }
                    return true;
                }
            });
            for (int n = 0; n < 3; n++) {
                final int part = n;
                mSteps.add(new Step("13", hex(n), d) {
                    boolean Take(PP_TW_Def t, byte[] b) {
                        if (b.length < 7 || u(b, 3, 1) != part) {
                            return false;
                        }
                        int count = u(b, 4, 1), index = u(b, 5, 1);
                        if (count > 0 && b.length >= 19) {
                            Save(BtPP_CH.SAVE_PedoTime, date(b, 6) + "," + u(b, 9, 1) + "," + u(b, 10, 4) + "," + u(b, 14, 2) + "," + u(b, 16, 2));
                        }
                        return index >= count;
                    }
                });
            }
        }

        void Sleep() {
            final String d = hex(mDay);
            for (int n = 0; n < 3; n++) {
                final int part = n;
                mSteps.add(new Step("15", hex(n), d) {
                    boolean Take(PP_TW_Def t, byte[] b) {
                        if (b.length < 9 || u(b, 3, 1) != part) {
                            return false;
                        }
                        int count = u(b, 4, 2), index = u(b, 6, 2);
                        if (count > 0 && b.length >= 15) {
                            Save(BtPP_CH.SAVE_SleepTime, t.Date() + "," + date(b, 8) + String.format(Locale.US, " %02d:%02d", u(b, 11, 1), u(b, 12, 1)) + "," + u(b, 13, 1));
                        }
                        return index >= count;
                    }
                });
            }
        }

        /** kind: the flag of the replies (01 heart rate, 02 blood pressure, 04 blood oxygen). */
        void Measures(String cmd, final int kind, String flag) {
            mSteps.add(new Step(cmd, flag, hex(mDay)) {
                boolean Take(PP_TW_Def t, byte[] b) {
                    if (b.length < 5 || u(b, 3, 1) == 0) {
                        return true;
                    }
                    if (u(b, 3, 1) != kind || b.length < 14) {
                        return false;
                    }
                    int count = u(b, 4, 1), index = u(b, 5, 1);
                    String at = date(b, 6) + String.format(Locale.US, " %02d:%02d:%02d", u(b, 9, 1), u(b, 10, 1), u(b, 11, 1));
                    if (kind == 1) {
                        Save(BtPP_CH.SAVE_Hrt, date(b, 6) + "," + at + "," + u(b, 12, 1));
                    } else if (kind == 2 && b.length >= 15) {
                        Save(BtPP_CH.SAVE_BldPrs, date(b, 6) + "," + at + "," + u(b, 12, 1) + "," + u(b, 13, 1));
                    }
                    return index >= count;
                }
            });
        }
    }

    /** After connecting (and for today's refresh): settings, steps, sleep, heart rate, blood pressure, blood oxygen. */
    public static class TASK_SYNC_AFTER_CONNECTED extends PP_TW_Def {
        public TASK_SYNC_AFTER_CONNECTED(int day) {
            super(TASK_TODAY, day);
            Settings();
            Pedo();
            Sleep();
            Measures("18", 1, "");
            Measures("19", 2, "");
            Measures("11", 4, "04");
        }
    }

    /** One kind of history for a day. */
    public static class TASK_SYNC_DATA extends PP_TW_Def {
        public TASK_SYNC_DATA(String name, int day) {
            super(name, day);
            if (TASK_STEP.equals(name) || TASK_STEP_SLEEP.equals(name)) {
                Pedo();
            }
            if (TASK_STEP_SLEEP.equals(name)) {
                Sleep();
            }
            if (BtPP_CH.CMD_Brlt_GetHearate.equals(name)) {
                Measures("18", 1, "");
            } else if (BtPP_CH.CMD_Brlt_GetBldPress.equals(name)) {
                Measures("19", 2, "");
            } else if (BtPP_CH.CMD_Brlt_GetBldOxygen.equals(name)) {
                Measures("11", 4, "04");
            }
        }
    }

    static String hex(int v) {
        return BleUtil.byte2HexStr(new byte[]{(byte) v});
    }

    /** Big-endian unsigned of n bytes at off. */
    static int u(byte[] b, int off, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (b[off + i] & 0xFF);
        }
        return v;
    }

    static String date(byte[] b, int off) {
        return String.format(Locale.US, "20%02d-%02d-%02d", u(b, off, 1), u(b, off + 1, 1), u(b, off + 2, 1));
    }

    static void Save(int kind, String row) {
        for (BtPP_CH.Itf_SaveExt_DO d : saveDOs()) {
            d.DoData(kind, BtPP_CH.SAVE_NAMES[kind], row);
        }
    }

    // ---- engine

    /** Starts the task named name for day (0 = today); false when the name is unknown. */
    public static boolean Start(String name, int day) {
        PP_TW_Def t = TASK_TODAY.equals(name) ? new TASK_SYNC_AFTER_CONNECTED(day) : new TASK_SYNC_DATA(name, day);
        if (t.getTotal() == 0) {
            return false;
        }
        Now_TW = t;
        SyS_Step = 0;
        mRunning = -1;
        mHandler.post(mStepper);
        return true;
    }

    /** Drops the running task (the link went down). */
    public static void Stop() {
        mHandler.removeCallbacks(mStepper);
        mHandler.removeCallbacks(mStepTimeout);
        Now_TW = null;
        mRunning = -1;
    }

    private static final Runnable mStepper = new Runnable() {
        @Override
        public void run() {
            PP_TW_Def t = Now_TW;
            if (t == null) {
                return;
            }
            if (SyS_Step >= t.getTotal()) {
                finish(t);
                return;
            }
            mRunning = SyS_Step;
            String pro = (SyS_Step + 1) + "/" + t.getTotal();
            BTManager.getInstance().ToListeners(3, SyS_Step, pro);
            for (BtPP_CH.Itf_SaveExt_DO d : saveDOs()) {
                d.ProgressData(0, 3, SyS_Step, t.mName, pro);
            }
            UpdateUI.Notify("Ui_PageData_Health", 200, pro);
            if (BTManager.getInstance().OCmd_Task(new String[]{t.mSteps.get(SyS_Step).frame}, 0) != 0) {
                Stop();
                return;
            }
            mHandler.removeCallbacks(mStepTimeout);
            mHandler.postDelayed(mStepTimeout, STEP_TIMEOUT);
        }
    };

    private static final Runnable mStepTimeout = new Runnable() {
        @Override
        public void run() {
            BTManager.getInstance().ToListeners(2, 0, "TimerOut");
            next();
        }
    };

    private static void next() {
        mHandler.removeCallbacks(mStepTimeout);
        if (Now_TW != null) {
            SyS_Step = mRunning == SyS_Step ? SyS_Step + 1 : 0;
            mRunning = -1;
            mHandler.post(mStepper);
        }
    }

    private static void finish(PP_TW_Def t) {
        Now_TW = null;
        SyS_Step = 0;
        mRunning = -1;
        String pro = t.getTotal() + "/" + t.getTotal();
        for (BtPP_CH.Itf_SaveExt_DO d : saveDOs()) {
            d.ProgressData(0, 3, 255, t.mName, pro);
        }
        UpdateUI.Notify(null, 1, t.mName);
        BTManager.getInstance().ToListeners(3, 255, pro);
    }

    /**
     * A text reply "$LHBT TJD_Dev TJD_APP 0 23 X1,GPSn,rec;rec...#", fields of a rec split by '|':
     * GPS1 the watch's GPS runs (SAVE_TrackInfo), GPS2 the points of one (SAVE_TrackHis). The
     * history page then reloads.
     */
    public static void OnText(String text) {
        int at = text.indexOf("X1,GPS");
        if (at < 0 || !text.endsWith("#")) {
            return;
        }
        String[] p = text.substring(at, text.length() - 1).split(",", 3);
        int kind = "GPS2".equals(p[1]) ? BtPP_CH.SAVE_TrackHis : BtPP_CH.SAVE_TrackInfo;
        for (String rec : p.length > 2 ? p[2].split(";") : new String[0]) {
            Save(kind, rec.replace('|', ','));
        }
        ICC_Contents.Send_ToUi("Update_GPS_His_View", null);
    }

    /** Every whole frame from the watch; feeds the running step. */
    public static void OnFrame(String hex) {
        PP_TW_Def t = Now_TW;
        if (t == null || mRunning < 0 || mRunning >= t.getTotal()) {
            return;
        }
        Step s = t.mSteps.get(mRunning);
        if (!s.cmd.equals(BtPP_CH.CmdOf(hex))) {
            return;
        }
        mHandler.removeCallbacks(mStepTimeout);
        if (s.Take(t, BleUtil.hexStr2Byte(hex))) {
            next();
        } else {
            mHandler.postDelayed(mStepTimeout, STEP_TIMEOUT);
        }
    }
}
