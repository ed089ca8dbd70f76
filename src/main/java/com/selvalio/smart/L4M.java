/*
 * L4M is a static front between the app and the watch link. It sets up the link and storage
 * singletons, and it turns each hex reply string from the watch into an On_Result call that
 * carries a command name, a status and sometimes a data bean. Parsing happens in
 * BTResultListenr.Pro, which also steps multi-part pedometer, sleep and temperature syncs. While
 * the flags in BaseContents are set, it asks L4Command for the next part. It also saves
 * blood-oxygen and temperature records through DAOs and broadcasts UI refresh actions. Two statics
 * are shared: mContext, set only by Init, and mType, the last reply code, which PedoSleep reads
 * after a timeout. The remaining methods forward to BTManager, BData_Ext, StatsDataUtils and AppIC
 * key-value storage.
 */
package com.selvalio.smart;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchAlarmClock;
import com.selvalio.smart.controller.WatchBatLevel;
import com.selvalio.smart.controller.WatchDrinkSet;
import com.selvalio.smart.controller.WatchFunSet;
import com.selvalio.smart.controller.WatchLangSet;
import com.selvalio.smart.controller.WatchSedentarySet;
import com.selvalio.smart.controller.WatchUISet;
import com.selvalio.smart.controller.WatchUserParaSet;
import com.selvalio.smart.contrs.BtPPEx_Ctr;
import com.selvalio.smart.db.database.BldOxyGenDaoImpl;
import com.selvalio.smart.db.database.TemptDaoImpl;
import com.selvalio.smart.utils.ByteUtils;
import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.tjdmain.L0M;
import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.devices.btv2.LeAEDevice;
import com.evdeno.tjdmain.devices.fix.MediaControlUtils;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC;
import com.evdeno.tjdmain.icentre.ICCManager;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.evdeno.tjdmain.icentre.IC_Sport;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class L4M {

    public static final String TAG = "L4M";

    /**
     * Command names passed as the first argument of On_Result, so a listener can tell which
     * request a reply answers; the Get entries arrive with status Data and a bean as the third
     * argument.
     */
    public static final String GetFunc = "GetFunc";
    public static final String GetBatLevel = "GetBatLevel";
    public static final String GetUserPara = "GetUserPara";
    public static final String GetUI = "GetUI";
    public static final String GetDrink = "GetDrink";
    public static final String GetLANG = "GetLANG";
    public static final String GetSedentary = "GetSedentary";
    public static final String GetAlarmClock = "GetAlarmClock";

    public static final String SetFunc = "SetFunc";
    public static final String FindDev = "FindDev";
    public static final String SetUserPara = "SetUserPara";
    public static final String SetUI = "SetUI";
    public static final String SetStepCoun = "SetStepCoun";
    public static final String SetDrink = "SetDrink";
    public static final String SetLANG = "SetLANG";
    public static final String SetSedentary = "SetSedentary";
    public static final String RemoteCapOn = "RemoteCapOn";
    public static final String RemoteCapOFF = "RemoteCapOFF";
    public static final String RemoteCapTakeCap = "RemoteCapTakeCap";
    public static final String SetDateTime = "SetDateTime";
    public static final String SetAlarmClock = "SetAlarmClock";
    public static final String SetTARGET = "SetTARGET";
    /**
     * The value is "SetStepData", not the constant's own name, so listeners must compare against
     * GetPedoData itself rather than a literal.
     */
    public static final String GetPedoData = "SetStepData";
    public static final String GetSleepData = "GetSleepData";
    public static final String HealthData = "HealthData";
    public static final String SetLanguage = "SetLanguage";
    public static final String GetTemptAdjust = "GetTemptAdjust";
    public static final String SetDialInfo = "SetDialInfo";
    public static final String GetBldOxyGenHis = "GetBldOxyGenHis";
    public static final String SetTjdWeather = "SetTjdWeather";
    public static final String GetMacAdress = "GetMacAdress";

    /**
     * Status strings passed as the second argument of On_Result; a timeout arrives as command
     * ERROR with status TIMEOUT.
     */
    public static final String OK = "OK";
    public static final String ERROR = "ERROR";
    public static final String TIMEOUT = "TIMEOUT";
    public static final String Data = "Data";

    /**
     * Command names for the screen size and dimension replies; both arrive with a HashMap as the
     * third argument.
     */
    public static final String DEVICE_DIMENSION = "DEVICE_DIMENSION";
    public static final String DEVICE_SIZE = "DEVICE_SIZE";

    /**
     * Reply code from BtPP_CH.Ck_PP_Brlt, overwritten by every Pro call that gets past the iFlag
     * check. PedoSleep reads it after a timeout to know which sync part to ask for again. It is
     * static, so all listener instances share it.
     */
    private static String mType;

    // Device reply codes
    public static final String CMD_Brlt_MacAddressGet = "0A31";
    /**
     * Codes containing "@" are compared with iCMD from Ck_PP_Brlt; the MAC code just above is
     * compared with mHead, the four characters at index 2 to 6 of the raw reply.
     */
    public static final String CMD_Brlt_Language1SetOk = "21@01";
    public static final String CMD_Brlt_Language1SetFail = "21@00";
    /**
     * A pedometer sync runs Total, then parts 0, 1 and 2; a sleep sync runs parts 0, 1 and 2. Pro
     * asks for each next part as the previous one arrives.
     */
    public static final String CMD_Brlt_DevPedo_Total = "12@00";
    public static final String CMD_Brlt_DevPedo_Detail0 = "13@00";
    public static final String CMD_Brlt_DevPedo_Detail1 = "13@01";
    public static final String CMD_Brlt_DevPedo_Detail2 = "13@02";
    public static final String CMD_Brlt_DevSleep_Detail0 = "15@00";
    public static final String CMD_Brlt_DevSleep_Detail1 = "15@01";
    public static final String CMD_Brlt_DevSleep_Detail2 = "15@02";
    public static final String CMD_Brlt_DevIOS_State = "33@01";

    /**
     * Of the three blood-oxygen codes, Pro matches only the _Detail one.
     */
    public static final String CMD_Brlt_OpenBldOxyGen_T = "10@04";
    public static final String CMD_Brlt_OpenBldOxyGen = "0F@04";
    public static final String CMD_Brlt_OpenBldOxyGen_Detail = "11@04";

    public static final String CMD_Brlt_StepCounSet = "20@00";

    public static final String CMD_Brlt_DialInfoSet = "2E@01";
    public static final String CMD_Brlt_DialPush_Can = "2801";
    public static final String CMD_Brlt_DialPush_No = "2800";
    public static final String CMD_Brlt_ContactPush_Can = "052F01";
    public static final String CMD_Brlt_ContactPush_No = "052F00";
    public static final String CMD_Brlt_WallpaperPush_Can = "2B01";
    public static final String CMD_Brlt_WallpaperPush_No = "2B00";

    /**
     * Temperature codes: a single record, two adjust and status replies, and three detail parts
     * that page like the pedometer sync.
     */
    public static final String CMD_Brlt_DevTempt = "34@01";
    public static final String CMD_Brlt_DevTemptute = "38@00";
    public static final String CMD_Brlt_DevTemptAdjust = "35@01";
    public static final String CMD_Brlt_DevTempt_Detail0 = "36@00";
    public static final String CMD_Brlt_DevTempt_Detail1 = "36@01";
    public static final String CMD_Brlt_DevTempt_Detail2 = "36@02";

    public static final String CMD_Brlt_TjdWeatherSet = "2A@01";

    /**
     * Strings returned by ChangeSendResult; CMDRLT_NULL is the text "NULL", not a null reference.
     */
    public static final String CMDRLT_OK = "OK";
    public static final String CMDRLT_NULL = "NULL";
    public static final String CMDRLT_AreSync = "AreSynchronized";
    public static final String CMDRLT_CNTUnnor = "ConnectionUnnormal";
    public static final String CMDRLT_TryAgain = "TryAgainLater";

    /**
     * Set only by Init(Context). The InitData overloads leave it unset, so Init must run before
     * any blood-oxygen or temperature reply reaches Pro, because those paths pass mContext to DAOs
     * and sendBroadcast.
     */
    static Context mContext;


    /**
     * Maps a numeric send result to a status string: 0 gives OK, -1 AreSynchronized, -2
     * TryAgainLater, -3 and -4 ConnectionUnnormal; anything else, positive values included, gives
     * "NULL".
     */
    public static String ChangeSendResult(int iCMDRlt) {
        switch (iCMDRlt) {
            case 0:
                return CMDRLT_OK;
            case -3:
            case -4:
                return CMDRLT_CNTUnnor;
            case -1:
                return CMDRLT_AreSync;
            case -2:
                return CMDRLT_TryAgain;
            default:
                return CMDRLT_NULL;
        }
    }

    /**
     * Decoded once when the class loads. InitData passes the first three to
     * LeAEDevice.Set_DevType1_UUID in both overloads, while the last three go to
     * Set_DevType1_UUID_fix_patch only in the one-argument overload.
     */
    private static final String mHeadLefun = ByteUtils.decode("29E1");
    private static final String mHeadLefun0 = ByteUtils.decode("3E11");
    private static final String mHeadLefun1 = ByteUtils.decode("3E12");
    private static final String mHeadTFit = ByteUtils.decode("29G1");
    private static final String mHeadTFit0 = ByteUtils.decode("3G11");
    private static final String mHeadTFit1 = ByteUtils.decode("3G12");

    /**
     * InitData calls this with false in the one-argument overload and with true in the
     * two-argument one, so whichever runs last sets logging.
     */
    public static void LLog_ENABLE(boolean enable) {
        L0M.LLog_ENABLE(enable);
    }

    /**
     * Stores the context that Pro later uses for DAO access and broadcasts, and initialises
     * MediaControlUtils with it.
     */
    public static void Init(Context context) {
        mContext = context;
        MediaControlUtils.init(context);
    }

    /**
     * Base receiver for link status broadcasts. registerBTStReceiver registers it for
     * ICC_Contents.ToUi and bond-state changes. Subclasses get only the ToUi_D0 string extra, with
     * an empty flag.
     */
    public static abstract class BTStReceiver extends BroadcastReceiver {
        public abstract void OnRec(String iFlag, String iData);

        public void onReceive(Context arg0, Intent arg1) {
            try {
                String _key = arg1.getStringExtra(ICC_Contents.ToUi_D0);
                // Intents without the ToUi_D0 extra are dropped, so a bond-state broadcast that
                // lacks it never reaches OnRec.
                if (_key == null) {
                    return;
                }
                OnRec("", _key);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Base listener for watch replies, installed through SetResultListener. Subclasses implement
     * only On_Result; Pro does all parsing.
     */
    public static abstract class BTResultListenr implements BtPP_CH.BTPP_Listener {

        public abstract void On_Result(String iCMD, String iRlt, Object iObj);

        /**
         * Handles one reply. It checks for a timeout first, then the size and dimension markers,
         * and returns for iFlag 3. Next it extracts the codes, steps any active sync and matches
         * the standalone iCMD replies. Last comes a single if-else chain on mCMD, whose final else
         * forwards the raw string with an empty command name.
         */
        @Override
        public void Pro(int iFlag, int iPro, String iStrDat) {

            // Every reply is logged at error level under TAG before any parsing.
            Log.e(TAG, "iStrDat:" + iStrDat);

            // A timeout is reported as ERROR/TIMEOUT, and PedoSleep then re-requests a sync part
            // based on mType. The return keeps the timeout text from being parsed as a reply.
            if(iStrDat.contains("TimerOut")) {
                On_Result(L4M.ERROR, L4M.TIMEOUT,null);
                L4M.PedoSleep();
                return;
            }

            // 5A0B39 / 5A0C39: type, then 16-bit big-endian width, height and size
            if(iStrDat.contains("5A0B39")|| iStrDat.contains("5A0C39")){
                // Fields are read at fixed offsets from the start of the string, not from where
                // the marker was found, so they only line up when the marker begins at index 0.
                // The string needs at least 20 characters. Example: "5A0B39" + "01" + "00F0" +
                // "0118" + "007F" gives type 1, width 240, height 280, size 127.
                Map<String,Object> map = new HashMap<>();
                int type = Integer.parseInt(iStrDat.substring(6,8),16);
                int width0 =  Integer.parseInt(iStrDat.substring(8,10),16);
                int width1 =  Integer.parseInt(iStrDat.substring(10,12),16);
                int height0 =  Integer.parseInt(iStrDat.substring(12,14),16);
                int height1 =  Integer.parseInt(iStrDat.substring(14,16),16);
                int size0 =  Integer.parseInt(iStrDat.substring(16,18),16);
                int size1 =  Integer.parseInt(iStrDat.substring(18,20),16);
                // The byte cast sign-extends values from 0x80 up, but the masks 0xFF00 and 0x00FF
                // strip the extension, so the result is high*256+low. For "01" and "18", 256 | 24
                // = 280.
                int width = (byte) width0 << 8 & 0xFF00 | (byte) width1 & 0x00FF;
                int height = (byte) height0 << 8 & 0xFF00 | (byte) height1 & 0x00FF;
                int size = (byte) size0 << 8 & 0xFF00 | (byte) size1 & 0x00FF;

                map.put("type",type);
                map.put("width",width);
                map.put("height",height);
                map.put("size",size);
                // There is no return here, so the same string goes on through the iFlag check and
                // the mCMD chain, where it can also reach the final else.
                On_Result(L4M.DEVICE_SIZE, L4M.OK,map);
            }

            // 5A0745: screen dimension code, type
            if(iStrDat.contains("5A0745")){
                // The dimension code at index 6 to 8 is kept as text. "00", "01" and "02" map to
                // screen sizes; any other code leaves dimension as an empty string. The size entry
                // is always the string "127", whatever the device sends.
                Map<String,Object> map = new HashMap<>();
                String dimension = iStrDat.substring(6,8);
                int type = Integer.parseInt(iStrDat.substring(8,10),16);
                String p = "";
                switch (dimension){
                    case "00":
                        p = "80x160";
                        break;
                    case "01":
                        p = "240x240";
                        break;
                    case "02":
                        p = "240x283";
                        break;
                }

                map.put("type",type);
                map.put("dimension",p);
                map.put("size","127");
                On_Result(L4M.DEVICE_DIMENSION, L4M.OK,map);
            }

            // For iFlag 3, only the timeout, size and dimension checks above have run; nothing
            // below is processed.
            if (iFlag == 3) {
                return;
            }

            // Read on each call and used as the device key when blood-oxygen and temperature
            // records are saved.
            String address = GetConnectedMAC();
            String CMD;
            // iCMD and mCMD come from two BtPP_CH parsers and feed separate branch sets below.
            // mHead is the four characters at index 2 to 6, so the reply must be at least six
            // characters long here.
            String iCMD = BtPP_CH.Ck_PP_Brlt(1, "", iStrDat);
            String mCMD = BtPP_CH.GRlt_PP_Brlt("", iStrDat);
            String mHead = iStrDat.substring(2, 6);
            // Stored before any branching, so a later timeout sees the code of the last reply that
            // got this far.
            mType = iCMD;
            // Sync stepping happens only while a pedometer or sleep sync is flagged; otherwise
            // these replies are only matched again by the mCMD chain.
            if (BaseContents.DevSleep || BaseContents.DevPedo) {

                // This status reply restarts the pedometer sync at part 0.
                if (iCMD.equals(L4M.CMD_Brlt_DevIOS_State)) {
                    L4Command.CommPedoTime(0, 2000);
                }

                if (iCMD.equals(CMD_Brlt_DevPedo_Total) ||
                        iCMD.equals(CMD_Brlt_DevPedo_Detail0) ||
                        iCMD.equals(CMD_Brlt_DevPedo_Detail1) ||
                        iCMD.equals(CMD_Brlt_DevPedo_Detail2)) {
                    // The two counters are single bytes at index 8 to 12. When isTelink is true, a
                    // part advances if A equals B+1 or A is 0; otherwise only if A equals B. For
                    // example, A=5 and B=4 advances only when isTelink is true. Total asks for
                    // part 0, part 0 asks for part 1, part 1 asks for part 2, and part 2 clears
                    // DevPedo and reports GetPedoData OK.
                    int iASum = Integer.parseInt(iStrDat.substring(8, 10), 16);
                    int iBSum = Integer.parseInt(iStrDat.substring(10, 12), 16);
                    boolean isTelink = Dev.IsTelink();
                    if (iCMD.equals(CMD_Brlt_DevPedo_Total)) {
                        L4Command.CommPedoTime(0, 2000);
                    } else if (iCMD.equals(CMD_Brlt_DevPedo_Detail0)) {
                        if (isTelink) {
                            if (iASum == iBSum + 1 || iASum == 0) {
                                L4Command.CommPedoTime(1, 2000);
                            }
                        } else {
                            if (iASum == iBSum) {
                                L4Command.CommPedoTime(1, 2000);
                            }
                        }
                    } else if (iCMD.equals(CMD_Brlt_DevPedo_Detail1)) {
                        if (isTelink) {
                            if (iASum == iBSum + 1 || iASum == 0) {
                                L4Command.CommPedoTime(2, 2000);
                            }
                        } else {
                            if (iASum == iBSum) {
                                L4Command.CommPedoTime(2, 2000);
                            }
                        }
                    } else if (iCMD.equals(CMD_Brlt_DevPedo_Detail2)) {
                        if (isTelink) {
                            if (iASum == iBSum + 1 || iASum == 0) {
                                BaseContents.DevPedo = false;
                                On_Result(GetPedoData, OK, null);
                            }
                        } else {
                            if (iASum == iBSum) {
                                BaseContents.DevPedo = false;
                                On_Result(GetPedoData, OK, null);
                            }
                        }
                    }
                }
                if (iCMD.equals(CMD_Brlt_DevSleep_Detail0) ||
                        iCMD.equals(CMD_Brlt_DevSleep_Detail1) ||
                        iCMD.equals(CMD_Brlt_DevSleep_Detail2)) {
                    // Sleep counters are 16-bit, four hex characters each at index 8 to 16, and
                    // follow the same advance rule as the pedometer. Part 0 also sets DevSleep, so
                    // a sync that entered this block through DevPedo alone carries on with sleep
                    // parts 1 and 2. Part 2 clears the flag and reports GetSleepData OK.
                    int iCSum = Integer.parseInt(iStrDat.substring(8, 12), 16);
                    int iDSum = Integer.parseInt(iStrDat.substring(12, 16), 16);
                    boolean isTelink = Dev.IsTelink();

                    if (iCMD.equals(CMD_Brlt_DevSleep_Detail0)) {
                        if (isTelink) {
                            if (iCSum == iDSum + 1 || iCSum == 0) {
                                L4Command.CommSleepTime(1, 2000);
                                BaseContents.DevSleep = true;
                            }
                        } else {
                            if (iCSum == iDSum) {
                                L4Command.CommSleepTime(1, 2000);
                                BaseContents.DevSleep = true;
                            }
                        }

                    } else if (iCMD.equals(CMD_Brlt_DevSleep_Detail1)) {
                        if (isTelink) {
                            if (iCSum == iDSum + 1 || iCSum == 0) {
                                L4Command.CommSleepTime(2, 2000);

                            }
                        } else {
                            if (iCSum == iDSum) {
                                L4Command.CommSleepTime(2, 2000);
                            }
                        }
                    } else if (iCMD.equals(CMD_Brlt_DevSleep_Detail2)) {

                        if (isTelink) {
                            if (iCSum == iDSum + 1 || iCSum == 0) {
                                BaseContents.DevSleep = false;
                                On_Result(L4M.GetSleepData, L4M.OK, null);
                            }
                        } else {
                            if (iCSum == iDSum) {
                                BaseContents.DevSleep = false;
                                On_Result(L4M.GetSleepData, L4M.OK, null);
                            }
                        }
                    }
                }

            }

            // The six byte pairs at index 6 to 18 are joined with colons, for example
            // "AA:BB:CC:DD:EE:FF". The result is passed as the status argument, not as a bean.
            if (mHead.equals(CMD_Brlt_MacAddressGet)){
                CMD = iStrDat.substring(6,8)+":"+iStrDat.substring(8,10)+":"+iStrDat.substring(10,12)+":"+iStrDat.substring(12,14)
                        +":"+iStrDat.substring(14,16)+":"+iStrDat.substring(16,18);
                On_Result(GetMacAdress,CMD,null);
            }

            if(iCMD.equals(CMD_Brlt_Language1SetOk)||iCMD.equals(CMD_Brlt_Language1SetFail)){
                On_Result(SetLanguage, OK,null);
            }

            // These acknowledgements do not return, so each reply also passes through the mCMD
            // chain below.
            if(iCMD.equals(CMD_Brlt_TjdWeatherSet)){
                On_Result(SetTjdWeather, OK,null);
            }
            if(iCMD.equals(CMD_Brlt_DevTemptAdjust)){
                On_Result(GetTemptAdjust, OK,null);
            }
            if(iCMD.equals(CMD_Brlt_DialInfoSet)){
                On_Result(SetDialInfo, OK,null);
            }

            // Bytes at index 12 to 24 are year within the century, month, day, hour, minute and
            // second, each padded to two digits, with "20" in front of the year. For example, 18
            // 0C 1F 17 3B 00 gives "2024-12-31 23:59:00". The record is saved under the connected
            // MAC, "Ui_PageData_BldOxyGen" is broadcast, and then GetBldOxyGenHis OK is reported.
            if(iCMD.equals(CMD_Brlt_OpenBldOxyGen_Detail)) {
                DecimalFormat df = new DecimalFormat("00");
                int All = Integer.parseInt(iStrDat.substring(8, 10), 16);
                int Naw = Integer.parseInt(iStrDat.substring(10, 12), 16);
                int one = Integer.parseInt(iStrDat.substring(12, 14), 16);
                int two = Integer.parseInt(iStrDat.substring(14, 16), 16);
                int three = Integer.parseInt(iStrDat.substring(16, 18), 16);
                int four = Integer.parseInt(iStrDat.substring(18, 20), 16);
                int five = Integer.parseInt(iStrDat.substring(20, 22), 16);
                int six = Integer.parseInt(iStrDat.substring(22, 24), 16);
                String mTime = String.valueOf("20"+df.format(one)+"-"+df.format(two)+"-"+df.format(three)+" "+df.format(four)+":"+df.format(five)+":"+df.format(six));
                String ML = String.valueOf(Integer.parseInt(iStrDat.substring(24, 26), 16));//浓度
                String mDate = String.valueOf("20"+df.format(one)+"-"+df.format(two)+"-"+df.format(three));
                BldOxyGenDaoImpl biod = BldOxyGenDaoImpl.getInstance(mContext);
                biod.SaveBldOxyGenData(mDate,mTime,address,ML);
                Intent intent = new Intent();
                intent.setAction("Ui_PageData_BldOxyGen");
                mContext.sendBroadcast(intent);
                On_Result(GetBldOxyGenHis, OK,null);
            }
            // One temperature record: the date and time at index 8 to 20 use the same layout as
            // the blood-oxygen record. Body and ambient values are 16-bit at index 20 to 28 and
            // are stored as decimal strings of the raw numbers, for example "016A" gives "362".
            // Nothing is reported through On_Result here.
            if(iCMD.equals(CMD_Brlt_DevTempt)){
                DecimalFormat df = new DecimalFormat("00");
                int one = Integer.parseInt(iStrDat.substring(8,10),16);
                int two = Integer.parseInt(iStrDat.substring(10,12),16);
                int three = Integer.parseInt(iStrDat.substring(12,14),16);
                int four = Integer.parseInt(iStrDat.substring(14,16),16);
                int five = Integer.parseInt(iStrDat.substring(16,18),16);
                int six = Integer.parseInt(iStrDat.substring(18,20),16);
                int nine = Integer.parseInt(iStrDat.substring(20,24),16);
                int ten = Integer.parseInt(iStrDat.substring(24,28),16);

                String mDate = String.valueOf("20"+df.format(one)+"-"+df.format(two)+"-"+df.format(three));
                String mTime = String.valueOf("20"+df.format(one)+"-"+df.format(two)+"-"+df.format(three)+" "+df.format(four)+":"+df.format(five)+":"+df.format(six));
                String  bodytempt= String.valueOf(nine);
                String  ambienttempt= String.valueOf(ten);
                TemptDaoImpl temptDao = TemptDaoImpl.getInstance(mContext);
                temptDao.SaveTemptData(mDate,mTime,address,bodytempt,ambienttempt);
                Intent intent = new Intent();
                intent.setAction("Ui_PageData_Tempt");
                mContext.sendBroadcast(intent);


            }
            if(iCMD.equals(CMD_Brlt_DevTemptute)){
                DecimalFormat df = new DecimalFormat("00");
                    int one = Integer.parseInt(iStrDat.substring(8,10),16);
                    int two = Integer.parseInt(iStrDat.substring(10,12),16);
                    int three = Integer.parseInt(iStrDat.substring(12,14),16);
                    int four = Integer.parseInt(iStrDat.substring(14,16),16);
                    int five = Integer.parseInt(iStrDat.substring(16,18),16);
                    int six = Integer.parseInt(iStrDat.substring(18,20),16);
                    int seven = Integer.parseInt(iStrDat.substring(20,22),16);
                    int eight = Integer.parseInt(iStrDat.substring(22,24),16);
            }
            // Every detail part is saved and broadcast whether or not a sync is running. The
            // counters sit at index 8 to 12, the date at 12 to 24 and the two 16-bit values at 24
            // to 32, so the reply needs 32 characters.
            if(iCMD.equals(CMD_Brlt_DevTempt_Detail1)||iCMD.equals(CMD_Brlt_DevTempt_Detail2)||iCMD.equals(CMD_Brlt_DevTempt_Detail0)){
                DecimalFormat df = new DecimalFormat("00");
                int aSum = Integer.parseInt(iStrDat.substring(8, 10), 16);
                int bSum = Integer.parseInt(iStrDat.substring(10, 12), 16);
                int one = Integer.parseInt(iStrDat.substring(12,14),16);
                int two = Integer.parseInt(iStrDat.substring(14,16),16);
                int three = Integer.parseInt(iStrDat.substring(16,18),16);
                int four = Integer.parseInt(iStrDat.substring(18,20),16);
                int five = Integer.parseInt(iStrDat.substring(20,22),16);
                int six = Integer.parseInt(iStrDat.substring(22,24),16);
                int nine = Integer.parseInt(iStrDat.substring(24, 28), 16);
                int ten = Integer.parseInt(iStrDat.substring(28, 32), 16);

                String mDate = String.valueOf("20"+one+"-"+df.format(two)+"-"+df.format(three));
                String mTime = String.valueOf("20"+one+"-"+df.format(two)+"-"+df.format(three)+" "+df.format(four)+":"+df.format(five)+":"+df.format(six));
                String  bodytempt= String.valueOf(nine);
                String  ambienttempt= String.valueOf(ten);
                TemptDaoImpl temptDao = TemptDaoImpl.getInstance(mContext);
                temptDao.SaveTemptData(mDate,mTime,address,bodytempt,ambienttempt);
                Intent intent = new Intent();
                intent.setAction("Ui_PageData_Tempt");
                mContext.sendBroadcast(intent);

                // Stepping happens only while DevTempt is set, and unlike pedometer and sleep it
                // has no isTelink variant. Parts 0 and 1 ask for the next part only when the
                // counters are equal. Any other detail code, here part 2, clears the flag and
                // reports HealthData OK whatever the counters are.
                if(BaseContents.DevTempt){
                    if(iCMD.equals(CMD_Brlt_DevTempt_Detail0)){
                        if(aSum == bSum){
                            L4Command.GetTempt(1);
                        }

                    }else if(iCMD.equals(CMD_Brlt_DevTempt_Detail1)){
                        if(aSum == bSum){
                            L4Command.GetTempt(2);
                        }

                    }else {
                        BaseContents.DevTempt = false;
                        On_Result(L4M.HealthData, L4M.OK, null);
                    }
                }
            }



            // Exactly one branch of this chain runs for each reply. Pedometer, sleep, heart-rate
            // and blood-pressure data replies all report HealthData OK with no payload.
            if (mCMD.equals(BtPP_CH.CMD_Brlt_PedoTotalDat)
                    || mCMD.equals(BtPP_CH.CMD_Brlt_PedoTimeDat)
                    || mCMD.equals(BtPP_CH.CMD_Brlt_SleepTotalDat)
                    || mCMD.equals(BtPP_CH.CMD_Brlt_sleepTimeDat)
                    || mCMD.equals(BtPP_CH.CMD_Brlt_GetHearate)
                    || mCMD.equals(BtPP_CH.CMD_Brlt_GetBldPress)) {
                CMD = L4M.OK;
                On_Result(L4M.HealthData, CMD, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_FuncSet)) {
                On_Result(SetFunc, OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_FuncGet)) {
                // Four hex characters are parsed, but the byte cast keeps only the low eight bits;
                // 0x0105 becomes 0x05 before Hex.GetByte8BitG splits it into bits0. Indexes 0 to 3
                // and 5 become switches, and index 4 is not read.
                int sportReminder = Integer.parseInt(iStrDat.substring(8, 12), 16);
                WatchFunSet.FuncSetData bean = new WatchFunSet.FuncSetData();
                bean.bits0 = Hex.GetByte8BitG((byte) (sportReminder));
                bean.mSW_manage = bean.bits0[0] == 1;
                bean.mSW_sed = bean.bits0[1] == 1;
                bean.mSW_drink = bean.bits0[2] == 1;
                bean.mSW_camera = bean.bits0[3] == 1;
                bean.mSW_antilost = bean.bits0[5] == 1;
                On_Result(GetFunc, Data, bean);
            }
            else if (mCMD.equals(BtPP_CH.CMD_Brlt_AlarmClockSet)) {
                CMD = L4M.OK;
                On_Result(SetAlarmClock, CMD, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_AlarmClockGet)) {
                // The alarm id is at index 8 to 10, and an id of "F7" ends Pro without a report.
                // Characters 12 to 14 are skipped; the switch, interval, week, hour and minute
                // fields are all read as hex.
                String sportReminder = iStrDat.substring(8, 10);
                if (sportReminder.equals("F7")) {
                    return;
                }

                String clock_switch = iStrDat.substring(10, 12);

                String interval = iStrDat.substring(14, 16);
                String week = iStrDat.substring(16, 18);
                String Hour = iStrDat.substring(18, 20);
                String Minute = iStrDat.substring(20, 22);

                WatchAlarmClock.AlarmClockData bean = new WatchAlarmClock.AlarmClockData();
                bean.clockId_int = Integer.parseInt(sportReminder,16);
                bean.clock_switch = Integer.parseInt(clock_switch,16);
                bean.interval = Integer.parseInt(interval,16);
                bean.week = Integer.parseInt(week,16);
                bean.hours = Integer.parseInt(Hour,16);
                bean.minutes= Integer.parseInt(Minute,16);
                On_Result(GetAlarmClock, Data, bean);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_FindDev)) {
                On_Result(FindDev, OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_BatLevel)) {
                // The battery level is the single hex byte at index 6 to 8, for example "64" gives
                // 100.
                int batValue = Integer.parseInt(iStrDat.substring(6, 8),16);
                WatchBatLevel.BatLevel bean = new WatchBatLevel.BatLevel();
                bean.batlevel = batValue;
                On_Result(GetBatLevel, Data, bean);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_UserParaSet)) {
                On_Result(L4M.SetUserPara, L4M.OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_UserParaGet)) {
                // Gender, height, weight and age are one hex byte each at index 8 to 16. After
                // reporting, a reply whose characters 2 to 4 are "0A" stores its next byte as
                // FunDiscern. Any other reply stores an empty string, which overwrites the earlier
                // value.
                String mGender = iStrDat.substring(8, 10);
                String mHeight = iStrDat.substring(10, 12);
                String mWeight = iStrDat.substring(12, 14);
                String mAge = iStrDat.substring(14, 16);

                WatchUserParaSet.UserParaSetData bean = new WatchUserParaSet.UserParaSetData();
                bean.mGender = Integer.parseInt(mGender,16);
                bean.mHeight = Integer.parseInt(mHeight,16);
                bean.mWeight = Integer.parseInt(mWeight,16);
                bean.mAge = Integer.parseInt(mAge,16);
                On_Result(GetUserPara, Data, bean);

                if(iStrDat.substring(2,4).equals("0A")){
                    SaveFunDiscern(iStrDat.substring(16,18));
                }else{
                    SaveFunDiscern("");
                }

            } else if (mCMD.equals(CMD_Brlt_StepCounSet)) {
                On_Result(L4M.SetStepCoun, OK, null);
            }
            else if (mCMD.equals(BtPP_CH.CMD_Brlt_UISet)) {
                On_Result(SetUI, OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_UIGet)) {
                // Same low-byte cast as the function reply; all eight bits map to display
                // switches.
                int sportReminder = Integer.parseInt(iStrDat.substring(8, 12), 16);
                WatchUISet.UISetData bean = new WatchUISet.UISetData();
                bean.bits0 = Hex.GetByte8BitG((byte) (sportReminder));
                bean.mSW_step = bean.bits0[0] == 1;
                bean.mSW_dis = bean.bits0[1] == 1;
                bean.mSW_kal = bean.bits0[2] == 1;
                bean.mSW_hear = bean.bits0[3] == 1;
                bean.mSW_pree = bean.bits0[4] == 1;
                bean.mSW_find = bean.bits0[5] == 1;
                bean.mSW_mac = bean.bits0[6] == 1;
                bean.mSW_shut = bean.bits0[7] == 1;
                On_Result(GetUI, Data, bean);


            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_RemoteCapOn)) {
                On_Result(L4M.RemoteCapOn, OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_RemoteCapOFF)) {
                On_Result(L4M.RemoteCapOFF, OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_TakeCap_r)) {
                On_Result(L4M.RemoteCapTakeCap, OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_DrinkSet)) {
                On_Result(L4M.SetDrink, OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_DrinkGet)) {
                // One hex byte of total minutes, split into hours and minutes. For example, "5A"
                // is 90, which gives 1 h 30 min; the largest value, 255, gives 4 h 15 min.
                String sportReminder = iStrDat.substring(8, 10);
                WatchDrinkSet.DrinkSetData bean = new WatchDrinkSet.DrinkSetData();
                bean.allminutes = Integer.parseInt(sportReminder, 16);
                bean.hour = bean.allminutes / 60;
                bean.minute = bean.allminutes % 60;
                On_Result(GetDrink, Data, bean);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_LANGSet)) {
                On_Result(L4M.SetLANG, L4M.OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_LANGGet)) {
                // These fields are parsed in base 10, not hex, so the device must send decimal
                // digits; a field such as "0A" would throw NumberFormatException.
                int language = Integer.parseInt(iStrDat.substring(8, 10));
                int timeUnit = Integer.parseInt(iStrDat.substring(10, 12));
                int disUnit = Integer.parseInt(iStrDat.substring(12, 14));
                WatchLangSet.LangSetData bean = new WatchLangSet.LangSetData();
                bean.mLanguge = language;
                bean.mTimeUnit = timeUnit;
                bean.mDisUnit = disUnit;
                On_Result(GetLANG, Data, bean);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_SedentarySet)) {
                On_Result(L4M.SetSedentary, L4M.OK, null);
            } else if (mCMD.equals(BtPP_CH.CMD_Brlt_SedentaryGet)) {
                // Same layout and arithmetic as the drink reply: one hex byte of minutes, split
                // with /60 and %60.
                String sportReminder = iStrDat.substring(8, 10);
                WatchSedentarySet.SedentarySetData bean = new WatchSedentarySet.SedentarySetData();
                bean.allminutes = Integer.parseInt(sportReminder, 16);
                bean.hour = bean.allminutes / 60;
                bean.minute = bean.allminutes % 60;
                On_Result(GetSedentary, Data, bean);
            }
            else if (mCMD.equals(BtPP_CH.CMD_Brlt_TimeSet)) {
                On_Result(SetDateTime, OK, null);
            } else {
                // Any reply no branch here matches is passed raw as the status with an empty
                // command name. That includes replies already reported by the iCMD branches above.
                On_Result("", iStrDat, null);
            }




        }

    }

    // Re-requests the pending pedometer/sleep packet after a timeout
    private static void PedoSleep(){
        // Does nothing until a reply has set mType. For the pedometer it sends the request that
        // Pro would send on a matching reply, without the counter check: Total gives part 0, part
        // 0 gives part 1, and part 1 gives part 2. After part 2 it clears DevPedo and starts the
        // sleep sync at part 0. For sleep, parts 0 and 1 give the next part, and part 2 clears
        // DevSleep.
        if(!TextUtils.isEmpty(mType)){
            String type = mType;
            if(BaseContents.DevPedo){
                if(type.equals(CMD_Brlt_DevPedo_Total)){
                    L4Command.CommPedoTime(0, 2000);
                }else if(type.equals(CMD_Brlt_DevPedo_Detail0)){
                    L4Command.CommPedoTime(1, 2000);
                }else if(type.equals(CMD_Brlt_DevPedo_Detail1)){
                    L4Command.CommPedoTime(2, 2000);
                }else if(type.equals(CMD_Brlt_DevPedo_Detail2)){
                    BaseContents.DevPedo = false;
                    L4Command.CommSleepTime(0, 2000);
                }
            }
            if(BaseContents.DevSleep){
                if(type.equals(CMD_Brlt_DevSleep_Detail0)){
                    L4Command.CommSleepTime(1, 2000);
                }else if(type.equals(CMD_Brlt_DevSleep_Detail1)){
                    L4Command.CommSleepTime(2, 2000);
                }else if(type.equals(CMD_Brlt_DevSleep_Detail2)){
                    BaseContents.DevSleep = false;
                }
            }
        }
    }

    /**
     * Adds nothing to BTResultListenr; subclasses follow the same On_Result contract.
     */
    public static abstract class OnFixPathCallback  extends BTResultListenr{

    }

    /**
     * Turns logging off and registers both header triples with LeAEDevice. It then initialises
     * ICC, BTManager, the database helper, BtPPEx_Ctr, ICCManager, the user info and BaseDataList
     * with the application context. It does not set mContext or initialise MediaControlUtils, so
     * Init is still needed.
     */
    public static void InitData(Application contextGet) {
        ICC_Contents.initAppContext(contextGet);
        LLog_ENABLE(false);

        LeAEDevice.Set_DevType1_UUID(mHeadLefun, mHeadLefun0, mHeadLefun1);

        LeAEDevice.Set_DevType1_UUID_fix_patch(mHeadTFit,mHeadTFit0,mHeadTFit1);
        ICC.initApplct(contextGet);

        ICC.initContext(contextGet);
        BTManager.getInstance().Init(contextGet);

        DbOpenHelper.getInstance(contextGet);
        BtPPEx_Ctr.getInstance();

        ICCManager.init();

        BData_Ext.InitUserInfo(contextGet);
        BaseDataList.InitList(contextGet);
    }

    /**
     * Differs from the other overload in three ways: logging is turned on, MediaControlUtils is
     * initialised, and only the first header triple is registered, with no fix-patch call.
     */
    public static void InitData(Application contextGet,int tt) {
        ICC_Contents.initAppContext(contextGet);
        LLog_ENABLE(true);

        MediaControlUtils.init(contextGet);

        LeAEDevice.Set_DevType1_UUID(mHeadLefun, mHeadLefun0, mHeadLefun1);
        ICC.initApplct(contextGet);

        ICC.initContext(contextGet);
        BTManager.getInstance().Init(contextGet);

        DbOpenHelper.getInstance(contextGet);
        BtPPEx_Ctr.getInstance();

        ICCManager.init();

        BData_Ext.InitUserInfo(contextGet);
        BaseDataList.InitList(contextGet);
    }

    public static int LookIn(Activity iAc, Class<?> toClass, int Abstract) {
        return BTManager.getInstance().LookIn(iAc, toClass, Abstract);
    }

    /**
     * SetResultListener and SetResultListener2 fill two separate BTManager slots through
     * SetPPListener and SetPPListener2.
     */
    public static void SetResultListener(BTResultListenr iBRL) {
        BTManager.getInstance().SetPPListener(iBRL);
    }

    public static void SetResultListener2(BTResultListenr iBRL) {
        BTManager.getInstance().SetPPListener2(iBRL);
    }

    /**
     * Pro calls this on every reply to get the key for saved health records.
     */
    public static String GetConnectedMAC() {
        return BTManager.GetConnectedAddr();
    }
    public static String GetConnecteddName() {
        return BTManager.GetConnecteddName();
    }

    public static String InTrack() {
        return IC_Sport.GetTrackID_now();
    }


    public static int GetRemoteVer() {
        return BTManager.getInstance().GetRemoteVer();
    }

    public static int GetRemoteType() {
        return BTManager.getInstance().GetRemoteType();
    }

    public static int Get_Connect_flag() {
        return BTManager.getInstance().Get_Connect_flag();
    }


    public static void SysnALLData() {
        BTManager.getInstance().SysnALLData();
    }

    /**
     * Registers on the given activity, so the receiver must be unregistered from that same
     * activity. RECEIVER_NOT_EXPORTED exists from API 33, so older versions use the two-argument
     * overload.
     */
    public static void registerBTStReceiver(Activity iAcgToUi_D0t, BTStReceiver iBR) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ICC_Contents.ToUi);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        if (android.os.Build.VERSION.SDK_INT >= 33) {
            iAcgToUi_D0t.registerReceiver(iBR, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            iAcgToUi_D0t.registerReceiver(iBR, filter);
        }
    }

    public static void unregisterBTStReceiver(Activity iAc, BTStReceiver iBR) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; this catch makes a second call, or a call before registering, a no-op.
        try {
            iAc.unregisterReceiver(iBR);
        } catch (Exception e) {
        }
    }

    public static abstract class BTIcc_Sport extends IC_Sport {

    }

    /**
     * Base listener for data that the link layer saves. Both callbacks wrap the payload as
     * "[code,data]" with BTManager.GetConnecteddCode(), so code X and data 12 arrive as "[X,12]".
     */
    public static abstract class BTResultToDBListenr implements BtPP_CH.Itf_SaveExt_DO {

        public abstract void On_Result(String iCMD, String iRlt, Object iObj);

        public abstract void On_ProgressResult(String iCMD, int iFlag, int iPro, String iStrData, Object Extr);

        @Override
        public void DoData(int iCMDNO, String iCMD, String iDat) {
            On_Result(iCMD, "[" + BTManager.GetConnecteddCode() + "," + iDat + "]", null);
        }

        @Override
        public void ProgressData(int iCMDNO, int iFlag, int iPro, String iCMD, String iDat) {
            On_ProgressResult(iCMD, iFlag, iPro, "[" + BTManager.GetConnecteddCode() + "," + iDat + "]", null);
        }
    }

    /**
     * The user profile getters and setters below forward to BData_Ext with no checks of their own.
     */
    public static String GetUserID() {
        return BData_Ext.GetUserID();
    }
    public static String GetUserName() {
        return BData_Ext.GetUserName();
    }
    public static String GetUser_Gender() {
        return BData_Ext.GetUser_Gender();
    }
    public static String GetUser_Unit() {
        return BData_Ext.GetUser_Unit();
    }
    public static String GetUser_TimeMode() {
        return BData_Ext.GetUser_TimeMode();
    }
    public static String GetUser_Height() {
        return BData_Ext.GetUser_Height();
    }
    public static String GetUser_Weight() {
        return BData_Ext.GetUser_Weight();
    }

    public static void SaveUser_Unit(String iData) {
        BData_Ext.SaveUser_Unit(iData);
    }
    public static void SaveUser_Height(String iData) {
        BData_Ext.SaveUser_Height(iData);
    }
    public static void SaveUser_Weight(String iData) {
        BData_Ext.SaveUser_Weight(iData);
    }

    public static void SaveUser_TimeMode(String iData) {
        BData_Ext.SaveUser_TimeMode(iData);
    }

    public static void SaveUserName(String iData) {
        BData_Ext.SaveUserName(iData);
    }
    public static void SaveUser_Gender(String iData) {
        BData_Ext.SaveUser_Gender(iData);
    }
    /**
     * The weather values are stored as strings in AppIC.SData() under the "myInfo_Weather_" keys;
     * each Save and Get pair must use the same key.
     */
    public static void SaveWeather_max(String iData) {
        AppIC.SData().setStringData("myInfo_Weather_max", iData);
    }

    public static String GetWeather_max() {
        return AppIC.SData().getStringData("myInfo_Weather_max");
    }
    public static void SaveWeather_min(String iData) {
        AppIC.SData().setStringData("myInfo_Weather_min", iData);
    }

    public static String GetWeather_min() {
        return AppIC.SData().getStringData("myInfo_Weather_min");
    }
    public static void SaveWeather_current(String iData) {
        AppIC.SData().setStringData("myInfo_Weather_current", iData);
    }

    public static String GetWeather_current() {
        return AppIC.SData().getStringData("myInfo_Weather_current");
    }
    public static void SaveWeather_type(String iData) {
        AppIC.SData().setStringData("myInfo_Weather_type", iData);
    }

    public static String GetWeather_type() {
        return AppIC.SData().getStringData("myInfo_Weather_type");
    }

    public static String GetUser_Birthday() {
        return BData_Ext.GetUser_Birthday();
    }
    public static void SaveUser_Birthday(String iData) {
        BData_Ext.SaveUser_Birthday(iData);
    }

    /**
     * The battery value is kept as a string under "myInfo_Batvalue". Pro does not write it; it
     * reports the level through On_Result instead.
     */
    public static void SaveBatvalue(String iData) {
        AppIC.SData().setStringData("myInfo_Batvalue", iData);

    }
    public static String GetBatvalue() {
        return AppIC.SData().getStringData("myInfo_Batvalue");
    }


    /**
     * Pro writes this when it handles a user-parameter reply, either the extra byte or an empty
     * string.
     */
    public static void SaveFunDiscern(String iData) {
        AppIC.SData().setStringData("FunDiscern", iData);
    }

    public static String GetFunDiscern() {
        return AppIC.SData().getStringData("FunDiscern");
    }

    /**
     * Thin forwards to StatsDataUtils for formatting statistics values.
     */
    public static String getCrtValStr(String iInt, String smiNo) {
        return StatsDataUtils.CrtValStr(iInt, smiNo);
    };

    public static int getCrtValInt(String iInt) {
        return StatsDataUtils.StrToInt(iInt);
    };

    public static String getTidyStepSt(String iInt) {
        return StatsDataUtils.TidyStepSt_avrg_max_sum(iInt);
    };

    /**
     * The _Fix getters and setters use separate BData_Ext entries from the plain height, weight
     * and birthday accessors.
     */
    public static String GetUser_Height_Fix() {
        return BData_Ext.GetUser_Height_Fix();
    }

    public static String GetUser_Weight_Fix() {
        return BData_Ext.GetUser_Weight_Fix();
    }

    public static String GetUser_Birthday_Fix() {
        return BData_Ext.GetUser_Birthday_Fix();
    }
    public static void SaveUser_Height_Fix(String iData) {
        BData_Ext.SaveUser_Height_Fix(iData);
    }
    public static void SaveUser_Weight_Fix(String iData) {
        BData_Ext.SaveUser_Weight_Fix(iData);
    }

    public static void SaveUser_Birthday_Fix(String iData) {
        BData_Ext.SaveUser_Birthday_Fix(iData);
    }

    /**
     * Lock-page control forwards to ICCManager; BTClearLockPage undoes what BTSetLockPage set.
     */
    public static void BTSetLockPage(String enableName) {
        ICCManager.SetLockPage(enableName);
    }

    public static void BTClearLockPage() {
        ICCManager.ClearLockPage();
    }
}
