/*
 * Drives one shared helper that pushes a watch-face file or a fixed-name wallpaper to a connected
 * watch over BLE, using the WatchOpImpl operations it inherits. initJL must run first: it requests
 * an MTU, the MTU callback stores the chunk size and starts RcspAuth, and incoming bytes go to the
 * auth handler until auth passes, then to the base class. Outgoing packets are split into
 * MTU-sized chunks in a shared queue and sent one at a time, with each send confirmation releasing
 * the next chunk. A push lists the device files, deletes or reuses what exists, creates the file
 * and activates it, then ends in successCode or failureCode, which reset the transfer state and
 * notify the PushCallback.
 */
package com.ixmelia.soft.jieliModule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.google.gson.Gson;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.impl.RcspAuth;
import com.jieli.jl_rcsp.impl.WatchOpImpl;
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.util.JL_Log;
import com.evdeno.nordic.BleUtil;
import com.evdeno.nordic.JLPatchHelper;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.push.PushCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.log.core.TJDLogLevel;

/**
 * 杰理表盘/壁纸推送
 */
public class JLBLePushHelper extends WatchOpImpl {
    /**
     * Set from the MTU callback and returned by getConnectedDevice, so the base class targets
     * whichever device last reported an MTU; cleared when a non-connected state broadcast arrives.
     */
    private BluetoothDevice mTargetDevice;
    private static JLBLePushHelper instance;
    /**
     * Upper-cased local file name of the dial being pushed; isExists compares it with the listed
     * device names, and switchJLWatch removes it from pushDialNameList.
     */
    private static String pushDialName = "";//推送的表盘名称
    /**
     * Fixed device file name for wallpapers; isExists compares it case-insensitively, and the
     * delete and enable calls prepend "/".
     */
    private static final String pushWallPaperName = "BGP_W001";//推送的壁纸名称
    /**
     * Gates onReceiveData: while false, every incoming packet goes to RcspAuth. Only onAuthSuccess
     * sets it true; initJL, auth failure and every state broadcast clear it.
     */
    public boolean isAuthPass;
    private PushCallback pushCallback;
    private InitCallback initCallback;

    /**
     * The callback receives the whole accumulated debug text on each debugInfo call, not just the
     * newest line.
     */
    public void setDebugInfoCallback(DebugInfoCallback debugInfoCallback) {
        this.debugInfoCallback = debugInfoCallback;
    }

    private DebugInfoCallback debugInfoCallback;


    /**
     * Lazily builds the one instance with operation ID 1; release sets instance to null, so the
     * next call builds a fresh helper and registers its callbacks again.
     */
    public static JLBLePushHelper getInstance() {
        if (instance == null) {
            synchronized (JLBLePushHelper.class) {
                if (instance == null) {
                    instance = new JLBLePushHelper(1);
                }
            }
        }
        return instance;
    }

    /**
     * Java runs field initializers such as onRcspCallback, onWatchCallback, onStateReceiver and
     * mRcspAuth after super() and before this body, so they are already set when they are
     * registered or used here.
     */
    private JLBLePushHelper(int operationID) {
        super(operationID);
        registerOnRcspCallback(onRcspCallback);
        JLPatchHelper.getInstance().setPathCallback(new JLPatchHelper.PathCallback() {
            @Override
            public void onMtu(BluetoothDevice bluetoothDevice, int mtu) {
                // Subtracts the 3-byte ATT header: a granted MTU of 514 gives 511-byte chunks for
                // sendDataToDevice.
                MTU = mtu - 3;
                isGetMTU = true;


                TJDLog.log("获取到了MTU = " + mtu);
                TJDLog.log("isAuthPass = " + isAuthPass);

                JLBLePushHelper.this.setTargetDevice(bluetoothDevice);

                TJDLog.log("开始走认证流程(延时200ms)");
                // Drops every pending delayed task, including an earlier auth start or init
                // callback, so repeated MTU reports lead to one auth run 200 ms after the last
                // report.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(() -> {
                    // Stops any auth already running for this device before starting again;
                    // RcspAuth sends its packets through sendDataToDevice, which relies on
                    // isGetMTU having been set above.
                    JLBLePushHelper.this.mRcspAuth.stopAuth(bluetoothDevice,false);
                    JLBLePushHelper.this.mRcspAuth.startAuth(bluetoothDevice);
                }, 200);
            }

            @Override
            public void onReceiveData(BluetoothDevice bluetoothDevice, byte[] bytes) {
                TJDLog.log("isAuthPass = " + isAuthPass + ", 接收到数据 = " + BleUtil.byte2HexStr(bytes));
                JL_Log.d("bluetooth_data", BleUtil.byte2HexStr(bytes));
                //未认证时数据交给认证流程处理
                if (!isAuthPass) {
                    JLBLePushHelper.this.mRcspAuth.handleAuthData(bluetoothDevice, bytes);
                } else {
                    // Once auth has passed, raw bytes are handed to the base class through
                    // notifyReceiveDeviceData.
                    JLBLePushHelper.this.notifyReceiveDeviceData(bluetoothDevice, bytes);
                }
            }

            @Override
            public void onSendData(BluetoothDevice bluetoothDevice, byte[] bytes) {
                JL_Log.d("bluetooth_data", BleUtil.byte2HexStr(bytes));

                TJDLog.setLogLevel(TJDLogLevel.LEVEL_Debug);
                TJDLog.log("发送成功数据 = " + BleUtil.byte2HexStr(bytes));

                //发送成功递增
                currentIndex++;
                TJDLog.log("currentIndex = " + currentIndex + " , totalIndex = " + totalIndex);
                TJDLog.setLogLevel(TJDLogLevel.LEVEL_Error);

                // When the last queued chunk is confirmed, isWriting goes false so the next
                // sendDataToDevice call can start a new chain. Otherwise the next chunk is
                // written, so the whole queue is sent off these confirmations. With chunks of 20,
                // 20 and 5 bytes, the third confirmation brings currentIndex to 3, equal to
                // totalIndex.
                if (currentIndex >= totalIndex) {
                    isWriting = false;
                } else {
                    L4Command.sendJieLiData(partDataBytes.get(currentIndex));
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ICC_Contents.ToUi);
        Applct.getInstance().registerReceiver(onStateReceiver, intentFilter);
        registerOnWatchCallback(onWatchCallback);
    }


    /**
     * Unregisters the state receiver, ignoring the exception thrown when it is already
     * unregistered, drops the singleton and clears the send queue; the state receiver calls it on
     * disconnect.
     */
    @Override
    public void release() {
        super.release();
        TJDLog.log("释放资源");
        try {
            Applct.getInstance().unregisterReceiver(onStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        instance = null;
        resetFlag();
    }

    /**
     * 即将要连接的设备，保存认证通过的设备
     *
     * @param device 设备
     */
    private void setTargetDevice(BluetoothDevice device) {
        TJDLog.log("setTargetDevice = " + device.getAddress());
        this.mTargetDevice = device;
    }

    /**
     * Returns the device from the last MTU callback, which is null before any MTU report or after
     * a disconnect broadcast.
     */
    @Override
    public BluetoothDevice getConnectedDevice() {
        return this.mTargetDevice;
    }


    /**
     * Called both by the base class and by RcspAuth. It appends this payload's chunks to the
     * shared queue rather than replacing it, and starts sending only when no send chain is already
     * running.
     */
    @Override
    public boolean sendDataToDevice(BluetoothDevice bluetoothDevice, byte[] bytes) {
        //拆分数据
        int pkgSize = MTU;

        TJDLog.setLogLevel(TJDLogLevel.LEVEL_Debug);
        TJDLog.log("mtu = " + pkgSize + ",bytes = " + bytes.length + " ,需要拆分的数据=====>>>>" + BleUtil.byte2HexStr(bytes));
        TJDLog.setLogLevel(TJDLogLevel.LEVEL_Error);

        // Returns false without queuing anything until onMtu has run, because before that MTU is
        // still the default 20.
        if (!isGetMTU) {
            TJDLog.log("还没有获取到MTU");
            return false;
        }

        // Worked example with MTU 20 and 45 bytes: remain is 5 and size is 2 + 1 = 3, so the
        // chunks cover offsets 0 to 19, 20 to 39 and 40 to 44, with the last one shortened to 5
        // bytes. An empty array queues nothing and still returns true.
        int remain = bytes.length % pkgSize;
        int size = bytes.length / pkgSize + (remain != 0 ? 1 : 0);
        for (int i = 0; i < size; i++) {
            int length = bytes.length - i * pkgSize;
            if (length >= pkgSize) {
                length = pkgSize;
            }
            byte[] writeData = new byte[length];
            System.arraycopy(bytes, i * pkgSize, writeData, 0, writeData.length);
            partDataBytes.add(writeData);
        }

        TJDLog.log("isWriting = " + isWriting + ",currentIndex = " + currentIndex + ",totalIndex = " + totalIndex);
        TJDLog.setLogLevel(TJDLogLevel.LEVEL_Error);

        // Only resetFlag empties the queue, so totalIndex is the full list size and currentIndex
        // keeps indexing into it across several payloads; if a chain is already running,
        // onSendData picks up the new chunks.
        if (partDataBytes.size() > 0) {
            totalIndex = partDataBytes.size();
            if (!isWriting) {
                isWriting = true;
                // Starts at currentIndex rather than 0 because chunks that were already sent stay
                // in the list.
                L4Command.sendJieLiData(partDataBytes.get(currentIndex));
            }
        }
        return true;
    }

    /**
     * Makes the named dial current. On success it removes that name from the dial list and, if
     * other dial files remain, deletes only the last one listed; that deletion then ends the push.
     * isNeedDelete is only logged.
     */
    private void switchJLWatch(String name,boolean isNeedDelete) {
        TJDLog.log("切换到：" + name + ",isNeedDelete = " + isNeedDelete);
        debugInfo("切换到：" + name + ",isNeedDelete = " + isNeedDelete);

        JLBLePushHelper.this.setCurrentWatchInfo("/" + name, new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile fatFile) {
                TJDLog.log("切换表盘成功:->" + new Gson().toJson(pushDialName));
                debugInfo("切换表盘成功:->" + new Gson().toJson(pushDialName));

                pushDialNameList.remove(pushDialName);
                if (pushDialNameList != null && pushDialNameList.size() > 0) {
                    debugInfo("发现多余的推送表盘:" + new Gson().toJson(pushDialNameList));
                    deleteWatchOrWallPaperFile(pushDialNameList.get(pushDialNameList.size() - 1), true);
                } else {
                    debugInfo("无多余的推送表盘");
                    //这里告诉成功
                    successCode();
                }
            }

            @Override
            public void onFailed(BaseError baseError) {
                TJDLog.log("切换表盘失败:" + baseError);
                TJDLog.log("杰理表盘推送完成");
                debugInfo("切换表盘失败:" + baseError.toString());
                debugInfo("杰理表盘推送完成:");
                failureCode();
            }
        });
    }

    /**
     * Activates the fixed wallpaper file as the custom background. Failure goes straight to
     * pushCallback.onFailure without calling resetFlag, unlike failureCode.
     */
    private void enableCustomWatchBg() {
        JLBLePushHelper.this.enableCustomWatchBg("/" + pushWallPaperName, new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile fatFile) {
                TJDLog.log("----激活自定义表盘----结果: 成功，路径" + new Gson().toJson(fatFile));
                debugInfo("----激活自定义表盘----结果: 成功，路径" + new Gson().toJson(fatFile));
                successCode();
            }

            @Override
            public void onFailed(BaseError baseError) {
                TJDLog.log("----激活自定义表盘----结果: 失败，发送异常" + new Gson().toJson(baseError));
                debugInfo("----激活自定义表盘----结果: 失败，发送异常" + new Gson().toJson(baseError));
                if (pushCallback != null) pushCallback.onFailure();
            }
        });
    }

    /**
     * If listing fails, the push callback's onFailure is invoked.
     */
    private final void browseWatchOrWallPaper(boolean isPushDial) {
        JLBLePushHelper.this.listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> fatFiles) {
                // The listing decides whether the file is reused, deleted first, or created.
                isExists(fatFiles, isPushDial);
            }

            @Override
            public void onFailed(BaseError baseError) {
                failureCode();
            }
        });
    }

    /**
     * 判断文件是否存在
     */
    private void isExists(ArrayList<FatFile> watchesOrWallpapers, boolean isPushDial) {
        TJDLog.log("当前设备文件有:" + new Gson().toJson(watchesOrWallpapers));
        debugInfo("当前设备文件有:" + new Gson().toJson(watchesOrWallpapers));

        // Only dial pushes refill this list; a wallpaper push leaves it empty.
        pushDialNameList.clear();

        boolean isHad = false;
        if (!isPushDial) {
            for (FatFile watchesOrWallpaper : watchesOrWallpapers) {
                if (watchesOrWallpaper.getName().equalsIgnoreCase(pushWallPaperName)) {
                    isHad = true;
                    break;
                }
            }

            //壁纸已存在时先删除，删除成功后再推送
            if (isHad) {
                TJDLog.log("已经有该壁纸了，先删除" + this);
                debugInfo("已经有该壁纸了，先删除");
                deleteWatchOrWallPaperFile(pushWallPaperName, isPushDial);
            } else {
                TJDLog.log("设备没有该壁纸，先推送");
                debugInfo("设备没有该壁纸，先推送");

                insertDialOrWallpaper(isPushDial);
            }
        } else {
            for (FatFile watchesOrWallpaper : watchesOrWallpapers) {
                String dialName = watchesOrWallpaper.getName();

                // A file counts as a pushed dial if it has no dot, starts with WATCH and has 8 or
                // more characters, or if it starts with WH at all. For example, WATCH123 qualifies
                // and WATCH1 does not.
                if ((!dialName.contains(".") && dialName.startsWith("WATCH") && dialName.length() >= 8) || dialName.startsWith("WH")) {
                    pushDialNameList.add(dialName);
                }
            }

            TJDLog.log("pushDialNameList = " + new Gson().toJson(pushDialNameList));

            // List contains compares exactly, so a local file named watch123 becomes WATCH123 and
            // matches only a device file named WATCH123 in that case.
            if (pushDialNameList.contains(pushDialName)) {
                TJDLog.log("已经有该表盘了，直接切换就行了" + pushDialName);
                debugInfo("已经有该表盘了，直接切换" + pushDialName);
                // An existing dial is switched to without being sent again; the switch still
                // deletes one other listed dial if any remain.
                switchJLWatch(pushDialName,false);
            } else {
                insertDialOrWallpaper(isPushDial);
            }
        }
    }

    /**
     * 删除文件
     *
     * @param name           要删除的文件名
     * @param isDeleteDialog 是否删除表盘
     */
    private void deleteWatchOrWallPaperFile(String name, boolean isDeleteDialog) {
        // Deleting a dial ends the push with successCode. Deleting the wallpaper continues into
        // insertDialOrWallpaper(false), so the old wallpaper is replaced before activation.
        TJDLog.log("删除表盘/壁纸 = " + name);
        debugInfo("删除表盘/壁纸 = " + name);

        JLBLePushHelper.this.deleteWatchFile("/" + name, new OnFatFileProgressListener() {
            @Override
            public void onStart(String filePath) {
                TJDLog.log("开始删除 = " + filePath);
                debugInfo("开始删除 = " + filePath);

            }

            @Override
            public void onProgress(float progress) {
                TJDLog.log("删除进度 = " + progress);
                debugInfo("删除进度 = " + progress);

            }

            @Override
            public void onStop(int result) {
                TJDLog.log("删除" + (isDeleteDialog ? "表盘" : "壁纸") + (result == 0 ? "成功" : "失败"));
                debugInfo("删除" + (isDeleteDialog ? "表盘" : "壁纸") + (result == 0 ? "成功" : "失败"));
                if (result == 0) {
                    //删除表盘即完成，删除壁纸后再执行插入操作
                    if (isDeleteDialog) {
                        successCode();
                    } else {
                        insertDialOrWallpaper(isDeleteDialog);
                    }
                } else {
                    failureCode();
                }
            }
        });


    }

    /**
     * Creates the file on the device from pathString, the local path stored by startPushDial or
     * startPushWallpaper.
     */
    private void insertDialOrWallpaper(boolean isDial) {
        TJDLog.log("insertDialOrWallpaper = " + pathString);
        TJDLog.log("isDial = " + isDial);

        debugInfo("insertDialOrWallpaper = " + pathString);
        debugInfo("isDial = " + isDial);

        //true 表示插入时不做文件检查
        boolean isNoNeedCheck = true;
        TJDLog.log("isNoNeedCheck = " + isNoNeedCheck);
        JLBLePushHelper.this.createWatchFile(pathString, isNoNeedCheck, new OnFatFileProgressListener() {
            @Override
            public void onStart(String filePath) {
                TJDLog.log("开始插入表盘/壁纸 = " + filePath);
                debugInfo("开始插入表盘/壁纸 = " + filePath);

            }

            @Override
            public void onProgress(float progress) {
                TJDLog.log("插入表盘/壁纸 onProgress = " + progress);
                debugInfo("插入表盘/壁纸 onProgress = " + progress);
                // Divides progress by 100 before reporting, so a library value of 50 reaches the
                // PushCallback as 0.5.
                if (pushCallback != null) pushCallback.onProgress(progress / 100);
            }

            @Override
            public void onStop(int result) {
                if (result == 0) {
                    TJDLog.log("插入" + (isDial ? "表盘" : "壁纸") + " 成功");
                    debugInfo("插入" + (isDial ? "表盘" : "壁纸") + " 成功");

                    //激活表盘
                    if (isDial) {
                        switchJLWatch(pushDialName,isDial);
                    } else {//激活壁纸
                        enableCustomWatchBg();
                    }
                } else {
                    TJDLog.log("插入表盘/壁纸 失败:" + result);
                    debugInfo("插入表盘/壁纸 失败:" + result);

                    failureCode();
                }
            }
        });
    }

    /**
     * Registered in the constructor; a successful watch-system init is the point where
     * initCallback learns that the helper is ready.
     */
    OnWatchCallback onWatchCallback = new OnWatchCallback() {
        @Override
        public void onWatchSystemInit(int code) {
            super.onWatchSystemInit(code);
            TJDLog.log(" ==========================================");
            TJDLog.log(" 全杰理手表初始化 : " + (code == 0 ? "成功" : "失败"));
            TJDLog.log(" ==========================================");
            if (code == 0) {
                // Clears pending tasks and reports onInit(true) after 200 ms. In this code onInit
                // is only ever called with true; a failed init instead triggers
                // restoreWatchSystem.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(() -> {
                    if (initCallback != null) initCallback.onInit(true);
                }, 200);
            } else {
                TJDLog.log("重置系统");
                // Restore progress and result are only logged; the push callback is told only when
                // the restore starts.
                JLBLePushHelper.this.restoreWatchSystem(
                        new OnFatFileProgressListener() {
                            @Override
                            public void onStart(String filePath) {
                                if (pushCallback != null) pushCallback.onJLRestoreWatchSystem();
                            }

                            @Override
                            public void onProgress(float progress) {
                                TJDLog.log("progress = " + progress);
                            }

                            @Override
                            public void onStop(int result) {
                                TJDLog.log("result = " + result);
                            }
                        }
                );
            }
        }

        @Override
        public void onWatchSystemException(BluetoothDevice bluetoothDevice, int sysStatus) {
            super.onWatchSystemException(bluetoothDevice, sysStatus);
            //状态非0时恢复手表系统
            TJDLog.log("手表初始化异常 onWatchSystemException:" + sysStatus);
            if (sysStatus != 0) {
                JLBLePushHelper.this.restoreWatchSystem(
                        new OnFatFileProgressListener() {
                            @Override
                            public void onStart(String filePath) {
                                if (pushCallback != null) pushCallback.onJLRestoreWatchSystem();
                            }

                            @Override
                            public void onProgress(float progress) {
                                TJDLog.log("progress = " + progress);
                            }

                            @Override
                            public void onStop(int result) {
                                TJDLog.log("result = " + result);
                            }
                        }
                );
            }
        }
    };

    /**
     * 路径
     */
    private String pathString = null;

    /**
     * Only logs RCSP init, error and connection-state events; none of them changes the helper's
     * flags.
     */
    OnRcspCallback onRcspCallback = new OnRcspCallback() {

        @Override
        public void onRcspInit(BluetoothDevice bluetoothDevice, boolean isInit) {
            super.onRcspInit(bluetoothDevice, isInit);
            JL_Log.d("onRcspInit", "b = " + isInit);
            TJDLog.log("onRcspInit = " + isInit);
        }

        @Override
        public void onRcspError(BluetoothDevice bluetoothDevice, BaseError baseError) {
            super.onRcspError(bluetoothDevice, baseError);
            JL_Log.d("onRcspError", "baseError = " + new Gson().toJson(baseError));
            TJDLog.log("onRcspError = " + new Gson().toJson(baseError));
            TJDLog.log("onRcspError 异常，断开");
        }

        @Override
        public void onConnectStateChange(BluetoothDevice bluetoothDevice, int status) {
            super.onConnectStateChange(bluetoothDevice, status);
            TJDLog.log("onConnectStateChange, i = " + status);
        }
    };

    /**
     * Every broadcast on the ICC_Contents.ToUi action clears isAuthPass, even a connected one, so
     * auth must pass again. Any state other than BT_BLE_Connected also restores the 20-byte chunk
     * size and releases the singleton.
     */
    private L4M.BTStReceiver onStateReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String InfType, String Info) {
            isAuthPass = false;
            try {
                if (!"BT_BLE_Connected".equals(Info)) {
                    mTargetDevice = null;
                    MTU = 20;
                    // release unregisters this same receiver and sets instance to null, so later
                    // broadcasts no longer reach this object.
                    release();
                    resetFlag();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 分包的一个数组，先加一起，再拆分发送
     */
    private List<byte[]> partDataBytes = new ArrayList<>();
    /**
     * 是否正在发送数据
     */
    private boolean isWriting = false;
    /**
     * 是否已经获取到了MTU
     */
    private boolean isGetMTU = false;
    /**
     * 标记当前拆分的内容发送了多少
     */
    private int currentIndex = 0;
    /**
     * 标记当前拆分的内容共有多少
     */
    private int totalIndex = 0;
    /**
     * 发送的时候要分包的大小
     */
    private int MTU = 20;

    /**
     * 存储推送的表盘的名称
     */
    private List<String> pushDialNameList = new ArrayList<>();


    /**
     * Both success and failure reset the send queue and pending handler tasks before notifying the
     * callback, so the next push starts from an empty queue.
     */
    private void successCode() {
        resetFlag();

        if (pushCallback != null) pushCallback.onSuccess();
    }

    private void failureCode() {
        resetFlag();

        if (pushCallback != null) pushCallback.onFailure();
    }

    /**
     * Leaves isAuthPass, isGetMTU and MTU unchanged, so a finished push keeps the authenticated
     * link and chunk size.
     */
    private void resetFlag() {
        totalIndex = 0;
        currentIndex = 0;
        isWriting = false;
        partDataBytes.clear();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the auth and MTU flags first, so sendDataToDevice refuses data until the new MTU
     * arrives. If no MAC is connected or the adapter is off, it returns without storing or calling
     * initCallback.
     */
    public void initJL(InitCallback initCallback) {
        //状态重置
        isAuthPass = false;
        isGetMTU = false;

        if (TextUtils.isEmpty(L4M.GetConnectedMAC())) return;
        //判断一下蓝牙是否是关闭的
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }

        this.initCallback = initCallback;
        TJDLog.log("开始请求MTU");
        // The granted value reaches onMtu, which stores the chunk size and starts auth.
        BTManager.getInstance().requestMtu(514);
    }

    /**
     * 延时重连当前设备
     */
    private void reConn() {
        // Cancels every pending handler task, including a scheduled auth start or init callback.
        // After 3 s it reconnects to the currently reported MAC, and does nothing if none is
        // reported by then.
        TJDLog.log("重连设备");
        mHandler.removeCallbacksAndMessages(null);
        //延时再次连接
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String mac = L4M.GetConnectedMAC();
                TJDLog.log("重连设备 = " + mac);
                if(TextUtils.isEmpty(mac)) return;

                BTManager.getInstance().connect(mac);
            }
        }, 3000);
    }

    public interface InitCallback {
        void onInit(boolean isSuccess);
    }

    /**
     * Auth packets go through sendDataToDevice, so they are chunked and queued like any other data
     * and need the MTU first.
     */
    private RcspAuth mRcspAuth = new RcspAuth(
            (device, data) -> sendDataToDevice(device, data),
            new RcspAuth.OnRcspAuthListener() {//认证结果
                @Override
                public void onInitResult(boolean result) {
                    TJDLog.log("onInitResult  result = " + result);
                }

                @Override
                public void onAuthSuccess(BluetoothDevice device) {

                    TJDLog.log("JIELI 认证成功 device = " + device.getAddress());

                    // Switches onReceiveData to hand bytes to the base class and reports the
                    // device to it as connected with state 1.
                    isAuthPass = true;
                    JLBLePushHelper.this.notifyBtDeviceConnection(device, 1);
                }

                @Override
                public void onAuthFailed(BluetoothDevice device, int code, String message) {
                    TJDLog.log("onAuthFailed  device = " + device.getAddress() + "message = " + message + "////" + code);
                    // Staying false keeps incoming bytes flowing to handleAuthData; nothing in
                    // this listener restarts auth.
                    isAuthPass = false;

                    TJDLog.log("杰理认证失败，继续认证");
                }
            });


    /**
     * The listing callbacks read the path, callback and dial name, so they are set before
     * browseWatchOrWallPaper runs; a path ending in watch123 gives the name WATCH123.
     */
    public void startPushDial(String dialPath, PushCallback pushCallback) {
        pathString = dialPath;
        this.pushCallback = pushCallback;
        File dialFile = new File(dialPath);
        pushDialName = dialFile.getName().toUpperCase(Locale.US);
        TJDLog.log("dialFile = " + dialFile.getName());
        clear();
        debugInfo("开始推送表盘dialFile = " + dialFile.getName());
        browseWatchOrWallPaper(true);
    }

    /**
     * The existence check, deletion and activation use the fixed BGP_W001 name, not the local
     * image file name.
     */
    public void startPushWallpaper(String imagePath, PushCallback pushCallback) {
        TJDLog.log("imagePath = " + imagePath);
        clear();
        debugInfo("开始推送壁纸imagePath = " + imagePath);
        pathString = imagePath;
        this.pushCallback = pushCallback;
        browseWatchOrWallPaper(false);
    }

    /**
     * Collects every debugInfo line for the current push; clear empties it at the start of each
     * push.
     */
    public StringBuilder stringBuilder = new StringBuilder();

    /**
     * Empty messages are not appended, but the callback still receives the current full text.
     */
    private void debugInfo(String msg) {
        if (!TextUtils.isEmpty(msg))
            stringBuilder.append(msg).append("\n");
        if (debugInfoCallback != null)
            debugInfoCallback.onDebugInfo(stringBuilder.toString());
    }

    /**
     * Sends an empty string so the listener's display is emptied as well.
     */
    public void clear() {
        stringBuilder.delete(0, stringBuilder.length());
        if (debugInfoCallback != null)
            debugInfoCallback.onDebugInfo("");
    }

    public interface DebugInfoCallback {
        void onDebugInfo(String infoString);
    }
}
