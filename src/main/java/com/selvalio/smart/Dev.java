/*
 * Static facade over the device library: it reads the synced device's identity codes from
 * DevicePara, passes UI-update listener registration to UpdateUI, and wraps scanning and
 * connecting through LeBTMod and BTManager. Most capability checks first require DeviceManager to
 * report synced info, then parse hex pairs of the type code or reserve code and test one element
 * of the array ByteUtils.getBooleanArray builds. Try_Connect stores the result callback in a
 * shared static field, reports whether a link already exists, and otherwise calls Connect, which
 * clears the Handler queue and saves the target's address, name and firmware code before
 * connecting.
 */
package com.selvalio.smart;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selvalio.smart.utils.ByteUtils;
import com.evdeno.tjdmain.devices.DeviceManager;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.devices.btv2.LeBTMod;

import java.util.Arrays;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * 对外的接口类
 */
public class Dev {
    final public static String TAG = "Dev";

    //DevPrarm
    public static final String L4UI_PageDATA_TODAY = "Ui_PageData_Today";
    public static final String L4UI_PageDATA_HEALTH = "Ui_PageData_Health";
    public final static String L4UI_PageDATA_BLOODPRESS = "Ui_PageData_Bloodpress";
    public final static String L4UI_PageDATA_PEDO = "Ui_PageData_Pedo";
    public final static String L4UI_PageDATA_BLDOXYGEN = "Ui_PageData_BldOxyGen";
    public final static String L4UI_PageDATA_SLEEP = "Ui_PageData_Sleep";
    public final static String L4UI_PageDATA_TEMPT = "Ui_PageData_Tempt";
    public final static String L4UI_PageDATA_HEARTRATE = "Ui_PageData_Heartrate";

    public final static int L4UI_DATA_SyncProgress = 200;

    public static final int REQUEST_ENABLE = 1;

    /**
     * Created when the class loads, so the no-argument Handler binds to the Looper of the thread
     * that first uses Dev; Connect clears everything pending on it.
     */
    private static Handler mHandler = new Handler();

    public static String get_VendorCode() {
        return DevicePara.GetDev_VendorCode();
    }

    public static String get_DevTypeReserveCode() {
        return DevicePara.GetDev_DevTypeReserveCode();
    }

    /**
     * The capability checks read this string as two hex characters per byte: characters 0–1 are
     * the vendor byte and 6–7 the fourth byte, so a code starting 4D has vendor byte 4D.
     */
    public static String get_TypeCode() {
        return DevicePara.GetDev_TypeCode();
    }

    /**
     * 硬件版本
     */
    public static String get_HWVerCode() {
        return DevicePara.GetDev_HWVerCode();
    }

    public static String get_SWVerCode() {
        return DevicePara.GetDev_SWVerCode();
    }

    /**
     * Adapts UpdateUI's listener so subclasses implement only UpdateUi; each UpdateUiDo call is
     * forwarded with the same key and parameter, and registration goes through SetUpdateUiListener
     * or EnUpdateUiListener below.
     */
    public abstract static class UpdateUiListenerImpl extends UpdateUI.UpdateUiListener {
        @Override
        public void UpdateUiDo(int updateKey, String strKeyParam1) {
            UpdateUi(updateKey, strKeyParam1);
        }

        // 事件来源，由具体某个功能处理逻辑
        public abstract void UpdateUi(int updateKey, String strKeyParam1);
    }

    /**
     * UI注册更新
     */
    public static void SetUpdateUiListener(String objKey, UpdateUiListenerImpl updateUiListener) {
        UpdateUI.SetUpdateUiListener(objKey, updateUiListener);
    }

    /**
     * UI注册更新
     *
     * @param updateUiListener
     * @param lifeKey          生命状态Key
     */
    public static void EnUpdateUiListener(UpdateUiListenerImpl updateUiListener, int lifeKey) {
        UpdateUI.EnUpdateUiListener(updateUiListener, lifeKey);
    }

    /**
     * 是否同步信息
     */
    public static boolean IsSynInfo() {
        return DeviceManager.Brlt_IsSynInfo();
    }

    /**
     * 判斷是否支持某個功能
     */
    public static boolean IsSupportFunc(int brlt_func) {
        return DeviceManager.Brlt_IsSupportFunc(brlt_func);
    }

    /**
     * 判断是否为DFU
     */
    public static boolean isDFU() {
        // Only after sync, the first two characters of the type code are compared with the DFU
        // vendor byte, so a type code beginning 4D gives true; anything else, or no sync, gives
        // false.
        if (Dev.IsSynInfo()) {
            String vendor = get_TypeCode().substring(0, 2);
            if (!TextUtils.isEmpty(vendor) && vendor.equals(BaseContents.DEV_VendorCode_DFU)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断荔枝/panda是否为P1的功能开关  功能禁止为0，功能开启为1
     *
     * @param function 功能
     * @return
     */
    public static boolean IsFunction(int function) {
        // Returns true only when info is synced, the type code has at least 8 characters, its
        // vendor byte is not the Telink one and the reserve code has at least 4 characters; any
        // failed gate returns false. Characters 2–3 of the reserve code are then read as one hex
        // byte.
        if (Dev.IsSynInfo()) {
            String TypeCode = Dev.get_TypeCode();
            Log.e(TAG, "设备类型:" + TypeCode);
            if (TypeCode.length() >= 8) {
                String vendor = TypeCode.substring(0, 2);
                if (!vendor.equals(BaseContents.DEV_VendorCode_TELINK)) {//不支持13GFSK
                    String otherFunction = get_DevTypeReserveCode();
                    if (otherFunction.length() >= 4) {
                        String rules = otherFunction.substring(2, 4);
                        // Example: a reserve code starting 01A0 gives rules A0, which parses to
                        // 160; the cast to byte gives -96, with the same bits 1010 0000. The
                        // function number then picks one element of the array
                        // ByteUtils.getBooleanArray builds from that byte, and true is returned
                        // when that element is 0.
                        byte data = (byte) Integer.parseInt(rules, 16);
                        byte[] bits = ByteUtils.getBooleanArray(data);
                        Log.e(TAG, "IsFunction_bits:" + Arrays.toString(bits));
                        // Function 3, and any number outside 1, 2 and 4 to 8, falls through to
                        // false.
                        if (function == 1) {//来电提醒
                            if (bits[7] == 0) {
                                return true;
                            }
                        } else if (function == 2) {//短信提醒、消息提醒
                            if (bits[6] == 0) {
                                return true;
                            }
                        } else if (function == 4) {//久坐提醒
                            if (bits[4] == 0) {
                                return true;
                            }
                        } else if (function == 5) {//一键开启或者关闭
                            if (bits[3] == 0) {
                                return true;
                            }
                        } else if (function == 6) {//闹钟功能
                            if (bits[2] == 0) {
                                return true;
                            }
                        } else if (function == 7) {//乐钟设置
                            if (bits[1] == 0) {
                                return true;
                            }
                        } else if (function == 8) {
                            if (bits[0] == 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断荔枝/panda是否为分支的功能开关  功能禁止为0，功能开启为1
     *
     * @param function 功能
     * @return
     */
    public static boolean IsFunction_Branch(int function) {
        if (Dev.IsSynInfo()) {
            String TypeCode = Dev.get_TypeCode();
            if (TypeCode.length() >= 8) {
                String vendor = TypeCode.substring(0, 2);
                if (vendor.equals(BaseContents.DEV_VendorCode_PHY) || vendor.equals(BaseContents.DEV_VendorCode_DFU)) {
                    // Unlike IsFunction, only the PHY (50) or DFU (4D) vendor bytes qualify, the
                    // byte comes from L4M.GetFunDiscern and not the reserve code, and true is
                    // returned when the chosen element is 1, not 0.
                    String otherFunction = L4M.GetFunDiscern();
                    if (!TextUtils.isEmpty(otherFunction)) {
                        if (otherFunction.length() < 2) {
                            otherFunction = "0" + otherFunction;
                        }
                        // An empty value returns false above. A value longer than two hex digits
                        // still parses, and the byte cast keeps only its low 8 bits, e.g. 1FF is
                        // 511 and becomes 0xFF.
                        byte data = (byte) Integer.parseInt(otherFunction, 16);
                        byte[] bits = ByteUtils.getBooleanArray(data);
                        // Only functions 1 and 2 are answered; every other number returns false.
                        if (function == 1) {//来电提醒
                            if (bits[7] == 1) {//此位标记是否支持
                                return true;
                            }
                        } else if (function == 2) {//短信提醒、消息提醒
                            if (bits[6] == 1) {
                                return true;
                            }
                        }
                    }
                }
            }

        }
        return false;
    }


    /**
     * 判断荔枝/panda是否为P1的功能开关  功能禁止为0，功能开启为1
     * 根据厂商代码判断
     *
     * @param function 功能
     * @return
     */
    public static boolean IsFunction_Type0(int function) {
        // Uses the same gates and reserve-code byte as IsFunction, but answers only for type codes
        // beginning 5031 or 5331, or beginning 4F3139 when the vendor code equals 544A4450
        // ignoring case. Other devices, and functions other than 1, 2 and 4, return false.
        if (Dev.IsSynInfo()) {
            String TypeCode = Dev.get_TypeCode();
            if (TypeCode.length() >= 8) {
                String vendor = TypeCode.substring(0, 2);
                if (!vendor.equals(BaseContents.DEV_VendorCode_TELINK)) {//不支持13GFSK
                    String otherFunction = get_DevTypeReserveCode();
                    if (otherFunction.length() >= 4) {
                        String rules = otherFunction.substring(2, 4);
                        byte data = (byte) Integer.parseInt(rules, 16);
                        byte[] bits = ByteUtils.getBooleanArray(data);
                        if ((TypeCode.substring(0, 4).equals(BaseContents.DEV_VendorCode_PHY_Wall_P1))
                                || (TypeCode.substring(0, 4).equals(BaseContents.DEV_VendorCode_PHY_Wall_S1))) {//ST MCU
                            if (function == 1) {//来电提醒
                                if (bits[7] == 0) {
                                    return true;
                                }
                            } else if (function == 2) {//短信提醒、消息提醒
                                if (bits[6] == 0) {
                                    return true;
                                }
                            } else if (function == 4) {//久坐提醒
                                if (bits[4] == 0) {
                                    return true;
                                }
                            }
                        }else if(TypeCode.substring(0, 6).equals(BaseContents.DEV_VendorCode_PHY_Wall_S2)&&get_VendorCode().equalsIgnoreCase("544A4450")){
                            if (function == 1) {//来电提醒
                                if (bits[7] == 0) {
                                    return true;
                                }
                            } else if (function == 2) {//短信提醒、消息提醒
                                if (bits[6] == 0) {
                                    return true;
                                }
                            } else if (function == 4) {//久坐提醒
                                if (bits[4] == 0) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断荔枝/panda非P1/S1的功能开关  功能禁止为0，功能开启为1
     * 根据厂商代码判断
     *
     * @param function 功能
     * @return
     */
    public static boolean IsFunction_Type1(int function) {
        if (Dev.IsSynInfo()) {
            String TypeCode = Dev.get_TypeCode();
            if (TypeCode.length() >= 8) {
                String vendor = TypeCode.substring(0, 2);
                if (!vendor.equals(BaseContents.DEV_VendorCode_TELINK)) {//不支持13GFSK
                    String otherFunction = get_DevTypeReserveCode();
                    if (otherFunction.length() >= 4) {
                        String rules = otherFunction.substring(2, 4);
                        byte data = (byte) Integer.parseInt(rules, 16);
                        byte[] bits = ByteUtils.getBooleanArray(data);
                        // This test is the exact negation of IsFunction_Type0's device test. A
                        // device is answered here when it starts with neither 5031 nor 5331 and
                        // either does not start with 4F3139 or has a vendor code other than
                        // 544A4450. So once past the shared gates, each device is handled by
                        // exactly one of the two methods.
                        if ((!(TypeCode.substring(0, 4).equals(BaseContents.DEV_VendorCode_PHY_Wall_P1)))
                                && (!(TypeCode.substring(0, 4).equals(BaseContents.DEV_VendorCode_PHY_Wall_S1)))&&(!TypeCode.substring(0, 6).equals(BaseContents.DEV_VendorCode_PHY_Wall_S2)||!get_VendorCode().equalsIgnoreCase("544A4450"))) {//非ST MCU
                            if (function == 1) {//来电提醒
                                if (bits[7] == 0) {
                                    return true;
                                }
                            } else if (function == 2) {//短信提醒、消息提醒
                                if (bits[6] == 0) {
                                    return true;
                                }
                            } else if (function == 4) {//久坐提醒
                                if (bits[4] == 0) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断专用壁纸设备
     * true 是
     * false:否
     */
    public static boolean IsWallCircle() {
        // Requires synced info and a non-empty type code; its first eight characters are parsed as
        // four hex bytes.
        if (Dev.IsSynInfo()) {
            String TypeCode = Dev.get_TypeCode();
            if (!TextUtils.isEmpty(TypeCode)) {
                byte DevVendorCode0 = (byte) Integer.parseInt(TypeCode.substring(0, 2), 16);//厂商码
                byte DevVendorCode1 = (byte) Integer.parseInt(TypeCode.substring(2, 4), 16);
                byte DevTypeCode0 = (byte) Integer.parseInt(TypeCode.substring(4, 6), 16);    //设备码
                byte DevTypeCode1 = (byte) Integer.parseInt(TypeCode.substring(6, 8), 16);
                // Masking with 0x1C keeps bits 2–4, and the result is 28 only when all three are
                // set. For example 0x3E & 0x1C = 0x1C (28) gives true, while 0x14 & 0x1C = 0x14
                // (20) gives false.
                DevTypeCode1 &= (byte) 0x1C; // 00011100
                if (DevTypeCode1 == 28) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 是否是telink类型
     *
     * @return
     */
    public static boolean IsTelink() {
        if (Dev.IsSynInfo()) {
            String TypeCode = Dev.get_TypeCode();
            // Same sync and length gate as IsFunction; true only for the Telink vendor byte 46,
            // which IsFunction and its variants turn away.
            if (TypeCode.length() >= 8) {
                String vendor = TypeCode.substring(0, 2);
                if (vendor.equals(BaseContents.DEV_VendorCode_TELINK)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查蓝牙是否启用 ,若没启用，弹出窗口请求启用
     */
    public static int BTCheckOn_AskResult(Activity activity) {
        return LeBTMod.Me().ModCheckOn_AskResult(activity);
    }

    /**
     * 快速返回BTAdapter
     *
     * @param mActivity
     * @return
     */
    public static BluetoothAdapter FastCheckAdapter(Context mActivity) {
        return LeBTMod.Me().get_Adapter_fastCheck(mActivity);
    }


    /**
     * 设置扫描广播过滤 Map
     *
     * @param Map_clear_tag
     * @param Map_scanfilters
     */
    public static void SetScanFilterLi(int Map_clear_tag, String[] Map_scanfilters) {
        LeBTMod.Me().SetScanFilterLi(Map_clear_tag, Map_scanfilters);
    }

    /**
     * 设置扫描广播过滤 添加1个
     */
    public static void SetScanFilter(int Map_clear_tag, String Map_scanfilters) {
        LeBTMod.Me().SetScanFilter(Map_clear_tag, Map_scanfilters);
    }


    public interface BTScanCB extends LeBTMod.LeBTModScanCB {
    }

    /**
     * 开始扫描
     */
    public static boolean StartScan(Context mContext, BTScanCB scanCBa, int ScanTimeOut) {
        return LeBTMod.Me().PostScan_AutoStop(mContext, scanCBa, ScanTimeOut);
    }

    /**
     * 停止扫描
     */
    public static void StopScan() {
        LeBTMod.Me().stopScan();
    }


    /**
     * 延长发包时间
     */
    public static void setNotilS() {
        BTManager.getInstance().SetSendQueueTime(80, 1000);
    }

    /**
     * 快速重试
     */
    public static void setNotice() {
        BTManager.getInstance().SetSendQueueTime(100, 0);
    }

    public static void RemoteDev_CloseManual_New() {
    }

    public static void RemoteDev_CloseManual() {
        BTManager.getInstance().close_Client_Manual();
    }


    /**
     * 连接结果监听
     */
    private static ConnectReslutCB mConnectReslutCB = null;

    public interface ConnectReslutCB {
        public void OnNewDev(String func_desc, String userData);

        /**
         * 连接结果
         */
        public void OnConnectReslut(boolean isConnect, BluetoothDevice bluetoothDevice);
    }

    /**
     * 尝试连接远程设备
     *
     * @return true 需要进行连接 false 返回成功
     */
    public static boolean Try_Connect(BluetoothDevice bluetoothDevice, String DevUpGradeHex, ConnectReslutCB dev) {
        // Reads the device's name and address for logging, so bluetoothDevice must not be null.
        Log.w(TAG, "Try_Connect :"
                + bluetoothDevice.getName() + "--" + bluetoothDevice.getAddress() + "--" + DevUpGradeHex);
        // 连接结果回调
        mConnectReslutCB = dev;
        // Each call overwrites the shared static callback field, so only the latest caller is
        // notified. The new-device callback reads that field when it fires and does not capture
        // dev, so a later Try_Connect also redirects it.
        BTManager.SetNewDeviceConnectCB(new BTManager.DeviceConnectCB() {
            @Override
            public void ConnectResult(String MAC, String UUID) {
                if (mConnectReslutCB != null) {
                    mConnectReslutCB.OnNewDev(MAC, UUID);
                }
            }
        });
        // 连接时 若已链接对象，则不需要重连
        if (BTManager.getInstance().getmRemoteLeAEDev() != null) {
            // A link counts as up when a remote device is held and either isConnected is true or
            // the state is STATE_CONNECTED. The caller then hears true, and false is returned with
            // no connection attempt.
            if (BTManager.getInstance().isConnected() || BTManager.getInstance().GetConnectSt() == BluetoothProfile.STATE_CONNECTED) {
                if (mConnectReslutCB != null) {
                    mConnectReslutCB.OnConnectReslut(true, bluetoothDevice);
                }
                return false;
            }
        }
        // Otherwise the caller is told false before connecting starts, and true is returned
        // whatever Connect returns; Connect makes its own, narrower state check.
        if (mConnectReslutCB != null) {
            mConnectReslutCB.OnConnectReslut(false, bluetoothDevice);
        }

        // 实际连接
        Connect(bluetoothDevice, DevUpGradeHex);

        return true;

    }

    public static boolean Try_Connect(BluetoothDevice bluetoothDevice, ConnectReslutCB dev) {
        return Try_Connect(bluetoothDevice, "", dev);
    }

    ////////////////////////////////////////////////////
    //////// 内部 部分      ~~   不进行状态检查
    ////////////////////////////////////////////////////

    /**
     * 缓存连接
     *
     * @return
     */
    public static boolean Cache_Connect(BluetoothDevice bluetoothDevice, String DevUpGradeHex) {
        // Unlike Connect, it neither checks the current state nor clears the Handler queue: it
        // saves the address, name and firmware code, calls connect and returns true in every case.
        TJDLog.log("尝试连接 ，这里会保存蓝牙名称");
        TJDLog.log("Cache_Connect timeTo:" + bluetoothDevice.getName() + " "
                + bluetoothDevice.getAddress() + " " + DevUpGradeHex);
        BTManager.SaveConnectedAddr(bluetoothDevice.getAddress());
        BTManager.SaveConnectedName(bluetoothDevice.getName());
        BTManager.SaveConnectedCode(DevUpGradeHex); // 本次连接的为跟新固件的类型
        BTManager.SaveConnectedName(bluetoothDevice.getName());
        BTManager.getInstance().connect(bluetoothDevice.getAddress());
        return true;
    }

    /**
     * 缓存连接
     *
     * @return
     */
    public static boolean Cache_Connect(BluetoothDevice bluetoothDevice) {
        return Cache_Connect(bluetoothDevice, "");
    }

    /**
     * 直接连接 ,不进行状态检查
     */
    public static boolean Connect(BluetoothDevice bluetoothDevice, String DevUpGradeHex) {

        // Returns false, doing nothing, only when a remote device is held and the state is
        // STATE_CONNECTED; unlike Try_Connect, isConnected is not consulted here.
        if (BTManager.getInstance().getmRemoteLeAEDev() != null) {
            if (BTManager.getInstance().GetConnectSt() == BluetoothProfile.STATE_CONNECTED) {
                Log.w(TAG, "Connect ignore:"
                        + bluetoothDevice.getName() + " " + bluetoothDevice.getAddress() + " " + DevUpGradeHex);
                return false;
            }
        }
        Log.w(TAG, "Connect clean and do:"
                + bluetoothDevice.getName() + " " + bluetoothDevice.getAddress() + " " + DevUpGradeHex);
        // Drops every pending callback and message on mHandler before the saved details are
        // replaced and the new connection starts.
        mHandler.removeCallbacksAndMessages(null);    // 清空未执行操作
        BTManager.SaveConnectedAddr(bluetoothDevice.getAddress());
        BTManager.SaveConnectedName(bluetoothDevice.getName());
        BTManager.SaveConnectedCode(DevUpGradeHex); // 本次连接的为跟新固件的类型
        BTManager.getInstance().connect(bluetoothDevice.getAddress());
        return true;
    }


    public static BluetoothDevice GetRemoteDevice(String MAC) {
        BluetoothDevice device = null;

        // A null or empty MAC returns null without touching the adapter; otherwise the default
        // adapter builds the device, and BluetoothAdapter.getRemoteDevice throws
        // IllegalArgumentException for a malformed address.
        if (!TextUtils.isEmpty(MAC)) {

            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            device = mAdapter.getRemoteDevice(MAC);
        }

        return device;
    }

    public static void ResetSyn() {
        BTPP_WKR.SyS_Step = 0;
    }

    /**
     * 判断是否为杰理智能手环
     *
     * @return
     */
    public static boolean isJL() {
        String code = Dev.get_TypeCode();
        TJDLog.log("code = " + code);
        // Unlike the checks above, no sync is required, and 4131 or 4132 may appear anywhere in
        // the type code, not only at the start; e.g. 46413100 matches because 4131 occurs at index
        // 2.
        if (!TextUtils.isEmpty(code) &&
                (code.contains("4131") || code.contains("4132"))) {
            return true;
        }
        return false;
    }

    /**
     * 判断类型码是否包含4131
     *
     * @return
     */
    public static boolean isJL_First() {
        // isJL is true exactly when this method or isJL2 is true, since all three search the whole
        // type code the same way.
        String code = Dev.get_TypeCode();
        if (!TextUtils.isEmpty(code) && code.contains("4131")) {
            return true;
        }
        return false;
    }

    /**
     * 判断类型码是否包含4132
     *
     * @return
     */
    public static boolean isJL2() {
        String code = Dev.get_TypeCode();
        if (!TextUtils.isEmpty(code) && code.contains("4132")) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备其他功能
     *
     * @return
     */
    public static String get_otherFunction() {
        return DevicePara.GetDev_OtherFunction();
    }

}
