/*
 * Sends a contact data buffer to a Bluetooth device in numbered blocks and reports the outcome
 * through a listener. startContactPush first announces the block count with
 * L4Command.BrltTotalContactPush, then maps the returned code to an error callback or, on 0,
 * registers a BTManager IO callback. A device reply matching 052F01 sends block 0, and each later
 * write success sends the next block until the count is reached. The counters i and pushFlg,
 * together with the static pushType, are shared between these callbacks and gate every step.
 */
package com.selvalio.smart.contrs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selvalio.smart.controller.L4Command;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.BTManager;

public class ContactPushManager {
    /**
     * Codes handed to the listener: CONNECT is the first argument of every OnErr, and the others
     * name the outcome passed to OnErr, OnStart, OnFail or OnSucc.
     */
    public static final String CONNECT="Connect";
    public static final String CONNECTLATER="ConnectLater";
    public static final String ARESYNCHRONIZED="AreSynchronized";
    public static final String WRONGCONNECTION="WrongConnection";
    public static final String STARTNO="StartNo";
    public static final String STARTCAN="StartCan";
    public static final String PUSHING="PushIng";
    public static final String FAIL="Fail";
    public static final String SUCCE="Succe";

    private Context mContext;
    /**
     * i counts the blocks sent so far, which is also the index of the next one; pushFlg is 1 only
     * while a transfer is under way.
     */
    private int i = 0;
    private int pushFlg = 0;
    private byte[] bytes;
    /**
     * Static, so every instance shares it; the callbacks drive a transfer only while it is 0.
     */
    public static int pushType;
    private static final String TAG = "ContactPushManager";

    public ContactPushManager(Context context) {
        this.mContext = context;
    }


    public void startContactPush(byte[] bytes, int length, final OnContactPushListener onContactPushListener) {
        this.bytes = bytes;

        if (bytes == null) {
            return;
        }
        // Block count is length/16 rounded up plus one, e.g. length 40 gives 3 + 1 = 4.
        final int push = (int) Math.ceil(length / 16.0) + 1;

        // The total is sent before the listener check, so a null listener still triggers the
        // command but receives no outcome.
        int btMainState = L4Command.BrltTotalContactPush(push);
        if (onContactPushListener == null) {
            return;
        }
        if (btMainState == -3 || btMainState == -4) { //蓝牙连接错误
            onContactPushListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if (btMainState == -2) { //是否同步错误
            onContactPushListener.OnErr(CONNECT, ARESYNCHRONIZED);
        } else if (btMainState == -1) { //是否连接蓝牙
            onContactPushListener.OnErr(CONNECT, CONNECTLATER);
        } else if (btMainState == 0) { //开始推送
            // i and pushFlg are instance fields; they are reset here so each push counts from zero.
            i = 0;
            pushFlg = 0;
            BTManager.getInstance().SetOnIOCallback(0, null, new BTManager.BTMIOCallback() {
                @Override
                public void onIOSuccess(String s) {
                    if (pushType == 0) {
                        // Each successful write sends block i: with push 4, onIOData sends block
                        // 0, successes send blocks 1 to 3, and the success after block 3 finds i
                        // == 4 and reports success.
                        if (i < push && pushFlg == 1) {
                            L4Command.BrltContactPush(ContactPushManager.this.bytes, i);
                            i++;
                        } else if (i == push && pushFlg == 1) {
                            onContactPushListener.OnSucc(SUCCE);
                            pushFlg = 0;
                            i = 0;
                        }
                        // This runs after the branch above, so on the final call i has already
                        // been reset to 0 and no progress follows the success.
                        if (i > 0) {
                            onContactPushListener.OnProgress(push, i);
                        }
                    }
                }

                @Override
                public void onIOFailure(String s) {
                    Log.w(TAG, "onIOFailure:"+s);
                    // Any failure during a transfer aborts it and resets the counters; failures
                    // outside a transfer are only logged.
                    if (pushFlg == 1) {
                        pushFlg = 0;
                        i = 0;
                        onContactPushListener.OnFail(FAIL);
                    }
                }

                @Override
                public boolean onIOData(String s, byte[] datas) {
                    // Characters 2 to 8 of the hex text are compared, so shorter replies are
                    // ignored.
                    if (Hex.Bytes2HexStr_f(datas).length() >= 8) {
                        String string = Hex.Bytes2HexStr_f(datas).substring(2, 8);
                        if (string.equals("052F01")) {
                            if (pushType == 0) {
                                onContactPushListener.OnStart(STARTCAN);
                                // Block 0 is sent here rather than in onIOSuccess, and i then
                                // becomes 1 so the next write success sends block 1.
                                L4Command.BrltContactPush(ContactPushManager.this.bytes, 0);
                                pushFlg = 1;
                                i++;
                            }
                        } else if (string.equals("052F00")) {
                            onContactPushListener.OnStart(STARTNO);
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
    public OnContactPushListener onContactPushListener;

    public void setOnDialPushListener(OnContactPushListener listener) {
        this.onContactPushListener = listener;
    }

    public interface OnContactPushListener {

        void OnStart(String result);

        void OnFail(String code);

        void OnSucc(String code);

        void OnErr(String str,String strTwo);

        void OnProgress(int total, int curr);

    }
}
