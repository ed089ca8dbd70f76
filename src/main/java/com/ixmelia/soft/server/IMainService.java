/*
 * A background service that, once created, listens for app broadcasts on ICC_Contents.ToUi and
 * starts NotiLService. It also hosts a weather refresh timer. When a broadcast's ToUi_D1 extra
 * contains "FindPhone_Ring", it plays a sound through MediaPlayerHelper and shows a FindDialog
 * over the top activity. The sound stops after 10 seconds, or sooner if the dialog reports choice
 * 1. loopWeather(true) triggers one refresh at once and then one every three hours; each refresh
 * is posted through weatherHandler to run RefreshWeather. loopWeather(false) or onDestroy stops
 * the timer. Clients reach the instance through MyServiceBinder.
 */
package com.ixmelia.soft.server;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.selvalio.smart.contrs.RefreshWeather;
import com.selvalio.smart.services.NotiLService;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.ixmelia.soft.Applct;
import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.MediaPlayerHelper;
import com.ixmelia.soft.views.FindDialog;

import libs.tjd_module_base.log.core.TJDLog;

public class IMainService extends Service {
    private static final String TAG = "[MainService]";
    /**
     * Set in onCreate; start_NotiLService and weatherHandler use it as their Context.
     */
    private static IMainService mContext = null;
    private FindDialog mFindDialog;

    private static boolean mIsMServiceActive = false;
    private MyServiceBinder mBinder = new MyServiceBinder();
    public static boolean isUseGoogleLocation = false;

    public class MyServiceBinder extends Binder {
        public IMainService getService() {
            return IMainService.this;
        }
    } // end of inner class MyServiceBinder
    
    private Thread weatherThread;
    /**
     * Bound to the main looper and used only for the find-phone timeout.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() { // 在该服务被首次创建时调用
        super.onCreate();
        Log.d(TAG, "onCreate()--->");
        mContext = this;
        mIsMServiceActive = true;
        initReceiver();
        start_NotiLService();
    }

    @Override
    public void onDestroy() { // 在该服务被销毁时调用
        super.onDestroy();
        Log.d(TAG, "onDestroy()--->");
        unReceiver();
        loopWeather(false);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    private void initReceiver() {
        IntentFilter filters = new IntentFilter();
        filters.addAction(ICC_Contents.ToUi);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(DataReceiver, filters, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DataReceiver, filters);
        }
    }

    private void unReceiver() {
        // unregisterReceiver throws if the receiver is not registered; that exception is ignored
        // here.
        try {
            unregisterReceiver(DataReceiver);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String str = intent.getStringExtra(ICC_Contents.ToUi_D1);
            if (str == null) return;
            // A substring match, so any extra text around the command still triggers the ring.
            if(str.contains("FindPhone_Ring")){
                TJDLog.log("zcqq 收到查找手机指令，开始播放声音");
                startFind();
            }
        }
    };

    MediaPlayerHelper mPlayerHelper;
    private void startFind(){
        mPlayerHelper = MediaPlayerHelper.getInstance(this);
        // While the sound is already playing, a repeated request changes nothing, and the pending
        // timeout is not reset.
        if(mPlayerHelper.isPlaying()){
            return;
        }
        mPlayerHelper.start();
        this.showFindDialog();

        // Clears every pending task on this handler first, so only one 10000 ms stop timeout is
        // pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopFind();
            }
        },10000);
    }
    private void showFindDialog(){
        // With no top activity the sound still plays without a dialog, and the timeout still stops
        // it.
        Activity activity = Applct.getInstance().getTopActivity();
        if(activity == null) return;

        // An existing dialog is reused. stopFind discards it, so the next ring builds a new one on
        // whichever activity is then on top.
        if(mFindDialog == null){
            mFindDialog = new FindDialog(activity, this.getString(R.string.strId_Find_phone), new FindDialog.Callback() {
                @Override
                public void callback(int which) {
                    if(which == 1){
                        stopFind();
                    }
                }
            });
        }
        mFindDialog.show();
    }

    private void stopFind() {
        // Relies on mPlayerHelper having been set by an earlier startFind call.
        handler.removeCallbacksAndMessages(null);
        mPlayerHelper.stop();
        if(mFindDialog != null){
            mFindDialog.dismiss();
            mFindDialog.cancel();
            mFindDialog = null;
        }
    }

    // 启动通知栏服务
    public void start_NotiLService() {
        Log.i(TAG, "startNotificationService()");
        Intent intent = new Intent(mContext,NotiLService.class);
        startService(intent);
    }

    private ServiceConnection conn_toNotiLService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Unbinds as soon as the connection is made.
            unbindService(conn_toNotiLService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void stop_NotiLService() {
        Log.i(TAG, "stopNotificationService()");
    }
    // 天气 
    public void loopWeather(boolean on_off) {
        if (on_off) {
            Message msg1 = new Message();
            msg1.what = 0;
            if (weatherHandler != null)
                weatherHandler.sendMessage(msg1);

            // Interrupts any earlier timer thread before starting a new one, so repeated calls
            // leave only one timer running.
            if (weatherThread != null)
                weatherThread.interrupt();
            weatherThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends once this thread is interrupted; interrupt() wakes the sleep so
                    // the loop exits straight away.
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            // Sleeps three hours (10,800,000 ms) before each refresh. The
                            // immediate refresh comes from the message sent above, not from this
                            // loop.
                            Thread.sleep(3 * 60 * 60 * 1000);
                            Message msg1 = new Message();
                            msg1.what = 0;
                            if (weatherHandler != null)
                                weatherHandler.sendMessage(msg1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Throwing InterruptedException clears the thread's interrupt flag, so
                            // without this break the while check would not see it and the loop
                            // would sleep again.
                            break;
                        }
                    }
                }
            });
            weatherThread.start();
        } else {
            if (weatherThread != null)
                weatherThread.interrupt();
            weatherThread = null;
        }
    }

    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * service. RefreshWeather therefore runs there rather than on the timer thread.
     */
    Handler weatherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TJDLog.log("weatherHandler  => handleMessage");
            switch (msg.what) {
                case 0:
                    // A new RefreshWeather is built for each message and reads the current value
                    // of the static isUseGoogleLocation.
                    new RefreshWeather(mContext, isUseGoogleLocation).turnON(true);
                    break;
            }
        }
    };

}
