/*
 * Builds command frames for a connected wristband and hands them to BTManager, returning either
 * BTManager's status int or that status turned into a string by L4M.ChangeSendResult. Two framing
 * styles coexist. Hex-string frames are assembled by the BtPP_CH builders around the shared Head
 * prefix. Raw byte buffers mostly follow HEAD_APP, length, command, payload and a trailing CRC8,
 * and toHexString renders them. Getters send first and then register the optional listener with
 * L4M. Notification text is shortened by one of the ReGetNotiBuff methods, picked by vendor code
 * and DFU state, before encoding. ResultData installs a notify callback that parses incoming
 * frames, drives media playback and forwards a slice of each frame to the stored callback.
 */
package com.selvalio.smart.controller;

import android.text.TextUtils;
import android.util.Log;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.BracltPlanSet;
import com.selvalio.smart.contrs.BracltWallPaperSet;
import com.selvalio.smart.contrs.RefreshWeather;
import com.selvalio.smart.utils.ByteUtils;
import com.selvalio.smart.utils.CRC;
import com.google.gson.Gson;
import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.devices.fix.MediaControlUtils;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.Arrays;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class L4Command {

    private static final String TAG = "L4Command";
    private static final String Tou = "BC";
    /**
     * Prefix passed as the first argument to every BtPP_CH Build_ call in this class. It is
     * computed once, when the class loads, by running Tou through ByteUtils.decode. Changing Tou
     * therefore changes the start of every hex-string frame, but not the raw byte buffers, which
     * begin with BtPP_CH.HEAD_APP instead.
     */
    private static final String Head = ByteUtils.decode(Tou);

    /**
     * Shared lookup object used by DevName. It is static and public, so every caller reads the
     * same instance and any caller can replace it.
     */
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();

    /**
     * Looks the key up in mDevListInfoDO and stores the record in the global
     * BaseDataList.mAE_DevInfo before returning its mAE_DevName. Other code that later reads
     * mAE_DevInfo sees the record from the most recent call.
     */
    public static String DevName(String DevListInfo) {//设备
        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(DevListInfo);
        return BaseDataList.mAE_DevInfo.mAE_DevName;
    }

    //今天的0-6天计数值
    public static String Get_LDayCount(String DtStr) {
        // Converts a yyyy-MM-dd date into a one-byte day offset for the sync commands. The
        // TimeUtils count is clamped to the range 0..6, so a count of 9 is sent as 6 and a count
        // of -2 as 0. A null string skips the lookup and sends 0.
        int LDayCount = 0;
        if (null != DtStr) {
            LDayCount = TimeUtils.LCnt_Today_inDTStr(DtStr, "yyyy-MM-dd");
            if (LDayCount < 0) {
                LDayCount = 0;
            }
            if (LDayCount > 6) {
                LDayCount = 6;
            }
        }
        return Hex.GetOneValueHexStr((byte) LDayCount);
    }

    public static int GetToday() {
        int backState = 0;
        // The command is named by a literal string rather than a BtPP_CH constant. The day offset
        // comes from BaseContents.dataStr_Today.
        backState = BTManager.getInstance().OCmder(2, 0, "TODAY_SYNC_STEP_SLEEP_HR_BP_BO", Get_LDayCount(BaseContents.dataStr_Today), 2000);
        return backState;
    }

    //时间同步
    public static int DateTimeSet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // CMD_Brlt_TimeSet carries the same day-offset byte as the sync requests, taken from
        // dataStr_Today. The listener is registered only after OCmder has been called.
        backState = BTManager.getInstance().OCmder(1, 0, BtPP_CH.CMD_Brlt_TimeSet, Get_LDayCount(BaseContents.dataStr_Today), 2000);
        // A null listener skips the SetResultListener call, and the status is still returned. The
        // same pattern repeats in each listener-taking getter below.
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //获取计步
    public static int GetPedo1() {
        int backState = 0;
        // The offset is derived from BaseContents.dataStr_StepCnt, so step sync reads its own
        // stored date rather than the one GetToday uses.
        backState = BTManager.getInstance().OCmder(2, 0, "SYNC_STEP", Get_LDayCount(BaseContents.dataStr_StepCnt), 2000);
        return backState;
    }

    //获取睡眠
    public static int GetSleep1() {
        int backState = 0;
        // Sleep sync reads BaseContents.dataStr_Sleep for its offset. A null value there gives
        // offset 0.
        backState = BTManager.getInstance().OCmder(2, 0, "SYNC_STEP_SLEEP", Get_LDayCount(BaseContents.dataStr_Sleep), 2000);
        return backState;
    }

    //获取心率
    public static int GetHeart1() {
        int backState = 0;
        // The heart-rate, blood-pressure and blood-oxygen requests carry no data and pass an empty
        // string.
        backState = BTManager.getInstance().OCmder(2, 0, BtPP_CH.CMD_Brlt_GetHearate, "", 2000);
        return backState;
    }

    //获取血压
    public static int GetBloodPrs() {
        int backState = 0;
        // Same shape as GetHeart1, differing only in the BtPP_CH command constant.
        backState = BTManager.getInstance().OCmder(2, 0, BtPP_CH.CMD_Brlt_GetBldPress, "", 2000);
        return backState;
    }

    public static int GetBldOxyGen() {
        int backState = 0;
        // Blood-oxygen request, built the same way as the two getters above.
        backState = BTManager.getInstance().OCmder(2, 0, BtPP_CH.CMD_Brlt_GetBldOxygen, "", 2000);
        return backState;
    }

    //获取setTemt
    public static int GetTempt(int value) {
        // Only the low 8 bits of value are encoded. For example, 300 is cast to byte 44.
        String GetHex = Hex.GetOneValueHexStr((byte) value);//标志
        // The frame uses command code 36 with an empty third argument. SleepTimeGet builds this
        // exact frame, so GetTempt(0) and SleepTimeGet send identical bytes.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "36", "", GetHex);
        String[] frames = new String[]{frame00};
        return BTManager.getInstance().OCmd(0, "", frames, 2000);
    }

    //控制电话来电提醒
    public static void SendCallInstruction(String string_instruction) {
        // The text is converted with Hex.SUcs2toHexStrUTF8 before framing. No connection or sync
        // check is made, unlike SendSMSInstruction.
        String data1 = Hex.SUcs2toHexStrUTF8(string_instruction);
        // The command code is the part of CMD_Brlt_PushContent before its first '@', or the whole
        // constant if it has no '@'. The flag byte sets the first of eight positions, which
        // separates call pushes from SMS (second position) and app pushes (third and later).
        // Build_BrltFrameDivPkg may return several frames for long text.
        String[] frame = BtPP_CH.Build_BrltFrameDivPkg(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{1, 0, 0, 0, 0, 0, 0, 0})), data1);
        BTManager.getInstance().OCmd(0, "", frame, 2000);
    }

    //控制电话来电提醒
    public static void SendPhoneInstruction(String string_instruction) {
        // The caller's string goes straight into the slot that SendCallInstruction fills with
        // converted text. It must therefore already be in the hex form the frame builder consumes.
        String[] frame = BtPP_CH.Build_BrltFrameDivPkg(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{1, 0, 0, 0, 0, 0, 0, 0})), string_instruction);
        BTManager.getInstance().OCmd(0, "", frame, 2000);
    }

    //控制短信来电提醒
    public static void SendSMSInstruction(String string_instruction, String content) {
        // Nothing is sent unless L4M reports connect flag 2 and Dev reports synced info. The
        // method returns silently in either case.
        if (L4M.Get_Connect_flag() == 2 && Dev.IsSynInfo()) {
            String DevCode = Dev.get_DevTypeReserveCode();
            if (DevCode != null && DevCode.length() > 0) {
                // Characters 2 and 3 of the reserve code select the vendor path. A code shorter
                // than four characters passes the length check but makes substring throw
                // StringIndexOutOfBoundsException.
                String UIDevCode = DevCode.substring(2, 4);
                String s = content;
                if (!TextUtils.isEmpty(string_instruction)) {
                    // Title and body are joined with a colon, so "Ann" and "Hi" become "Ann:Hi".
                    // An empty or null title sends the body alone.
                    s = string_instruction + ":" + content;
                }
                String shortened;
                // QY2 devices get the 186-hex-digit limit of ReGetNotiBuff01, and all other
                // vendors get the 90-digit limit of ReGetNotiBuff00.
                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                    shortened = ReGetNotiBuff01(s);
                } else {
                    shortened = ReGetNotiBuff00(s);
                }
                // In DFU state the 288-digit ReGetNotiBuff02 result replaces the vendor-based one.
                // The vendor choice above is still computed but not used.
                String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;
                String data1 = Hex.SUcs2toHexStrUTF8(data);
                // The second of eight flag positions marks SMS. A 3000 final argument is passed
                // here, where most setters pass 2000.
                String[] frame = BtPP_CH.Build_BrltFrameDivPkg(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 1, 0, 0, 0, 0, 0, 0})), data1);
                BTManager.getInstance().OCmd(0, "", frame, 3000);
            }
        }
    }

    /**
     * 控制推送
     *
     * @param type
     * @param string_instruction 类型
     * @param content            内容
     */
    public static void SendPushContent(int type, String string_instruction, String content) {
        // This is the same gate as SendSMSInstruction: connect flag 2, synced info and a non-empty
        // reserve code. Types other than 1 to 11, 13 and 18 match no branch and send nothing.
        if (L4M.Get_Connect_flag() == 2 && Dev.IsSynInfo()) {
            String DevCode = Dev.get_DevTypeReserveCode();
            if (DevCode != null && DevCode.length() > 0) {
                // This vendor code decides three things: the truncation limit, whether
                // Dev.setNotilS or Dev.setNotice runs, and whether the header frame is sent.
                String UIDevCode = DevCode.substring(2, 4);
                // Receives the frame array for each branch. It stays null when a branch skips the
                // text frames because content is empty.
                if (!TextUtils.isEmpty(UIDevCode)) {
                    String[] frame1 = null;
                    // Types 1 and 2 differ only in which flag position is set, the third or the
                    // fourth. Both build their text frames with Build_BrltFrameDivPkg, while types
                    // 3 and up use Build_BrltFrameDivPkg2 with a subtype code.
                    if (type == 1) {
                        // O_PP_Brlt builds the NotiInfo header from the flag byte plus "01". Only
                        // element 0 of its result is kept when the arrays are merged below.
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 1, 0, 0, 0, 0, 0})) + "01");
                        // The literal text "null" counts as empty, so a stringified null never
                        // reaches the device as a title.
                        if (string_instruction.equals("null") || TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        // If content is the literal "null", the whole branch is skipped, including
                        // the send. If content is empty, only the text frames are skipped.
                        if (!content.equals("null")) {
                            if (TextUtils.isEmpty(content)) {
                            } else {
                                String s = string_instruction;
                                // Merges title and body. If the body contains the title, the text
                                // after its first occurrence is appended, so "Bob" with "Bob:
                                // hello" gives "Bob: hello" and with "hi Bob there" gives "Bob
                                // there". Otherwise a colon joins them, so "Bob" with "hello"
                                // gives "Bob:hello". An empty title matches at index 0 and the
                                // body passes through unchanged.
                                int i = content.indexOf(string_instruction);
                                if (i >= 0) {
                                    s += content.substring(i + string_instruction.length());
                                } else {
                                    s += ":" + content;
                                }
                                String shortened;
                                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                    shortened = ReGetNotiBuff01(s);
                                } else {
                                    shortened = ReGetNotiBuff00(s);
                                }
                                // In DFU state the 288-digit limit wins over the vendor choice,
                                // exactly as in SendSMSInstruction.
                                String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;
                                String data1 = Hex.SUcs2toHexStrUTF8(data);
                                frame1 = BtPP_CH.Build_BrltFrameDivPkg(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 1, 0, 0, 0, 0, 0})), data1);
                                // The header frame is placed first and the content frames follow.
                                // For example, three content frames become a four-element array.
                                String[] frame2 = new String[frame1.length + 1];
                                frame2[0] = frame[0];
                                System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                                frame = frame2;
                            }
                            // QY1 and QY2 devices receive only the content frames, after
                            // Dev.setNotilS or Dev.setNotice respectively. Every other vendor
                            // receives the merged array, header first.
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                                Dev.setNotilS();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                Dev.setNotice();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else {
                                BTManager.getInstance().OCmd(0, "", frame, 3000);
                            }
                        }
                    } else if (type == 2) {
                        // Type 2 mirrors type 1 with the fourth flag position set, in both the
                        // header and the content flag byte.
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 1, 0, 0, 0, 0})) + "01");
                        if (string_instruction.equals("null") || TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (!content.equals("null")) {
                            if (TextUtils.isEmpty(content)) {
                            } else {
                                String s = string_instruction;
                                int i = content.indexOf(string_instruction);
                                if (i >= 0) {
                                    s += content.substring(i + string_instruction.length());
                                } else {
                                    s += ":" + content;
                                }
                                String shortened;
                                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                    shortened = ReGetNotiBuff01(s);
                                } else {
                                    shortened = ReGetNotiBuff00(s);
                                }
                                String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                                String data1 = Hex.SUcs2toHexStrUTF8(data);
                                frame1 = BtPP_CH.Build_BrltFrameDivPkg(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 1, 0, 0, 0, 0})), data1);
                                String[] frame2 = new String[frame1.length + 1];
                                frame2[0] = frame[0];
                                System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                                frame = frame2;
                            }
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                                Dev.setNotilS();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                Dev.setNotice();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else {
                                BTManager.getInstance().OCmd(0, "", frame, 3000);
                            }
                        }
                    } else if (type == 3) {
                        // From type 3 onward the flag byte p always sets the fifth position, and
                        // the app kind travels as a subtype code. The header payload is p + "01" +
                        // subtype, and the same subtype is passed to Build_BrltFrameDivPkg2. Types
                        // 3 to 11 use subtypes 01 to 09, type 13 uses 11 and type 18 uses 16.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0101");
                        // Emptiness is tested before the "null" comparison, so a null title
                        // becomes empty here instead of reaching equals.
                        if (TextUtils.isEmpty(string_instruction) || string_instruction.equals("null")) {
                            string_instruction = "";
                        }
                        // An empty or "null" body skips only the text frames; the send block below
                        // still runs. This differs from types 1 and 2, where a "null" body sends
                        // nothing.
                        if (TextUtils.isEmpty(content) || content.equals("null")) {

                        } else {
                            String s = string_instruction;
                            int i = content.indexOf(string_instruction);
                            if (i >= 0) {
                                s += content.substring(i + string_instruction.length());
                            } else {
                                s += ":" + content;
                            }
                            String shortened;
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                shortened = ReGetNotiBuff01(s);
                            } else {
                                shortened = ReGetNotiBuff00(s);
                            }
                            String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                            String data1 = Hex.SUcs2toHexStrUTF8(data);
                            // Build_BrltFrameDivPkg2 receives p and the subtype "01" separately,
                            // so the content frames repeat the app identity carried in the header.
                            frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "01", data1);
                            String[] frame2 = new String[frame1.length + 1];
                            frame2[0] = frame[0];
                            System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                            frame = frame2;
                        }
                        // The send sits outside the content check, so it runs even when no text
                        // frames were built.
                        if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                            Dev.setNotilS();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                            Dev.setNotice();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else {
                            BTManager.getInstance().OCmd(0, "", frame, 3000);
                        }
                    } else if (type == 4) {
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0102");
                        // Types 4 to 7 test emptiness only. A title or body that is the literal
                        // "null" is kept and merged as ordinary text.
                        if (TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        // Subtype 02 path. A non-empty body, "null" included, goes through the
                        // same merge and truncation as type 3.
                        if (TextUtils.isEmpty(content)) {

                        } else {
                            String s = string_instruction;
                            int i = content.indexOf(string_instruction);
                            if (i >= 0) {
                                s += content.substring(i + string_instruction.length());
                            } else {
                                s += ":" + content;
                            }
                            String shortened;
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                shortened = ReGetNotiBuff01(s);
                            } else {
                                shortened = ReGetNotiBuff00(s);
                            }
                            String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                            String data1 = Hex.SUcs2toHexStrUTF8(data);
                            frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "02", data1);
                            String[] frame2 = new String[frame1.length + 1];
                            frame2[0] = frame[0];
                            System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                            frame = frame2;
                        }
                        if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                            Dev.setNotilS();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                            Dev.setNotice();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else {
                            BTManager.getInstance().OCmd(0, "", frame, 3000);
                        }
                    } else if (type == 5) {
                        // Subtype 03. Handling matches type 4: no "null" filtering, and the send
                        // runs even without a body.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0103");
                        if (TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (TextUtils.isEmpty(content)) {

                        } else {
                            String s = string_instruction;
                            int i = content.indexOf(string_instruction);
                            if (i >= 0) {
                                s += content.substring(i + string_instruction.length());
                            } else {
                                s += ":" + content;
                            }
                            String shortened;
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                shortened = ReGetNotiBuff01(s);
                            } else {
                                shortened = ReGetNotiBuff00(s);
                            }
                            String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                            String data1 = Hex.SUcs2toHexStrUTF8(data);
                            frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "03", data1);
                            String[] frame2 = new String[frame1.length + 1];
                            frame2[0] = frame[0];
                            System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                            frame = frame2;
                        }
                        if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                            Dev.setNotilS();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                            Dev.setNotice();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else {
                            BTManager.getInstance().OCmd(0, "", frame, 3000);
                        }
                    } else if (type == 6) {
                        // Subtype 04, with the same handling as types 4 and 5.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0104");
                        if (TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (TextUtils.isEmpty(content)) {

                        } else {
                            String s = string_instruction;
                            int i = content.indexOf(string_instruction);
                            if (i >= 0) {
                                s += content.substring(i + string_instruction.length());
                            } else {
                                s += ":" + content;
                            }
                            String shortened;
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                shortened = ReGetNotiBuff01(s);
                            } else {
                                shortened = ReGetNotiBuff00(s);
                            }
                            String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                            String data1 = Hex.SUcs2toHexStrUTF8(data);
                            frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "04", data1);
                            String[] frame2 = new String[frame1.length + 1];
                            frame2[0] = frame[0];
                            System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                            frame = frame2;
                        }
                        if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                            Dev.setNotilS();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                            Dev.setNotice();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else {
                            BTManager.getInstance().OCmd(0, "", frame, 3000);
                        }
                    } else if (type == 7) {
                        // Subtype 05, the last of the types that test emptiness only.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0105");
                        if (TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (TextUtils.isEmpty(content)) {

                        } else {
                            String s = string_instruction;
                            int i = content.indexOf(string_instruction);
                            if (i >= 0) {
                                s += content.substring(i + string_instruction.length());
                            } else {
                                s += ":" + content;
                            }
                            String shortened;
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                shortened = ReGetNotiBuff01(s);
                            } else {
                                shortened = ReGetNotiBuff00(s);
                            }
                            String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                            String data1 = Hex.SUcs2toHexStrUTF8(data);
                            frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "05", data1);
                            String[] frame2 = new String[frame1.length + 1];
                            frame2[0] = frame[0];
                            System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                            frame = frame2;
                        }
                        if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                            Dev.setNotilS();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                            Dev.setNotice();
                            BTManager.getInstance().OCmd(0, "", frame1, 3000);
                        } else {
                            BTManager.getInstance().OCmd(0, "", frame, 3000);
                        }
                    } else if (type == 8) {
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0106");
                        // Types 8 to 11 go back to the type 1 handling of "null": a title of
                        // "null" becomes empty and a body of "null" sends nothing.
                        if (string_instruction.equals("null") || TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (!content.equals("null")) {
                            if (TextUtils.isEmpty(content)) {
                            } else {
                                String s = string_instruction;
                                int i = content.indexOf(string_instruction);
                                if (i >= 0) {
                                    s += content.substring(i + string_instruction.length());
                                } else {
                                    s += ":" + content;
                                }
                                String shortened;
                                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                    shortened = ReGetNotiBuff01(s);
                                } else {
                                    shortened = ReGetNotiBuff00(s);
                                }
                                String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                                String data1 = Hex.SUcs2toHexStrUTF8(data);
                                // Subtype 06 is passed to Build_BrltFrameDivPkg2 to match the
                                // "0106" header payload.
                                frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "06", data1);
                                String[] frame2 = new String[frame1.length + 1];
                                frame2[0] = frame[0];
                                System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                                frame = frame2;
                            }
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                                Dev.setNotilS();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                Dev.setNotice();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else {
                                BTManager.getInstance().OCmd(0, "", frame, 3000);
                            }

                        }
                    } else if (type == 9) {
                        // Subtype 07. A "null" body skips the send entirely, as in type 8.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0107");
                        if (string_instruction.equals("null") || TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (!content.equals("null")) {
                            if (TextUtils.isEmpty(content)) {
                            } else {
                                String s = string_instruction;
                                int i = content.indexOf(string_instruction);
                                if (i >= 0) {
                                    s += content.substring(i + string_instruction.length());
                                } else {
                                    s += ":" + content;
                                }
                                String shortened;
                                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                    shortened = ReGetNotiBuff01(s);
                                } else {
                                    shortened = ReGetNotiBuff00(s);
                                }
                                String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                                String data1 = Hex.SUcs2toHexStrUTF8(data);
                                frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "07", data1);
                                String[] frame2 = new String[frame1.length + 1];
                                frame2[0] = frame[0];
                                System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                                frame = frame2;
                            }
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                                Dev.setNotilS();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                Dev.setNotice();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else {
                                BTManager.getInstance().OCmd(0, "", frame, 3000);
                            }

                        }
                    } else if (type == 10) {
                        // Subtype 08, with the same "null" and truncation rules as types 8 and 9.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0108");
                        if (string_instruction.equals("null") || TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (!content.equals("null")) {
                            if (TextUtils.isEmpty(content)) {
                            } else {
                                String s = string_instruction;
                                int i = content.indexOf(string_instruction);
                                if (i >= 0) {
                                    s += content.substring(i + string_instruction.length());
                                } else {
                                    s += ":" + content;
                                }
                                String shortened;
                                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                    shortened = ReGetNotiBuff01(s);
                                } else {
                                    shortened = ReGetNotiBuff00(s);
                                }
                                String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                                String data1 = Hex.SUcs2toHexStrUTF8(data);
                                frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "08", data1);
                                String[] frame2 = new String[frame1.length + 1];
                                frame2[0] = frame[0];
                                System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                                frame = frame2;
                            }
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                                Dev.setNotilS();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                Dev.setNotice();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else {
                                BTManager.getInstance().OCmd(0, "", frame, 3000);
                            }
                        }
                    } else if (type == 11) {
                        // Subtype 09, the last type that honours the DFU truncation limit.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0109");
                        if (string_instruction.equals("null") || TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (!content.equals("null")) {
                            if (TextUtils.isEmpty(content)) {
                            } else {
                                String s = string_instruction;
                                int i = content.indexOf(string_instruction);
                                if (i >= 0) {
                                    s += content.substring(i + string_instruction.length());
                                } else {
                                    s += ":" + content;
                                }
                                String shortened;
                                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                    shortened = ReGetNotiBuff01(s);
                                } else {
                                    shortened = ReGetNotiBuff00(s);
                                }
                                String data = Dev.isDFU() ? ReGetNotiBuff02(s) : shortened;

                                String data1 = Hex.SUcs2toHexStrUTF8(data);
                                frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "09", data1);
                                String[] frame2 = new String[frame1.length + 1];
                                frame2[0] = frame[0];
                                System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                                frame = frame2;
                            }
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                                Dev.setNotilS();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                Dev.setNotice();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else {
                                BTManager.getInstance().OCmd(0, "", frame, 3000);
                            }
                        }
                    } else if (type == 13) {
                        // Type 13 sends subtype 11 in both the header payload and the content
                        // frames.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0111");
                        if (string_instruction.equals("null") || TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (!content.equals("null")) {
                            if (TextUtils.isEmpty(content)) {
                            } else {
                                String s = string_instruction;
                                int i = content.indexOf(string_instruction);
                                if (i >= 0) {
                                    s += content.substring(i + string_instruction.length());
                                } else {
                                    s += ":" + content;
                                }
                                // Types 13 and 18 never call ReGetNotiBuff02. The vendor-chosen
                                // limit of 90 or 186 hex digits applies even when Dev.isDFU() is
                                // true.
                                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                    s = ReGetNotiBuff01(s);
                                } else {
                                    s = ReGetNotiBuff00(s);
                                }

                                String data1 = Hex.SUcs2toHexStrUTF8(s);
                                frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "11", data1);
                                String[] frame2 = new String[frame1.length + 1];
                                frame2[0] = frame[0];
                                System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                                frame = frame2;
                            }
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                                Dev.setNotilS();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                Dev.setNotice();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else {
                                BTManager.getInstance().OCmd(0, "", frame, 3000);
                            }
                        }
                    } else if (type == 18) {
                        // Type 18 sends subtype 16 and otherwise matches type 13.
                        String p = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 1, 0, 0, 0}));
                        String[] frame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, p + "0116");
                        if (string_instruction.equals("null") || TextUtils.isEmpty(string_instruction)) {
                            string_instruction = "";
                        }
                        if (!content.equals("null")) {
                            if (TextUtils.isEmpty(content)) {
                            } else {
                                String s = string_instruction;
                                int i = content.indexOf(string_instruction);
                                if (i >= 0) {
                                    s += content.substring(i + string_instruction.length());
                                } else {
                                    s += ":" + content;
                                }
                                // As in type 13, the shortened text overwrites s directly, and DFU
                                // state is not consulted.
                                if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                    s = ReGetNotiBuff01(s);
                                } else {
                                    s = ReGetNotiBuff00(s);
                                }

                                String data1 = Hex.SUcs2toHexStrUTF8(s);
                                frame1 = BtPP_CH.Build_BrltFrameDivPkg2(Head, BtPP_CH.CMD_Brlt_PushContent.split("@")[0], p, "16", data1);
                                String[] frame2 = new String[frame1.length + 1];
                                frame2[0] = frame[0];
                                System.arraycopy(frame1, 0, frame2, 1, frame1.length);
                                frame = frame2;
                            }
                            if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY1)) {
                                Dev.setNotilS();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else if (UIDevCode.equals(BaseContents.DEV_VendorCode_QY2)) {
                                Dev.setNotice();
                                BTManager.getInstance().OCmd(0, "", frame1, 3000);
                            } else {
                                BTManager.getInstance().OCmd(0, "", frame, 3000);
                            }
                        }
                    }
                }
            }
        }
    }

    //截断文本，使其UTF-8十六进制长度不超过90，并追加"..."
    static String ReGetNotiBuff00(String data) {
        // Strings of 15 characters or fewer are returned without measuring. Otherwise, at the
        // first prefix of i characters whose encoding exceeds 90 hex digits, the result is the
        // first i-1 characters plus "...". The appended "..." is not counted against the limit.
        int start = 15;
        int length = data.length();
        if (length > start) {
            // The loop ends at length-1, so the complete string is never measured. For example, 60
            // characters at two hex digits each first exceed the limit at i=46 (92 digits) and are
            // cut to 45 characters plus "...". Text at six digits per character exceeds at i=16
            // (96 digits) and keeps 15 characters.
            for (int i = 15; i < length; i++) {

                if (Hex.SUcs2toHexStrUTF8(data.substring(0, i)).length() > 90) {
                    data = data.substring(0, i - 1) + "...";
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Same algorithm with a start of 31 and a limit of 186 hex digits, used for QY2 devices. For
     * example, 100 two-digit characters exceed at i=94 (188 digits) and keep 93. Six-digit
     * characters exceed at i=32 and keep 31.
     */
    static String ReGetNotiBuff01(String data) {
        int start = 31;
        int length = data.length();
        if (length > start) {
            for (int i = 31; i < length; i++) {

                if (Hex.SUcs2toHexStrUTF8(data.substring(0, i)).length() > 186) {
                    data = data.substring(0, i - 1) + "...";
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Same algorithm with a start of 48 and a limit of 288, used when Dev.isDFU() is true.
     * Two-digit characters exceed at i=145 and keep 144. Six-digit characters exceed at i=49 and
     * keep 48. As in the other two methods, the start equals the limit divided by six.
     */
    static String ReGetNotiBuff02(String data) {
        int start = 48;
        int length = data.length();
        if (length > start) {
            for (int i = 48; i < length; i++) {

                if (Hex.SUcs2toHexStrUTF8(data.substring(0, i)).length() > 288) {
                    data = data.substring(0, i - 1) + "...";
                    break;
                }
            }
        }
        return data;
    }

    //基础信息GetUI
    public static int BractletGetUI(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // OCmder is called with leading arguments 1 and 1, the pair most settings getters use. The
        // response reaches the listener registered afterwards.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_UIGet, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String BractletSetUI(WatchUISet.UISetData UISD) {

        // Each display switch becomes 0 or 1 so it can sit in the eight-flag array.
        int step = (UISD.mSW_step ? 1 : 0);
        int dis = (UISD.mSW_dis ? 1 : 0);
        int kal = (UISD.mSW_kal ? 1 : 0);
        int hear = (UISD.mSW_hear ? 1 : 0);
        int pree = (UISD.mSW_pree ? 1 : 0);
        int find = (UISD.mSW_find ? 1 : 0);
        int mac = (UISD.mSW_mac ? 1 : 0);

        // The first flag byte is always built from eight zeros.
        String data1 = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
        // Seven switches fill the first seven positions and the eighth is fixed at 1. The two
        // bytes go out concatenated as CMD_Brlt_UISet data.
        String data2 = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{(byte) step, (byte) dis, (byte) kal, (byte) hear, (byte) pree, (byte) find, (byte) mac, 1}));
        int backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_UISet, data1 + data2, 2000);

        return L4M.ChangeSendResult(backState);
    }

    public static int CameraCap_Respone() {
        int backState = 0;
        // Sends "01" with a 0 final argument, where most commands pass 2000.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_TakeCap_O, "01", 0);
        return backState;
    }

    //照相on
    public static int CameraOn(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Camera-on with a listener passes 2000 as the final argument, while the listener-free
        // overload below passes 0.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_RemoteCapOn, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //照相on
    public static int CameraOn() {
        int backState = 0;
        // This overload never touches L4M's listener.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_RemoteCapOn, "", 0);
        return backState;
    }

    //照相off
    public static int CameraOff() {
        int backState = 0;
        // Camera-off carries no data and passes 0 as the final argument, like the listener-free
        // CameraOn.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_RemoteCapOFF, "", 0);
        return backState;
    }

    //闹钟
    public static int AlarmClockGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Requests the stored alarms, and the reply is handled by the listener registered
        // afterwards.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_AlarmClockGet, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String AlarmClockSet(WatchAlarmClock.AlarmClockData ACD) {

        int clockId_int = ACD.clockId_int;
        int clock_switch = ACD.clock_switch;
        int interval = ACD.interval;
        byte[] weeks = ACD.weeks;
        int hours = ACD.hours;
        int minutes = ACD.minutes;

        // The payload order is clock id, switch, a fixed 1, interval, the weekday flags packed by
        // Hex.SetByte8G, hours, then minutes. Every int is cast to a byte, so values above 255
        // keep only their low 8 bits.
        int backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_AlarmClockSet,
                Hex.GetOneValueHexStr((byte) clockId_int) +
                        Hex.GetOneValueHexStr((byte) clock_switch) +
                        Hex.GetOneValueHexStr((byte) 1) +
                        Hex.GetOneValueHexStr((byte) interval) +
                        Hex.GetOneValueHexStr(Hex.SetByte8G(weeks)) +
                        Hex.GetOneValueHexStr((byte) hours) +
                        Hex.GetOneValueHexStr((byte) minutes)
                , 2000);
        return L4M.ChangeSendResult(backState);
    }



    //喝水
    public static int DrinkGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Drink-reminder request with empty data and a 2000 final argument.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_DrinkGet, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String DrinkSet(WatchDrinkSet.DrinkSetData UISD) {

        int allminutes = UISD.allminutes;
        // allminutes is sent as one byte, so 300 becomes 44. The final argument here is 0, while
        // SedentarySet passes 2000.
        int backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_DrinkSet, Hex.GetOneValueHexStr((byte) allminutes), 0);
        return L4M.ChangeSendResult(backState);
    }


    //久坐
    public static int SedentaryGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Sedentary-reminder request, shaped like DrinkGet.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_SedentaryGet, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String SedentarySet(WatchSedentarySet.SedentarySetData UISD) {

        int allminutes = UISD.allminutes;
        // This is the same one-byte encoding as DrinkSet, so values above 255 wrap here too.
        int backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_SedentarySet, Hex.GetOneValueHexStr((byte) allminutes), 2000);
        return L4M.ChangeSendResult(backState);
    }


    //寻找设备
    public static int FindDev() {
        int backState = 0;
        // Find-device request without a listener. The overload below adds listener registration
        // after the same send.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_FindDev, "", 2000);
        return backState;
    }

    public static int FindDev(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // The frame is identical to the one sent by the listener-free FindDev.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_FindDev, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //停止寻找设备
    public static int FindDevStop() {
        // A single frame for command 22 with an empty third argument and empty data. The status is
        // returned unchanged.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "22", "", "");
        String[] frames = new String[]{frame00};
        return BTManager.getInstance().OCmd(0, "", frames, 2000);
    }

    //基础信息FuncGet
    public static int Brlt_FuncGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // The function-list request passes 0 as the final argument, unlike most getters.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_FuncGet, "", 0);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String Brlt_FuncSet(WatchFunSet.FuncSetData UISD) {

        int manage = (UISD.mSW_manage ? 1 : 0);
        int sed = (UISD.mSW_sed ? 1 : 0);
        int drink = (UISD.mSW_drink ? 1 : 0);
        int camera = (UISD.mSW_camera ? 1 : 0);
        int antilost = (UISD.mSW_antilost ? 1 : 0);

        // As in BractletSetUI, the first flag byte is always all zeros.
        String data1 = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
        // The flag positions run manage, sedentary, drink, camera, a fixed 0, antilost, then two
        // fixed zeros.
        String data2 = Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{(byte) manage, (byte) sed, (byte) drink, (byte) camera, 0, (byte) antilost, 0, 0}));
        int backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_FuncSet, data1 + data2, 2000);

        return L4M.ChangeSendResult(backState);
    }

    //基础信息LANGGet
    public static int Brlt_LANGGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Requests the stored language and time-unit settings.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_LANGGet, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String Brlt_LANGSet(TimeUnitSet.TimeUnitSetData UISD) {

        int sett1 = UISD.Sett1;
        int sett2 = UISD.Sett2;
        int sett3 = UISD.Sett3;

        // Three settings bytes are concatenated in order. Each is cast from int, so only the low 8
        // bits are kept.
        String data2 = Hex.GetOneValueHexStr((byte) sett1) +
                Hex.GetOneValueHexStr((byte) sett2) +
                Hex.GetOneValueHexStr((byte) sett3);
        int backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_LANGSet, data2, 2000);

        return L4M.ChangeSendResult(backState);
    }

    public static String Brlt_UserParaSet(WatchUserParaSet.UserParaSetData UISD) {

        int mGender = UISD.mGender;
        int mHeight = UISD.mHeight;
        int mWeight = UISD.mWeight;
        int mAge = UISD.mAge;

        // Gender, height, weight and age are sent as one byte each in that order. A height of 180
        // fits because the cast keeps the low 8 bits.
        String data2 = Hex.GetOneValueHexStr((byte) mGender) +
                Hex.GetOneValueHexStr((byte) mHeight) +
                Hex.GetOneValueHexStr((byte) mWeight) +
                Hex.GetOneValueHexStr((byte) mAge);
        // The leading OCmder argument is 0 here, while the matching getter Brlt_UserParaGet uses
        // 1.
        int backState = BTManager.getInstance().OCmder(0, 1, BtPP_CH.CMD_Brlt_UserParaSet, data2, 2000);

        return L4M.ChangeSendResult(backState);
    }

    public static int Brlt_UserParaGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Requests the stored user parameters. The reply format is the one ResultData inspects for
        // CMD_Brlt_UserParaGet.
        backState = BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_UserParaGet, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //基础信息BatLevel
    public static int BatLevel(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // The battery request passes leading argument 0 to OCmder.
        backState = BTManager.getInstance().OCmder(0, 1, BtPP_CH.CMD_Brlt_BatLevel, "", 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //基础信息HrtTimingGet
    public static int HrtTimingGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Getters built with Build_BrltFramePkg put flag 0 in the data slot and leave the third
        // argument empty.
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "1A", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //基础信息HrtTimingSet
    public static String HrtTimingSet(int minutes) {

        // The setter moves flag 1 into the third argument and puts the value in the data slot.
        // Minutes above 255 keep only their low 8 bits.
        String flag = Hex.GetOneValueHexStr((byte) 1);//标志
        String hex = Hex.GetOneValueHexStr((byte) minutes);
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "1A", flag, hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    //基础信息ScrBrightnessGet
    public static int ScrBrightnessGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Same get pattern as HrtTimingGet, using command 26.
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "26", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //基础信息ScrBrightnessSet
    public static String ScrBrightnessSet(int id) {

        // Brightness setter for command 26, with flag 1 in the third argument and the level's low
        // byte as data.
        String flag = Hex.GetOneValueHexStr((byte) 1);//标志
        String hex = Hex.GetOneValueHexStr((byte) id);
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "26", flag, hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static String PlanSend(BracltPlanSet.PlanSetData PD) {

        int mYear = PD.mYear;
        int mMonth = PD.mMonth;
        int mDay = PD.mDay;
        int mHour = PD.mHour;
        int mMinute = PD.mMinute;
        int mRepeat = PD.mRepeat;
        int mIndex = PD.mIndex;
        int mEm = PD.mEm;
        String mTitle = PD.mTitle;
        // Each plan field is cast to a byte after a leading 1. A year therefore loses every bit
        // above the lowest 8.
        BtPP_CH.Build_BrltFrameDivPkg2(Head, "23", "", "", Hex.GetOneValueHexStr((byte) 1) +
                Hex.GetOneValueHexStr((byte) mYear) +
                Hex.GetOneValueHexStr((byte) mMonth) +
                Hex.GetOneValueHexStr((byte) mDay) +
                Hex.GetOneValueHexStr((byte) mHour) +
                Hex.GetOneValueHexStr((byte) mMinute) +
                Hex.GetOneValueHexStr((byte) mRepeat) +
                Hex.GetOneValueHexStr((byte) mIndex) +
                Hex.GetOneValueHexStr((byte) mEm));
        BtPP_CH.Build_BrltFrameDivPkg(Head, "23", "", Hex.GetOneValueHexStr((byte) 1) +
                Hex.GetOneValueHexStr((byte) mYear) +
                Hex.GetOneValueHexStr((byte) mMonth) +
                Hex.GetOneValueHexStr((byte) mDay) +
                Hex.GetOneValueHexStr((byte) mHour) +
                Hex.GetOneValueHexStr((byte) mMinute) +
                Hex.GetOneValueHexStr((byte) mRepeat) +
                Hex.GetOneValueHexStr((byte) mIndex) +
                Hex.GetOneValueHexStr((byte) mEm));
        // This header frame for command 23 is the one that is actually sent. It carries the
        // leading 1 followed by the eight numeric fields.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "23", "", Hex.GetOneValueHexStr((byte) 1) +
                Hex.GetOneValueHexStr((byte) mYear) +
                Hex.GetOneValueHexStr((byte) mMonth) +
                Hex.GetOneValueHexStr((byte) mDay) +
                Hex.GetOneValueHexStr((byte) mHour) +
                Hex.GetOneValueHexStr((byte) mMinute) +
                Hex.GetOneValueHexStr((byte) mRepeat) +
                Hex.GetOneValueHexStr((byte) mIndex) +
                Hex.GetOneValueHexStr((byte) mEm));
        // The title is converted with Hex.SUcs2toHexStrUTF8 and split into command 24 frames with
        // flag byte 1.
        String[] temp = BtPP_CH.Build_BrltFrameDivPkg(Head, "24", Hex.GetOneValueHexStr((byte) 1), Hex.SUcs2toHexStrUTF8(mTitle));
        // The header is placed first and the title frames follow, all sent in one OCmd call.
        String[] frames = new String[temp.length + 1];
        frames[0] = frame00;
        System.arraycopy(temp, 0, frames, 1, temp.length);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static String CommPedoTime(int SetMinute, int itest) {
        // SetMinute is sent as one byte. itest is passed through as OCmder's final argument, so
        // the caller chooses the value that the other commands fix at 2000 or 0.
        int backState = BTManager.getInstance().OCmder(0, 1, BtPP_CH.CMD_Brlt_PedoTimeDat, Hex.GetOneValueHexStr((byte) SetMinute), itest);
        return L4M.ChangeSendResult(backState);
    }

    public static String CommPedoTotal(int SetMinute, int itest) {
        // Same encoding as CommPedoTime, with the total-steps command.
        int backState = BTManager.getInstance().OCmder(0, 1, BtPP_CH.CMD_Brlt_PedoTotalDat, Hex.GetOneValueHexStr((byte) SetMinute), itest);
        return L4M.ChangeSendResult(backState);
    }

    public static String CommSleepTime(int SetMinute, int itest) {
        // Same encoding, with the sleep-time command.
        int backState = BTManager.getInstance().OCmder(0, 1, BtPP_CH.CMD_Brlt_sleepTimeDat, Hex.GetOneValueHexStr((byte) SetMinute), itest);
        return L4M.ChangeSendResult(backState);
    }

    public static String CommSleepTotal(int SetMinute, int itest) {
        // Same encoding, with the sleep-total command.
        int backState = BTManager.getInstance().OCmder(0, 1, BtPP_CH.CMD_Brlt_SleepTotalDat, Hex.GetOneValueHexStr((byte) SetMinute), itest);
        return L4M.ChangeSendResult(backState);
    }


    public static void LanguageZH() {
        // The string returned by SynLanguage is discarded by these three shortcuts.
        SynLanguage(1);
    }

    public static void LanguageEN() {
        // English is id 0, which is also the fallback id in LanguageSwitch.
        SynLanguage(0);
    }
    public static void LanguageRU() {
        // Russian is id 7, the same id LanguageSwitch picks for locales containing "ru".
        SynLanguage(7);
    }

    public static String DisturbSet(WatchDisturbSet.DisturbSetData DisturbD) {
        int mRw = DisturbD.mRw;
        int mSw = DisturbD.mSw;
        int mStartMinute = DisturbD.mStartMinute;
        int mEndMinute = DisturbD.mEndMinute;
        byte[] buffer;
        // The layout is head, length 10 (matching the buffer size), command 2D, mRw, mSw, start
        // minute in two big-endian bytes, end minute in two bytes, then the CRC slot. For example,
        // 1320 is sent as 05 28.
        buffer = new byte[]{BtPP_CH.HEAD_APP, (byte) 0x0A, (byte) 0x2D, (byte) mRw, (byte) mSw, (byte) ((mStartMinute & 0xFF00) >> 8), (byte) (mStartMinute & 0xFF), (byte) ((mEndMinute & 0xFF00) >> 8), (byte) (mEndMinute & 0xFF), 0};
        // The CRC8 is computed over the whole buffer while its last byte is still 0. Every other
        // byte must therefore be set before this line.
        buffer[buffer.length - 1] = CRC.getCrc8(buffer);
        int backState = BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        return L4M.ChangeSendResult(backState);
    }

    //勿扰GetUI
    public static int DisturbGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        // Do-not-disturb request using command 2D with flag 0 as data.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "2D", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }


    public static String DialInfoSet(WallPaperSet.WallPaperSetData DisturbD) {
        int timePosition = DisturbD.timePosition;
        int timeTop = DisturbD.timeTop;
        int timeBottom = DisturbD.timeBottom;
        int ContentColor = DisturbD.ContentColor;
        int DialSelect = DisturbD.DialSelect;
        int DefaultBg = DisturbD.DefaultBg;
        byte[] buffer;
        // The length byte 0B matches the 11-byte buffer. After command 2E and a fixed 01 come six
        // one-byte fields, then the CRC slot.
        buffer = new byte[]{BtPP_CH.HEAD_APP, (byte) 0x0b, (byte) 0x2e, (byte) 0x01, (byte) timePosition, (byte) timeTop, (byte) timeBottom, (byte) ContentColor, (byte) DialSelect, (byte) DefaultBg, 0};
        buffer[buffer.length - 1] = CRC.getCrc8(buffer);
        int backState = BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        return L4M.ChangeSendResult(backState);
    }

    public static String WallPaperInfoSet(BracltWallPaperSet.WallPaperSetData DisturbD) {
        int timePosition = DisturbD.timePosition;
        int ContentColor = DisturbD.ContentColor;
        int DialSelect = DisturbD.DialSelect;
        int DefaultBg = DisturbD.DefaultBg;
        byte[] buffer;
        // This uses the same command and fixed 01 as DialInfoSet. Positions 5 to 7 carry
        // ContentColor, DialSelect and DefaultBg, and bytes 8 and 9 are zero, where DialInfoSet
        // sends timeTop and timeBottom before those fields.
        buffer = new byte[]{BtPP_CH.HEAD_APP, (byte) 0x0b, (byte) 0x2e, (byte) 0x01, (byte) timePosition, (byte) ContentColor, (byte) DialSelect, (byte) DefaultBg, (byte)0x00, (byte)0x00, 0};
        buffer[buffer.length - 1] = CRC.getCrc8(buffer);
        int backState = BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        return L4M.ChangeSendResult(backState);
    }

    //表盘GetUI
    public static int DialInfoGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        // Dial-info request using command 2E with flag 0 as data.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "2E", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static int PowerModeGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        // Flag 0 in the data slot; PowerModeSet places flag 1 in the third argument instead.
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "30 ", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String PowerModeSet(int PowerMode) {
        String flag = Hex.GetOneValueHexStr((byte) 1);//标志
        // Only the low byte of PowerMode is sent.
        String hex = Hex.GetOneValueHexStr((byte) PowerMode);
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "30", flag, hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static int NumSMsGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        // Command 31 with flag 0 as data. GetMacAddress uses the same command with flag 1.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "31", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String NumSMsSet(String mNumSMs) {
        byte[] buffer;
        // The buffer holds a 4-byte header, one byte per character and the CRC. For example, "138"
        // gives 8 bytes: head, 08, 31, 01, 1, 3, 8, CRC.
        buffer = new byte[5 + mNumSMs.length()];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x31;
        buffer[3] = (byte) 0x01;
        int index = 0;
        for (int i = 0; i < mNumSMs.length(); i++) {
            // index always equals i, so each character is parsed on its own as a decimal digit.
            // Any non-digit character throws NumberFormatException.
            buffer[i + 4] = (byte) Integer.parseInt(mNumSMs.substring(i, index + 1));
            index++;
        }
        buffer[buffer.length - 1] = CRC.getCrc8(buffer);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000));
    }

    public static String TotalTrackSet(int TotalTrack) {
        String hex = Hex.GetOneValueHexStr((byte) TotalTrack);
        // Command 32 with the count's low byte. RemoveDevSet sends the frame this method builds
        // for TotalTrack 1.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "32", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static String TrackInfoTypeSet(int TrackInfoType) {
        String hex = Hex.GetOneValueHexStr((byte) TrackInfoType);
        // Command 33 carrying a single type byte.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "33", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static String TrackInfoTypeDetailSet(int i, long l) {
        byte[] buffer;
        buffer = new byte[10];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x34;
        // i is sent as two big-endian bytes and l as its low 32 bits, big-endian. For example, i=3
        // and l=100000 give 00 03 00 01 86 A0.
        buffer[3] = (byte) ((i & 0xFF00) >> 8);
        buffer[4] = (byte) (i & 0xFF);
        buffer[5] = (byte) ((l >> 24) & 0xff);
        buffer[6] = (byte) ((l >> 16) & 0xff);
        buffer[7] = (byte) ((l >> 8) & 0xff);
        buffer[8] = (byte) (l & 0xff);
        buffer[9] = CRC.getCrc8(buffer);
        int backState = BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        return L4M.ChangeSendResult(backState);
    }

    public static String OpenResultTemperature(int TrackInfoType) {
        String hex = Hex.GetOneValueHexStr((byte) TrackInfoType);
        // Command 35 carrying one byte. TemptureCheckSet sends a raw command 35 buffer with a
        // 16-bit interval.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "35", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static int GetTemperature() {
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        // Command 40 with flag 0, returning the raw BTManager status rather than a string.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "40", "", flag);
        String[] frames = new String[]{frame00};
        return BTManager.getInstance().OCmd(0, "", frames, 2000);
    }

    public static String EsimGet() {
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        // The string-returning form. The overload below returns the int status and registers a
        // listener.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "39", "", flag);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static int EsimGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "39", "", flag);
        String[] frames = new String[]{frame00};
        // Builds the same frame as the string-returning EsimGet.
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static int SleepTimeGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        // Command 36 with flag 0, which is also what GetTempt(0) produces.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "36", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String SleepTimeSet(String mSleepStart, String mSleepEnd) {
        byte[] buffer;
        buffer = new byte[9];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x36;
        buffer[3] = (byte) 0x01;
        // Each time must be at least four characters of digits in HHMM form, parsed as decimal.
        // For example, "2230" and "0700" give bytes 22, 30, 7, 0.
        buffer[4] = (byte) Integer.parseInt(mSleepStart.substring(0, 2));
        buffer[5] = (byte) Integer.parseInt(mSleepStart.substring(2, 4));
        buffer[6] = (byte) Integer.parseInt(mSleepEnd.substring(0, 2));
        buffer[7] = (byte) Integer.parseInt(mSleepEnd.substring(2, 4));
        buffer[8] = CRC.getCrc8(buffer);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000));
    }

    public static int BrltTotalDialPush(int FileSize) {
        byte[] buffer;
        buffer = new byte[7];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x28;
        // FileSize is sent as two big-endian bytes, so only the low 16 bits survive. For example,
        // 5000 gives 13 88, while 70000 is sent as 11 70.
        buffer[3] = (byte) ((FileSize & 0xFF00) >> 8);
        buffer[4] = (byte) (FileSize & 0xFF);
        buffer[5] = (byte) 0x01;
        buffer[6] = CRC.getCrc8(buffer);
        return BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
    }

    public static int BrltDialPush(byte[] buffers, int Index) {
        byte[] buffer;
        // Chunks are always 20 bytes: head, command 29, a two-byte big-endian index and 16 data
        // bytes. They have no length byte and no CRC.
        buffer = new byte[4 + 16];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) 0x29;
        buffer[2] = (byte) ((Index & 0xFF00) >> 8);
        buffer[3] = (byte) (Index & 0xFF);
        int Length = 16;
        // The last chunk may be short. For a 100-byte file, index 6 copies bytes 96 to 99, and the
        // remaining 12 slots stay zero. An index past the end gives a negative Length, so nothing
        // is copied.
        if (Index * 16 + 16 > buffers.length) {
            Length = buffers.length - Index * 16;
        }
        for (int i = 0; i < Length; i++) {
            buffer[i + 4] = buffers[Index * 16 + i];
        }
        // The chunk bypasses OCmd and is handed to BTManager.SendData_direct as raw bytes.
        return BTManager.getInstance().SendData_direct(buffer);
    }

    public static int BrltTotalWallpaperPush(int FileSize) {
        byte[] buffer;
        buffer = new byte[7];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        // Wallpaper announcement using command 2B, with the same size encoding and fixed 01 as
        // BrltTotalDialPush.
        buffer[2] = (byte) 0x2B;
        buffer[3] = (byte) ((FileSize & 0xFF00) >> 8);
        buffer[4] = (byte) (FileSize & 0xFF);
        buffer[5] = (byte) 0x01;
        buffer[6] = CRC.getCrc8(buffer);
        return BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
    }

    public static int OpenTempt() {
        byte[] buffer;
        buffer = new byte[6];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        // Command 38 followed by two fixed 01 bytes and the CRC.
        buffer[2] = (byte) 0x38;
        buffer[3] = (byte) 0x01;
        buffer[4] = (byte) 0x01;
        buffer[5] = CRC.getCrc8(buffer);
        return BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
    }

    public static int BrltWallpaperPush(byte[] buffers, int Index) {
        byte[] buffer;
        buffer = new byte[4 + 16];
        buffer[0] = BtPP_CH.HEAD_APP;
        // Wallpaper chunk using command 2C, with the same layout and short-last-chunk rule as
        // BrltDialPush.
        buffer[1] = (byte) 0x2C;
        buffer[2] = (byte) ((Index & 0xFF00) >> 8);
        buffer[3] = (byte) (Index & 0xFF);
        int Length = 16;
        if (Index * 16 + 16 > buffers.length) {
            Length = buffers.length - Index * 16;
        }
        for (int i = 0; i < Length; i++) {
            buffer[i + 4] = buffers[Index * 16 + i];
        }
        return BTManager.getInstance().SendData_direct(buffer);
    }

    public static int BrltContactPush(byte[] buffers, int Index) {
        byte[] buffer;
        buffer = new byte[4 + 16];
        buffer[0] = BtPP_CH.HEAD_APP;
        // Contact chunk using command 30, with the same 20-byte layout.
        buffer[1] = (byte) 0x30;
        buffer[2] = (byte) ((Index & 0xFF00) >> 8);
        buffer[3] = (byte) (Index & 0xFF);
        int Length = 16;
        if (Index * 16 + 16 > buffers.length) {
            Length = buffers.length - Index * 16;
        }
        for (int i = 0; i < Length; i++) {
            buffer[i + 4] = buffers[Index * 16 + i];
        }
        return BTManager.getInstance().SendData_direct(buffer);
    }

    public static int BrltTotalContactPush(int FileSize) {
        byte[] buffer;
        buffer = new byte[7];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        // Contact announcement using command 2F, with a 16-bit size and the fixed 01.
        buffer[2] = (byte) 0x2F;
        buffer[3] = (byte) ((FileSize & 0xFF00) >> 8);
        buffer[4] = (byte) (FileSize & 0xFF);
        buffer[5] = (byte) 0x01;
        buffer[6] = CRC.getCrc8(buffer);
        return BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
    }

    public static int BrltTotalWriteCard(int CardIndex, int CardSize, String CardData) {
        // TextUtils.isEmpty also catches null, so a missing card string sends only the 7-byte
        // header.
        if (!TextUtils.isEmpty(CardData)) {
            byte[] buffer;
            // The buffer is sized from the character count. Payload bytes come from getBytes in
            // the platform default charset and start at offset 6 after the fixed FF, CardIndex and
            // CardSize bytes.
            buffer = new byte[7 + CardData.length()];
            buffer[0] = BtPP_CH.HEAD_APP;
            buffer[1] = (byte) buffer.length;
            buffer[2] = (byte) 0x43;
            buffer[3] = (byte) 0xFF;
            buffer[4] = (byte) CardIndex;
            buffer[5] = (byte) CardSize;
            byte[] bytes = CardData.getBytes();
            for (int i = 0; i < bytes.length; i++) {
                buffer[i + 6] = bytes[i];
            }
            buffer[buffer.length - 1] = CRC.getCrc8(buffer);
            return BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        } else {
            byte[] buffer;
            buffer = new byte[7];
            buffer[0] = BtPP_CH.HEAD_APP;
            buffer[1] = (byte) buffer.length;
            buffer[2] = (byte) 0x43;
            buffer[3] = (byte) 0xFF;
            buffer[4] = (byte) CardIndex;
            buffer[5] = (byte) CardSize;
            buffer[6] = CRC.getCrc8(buffer);
            return BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        }
    }

    public static int BrltWriteCardPush(byte[] buffers, int Index) {
        byte[] buffer;
        buffer = new byte[4 + 16];
        int Length = 16;
        // The short-last-chunk rule is the same as the other chunk pushes.
        if (Index * 16 + 16 > buffers.length) {
            Length = buffers.length - Index * 16;
        }
        buffer[0] = BtPP_CH.HEAD_APP;
        // Unlike the other chunk pushes, byte 1 carries the chunk's data length and byte 3 the
        // index's low byte only. Index 256 is therefore sent as 0.
        buffer[1] = (byte) Length;
        buffer[2] = (byte) 0x43;
        buffer[3] = (byte) (Index & 0xFF);
        for (int i = 0; i < Length; i++) {
            buffer[i + 4] = buffers[Index * 16 + i];
        }
        return BTManager.getInstance().SendData_direct(buffer);
    }

    public static String SynTjdWeatherSet(BracltWeatherSet.WeatherSetData wsd) {

        int wType = wsd.wType;
        int wCurrent = wsd.wCurrent;
        int wMegathermal = wsd.wMegathermal;
        int wHypothermia = wsd.wHypothermia;

        byte[] buffer;
        // Temperatures are cast to bytes, so a negative value travels in two's complement; for
        // example, -5 is sent as FB.
        buffer = new byte[]{BtPP_CH.HEAD_APP, (byte) 0x08, (byte) 0x2A, (byte) wType, (byte) wCurrent, (byte) wMegathermal, (byte) wHypothermia, 0};
        buffer[buffer.length - 1] = CRC.getCrc8(buffer);
        int backState = BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        return L4M.ChangeSendResult(backState);
    }

    public static void SynTjdWeatherSet(List<RefreshWeather.NewWeatherBean> weatherBeanList) {
        TJDLog.log("weatherBeanList = " + new Gson().toJson(weatherBeanList));
        // One 13-byte frame is sent per bean. The status is logged but not returned, and the final
        // argument is 0 rather than 2000.
        for (RefreshWeather.NewWeatherBean datum : weatherBeanList) {
            TJDLog.log(datum.dayIndex + " 天气 = " + new Gson().toJson(datum));
            int wType = datum.type;
            int wCurrent = datum.current;
            int wMegathermal = datum.max;
            int wHypothermia = datum.min;

            byte[] buffer;
            buffer = new byte[13];
            buffer[0] = BtPP_CH.HEAD_APP;
            buffer[1] = (byte) 0x0d;
            buffer[2] = (byte) 0x2A;
            buffer[3] = (byte) wType;
            buffer[4] = (byte) wCurrent;
            buffer[5] = (byte) wMegathermal;
            buffer[6] = (byte) wHypothermia;
            // dayIndex identifies which entry of the list the frame describes.
            buffer[7] = (byte) datum.dayIndex;
            // Air pressure and altitude are sent as two big-endian bytes each, keeping their low
            // 16 bits. For example, 1013 gives 03 F5.
            buffer[8] = (byte) ((datum.airPressure & 0xff00) >> 8);
            buffer[9] = (byte) ((datum.airPressure & 0x00ff));
            buffer[10] = (byte) ((datum.altitude & 0xff00) >> 8);
            buffer[11] = (byte) ((datum.altitude & 0x00ff));
            buffer[12] = CRC.getCrc8(buffer);
            int backState = BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 0);
            TJDLog.log("result = " + L4M.ChangeSendResult(backState));
        }
    }

    public static int DevBindingSet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        byte[] buffer;
        buffer = new byte[4];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x01;
        // Binding request: command 01 with no payload, so the CRC sits in byte 3.
        buffer[3] = CRC.getCrc8(buffer);
        backState = BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String SynWeatherSet(BracltWeatherSet.WeatherSetData wsd) {

        String wCityName = wsd.wCityName;
        int wType = wsd.wType;
        int wMegathermal = wsd.wMegathermal;
        int wHypothermia = wsd.wHypothermia;
        int wAverage = wsd.wAverage;
        int wCurrent = wsd.wCurrent;

        // The numeric frame for command 37 starts with 1, followed by type, high, low, average and
        // current, one byte each.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "37", "", Hex.GetOneValueHexStr((byte) 1) +
                Hex.GetOneValueHexStr((byte) wType) +
                Hex.GetOneValueHexStr((byte) wMegathermal) +
                Hex.GetOneValueHexStr((byte) wHypothermia) +
                Hex.GetOneValueHexStr((byte) wAverage) +
                Hex.GetOneValueHexStr((byte) wCurrent));
        // The city name goes into further command 37 frames with flag 0, after the numeric frame.
        String[] temp = BtPP_CH.Build_BrltFrameDivPkg(Head, "37", Hex.GetOneValueHexStr((byte) 0), Hex.SUcs2toHexStrUTF8(wCityName));
        String[] frames = new String[temp.length + 1];
        frames[0] = frame00;
        System.arraycopy(temp, 0, frames, 1, temp.length);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static void ResultData(ResultData_Callback result) {
        // Stored statically, so each call replaces the callback that onNotify forwards to.
        resultData = result;

        // A new notify callback object is registered with BTManager on every call.
        BTManager.getInstance().SetOnDataNotifyCallback(0, null, new BTManager.BTMDataNotifyCallback() {
            @Override
            public boolean onRecieve(byte[] value) {
                TJDLog.log("onRecieve:" + Hex.Bytes2HexStr_f(value));
                // Raw receive events are only logged; false is returned.
                return false;
            }

            @Override
            public boolean onNotify(byte[] value) {
                TJDLog.log("onNotify: " + Hex.Bytes2HexStr_f(value));
                String recStr = Hex.Bytes2HexStr_f(value);
                // Ck_PP_Brlt matches the hex frame against known command names, and only the
                // UserParaGet match is acted on below.
                String retCmd0 = BtPP_CH.Ck_PP_Brlt(1, "", recStr);
                TJDLog.log("onNotify: retCmd0:" + retCmd0);

                String funDiscern = "";
                if (retCmd0.equals(BtPP_CH.CMD_Brlt_UserParaGet)) {
                    // Characters 2 and 3 are the frame's second byte. Only when it reads 0A are
                    // characters 16 and 17, the ninth byte, saved as funDiscern. Otherwise an
                    // empty string is saved.
                    if (recStr.substring(2, 4).equals("0A")) {
                        funDiscern = recStr.substring(16, 18);
                        L4M.SaveFunDiscern(funDiscern);
                        Log.e("L4Command", "UserParaGet--->:"+funDiscern);
                    } else {
                        L4M.SaveFunDiscern(funDiscern);
                    }
                } else if (recStr.toUpperCase().startsWith("5A0527")) {//音乐播放控制推送
                    if (recStr.contains(BaseContents.DEV_MusicContr)) {//开始/暂停
                        MediaControlUtils.startPause();
                        TJDLog.log("开始/暂停");
                    } else if (recStr.contains(BaseContents.DEV_MusicPrevious)) {//上一首
                        MediaControlUtils.previous();
                        TJDLog.log("上一首");
                    } else if (recStr.contains(BaseContents.DEV_MusicNext)) {//下一首
                        MediaControlUtils.nextSong();
                        TJDLog.log("下一首");
                    }
                }
                // With two hex digits per byte, this slice is bytes 2 to 4. It is forwarded for
                // every notification, including ones handled above, and a frame shorter than four
                // bytes makes substring throw.
                String Souce = recStr.substring(2, 8);
                if (L4Command.resultData != null) {
                    L4Command.resultData.onResultData(Souce);
                }
                // Returns false after every notification, whatever it matched.
                return false;
            }
        });
    }

    static ResultData_Callback resultData = null;

    public interface ResultData_Callback {
        /**
         * Receives the 6-character slice taken in onNotify, not the full frame.
         */
        void onResultData(String ResultData);
    }

    /**
     * Substring tests run in order and the first hit wins, so the order of branches decides
     * overlapping cases. For example, "zh_TW" or "zh-Hant" gives 28, plain "zh_CN" gives 1, and
     * "fil" matches "fi" and gives 29. An unmatched locale such as "sv_SE" falls back to 0.
     */
    public static void LanguageSwitch(String locale) {
        if (locale.contains("en")) {
            SynLanguage(0);
        } else if (locale.contains("zh")) {
            // Traditional Chinese is recognised by a script tag or region code anywhere in the
            // string, but only after "zh" has matched.
            if (locale.contains("Hant") || locale.contains("HK") || locale.contains("TW")) {
                SynLanguage(28);
            } else {
                SynLanguage(1);
            }
        } else if (locale.contains("es")) {
            SynLanguage(2);
        } else if (locale.contains("fr")) {
            SynLanguage(3);
        } else if (locale.contains("de")) {
            SynLanguage(4);
        } else if (locale.contains("th")) {
            SynLanguage(5);
        } else if (locale.contains("ar")) {
            SynLanguage(6);
        } else if (locale.contains("ru")) {
            SynLanguage(7);
        } else if (locale.contains("ko")) {
            SynLanguage(8);
        } else if (locale.contains("ro")) {
            SynLanguage(9);
        } else if (locale.contains("pt")) {
            SynLanguage(10);
        } else if (locale.contains("it")) {
            SynLanguage(11);
        } else if (locale.contains("pl")) {
            SynLanguage(12);
        } else if (locale.contains("ja")) {
            SynLanguage(13);
        } else if (locale.contains("hr")) {
            SynLanguage(14);
        } else if (locale.contains("el")) {
            SynLanguage(15);
        } else if (locale.contains("uk")) {
            SynLanguage(16);
        } else if (locale.contains("bg")) {
            SynLanguage(17);
        } else if (locale.contains("hy")) {
            SynLanguage(18);
        } else if (locale.contains("iw")) {
            SynLanguage(19);
        } else if (locale.contains("ms")) {
            SynLanguage(20);
        } else if (locale.contains("tr")) {
            SynLanguage(21);
        } else if (locale.contains("in")) {
            SynLanguage(22);
        } else if (locale.contains("nl")) {
            SynLanguage(23);
        } else if (locale.contains("hi")) {
            SynLanguage(24);
        } else if (locale.contains("bn")) {
            SynLanguage(25);
        } else if (locale.contains("vi")) {
            SynLanguage(26);
        } else if (locale.contains("fa")) {
            SynLanguage(27);
        } else if (locale.contains("fi")) {
            SynLanguage(29);
        } else if (locale.contains("cs")) {
            SynLanguage(30);
        } else if (locale.contains("hu")) {
            SynLanguage(31);
        } else if (locale.contains("no")) {
            SynLanguage(32);
        } else if (locale.contains("sk")) {
            SynLanguage(33);
        } else {
            SynLanguage(0);
        }
    }

    public static String SynLanguage(int language) {//0英文,1中文，2西班牙语，3法国，4德国，5泰国，6阿拉伯，7俄语，8韩语，9罗马尼亚语，10葡萄牙，11意大利语，12波兰语，13日文，14克罗地亚语，15希腊语，16乌克兰，17保加利亚，18 亚美尼亚语，19 希伯来语，20 马来语，21土耳其语，22印尼语，23荷兰语，24 印地，25 孟加拉语，26 越南语，27 波斯语，28 中文繁体，29 芬兰语，30 捷克语，31 匈牙利语，32 Norway/挪威，33 slovak/斯洛伐克，其余系统等于0英文。
        // The id is sent as one byte in a command 21 frame, and the result goes through
        // L4M.ChangeSendResult.
        String hex = Hex.GetOneValueHexStr((byte) language);
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "21", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static String TemptSet(int id) {
        String hex = Hex.GetOneValueHexStr((byte) id);
        // Command 50 with the id's low byte.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "50", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }


    public static String TemptSet() {
        // Fixed value 36, identical to TemptSet(36).
        String hex = Hex.GetOneValueHexStr((byte) 36);
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "50", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }


    public static int GetMacAddress(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        String flag = Hex.GetOneValueHexStr((byte) 1);//标志
        // Command 31 with flag 1, distinguishing this request from NumSMsGet.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "31", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String RemoveDevSet() {
        String hex = Hex.GetOneValueHexStr((byte) 1);
        // Command 32 with value 1, the same frame as TotalTrackSet(1).
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "32", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static String ResponseAppSet() {
        String hex = Hex.GetOneValueHexStr((byte) 1);
        // Command 0A with value 1; StopAppSet sends value 2 on the same command.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "0A", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    public static String StopAppSet() {//停止APP
        String hex = Hex.GetOneValueHexStr((byte) 2);
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "0A", "", hex);
        String[] frames = new String[]{frame00};
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", frames, 2000));
    }

    //获取用户参数-----------------------如身高,体重等等
    public static int UserParaGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        // Command 06 with flag 0 in a hand-built frame, separate from Brlt_UserParaGet, which uses
        // the BtPP_CH constant.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "06", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //设置用户参数---------------------
    public static int UserParaSet(int Gener, int Heigh, final L4M.BTResultListenr btListenr) {
        // Payload is flag 1, gender, height and a fixed 1C, each one byte.
        int backState = BTManager.getInstance().OCmder(0, 1, BtPP_CH.CMD_Brlt_UserParaSet, Hex.GetOneValueHexStr((byte) 1) +//标志
                        Hex.GetOneValueHexStr((byte) Gener) +
                        Hex.GetOneValueHexStr((byte) Heigh) +
                        Hex.GetOneValueHexStr((byte) 0x1C)//28
                , 2000);

        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    //语言
    public static String SynLanguage(String LanguageID) {
        // Only builds the command 21 frame around the given id string and returns it. Nothing is
        // sent, unlike the int overload.
        return BtPP_CH.Build_BrltFramePkg(Head, "21", "", LanguageID);
    }

    //本地步数设置
    public static String LocalStepSet(int step) {
        byte[] buffer;
        buffer = new byte[8];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x20;
        // The step count is sent as four big-endian bytes. For example, 10000 gives 00 00 27 10.
        buffer[3] = (byte) ((step >> 24) & 0xff);
        buffer[4] = (byte) ((step >> 16) & 0xff);
        buffer[5] = (byte) ((step >> 8) & 0xff);
        buffer[6] = (byte) ((step >> 0) & 0xff);
        buffer[7] = CRC.getCrc8(buffer);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000));
    }

    private static String toHexString(byte[] byteArray) {
        // Null or empty input throws IllegalArgumentException.
        if (byteArray == null || byteArray.length < 1) {
            throw new IllegalArgumentException("this byteArray must not be null or empty");
        }

        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            // Pads bytes below 0x10 so every byte yields exactly two digits. For example, bytes 0A
            // and FF give "0aff".
            if ((byteArray[i] & 0xff) < 0x10)//0~F前面补零
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }

    public static void TargetSteps(int TargetStepId) {
        // Sends flag 1 and the target id's low byte via Build_BrltFrameDivPkg2 and returns
        // nothing. TargetStepSet carries a full 32-bit count instead.
        String flag = Hex.GetOneValueHexStr((byte) 1);//标志
        String hex = Hex.GetOneValueHexStr((byte) TargetStepId);
        String[] frames = BtPP_CH.Build_BrltFrameDivPkg2(Head, "", "25", flag, hex);

        BtPP_CH.Build_BrltFrameDivPkg(Head, "25", flag, hex);
        BTManager.getInstance().OCmd(0, "", frames, 2000);
    }

    public static int TargetStepGet(final L4M.BTResultListenr btListenr) {
        int backState = 0;
        String flag = Hex.GetOneValueHexStr((byte) 0);//标志
        // Command 25 with flag 0. Both step-target setters write to command 25.
        String frame00 = BtPP_CH.Build_BrltFramePkg(Head, "25", "", flag);
        String[] frames = new String[]{frame00};
        backState = BTManager.getInstance().OCmd(0, "", frames, 2000);
        if (btListenr != null) {
            L4M.SetResultListener(btListenr);
        }
        return backState;
    }

    public static String TargetStepSet(int TargetStep) {
        byte[] buffer;
        buffer = new byte[9];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x25;
        buffer[3] = (byte) 0x01;
        // After flag 01 the target goes out as four big-endian bytes, the same encoding as
        // LocalStepSet.
        buffer[4] = (byte) ((TargetStep >> 24) & 0xff);
        buffer[5] = (byte) ((TargetStep >> 16) & 0xff);
        buffer[6] = (byte) ((TargetStep >> 8) & 0xff);
        buffer[7] = (byte) ((TargetStep >> 0) & 0xff);
        buffer[8] = CRC.getCrc8(buffer);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000));
    }

    public static String LocalMacSet(String mac) {
        byte[] buffer;
        buffer = new byte[10];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x31;
        // Expects at least 12 hex digits with no separators, two per byte. Colons make parseInt
        // throw, and a shorter string makes substring throw.
        buffer[3] = (byte) Integer.parseInt(mac.substring(0, 2), 16);
        buffer[4] = (byte) Integer.parseInt(mac.substring(2, 4), 16);
        buffer[5] = (byte) Integer.parseInt(mac.substring(4, 6), 16);
        buffer[6] = (byte) Integer.parseInt(mac.substring(6, 8), 16);
        buffer[7] = (byte) Integer.parseInt(mac.substring(8, 10), 16);
        buffer[8] = (byte) Integer.parseInt(mac.substring(10, 12), 16);
        buffer[9] = CRC.getCrc8(buffer);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000));
    }

    public static String TemptureCheckSet(int opened, int interval) {
        byte[] buffer;
        buffer = new byte[7];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x35;
        // opened is one byte and interval two big-endian bytes. For example, 300 gives 01 2C.
        buffer[3] = (byte) (opened);
        buffer[4] = (byte) ((interval >> 8) & 0xff);
        buffer[5] = (byte) ((interval >> 0) & 0xff);
        buffer[6] = CRC.getCrc8(buffer);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000));
    }

    public static String RFidDataGet() {
        byte[] buffer;
        buffer = new byte[6];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        // Command 40 with fixed bytes 01 and 04, followed by the CRC.
        buffer[2] = (byte) 0x40;
        buffer[3] = (byte) 0x01;
        buffer[4] = (byte) (0x04);
        buffer[5] = CRC.getCrc8(buffer);
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000));
    }

    public static void get39Comm() {
        byte[] buffer;
        buffer = new byte[5];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        // Command 39 with a 00 byte. The hex form is logged after sending.
        buffer[2] = (byte) 0x39;
        buffer[3] = (byte) 0x00;
        buffer[4] = CRC.getCrc8(buffer);
        BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
        Log.e("L4M", Arrays.toString(new String[]{toHexString(buffer)}));
    }

    //获取手表屏幕、表盘大小
    public static void getDeviceSize() {
        byte[] buffer;
        buffer = new byte[4];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        // Command 45 with no payload, so the CRC sits in byte 3.
        buffer[2] = (byte) 0x45;
        buffer[3] = CRC.getCrc8(buffer);
        BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000);
    }

    public static int sendJieLiData(byte[] data) {
             // Passes the bytes unchanged to BTManager.SendData_direct_JIELI, with no header or
             // CRC.
             return   BTManager.getInstance().SendData_direct_JIELI(data);
    }

    //修改设备名称：
    public static String modifyDeviceName(String deviceName) {
        byte[] buffer;
        // The name is encoded with the platform default charset. The buffer holds three header
        // bytes, the name and the CRC. For example, "Watch" gives 9 bytes and a length byte of 09.
        buffer = new byte[deviceName.getBytes().length + 4];
        buffer[0] = BtPP_CH.HEAD_APP;
        buffer[1] = (byte) buffer.length;
        buffer[2] = (byte) 0x46;
        byte[] name = deviceName.getBytes();
        System.arraycopy(name, 0, buffer, 3, name.length);
        buffer[buffer.length - 1] = CRC.getCrc8(buffer);
        Log.e("设备名称", toHexString(buffer));
        return L4M.ChangeSendResult(BTManager.getInstance().OCmd(0, "", new String[]{toHexString(buffer)}, 2000));
    }


}
