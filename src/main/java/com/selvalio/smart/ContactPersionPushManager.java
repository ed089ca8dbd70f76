/*
 * Sends a contact byte buffer to the connected device in numbered packets. startContactPush
 * announces the packet total through L4Command, maps negative results to OnErr and, on 0,
 * registers a BTManager IO callback. A reply whose bytes 1–3 read 052F01 sends packet 0, and each
 * later IO success sends the next packet until the count is reached. sentCount and pushFlg carry
 * that progress between callbacks, and packets are sent only when pushType is 0.
 */
package com.selvalio.smart;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selvalio.smart.controller.L4Command;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.BTManager;

/**
 * 名称：ContactPersionPushManager 联系人推送工具类
 */

public class ContactPersionPushManager {

    private static final String TAG = "ContactPersionPushManager";

    private Context mContext;
    /**
     * Number of packets sent so far, which is also the index of the next packet to send; reset to
     * 0 when a push succeeds or fails.
     */
    private int sentCount = 0;
    /**
     * Set to 1 only while a push runs, from packet 0 until success or failure; IO successes at
     * other times send nothing.
     */
    private int pushFlg = 0;

    /**
     * Static, so one setting governs the callbacks of every instance.
     */
    public static int pushType = 0;//推送的类型：一键推送还是某个联系人 0:一键推送,1:推送某个联系人

    public final static String CONNECT = "Connect";
    public final static String CONNECTLATER = "ConnectLater";
    public final static String ARESYNCHRONIZED = "AreSynchronized";
    public final static String WRONGCONNECTION = "WrongConnection";
    public final static String STARTCAN = "StartCan";
    public final static String STARTNO = "StartNo";
    public final static String PUSHING = "PushIng";
    public final static String SUCCE = "Succe";
    public final static String FAIL = "Fail";

    private byte[] bytes;

    public ContactPersionPushManager(Context context) {
        this.mContext = context;
    }

    public void startContactPush(byte[] bytes, int length, OnContactPushListener onContactPushListener) {
        this.bytes = bytes;
        if (bytes == null) {
            return;
        }
        // length / 16.0 is rounded up by ceil; one header packet is added. For
        // example, length 40 gives 3 + 1 = 4 packets.
        int push = (int) Math.ceil(length / 16.0) + 1;// 加上表头
        // Negative results are reported through OnErr as shown below; only 0 registers the
        // callback, and any other result ends the call with nothing further.
        int ret = L4Command.BrltTotalContactPush(push);
        if (onContactPushListener == null) {
            return;
        }
        if (ret == -3 || ret == -4) {
            onContactPushListener.OnErr(CONNECT, WRONGCONNECTION);

        } else if (ret == -2) {
            onContactPushListener.OnErr(CONNECT, ARESYNCHRONIZED);

        } else if (ret == -1) {
            onContactPushListener.OnErr(CONNECT, CONNECTLATER);
        } else if (ret == 0) {
            // The callback keeps push and this listener, so the packet count and the listener stay
            // fixed for this push.
            BTManager.getInstance().SetOnIOCallback(0, null, new BTManager.BTMIOCallback() {
                @Override
                public void onIOSuccess(String s) {

                    if (pushType == 0) {
                        // sentCount counts packets already sent, including packet 0 from onIOData.
                        // sentCount and pushFlg are reset when the push ends or fails.
                        if (sentCount < push && pushFlg == 1) {
                            L4Command.BrltContactPush(ContactPersionPushManager.this.bytes, sentCount);
                            sentCount++;
                        } else if (sentCount == push && pushFlg == 1) {
                            onContactPushListener.OnSucc(SUCCE);
                            pushFlg = 0;
                            sentCount = 0;
                        }
                        if (sentCount > 0) {
                            onContactPushListener.OnProgress(push, sentCount);
                        }
                    }
                }

                @Override
                public void onIOFailure(String s) {
                    Log.w(TAG, "onIOFailure:" + s);
                    // Only a running one-key push is failed; the reset lets the next push start
                    // again from packet 0.
                    if (pushType == 0 && pushFlg == 1) {
                        pushFlg = 0;
                        sentCount = 0;
                        onContactPushListener.OnFail(FAIL);
                    }
                }

                @Override
                public boolean onIOData(String s, byte[] ddd) {
                    String str = Hex.Bytes2HexStr_f(ddd);
                    if (!TextUtils.isEmpty(str) && str.length() >= 8) {
                        // Reads hex characters 2 to 7, which is the three bytes after the first.
                        // Text shorter than 8 characters is skipped.
                        String hex = str.substring(2, 8);
                        // Only 052F01 starts sending; 052F00 reports STARTNO and sends nothing,
                        // and any other reply is ignored.
                        if (hex.equals("052F01")) {
                            //允许推送
                            if (pushType == 0) {
                                //一键推送
                                onContactPushListener.OnStart(STARTCAN);
                                L4Command.BrltContactPush(ContactPersionPushManager.this.bytes, 0);
                                pushFlg = 1;
                                sentCount++;
                            }
                        }
                        if (hex.equals("052F00")) {
                            onContactPushListener.OnStart(STARTNO);
                        }
                    }
                    return false;
                }
            });
        }

    }

    public OnContactPushListener onContactPushListener;

    public void setOnDialPushListener(OnContactPushListener onContactPushListener) {
        this.onContactPushListener = onContactPushListener;
    }

    public interface OnContactPushListener {
        void OnStart(String s);

        void OnProgress(int total, int currentCount);

        void OnSucc(String s);

        void OnFail(String s);

        void OnErr(String errorCode, String msg);
    }


}
