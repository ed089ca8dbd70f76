/*
 * Listens for posted and removed status-bar notifications and for phone-state and incoming-SMS
 * broadcasts, and forwards chosen ones to a Bluetooth device through L4Command when BTManager
 * reports remote type 1. Posted notifications go through PostNotification, which maps the source
 * package to a numeric type, checks a per-app setting and sends the title and text. An incoming
 * call becomes a caller name or number passed to SendPhoneInstruction. A new SMS is read back from
 * the SMS provider after a delay and sent with SendSMSInstruction. onCreate registers the three
 * receivers and onDestroy unregisters them, so the two must stay paired.
 */
package com.selvalio.smart.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.controller.L4Command;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.util.ArrayList;
import java.util.List;

public class NotiLService extends NotificationListenerService {

    private static final String TAG = "NotiLService";
    /**
     * Message code handled by mMonitorHandler; onCreate queues it once at startup.
     */
    private static final int EVENT_UPDATE_CURRENT_NOS = 0; // 已经拿到了所有 Posted Notification,对他们做些处理
    public static final String ACTION_NLS_CONTROL = "com.selvalio.smart.services.NotiLService"; // Action: 取消通知的控制命令
    /**
     * Static state shared by getCurrentNotifications and the cancel receiver: only the first array
     * in the list is consulted, and mCurrentNotificationsCounts is treated as its element count,
     * so the two must stay in step.
     */
    public static List<StatusBarNotification[]> mCurrentNotifications = new ArrayList<>();
    public static int mCurrentNotificationsCounts = 0;

    /**
     * Written by PostNotification and onNotificationRemoved when the remote type is 1; being
     * static, these outlive a single service instance within the process.
     */
    public static StatusBarNotification mPostedNotification;  // 当前posted notification
    public static StatusBarNotification mRemovedNotification; // 当前removed notification

    private ServiceHandler  mServiceHandler;
    private Looper          mServiceLooper;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private CancelNotificationReceiver mReceiver = new CancelNotificationReceiver();

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the service, so its
     * messages run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mMonitorHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case EVENT_UPDATE_CURRENT_NOS:
                    updateCurrentNotifications();
                    break;
                default :
                    break;
            }
        }
    };

    // 分包依次发送 writeStrG 中的命令，每包之间等待超时后再发下一包
    String[] writeStrG = null;
    /**
     * Position in writeStrG: message 0 resets it, and sendLater advances it after each later
     * packet.
     */
    int sendIndex = 0;
    /**
     * timeOut is the delay in ms before checkTimeOut fires; timing below is the delay before
     * sendLater advances the index.
     */
    int timeOut = 50;
    int timing = 50;
    Handler handler_Send = new Handler();
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Message 0 starts a run and sends element 0 directly, so writeStrG must be set and
            // non-empty first; it then waits timeOut ms for checkTimeOut.
            if (msg.what == 0)
            {
                sendIndex = 0;
                BTManager.getInstance().OCmd(0, "", new String[]{writeStrG[sendIndex]}, 3000);
                sendIndex++;
                handler.postDelayed(checkTimeOut, timeOut);
            }
            else if (msg.what == 1)
            {
                // Drops any pending checkTimeOut and queued messages on this handler so one run
                // has a single timer; sendLater is posted on handler_Send and is not removed here.
                handler.removeCallbacksAndMessages(null);
                // Trace with three packets: message 0 sends [0] and sets the index to 1; 50 ms
                // later message 1 sends [1]; sendLater makes it 2; message 1 sends [2]; sendLater
                // makes it 3; the next message 1 finds 3 not below 3 and the run ends.
                if (sendIndex < writeStrG.length)
                {
                    String cmd = writeStrG[sendIndex];
                    BTManager.getInstance().OCmd(0, "", new String[]{cmd}, 3000);
                    handler_Send.postDelayed(sendLater, timing);
                }
            }
        }
    };
    Runnable checkTimeOut = new Runnable()
    {
        @Override
        public void run() {
            // When sendIndex equals the array length this still posts message 1, which then finds
            // nothing left to send and stops the chain.
            if (sendIndex > 0 && sendIndex <= writeStrG.length)
            {
                handler.sendEmptyMessage(1);
            }
        }
    };
    Runnable sendLater = new Runnable()
    {
        @Override
        public void run() {
            if (sendIndex < writeStrG.length)
            {
                sendIndex++;
                handler.postDelayed(checkTimeOut, timeOut);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate()--->");

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NLS_CONTROL);

        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter,RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(mReceiver, filter);
        }
        // Queued rather than called, so updateCurrentNotifications runs after onCreate returns, on
        // this handler's looper.
        mMonitorHandler.sendMessage(mMonitorHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));
        Config_Reciever_PhCall_SMS();
        // 在主线程处理服务调用
        mServiceLooper = Looper.getMainLooper();
        // Must exist before onStartCommand posts to it; the system runs onCreate first, so this
        // order holds.
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e(TAG, "onStartCommand()--->");

        // 将启动命令对应的 Intent 转交给 mServiceHandler 处理
        Message msg = mServiceHandler.obtainMessage();
        // The start id and intent travel in the message; ServiceHandler only logs the msgid extra
        // from it.
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }

    //发布通知
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Only remote type 1 forwards notifications; a NullPointerException from a notification
        // lacking fields is caught so the listener keeps running.
        if(1 == BTManager.getInstance().GetRemoteType())
        {
            updateCurrentNotifications();
            try {
                this.PostNotification(sbn);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return;
        }

        // For other remote types the notification is only logged, never forwarded.
        try {
            if (sbn.getNotification() == null)
                return;
            String notificationPkg = sbn.getPackageName();
            String notificationTag = sbn.getTag();
            int notificationId = sbn.getId();
            Log.i(TAG, "packagename = " + notificationPkg + "tag = " + notificationTag + "Id = " + notificationId);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    //移除通知
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if(1 == BTManager.getInstance().GetRemoteType())
        {
            updateCurrentNotifications();
            // Kept as the last removed notification; nothing else happens on removal here.
            mRemovedNotification = sbn;
            return;
        }

        try {
            Notification notification = sbn.getNotification();
            if (notification == null) {
                Log.e(TAG, "Notification is null, return");
                return;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind()--->");
        // Returning false means the system will not call onRebind when clients bind again later.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onCreate having registered all three.
        unregisterReceiver( mReceiver );
        unConfig_Reciever_PhCall_SMS();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind()--->");
        // Delegates to NotificationListenerService so the system still receives the listener
        // binder it needs.
        return super.onBind(intent);
	}
	
    /**
     * Runs on the main looper and only logs each start intent's msgid extra, -1 when absent,
     * before Handler's default handling.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            if (intent != null) {
                Log.e(TAG, "handleMessage,id = " + intent.getIntExtra("msgid", -1));
            }
            super.handleMessage(msg);
        }
    }

    private void PostNotification(StatusBarNotification sbn)
    {
        String title=null;
        String text=null;
        // Recorded before any field is read, so a notification that fails partway is still kept as
        // the last posted one.
        mPostedNotification = sbn;
        // A null extras bundle or package name throws NullPointerException here or below, which
        // onNotificationPosted catches.
        Bundle extras=sbn.getNotification().extras;
        String notificationPkg = sbn.getPackageName();
        Log.i(TAG,"notificationPkg <<" + notificationPkg);

        // Only the first two packages read title and text up front; other packages read them
        // inside their own branch. String.valueOf on a missing key gives the four-letter text
        // "null", not a null reference.
        if(notificationPkg.equals("com.tencent.mobileqq") || notificationPkg.equals("com.tencent.mm"))
        {
            title = String.valueOf(extras.getCharSequence("android.title"));
            text = String.valueOf(extras.getCharSequence("android.text"));
            Log.i(TAG, "PostNotification <<" + title + " & " + text);
        }
        // Each known package maps to a fixed type code for SendPushContent: 1 to 10 in order down
        // this chain, then 11, 13 and 18 for the last three; unknown packages send nothing.
        if(mPostedNotification.getPackageName().equals("com.tencent.mobileqq"))
        {
            // Each branch is gated by its own int setting and sends only when it equals 1.
            if(ICC_APPData.GetInstance().getIntData("Message_QQ")==1)
            {
                L4Command.SendPushContent(1, title, text);
            }


        }else if (mPostedNotification.getPackageName().equals("com.tencent.mm"))
        {
            if(ICC_APPData.GetInstance().getIntData("Message_Wechat")==1)
            {
                L4Command.SendPushContent(2, title, text);
            }
        }else if (mPostedNotification.getPackageName().equals("com.facebook.katana"))
        {
            if(ICC_APPData.GetInstance().getIntData("Message_FaceBook")==1)
            {
                String title_FB=String.valueOf(extras.getCharSequence("android.title"));
                String text_FB= String.valueOf(extras.getCharSequence("android.text"));

                Log.i(TAG, "FaceBook-PostNotification <<" + title_FB + " & " + text_FB);
                L4Command.SendPushContent(3, title_FB, text_FB);
            }
        }else if (mPostedNotification.getPackageName().equals("com.twitter.android"))
        {
            if(ICC_APPData.GetInstance().getIntData("Message_TwitTer")==1)
            {
                String title_FB=String.valueOf(extras.getCharSequence("android.title"));
                String text_FB= String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "TwitTer-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(4,title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("com.linkedin.android"))
        {
            if(ICC_APPData.GetInstance().getIntData("Message_LinkedIn")==1)
            {
                String title_FB=String.valueOf(extras.getCharSequence("android.title"));
                String text_FB= String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "LinkedIn-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(5, title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("com.whatsapp"))
        {
            if(ICC_APPData.GetInstance().getIntData("Message_WhatsApp")==1)
            {
                String title_FB=String.valueOf(extras.getCharSequence("android.title"));
                String text_FB= String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "Whatsapp-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(6, title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("jp.naver.line.android")) {
            if(ICC_APPData.GetInstance().getIntData("Message_Line")==1)
            {
                String title_FB=String.valueOf(extras.getCharSequence("android.title"));
                String text_FB= String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "Line-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(7, title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("com.kakao.talk")) {
            if(ICC_APPData.GetInstance().getIntData("Message_KakaoTalk")==1)
            {
                String title_FB=String.valueOf(extras.getCharSequence("android.title"));
                String text_FB= String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "KakaoTalk-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(8, title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("com.facebook.orca")) {
            if(ICC_APPData.GetInstance().getIntData("Message_FaceBook_Messenger")==1)
            {
                String title_FB=String.valueOf(extras.getCharSequence("android.title"));
                String text_FB= String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "Messenger-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(9, title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("com.instagram.android")) {
            if(ICC_APPData.GetInstance().getIntData("Message_Instagram")==1)
            {
                String title_FB=String.valueOf(extras.getCharSequence("android.title"));
                String text_FB= String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "Instagram-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(10, title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("com.whatsapp.w4b")) {
            // The last three packages read their switch through AppIC.SData() instead of
            // ICC_APPData.
            if(AppIC.SData().getIntData("Message_WhatsBusiness")==1) {
                String title_FB = String.valueOf(extras.getCharSequence("android.title"));
                String text_FB = String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "Instagram-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(11, title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("org.telegram.messenger")) {
            if(AppIC.SData().getIntData("Message_Telegram_Messenger")==1) {
                String title_FB = String.valueOf(extras.getCharSequence("android.title"));
                String text_FB = String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "Instagram-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(13, title_FB, text_FB);
            }
        }
        else if (mPostedNotification.getPackageName().equals("com.vkontakte.android")) {
            if(AppIC.SData().getIntData("Message_VK_Messenger")==1) {
                String title_FB = String.valueOf(extras.getCharSequence("android.title"));
                String text_FB = String.valueOf(extras.getCharSequence("android.text"));
                Log.i(TAG, "Instagram-PostNotification <<" + title_FB + " & " + text_FB);
                //发送通知
                L4Command.SendPushContent(18, title_FB, text_FB);
            }
        }
    }

    /**
     * Has no body, so the calls from mMonitorHandler and the notification callbacks change no
     * state.
     */
    private void updateCurrentNotifications(){}

    /**
     * Handles ACTION_NLS_CONTROL broadcasts; the string extra "command" picks the action, and any
     * other command value is ignored.
     */
    class CancelNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ACTION_NLS_CONTROL)) {
                String command = intent.getStringExtra("command");
                if (TextUtils.equals(command, "cancel_last")) {
                    // mCurrentNotificationsCounts-1 indexes the first tracked array, so a count of
                    // 3 cancels the entry at index 2; the list must be non-empty and the count no
                    // larger than that array.
                    if ((mCurrentNotifications != null) && (mCurrentNotificationsCounts >= 1)) {
                        StatusBarNotification sbnn = getCurrentNotifications()[mCurrentNotificationsCounts-1];
                        cancelNotification(sbnn.getPackageName(), sbnn.getTag(), sbnn.getId());
                    }
                } else if (TextUtils.equals(command, "cancel_all")) {
                    // Asks the system to clear every clearable notification this listener can see.
                    cancelAllNotifications();
                }
            }
        }
    }

    /**
     * Returns the first stored array, or null when the list is empty, so callers must check before
     * indexing.
     */
    public static StatusBarNotification[] getCurrentNotifications() {
        if (mCurrentNotifications.size() == 0) {
            Log.i(TAG,"mCurrentNotifications size is ZERO!!");
            return null;
        } else {
            return mCurrentNotifications.get(0);
        }
    }

    //来电、短信相关
    private static int lastCallState=TelephonyManager.CALL_STATE_IDLE;
    /**
     * Turns PHONE_STATE broadcasts into a call alert only for remote type 1, a non-empty incoming
     * number and an enabled Message_Call setting.
     */
    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            try{
                // A null action makes toString throw NullPointerException, which the outer catch
                // absorbs, ending the handling.
                Log.i(TAG,"phoneReceiver action="+action.toString());
                if (action.equals("android.intent.action.PHONE_STATE") && 1==BTManager.getInstance().GetRemoteType()){
                    String phoneNumber = intent.getStringExtra("incoming_number");
                    Log.i(TAG,"phoneReceiver phoneNumber="+phoneNumber+" Ringflg="+intent.getStringExtra("state"));
                    String contactName = "";
                    // An IllegalArgumentException from the lookup is caught and leaves the name
                    // empty, which later falls back to the number.
                    try {
                        contactName = getContactNameFromPhoneBook(phoneNumber);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    if (! TextUtils.isEmpty(phoneNumber)) {
                        //来電号码判断
                        final TelephonyManager tm = (TelephonyManager)
                                context.getSystemService(Context.TELEPHONY_SERVICE);
                        // The state comes from TelephonyManager at this moment, not from the
                        // intent's state extra, which is only logged.
                        int callState = tm.getCallState();
                        boolean isTelAlert=false;
                        // Ringing alerts; idle alerts only if the stored lastCallState was
                        // ringing. Example: RINGING alerts, then IDLE alerts again, then a further
                        // IDLE does not.
                        switch (callState){
                            case TelephonyManager.CALL_STATE_RINGING: {
                                isTelAlert = true;
                            }break;
                            case TelephonyManager.CALL_STATE_IDLE: {
                                if (lastCallState==TelephonyManager.CALL_STATE_RINGING) {
                                    isTelAlert=true;
                                }
                            }break;
                        }
                        // Saved before the early return, so an off-hook state between ringing and
                        // idle stops the idle alert for an answered call.
                        lastCallState= callState;
                        if(isTelAlert==false){
                            return;
                        }
                        // An empty or null name falls back to the number; either value is passed
                        // through Hex.SUcs2toHexStrUTF8 before sending.
                        if (null == contactName)
                        {
                            contactName = Hex.SUcs2toHexStrUTF8(phoneNumber);
                        } else if (contactName.equals(""))
                        {
                            contactName = Hex.SUcs2toHexStrUTF8(phoneNumber);
                        } else
                        {
                            contactName = Hex.SUcs2toHexStrUTF8(contactName);
                        }

                        if(ICC_APPData.GetInstance().getIntData( "Message_Call")==1)
                        {
                            L4Command.SendPhoneInstruction(contactName);
                        }
                    }
                }
            }catch(NullPointerException e){e.printStackTrace();}
        }
    };

    //广播接受短信，电话事件
    private Handler	mGetHandler = new Handler();
    private Runnable mGetRun = new Runnable()
    {
        @Override
        public void run() {
            getSmsFromPhone();
        }

    };
    /**
     * On SMS_RECEIVED for remote type 1, schedules getSmsFromPhone instead of reading the message
     * from the broadcast itself.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            Log.e(TAG,"接收短信smsReceiver");
            try{
                if (action.equals("android.provider.Telephony.SMS_RECEIVED") && 1==BTManager.getInstance().GetRemoteType()){
                    if(getNewSmsCount()<99){
                        int unreadCountByteNum = Integer.toHexString(getNewSmsCount()).length();
                    }

                    if(ICC_APPData.GetInstance().getIntData( "Message_Sms")==1) {
                        // The provider query runs 2000 ms later on mGetHandler, so it sees what
                        // the SMS provider holds at that time.
                        mGetHandler.postDelayed(mGetRun, 2000);
                    }
                }
            }catch (NullPointerException e){e.printStackTrace(); Log.e(TAG,"smsReceiver --------------- return");}
        }

    };
    /* 下面是注册的过程 */
    public void Config_Reciever_PhCall_SMS(){
        // Both filters use priority Integer.MAX_VALUE; each receiver is registered once and must
        // be removed by unConfig_Reciever_PhCall_SMS.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(phoneReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter1.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(smsReceiver, filter1);
    }

    /**
     * Call only after Config_Reciever_PhCall_SMS, since unregistering a receiver that is not
     * registered throws.
     */
    public void unConfig_Reciever_PhCall_SMS(){
        unregisterReceiver(phoneReceiver);
        unregisterReceiver(smsReceiver);
    }

    /**
     * Returns the display name of the first contact matching the number, or an empty string when
     * none matches.
     */
    public String getContactNameFromPhoneBook(String phoneNumber) {

        String contactName;

        ContentResolver cr = getContentResolver();

        // The number is both appended to the PhoneLookup filter path and bound as the selection
        // argument; the cursor is expected to be non-null.
        Cursor pCur = cr.query(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNumber).build(), null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { phoneNumber }, null);

        // Only the first matching row is used, and the cursor is closed on both paths before
        // returning.
        if (pCur.moveToFirst()) {
            contactName = pCur
                    .getString(pCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            pCur.close();
            return contactName;
        }
        else {
            pCur.close();
            return "";
        }
    }

    /**
     * Counts incoming (type 1) unread (read 0) rows in the SMS provider; a null cursor gives 0.
     */
    public int getNewSmsCount()
    {
        int nCount=0;
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms"), null,"type = 1 and read = 0",null,null);
        if (cursor != null)
        {
            nCount=cursor.getCount();
            cursor.close();
        }
        return nCount;
    }

    /**
     * Sends the newest unread incoming SMS from the last ten minutes, with the sender shown as a
     * contact name or, failing that, the raw address.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "address", "person", "body" };

        // The cutoff is now minus 600000 ms; at a clock of 1000000000000 ms only messages dated
        // after 999999400000 match.
        String where = " type = 1 AND read = 0 AND date >  "+ (System.currentTimeMillis() - 10 * 60 * 1000) ;//系统时间之前10分钟内的未读短信
        Cursor cur = cr.query(Uri.parse("content://sms"), projection, where,null, "date desc");    //按时间逆序排列，最近发送的短信在第一条
        if (cur == null)
        {
            return;
        }
        // Rows are sorted newest first and only the first row is sent; with no rows nothing is
        // sent and the cursor is still closed.
        if (cur.moveToFirst())
        {
            String content=cur.getString  (cur.getColumnIndex("body"));//内容
            String phoneNumber=cur.getString(cur.getColumnIndex("address"));//手机号

            String contact = getContactNameFromPhoneBook(phoneNumber);
            // An empty lookup result falls back to the sender's address.
            if (TextUtils.isEmpty(contact)) contact = phoneNumber;
            Log.i(TAG,"getSmsFromPhone 1 address <<" + phoneNumber);
            Log.i(TAG,"getSmsFromPhone 1 name <<" + contact);
            Log.i(TAG,"getSmsFromPhone 1 person<<" + cur.getString(cur.getColumnIndex("person")));//联系人
            Log.i(TAG,"getSmsFromPhone 1<<" + cur.getString(cur.getColumnIndex("body")));//短信内容
            L4Command.SendSMSInstruction(contact,content);
        }
        cur.close();
    }
}
