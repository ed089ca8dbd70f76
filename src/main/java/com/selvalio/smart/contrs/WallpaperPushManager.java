/*
 * Sends a byte image to the watch over Bluetooth in 16-byte chunks, one chunk after each
 * successful write, and reports progress to a listener. startWallpaperPush first announces the
 * chunk count through L4Command. A result of 0 registers an IO callback, and other known codes are
 * reported as connection errors. Nothing is sent until a Notify carrying "2B01" arrives: that
 * sends chunk 0 and sets pushFlg, and each later "Write" success sends the next chunk until all
 * are sent. The chunk index i and pushFlg are shared between these callbacks and are reset at the
 * start of each push.
 */
package com.selvalio.smart.contrs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selvalio.smart.controller.L4Command;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.BTManager;

public class WallpaperPushManager {

    private static final String TAG = "WallpaperPushManager";
    public OnWallpaperPushListener onWallpaperPushListener;
    /**
     * The count of chunks already sent, which is also the index of the next chunk to send.
     */
    private int i=0 ;
    private byte[] bytes;
    private Context mContext;

    public WallpaperPushManager(Context mContext){
        this.mContext=mContext;
    }

    public static final String  CONNECT="Connect";
    public static final String  WRONGCONNECTION="WrongConnection";
    public static final String  CONNECTLATER="ConnectLater";
    public static final String  ARESYNCHRONIZED="AreSynchronized";
    public static final String  STARTCAN="StartCan";
    public static final String  STARTNO="StartNo";
    public static final String  PUSHING="PushIng";
    public static final String  SUCCE="Succe";
    public static final String  FAIL="Fail";

    /**
     * 1 while a transfer is running. It is set by the start notify and cleared on success or write
     * failure, so late write callbacks are ignored.
     */
    private int pushFlg = 0;
    /**
     * Static and shared by all instances; the chunk sending and the "2B01" start only run while it
     * is 0.
     */
    public static int pushType;

    public void startWallpaperPush(byte[] bytes,OnWallpaperPushListener onWallpaperPushListener){
        this.bytes = bytes;
        i=0;
        pushFlg=0;
        if (bytes==null){
            return;
        }
        // This rounds up, so 100 bytes gives 6 full chunks plus 1 partial chunk, making 7.
        final int pushCount=bytes.length/ 16 +(bytes.length % 16 != 0 ? 1 : 0);
        Log.e(TAG,"WallpaperPushManager---push--->:"+pushCount+"---"+this.bytes.length);
        // The total is sent before the listener is checked, so a null listener still sends the
        // announcement but gets no callbacks.
        int BrltTotalWallpaperPush=L4Command.BrltTotalWallpaperPush(pushCount);
        if(onWallpaperPushListener==null) {
            return;
        }
        // -3 and -4 are both reported as a wrong connection, -2 as already synchronized, and -1 as
        // connect later. Any other non-zero value causes no callback at all.
        if (BrltTotalWallpaperPush==-3  || BrltTotalWallpaperPush==-4){
            onWallpaperPushListener.OnErr(CONNECT,WRONGCONNECTION);
        }else  if (BrltTotalWallpaperPush==-2){
            onWallpaperPushListener.OnErr(CONNECT,ARESYNCHRONIZED);
        }else  if (BrltTotalWallpaperPush==-1){
            onWallpaperPushListener.OnErr(CONNECT,CONNECTLATER);
        }else if (BrltTotalWallpaperPush==0){
            // Registering this callback replaces whatever was set with the same arguments; the
            // closure keeps this push's chunk count and listener.
            BTManager.getInstance().SetOnIOCallback(0, null, new BTManager.BTMIOCallback() {
                @Override
                public void onIOSuccess(String IOName) {
                    Log.e("devlog","WallpaperPushManager---startWallpaperPush--BTManager.getInstance().SetOnIOCallback--onIOSuccess--IOName--"+IOName);
                    switch (IOName) {
                        case "Write":
                            if (pushType == 0) {
                                // The first chunk was already sent from the notify handler, so the
                                // write callbacks continue from index 1.
                                if (i<pushCount&&pushFlg==1){
                                    try {
                                        // Puts a gap of at least 16 ms between a write completing
                                        // and the next chunk being sent; this blocks the thread
                                        // that delivers the callback.
                                        Thread.sleep(16);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    L4Command.BrltWallpaperPush(WallpaperPushManager.this.bytes,i);
                                    i++;
                                    Log.e(TAG,"Write---WallpaperPushManager---index-->:"+i);
                                }else if(i==pushCount&&pushFlg==1){
                                    // After the last chunk's write completes, i equals pushCount,
                                    // so success is reported once and pushFlg is cleared to stop
                                    // any more sends.
                                    pushFlg=0;
                                    onWallpaperPushListener.OnSucc(SUCCE);
                                }
                                // Progress is also reported on the success call, where i equals
                                // pushCount, and on write callbacks that arrive after the transfer
                                // has finished.
                                if(i>0) {
                                    onWallpaperPushListener.OnProgress(pushCount, i);
                                }
                            }
                            break;
                    }
                }
                @Override
                public void onIOFailure(String IOName) {
                    Log.e("devlog","WallpaperPushManager---startWallpaperPush--BTManager.getInstance().SetOnIOCallback--onIOFailure--IOName--"+IOName);
                    // Only a write failure during an active transfer ends it; failures before the
                    // start notify or after success are ignored.
                    if ("WriteFail".equals(IOName) && pushFlg==1) {
                        pushFlg=0;
                        onWallpaperPushListener.OnFail(FAIL);
                    }
                }

                @Override
                public boolean onIOData(String IOName, byte[] datas) {
                    Log.e("devlog","WallpaperPushManager---startWallpaperPush--BTManager.getInstance().SetOnIOCallback--onIOData--IOName--"+IOName);
                    switch (IOName) {
                        case "Notify":
                            if (!TextUtils.isEmpty(Hex.Bytes2HexStr_f(datas))) {
                                // Takes characters 4 to 7 of the hex text, so it requires that
                                // text to be at least 8 characters long.
                                String dataStr=Hex.Bytes2HexStr_f(datas).substring(4,8);
                                Log.e(TAG,"Notify---WallpaperPushManager---onIOData->dataStr:"+Hex.Bytes2HexStr_f(datas)+"///"+dataStr);
                                // Sends chunk 0 right away and advances i to 1, so the next
                                // "Write" success sends chunk 1.
                                if(dataStr.equals("2B01")) {
                                    if (pushType == 0) {
                                        onWallpaperPushListener.OnStart(STARTCAN);
                                        L4Command.BrltWallpaperPush(WallpaperPushManager.this.bytes,0);
                                        pushFlg=1;
                                        i++;
                                    }
                                }else if(dataStr.equals("2B00")) {
                                    // The refusal is reported whatever pushType is, while the
                                    // accepted path only runs when pushType is 0.
                                    onWallpaperPushListener.OnStart(STARTNO);
                                }

                            }
                            break;
                    }


                    // Returns false for every notification, including the ones handled here.
                    return false;
                }
            });
        }

    }

    /**
     * Only stores the listener in the field; startWallpaperPush uses the listener passed to it
     * instead.
     */
    public void setOnDialPushListener(OnWallpaperPushListener onWallpaperPushListener){
        this.onWallpaperPushListener=onWallpaperPushListener;
    }

    public interface OnWallpaperPushListener{

        void OnErr(String step,String error);
        void OnStart(String hasError);
        void OnProgress(int pushCount,int i);
        void OnSucc(String success);
        void OnFail(String fail);

    }


}
