package com.evdeno.tjdmain.devices.btv1;

import com.evdeno.nordic.BleUtil;
import com.selvalio.smart.utils.CRC;

import java.util.Calendar;

/**
 * Frames of the hex protocol (remote type 1).
 * <p>
 * A frame is {@code head | len | cmd | [flag] | data | cs}, written as an upper-case hex string:
 * len is the frame's total byte count and cs is {@link CRC#getCrc8} of the bytes before it.
 * Frames from the app start with 0xAB, frames from the watch with 0x5A.
 * <p>
 * Command constants read "CC@FF": CC is the command byte and FF the flag byte that follows it
 * ("00" reads a setting, "01" writes it). A constant with no flag ("CC@") matches a reply by its
 * command byte alone, because that reply carries data (battery level, part numbers) in byte 3.
 */
public class BtPP_CH {

    /** First byte of frames from the app. */
    public static final byte HEAD_APP = (byte) 0xAB;
    /** First byte of frames from the watch. */
    public static final byte HEAD_DEV = (byte) 0x5A;

    /** Largest frame written at once (the default ATT payload). */
    public static final int FRAME_MAX = 20;

    public static final String CMD_Brlt_DevInfo = "00@";
    public static final String CMD_Brlt_TimeSet = "02@";
    public static final String CMD_Brlt_BatLevel = "03@";
    public static final String CMD_Brlt_FuncGet = "04@00";
    public static final String CMD_Brlt_FuncSet = "04@01";
    public static final String CMD_Brlt_UIGet = "05@00";
    public static final String CMD_Brlt_UISet = "05@01";
    public static final String CMD_Brlt_UserParaGet = "06@00";
    public static final String CMD_Brlt_UserParaSet = "06@01";
    public static final String CMD_Brlt_AlarmClockGet = "07@00";
    public static final String CMD_Brlt_AlarmClockSet = "07@01";
    public static final String CMD_Brlt_DrinkGet = "08@00";
    public static final String CMD_Brlt_DrinkSet = "08@01";
    public static final String CMD_Brlt_SedentaryGet = "09@00";
    public static final String CMD_Brlt_SedentarySet = "09@01";
    public static final String CMD_Brlt_LANGGet = "0B@00";
    public static final String CMD_Brlt_LANGSet = "0B@01";
    public static final String CMD_Brlt_FindDev = "0C@01";
    public static final String CMD_Brlt_RemoteCapOn = "0D@01";
    public static final String CMD_Brlt_RemoteCapOFF = "0D@00";
    /** App's answer to the watch's shutter request. */
    public static final String CMD_Brlt_TakeCap_O = "0E@";
    /** Watch asks the phone to open its camera. */
    public static final String CMD_Brlt_TakeCap_Open = "0E@01";
    /** Watch asks the phone to take the photo. */
    public static final String CMD_Brlt_TakeCap_r = "0E@02";
    public static final String CMD_Brlt_GetBldOxygen = "11@04";
    public static final String CMD_Brlt_PedoTotalDat = "12@";
    public static final String CMD_Brlt_PedoTimeDat = "13@";
    public static final String CMD_Brlt_SleepTotalDat = "14@";
    public static final String CMD_Brlt_sleepTimeDat = "15@";
    public static final String CMD_Brlt_PushContent = "16@";
    public static final String CMD_Brlt_NotiInfo = "17@";
    public static final String CMD_Brlt_GetHearate = "18@";
    public static final String CMD_Brlt_GetBldPress = "19@";
    public static final String CMD_Brlt_OtherFunc = "51@";

    /** Constants with a flag, matched on "CC@FF". */
    private static final String[] CMD_FULL = {
            CMD_Brlt_FuncGet, CMD_Brlt_FuncSet, CMD_Brlt_UIGet, CMD_Brlt_UISet,
            CMD_Brlt_UserParaGet, CMD_Brlt_UserParaSet, CMD_Brlt_AlarmClockGet, CMD_Brlt_AlarmClockSet,
            CMD_Brlt_DrinkGet, CMD_Brlt_DrinkSet, CMD_Brlt_SedentaryGet, CMD_Brlt_SedentarySet,
            CMD_Brlt_LANGGet, CMD_Brlt_LANGSet, CMD_Brlt_FindDev, CMD_Brlt_RemoteCapOn,
            CMD_Brlt_RemoteCapOFF, CMD_Brlt_TakeCap_Open, CMD_Brlt_TakeCap_r, CMD_Brlt_GetBldOxygen};
    /** Constants matched on the command byte alone. */
    private static final String[] CMD_ONLY = {
            CMD_Brlt_DevInfo, CMD_Brlt_TimeSet, CMD_Brlt_BatLevel, CMD_Brlt_PedoTotalDat,
            CMD_Brlt_PedoTimeDat, CMD_Brlt_SleepTotalDat, CMD_Brlt_sleepTimeDat, CMD_Brlt_PushContent,
            CMD_Brlt_NotiInfo, CMD_Brlt_GetHearate, CMD_Brlt_GetBldPress, CMD_Brlt_OtherFunc};

    /**
     * Rows handed to the data layer: iCMDNO is one of the SAVE_ numbers, iCMD its name and iDat a
     * comma-separated row (see the SAVE_ constants). ProgressData reports the running sync task:
     * iFlag 3, iPro its step (255 = done), iCMD the task name, iDat "step/total".
     */
    public interface Itf_SaveExt_DO {
        void DoData(int iCMDNO, String iCMD, String iDat);

        void ProgressData(int iCMDNO, int iFlag, int iPro, String iCMD, String iDat);
    }

    /** "yyyy-MM-dd,step,distance m,calorie kcal" : one row per synced day. */
    public static final int SAVE_PedoTotal = 1;
    /** "yyyy-MM-dd,hour 0-23,step,distance m,calorie kcal" : one row per hour with data. */
    public static final int SAVE_PedoTime = 2;
    /** "yyyy-MM-dd,yyyy-MM-dd HH:mm,mode" : the synced day, when the phase began, 0 awake / 1 light / 2 deep. */
    public static final int SAVE_SleepTime = 3;
    /** "yyyy-MM-dd,yyyy-MM-dd HH:mm:ss,rate" */
    public static final int SAVE_Hrt = 4;
    /** "yyyy-MM-dd,yyyy-MM-dd HH:mm:ss,high,low" */
    public static final int SAVE_BldPrs = 5;
    /** "trackID,yyyy-MM-dd HH:mm:ss,time ms,distance km,kcal,average m/s" : a GPS run the watch has. */
    public static final int SAVE_TrackInfo = 6;
    /** "trackID,yyyy-MM-dd HH:mm:ss,lat,lon,speed,height,angle,stars" : a point of that run. */
    public static final int SAVE_TrackHis = 7;
    public static final String[] SAVE_NAMES = {"", "PedoTotal", "PedoTime", "SleepTime", "Hrt", "BldPrs", "TrackInfo", "TrackHis"};

    /**
     * Every frame the watch notifies, and the timeouts of the send queue: iFlag 1 with the frame
     * as hex, iFlag 2 with "TimerOut" for a command that got no reply, iFlag 3 for the progress of
     * a sync task (iPro = step, 255 = done).
     */
    public interface BTPP_Listener {
        void Pro(int iFlag, int iPro, String iStrDat);
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace(" ", "").toUpperCase();
    }

    /**
     * head + len + cmd + flag + data + cs. Every part is hex; len counts the whole frame.
     * Spaces in the parts are dropped.
     */
    public static String Build_BrltFramePkg(String head, String cmd, String flag, String data) {
        String body = clean(head) + "##" + clean(cmd) + clean(flag) + clean(data);
        int len = body.length() / 2 + 1;
        byte[] bytes = BleUtil.hexStr2Byte(body.replace("##", String.format("%02X", len & 0xFF)) + "00");
        bytes[bytes.length - 1] = CRC.getCrc8(bytes);
        return BleUtil.byte2HexStr(bytes);
    }

    /**
     * Splits data (hex, e.g. UTF-8 text) over frames of at most FRAME_MAX bytes:
     * head len cmd flag count index(1-based) chunk cs. Empty data gives one frame with no chunk.
     * A character split over two frames is rejoined by the watch from the chunks in order.
     */
    public static String[] Build_BrltFrameDivPkg(String head, String cmd, String flag, String data) {
        return div(head, clean(cmd) + clean(flag), data);
    }

    /** As Build_BrltFrameDivPkg, with a sub-type byte after the flag. */
    public static String[] Build_BrltFrameDivPkg2(String head, String cmd, String flag, String sub, String data) {
        return div(head, clean(cmd) + clean(flag) + clean(sub), data);
    }

    private static String[] div(String head, String pre, String data) {
        String d = clean(data);
        int fixed = clean(head).length() / 2 + 1 + pre.length() / 2 + 2 + 1;
        int room = Math.max(1, FRAME_MAX - fixed) * 2;
        int count = Math.max(1, (d.length() + room - 1) / room);
        String[] out = new String[count];
        for (int i = 0; i < count; i++) {
            String chunk = d.substring(Math.min(d.length(), i * room), Math.min(d.length(), (i + 1) * room));
            out[i] = Build_BrltFramePkg(head, pre, String.format("%02X%02X", count & 0xFF, (i + 1) & 0xFF), chunk);
        }
        return out;
    }

    /**
     * The frame for a "CC@FF" constant with its data. TimeSet puts the phone's clock
     * (yy MM dd HH mm ss) before the data.
     */
    public static String[] O_PP_Brlt(String cmdConst, String data) {
        String[] p = cmdConst.split("@", -1);
        String flag = p.length > 1 ? p[1] : "";
        String d = clean(data);
        if (CMD_Brlt_TimeSet.equals(cmdConst)) {
            Calendar c = Calendar.getInstance();
            d = String.format("%02X%02X%02X%02X%02X%02X", c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND)) + d;
        }
        return new String[]{Build_BrltFramePkg(BleUtil.byte2HexStr(new byte[]{HEAD_APP}), p[0], flag, d)};
    }

    /**
     * True for a whole frame: hex, at least head + len + cmd + cs, byte 1 equal to its length
     * and a matching checksum.
     */
    public static boolean IsFrame(String raw) {
        if (!BleUtil.isHexStr(raw)) {
            return false;
        }
        byte[] b = BleUtil.hexStr2Byte(raw);
        return b.length >= 4 && (b[1] & 0xFF) == b.length && CRC.getCrc8(b) == b[b.length - 1];
    }

    /**
     * "CC@FF" (command byte @ byte 3) of a watch frame, "CC@" when the frame has no byte 3
     * before its checksum, and "" for anything that is not a whole 5A frame. Never null.
     */
    public static String Ck_PP_Brlt(int iMode, String iCmd, String raw) {
        if (!IsFrame(raw)) {
            return "";
        }
        String s = clean(raw);
        if (!s.startsWith(BleUtil.byte2HexStr(new byte[]{HEAD_DEV}))) {
            return "";
        }
        int n = s.length() / 2;
        return s.substring(4, 6) + "@" + (n > 4 ? s.substring(6, 8) : "");
    }

    /**
     * The constant a watch frame answers: an exact "CC@FF" constant first, then a constant that
     * matches the command byte alone, else the frame's own "CC@FF". "" when the frame is not
     * whole. Never null.
     */
    public static String GRlt_PP_Brlt(String iCmd, String raw) {
        String ck = Ck_PP_Brlt(1, iCmd, raw);
        if (ck.isEmpty()) {
            return "";
        }
        for (String c : CMD_FULL) {
            if (c.equals(ck)) {
                return c;
            }
        }
        String cc = ck.substring(0, 3);
        for (String c : CMD_ONLY) {
            if (c.equals(cc)) {
                return c;
            }
        }
        return ck;
    }

    /** The command byte of a frame (hex), or "" when it is too short. */
    public static String CmdOf(String frame) {
        String s = clean(frame);
        return s.length() >= 6 ? s.substring(4, 6) : "";
    }
}
