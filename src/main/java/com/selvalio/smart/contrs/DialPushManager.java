/*
 * Reads a dial file from a path and streams it to a Bluetooth device in 16-byte blocks, reporting
 * through a listener. startDialPush announces the block count with L4Command.BrltTotalDialPush,
 * then maps the returned code to OnErr or, on 0, registers a BTManager IO callback. A reply whose
 * hex characters 4 to 8 equal 2801 sends block 0, and each later write success sends the next
 * block until all are out. The instance counters i and pushFlg and the static pushType coordinate
 * these callbacks.
 */
package com.selvalio.smart.contrs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.utils.ByteUtils;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.BTManager;

public class DialPushManager {
    private Context mContext;
    private int i = 0;
    private int pushFlg = 0;
    private byte[] bytes;
    public static int pushType;
    private static final String TAG = "DialPushManager";

    public DialPushManager(Context context) {
        this.mContext = context;
    }

    public static final String CONNECT = "Connect";
    public static final String CONNECTLATER = "ConnectLater";
    public static final String ARESYNCHRONIZED = "AreSynchronized";
    public static final String WRONGCONNECTION = "WrongConnection";
    public static final String STARTNO = "StartNo";
    public static final String STARTCAN = "StartCan";
    public static final String PUSHING = "PushIng";
    public static final String FAIL = "Fail";
    public static final String SUCCE = "Succe";

    public void startDialPush(String mPath, final OnDialPushListener onDialPushListener) {

        bytes = ByteUtils.readFirmware(this.mContext, mPath);

        Log.e("startDialPush->mPath", mPath);
        Log.e("startDialPush->bytes", bytes == null ? "null" : bytes.length + "");

        // A null read ends the call with no listener callback at all.
        if (bytes == null) {
            return;
        }
        // The block count is length/16 rounded up with no extra block, e.g. 40 bytes give 2 + 1 =
        // 3 and 32 bytes give 2.
        final int push = bytes.length / 16 + (bytes.length % 16 != 0 ? 1 : 0);
        // Sent before the listener null check, so the device gets the count even when no listener
        // will hear the result.
        int btMainState = L4Command.BrltTotalDialPush(push);
        if (onDialPushListener == null) {
            return;
        }
        if (btMainState == -3 || btMainState == -4) { //蓝牙连接错误
            onDialPushListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if (btMainState == -2) { //是否同步错误
            onDialPushListener.OnErr(CONNECT, ARESYNCHRONIZED);
        } else if (btMainState == -1) { //是否连接蓝牙
            onDialPushListener.OnErr(CONNECT, CONNECTLATER);
        } else if (btMainState == 0) { //开始推送
            // i and pushFlg persist on the instance, so each push starts them from zero here.
            i = 0;
            pushFlg = 0;
            BTManager.getInstance().SetOnIOCallback(0, null, new BTManager.BTMIOCallback() {

                @Override
                public void onIOSuccess(String tag) {
                    if (pushType == 0) {
                        // With push 3, onIOData sends block 0 and sets i to 1, the next two write
                        // successes send blocks 1 and 2, and the third finds i == 3 and reports
                        // success.
                        if (i < push && pushFlg == 1) {
                            L4Command.BrltDialPush(bytes, i);
                            i++;
                        } else if (i == push && pushFlg == 1) {
                            pushFlg = 0;
                            onDialPushListener.OnSucc(SUCCE);
                        }
                        // i is not reset on success, so the final call also reports
                        // OnProgress(push, push) right after OnSucc.
                        if (i > 0) {
                            onDialPushListener.OnProgress(push, i);
                        }
                    }
                }

                @Override
                public void onIOFailure(String tag) {
                    Log.w(TAG, "onIOFailure:"+tag);
                    // Only a failure tagged WriteFail during a transfer aborts it; other failures
                    // are just logged.
                    if ("WriteFail".equals(tag) && pushFlg == 1) {
                        pushFlg = 0;
                        onDialPushListener.OnFail(FAIL);
                    }
                }

                @Override
                public boolean onIOData(String tag, byte[] datas) {
                    if (!TextUtils.isEmpty(Hex.Bytes2HexStr_f(datas))) {
                        // Characters 4 to 8 of the hex text decide the reply: 2801 starts the
                        // transfer and 2800 reports a refusal.
                        String string = Hex.Bytes2HexStr_f(datas).substring(4, 8);
                        if (string.equals("2801")) {
                            if (pushType == 0) {
                                onDialPushListener.OnStart(STARTCAN);
                                L4Command.BrltDialPush(bytes, 0);
                                // pushFlg is set only once block 0 has gone out, so onIOSuccess
                                // continues only a transfer that has started.
                                pushFlg = 1;
                                i++;
                            }
                        } else if (string.equals("2800")) {
                            onDialPushListener.OnStart(STARTNO);
                        }
                    }
                    return false;
                }
            });
        }
    }


    /**
     * 推送监听
     */
    public OnDialPushListener onDialPushListener;

    public void setOnDialPushListener(OnDialPushListener listener) {
        this.onDialPushListener = listener;
    }

    public interface OnDialPushListener {

        void OnStart(String result);

        void OnFail(String code);

        void OnSucc(String code);

        void OnErr(String str,String strTwo);

        void OnProgress(int total, int curr);

    }


}
