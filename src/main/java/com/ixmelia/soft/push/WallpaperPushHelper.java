/*
 * Pushes wallpaper and dial files to the connected watch and reports the outcome through one
 * PushCallback. Wallpapers go either by path through JLBLePushHelper or as raw bytes through
 * WallpaperPushManager; dial files go through a GattDfuAdapter OTA procedure when Dev.isDFU() is
 * true and through DialPushManager otherwise. Each start method stores its callback in the single
 * shared pushCallback field, so starting a new push replaces the listener of any push still
 * running. Every transport listener turns its own events into onStart, onProgress, onSuccess or
 * onFailure calls on that field.
 */
package com.ixmelia.soft.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.DialPushManager;
import com.selvalio.smart.contrs.WallpaperPushManager;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.BaseDfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.jieliModule.JLBLePushHelper;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class WallpaperPushHelper {

    /**
     * Eager singleton: the constructor runs init when the class is loaded, so Dev.isDFU() is read
     * at that moment and decides whether the DFU adapter exists from the start.
     */
    private static WallpaperPushHelper instance = new WallpaperPushHelper();

    /**
     * Stays null until init runs while a DFU watch is bound; startWithRtk and mDfuHelperCallback
     * both use this one adapter.
     */
    private GattDfuAdapter mDfuAdapter;

    private WallpaperPushHelper() {
        init();
    }

    public static WallpaperPushHelper getInstance() {
        return instance;
    }

    private void init() {
        if (Dev.isDFU()) {
            mDfuAdapter = GattDfuAdapter.getInstance(Applct.getInstance());
            mDfuAdapter.initialize(mDfuHelperCallback);
        }
    }

    /**
     * Filled from the adapter when the DFU callback reports state 1024.
     */
    private OtaDeviceInfo mOtaDeviceInfo;

    /**
     * Always returns true; success or failure only arrives later through the callback handed to
     * JLBLePushHelper.
     */
    public boolean startPushWithJL(String path, PushCallback callback) {
        JLBLePushHelper.getInstance().startPushWallpaper(path, callback);
        return true;
    }

    /**
     * Message codes for mHandler; onError sends Dial_Error.
     */
    private final int Dial_Progress = 0x000;
    private final int Dial_Error = 0x001;
    /**
     * Shared by every push path and by the DFU callback; the latest start call wins.
     */
    private PushCallback pushCallback = null;

    /**
     * A new WallpaperPushManager is built per call, and no value is returned, so the caller learns
     * the result only through callback.
     */
    public void startWallpaper(byte[] data, PushCallback callback) {

        pushCallback = callback;

        WallpaperPushManager wallpaperPushManager = new WallpaperPushManager(Applct.getInstance());

        wallpaperPushManager.startWallpaperPush(data, new WallpaperPushManager.OnWallpaperPushListener() {
            @Override
            public void OnStart(String EventStr) {
                // A start event reports failure only when it equals STARTNO; any other start event
                // sends nothing, unlike the dial path, which calls onStart.
                if (pushCallback != null && WallpaperPushManager.STARTNO.equals(EventStr))
                    pushCallback.onFailure();
            }

            @Override
            public void OnErr(String EventStr, String ErrInfo) {
                if (pushCallback != null)
                    pushCallback.onFailure();
            }

            @Override
            public void OnProgress(int progressSum, int currentProgress) {
                // Progress is a fraction, not a percentage: 50 of 200 units gives 0.25.
                float percentValue = currentProgress * 1.0f / progressSum;
                if (pushCallback != null)
                    pushCallback.onProgress(percentValue);


                String.format(Locale.getDefault(), "%s", percentValue).replace(",", ".");

            }

            @Override
            public void OnFail(String EventStr) {
                if (pushCallback != null)
                    pushCallback.onFailure();
                TJDLog.log("WallpaperPushFail--->");
            }

            @Override
            public void OnSucc(final String EventStr) {
                // Success is reported only while WallpaperPushManager.pushType is 0; for any other
                // value OnSucc leaves the callback silent.
                if (WallpaperPushManager.pushType == 0) {
                    if (pushCallback != null)
                        pushCallback.onSuccess();
                }
            }
        });
    }

    private String pathString = null;

    /**
     * Dial files take the wallpaper's transports: Realtek DFU on DFU watches, the TJD push
     * otherwise (DialPushHelper).
     */
    boolean startDial(String path, PushCallback callback) {
        pushCallback = callback;
        // The boolean comes from the chosen path; the TJD path always returns true.
        return Dev.isDFU() ? startWithRtk(path) : startWithTJD(path);
    }

    private boolean startWithRtk(String fileName) {
        // The OTA targets whichever watch is connected at this moment.
        String address = L4M.GetConnectedMAC();


        DfuConfig mDfuConfig = new DfuConfig();
        mDfuConfig.setAddress(address);
        mDfuConfig.setFilePath(fileName);
        mDfuConfig.setOtaWorkMode(16);

        mDfuConfig.setProtocolType(0);
        if (mDfuAdapter == null) init(); // the watch bound now is a DFU one

        TJDLog.log("bin文件路径  " + fileName);

        // On a false start the same config is retried once after 1200 ms on mHandler's thread. The
        // method still returns the first result, so the caller sees false even if the retry
        // succeeds, and onFailure fires only when the retry fails too.
        boolean b = mDfuAdapter.startOtaProcedure(mDfuConfig);
        if (!b) {
            TJDLog.log("------  操作失败");
            // retry once after a short delay
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean c = mDfuAdapter.startOtaProcedure(mDfuConfig);
                    if (!c) {
                        TJDLog.log("------  操作失败");
                        if (pushCallback != null)
                            pushCallback.onFailure();
                    }
                }
            }, 1200);
        }
        return b;
    }

    /**
     * Adapter events arrive here and are passed on to whatever pushCallback is current, since the
     * adapter is initialized with this callback only once.
     */
    BaseDfuAdapter.DfuHelperCallback mDfuHelperCallback = new BaseDfuAdapter.DfuHelperCallback() {
        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            TJDLog.log("onStateChanged：" + state);

            switch (state) {
                // connected
                case 1024:
                    mOtaDeviceInfo = mDfuAdapter.getOtaDeviceInfo();
                    break;
                // connect error / disconnected
                case 2049:
                case 2050:
                    TJDLog.log("------  断开连接");
                    break;
            }
        }

        @Override
        public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
            super.onTargetInfoChanged(otaDeviceInfo);
        }

        @Override
        public void onError(int type, int code) {
            super.onError(type, code);

            TJDLog.log("onError," + type + "  " + code);
            // The error is both posted to mHandler as Dial_Error and reported to the callback
            // directly.
            Message msg = new Message();
            msg.what = Dial_Error;
            mHandler.sendMessage(msg);
            if (pushCallback != null)
                pushCallback.onFailure();

        }

        @Override
        public void onProcessStateChanged(int processState, Throughput throughput) {
            super.onProcessStateChanged(processState, throughput);
            TJDLog.log("onProcessStateChanged:" + processState);

            switch (processState) {
                // started
                case 514:
                    TJDLog.log("------  开始壁纸推送");
                    break;
                // processing
                case 521:
                    break;
                // finished
                case 258:
                    // Only process state 258 counts as success; 514 and 521 only log or pass.
                    if (pushCallback != null)
                        pushCallback.onSuccess();
                    break;

            }
        }

        @Override
        public void onProgressChanged(final DfuProgressInfo dfuProgressInfo) {
            super.onProgressChanged(dfuProgressInfo);

            if (pushCallback != null)
                pushCallback.onProgress(dfuProgressInfo.g);
        }
    };

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the singleton; the delayed OTA retry runs on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int flag = msg.what;
        }
    };


    /**
     * Always returns true; the real result comes through the listener callbacks.
     */
    private boolean startWithTJD(String path) {
        DialPushManager dialPushManager = new DialPushManager(Applct.getInstance());
        dialPushManager.startDialPush(path, new DialPushManager.OnDialPushListener() {
            @Override
            public void OnStart(String EventStr) {
                TJDLog.log("OnStart:" + EventStr);
                // A STARTNO start event becomes onFailure; any other start event becomes onStart.
                if (pushCallback != null && DialPushManager.STARTNO.equals(EventStr))
                    pushCallback.onFailure();
                else if (pushCallback != null)
                    pushCallback.onStart();
            }

            @Override
            public void OnErr(String EventStr, String ErrInfo) {
                TJDLog.log("OnErr:" + EventStr + "/" + ErrInfo);
                if (pushCallback != null)
                    pushCallback.onFailure();
            }

            @Override
            public void OnProgress(int progressSum, int currentProgress) {
                // Same fraction as the wallpaper path: 30 of 120 gives 0.25.
                float percentValue = currentProgress * 1.0f / progressSum;
                TJDLog.log("OnProgress:" + percentValue);
                if (pushCallback != null)
                    pushCallback.onProgress(percentValue);
            }


            @Override
            public void OnFail(String EventStr) {
                TJDLog.log("OnFail:" + EventStr);
                if (pushCallback != null)
                    pushCallback.onFailure();
            }

            @Override
            public void OnSucc(String EventStr) {
                TJDLog.log("OnSucc:" + EventStr);
                if (pushCallback != null)
                    pushCallback.onSuccess();
            }
        });

        return true;
    }
}
