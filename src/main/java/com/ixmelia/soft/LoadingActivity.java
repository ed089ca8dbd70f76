/*
 * Splash screen that waits one second and then routes the user: to the privacy screen if privacy
 * is not yet accepted, otherwise to the location permission screen or the main screen depending on
 * a stored flag. The delay is a Runnable posted on mHandler that sends a message back to the same
 * handler. onStop cancels both the Runnable and the message, and onRestart posts the Runnable
 * again, so leaving during the delay stops navigation from the background.
 */
package com.ixmelia.soft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.ixmelia.soft.base.BaseActivity;
import com.ixmelia.soft.page.Act.LocationPermissionActivity;
import com.ixmelia.soft.page.Act.PrivacyActivity;
import com.ixmelia.soft.utils.SharedPreferenceUtil;

public class LoadingActivity extends BaseActivity {

    public static final String TAG = "LoadingActivity";

    protected static final int MSG_INIT_OK = 0;


    private Activity mContext;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Any message starts routing, whatever its what value; each path starts the next activity and
     * finishes this one.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (sharedPreferenceUtil.getPrivacyEnable()) {
                toContinue();
            } else {
                Intent intent = new Intent(mContext, PrivacyActivity.class);
                startActivity(intent);
                finish();
            }

            overridePendingTransition(R.anim.anim_push_bottom_in, R.anim.anim_push_bottom_out);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When launched from the launcher while the app's task already exists, this finishes at
        // once so the existing task shows instead of a new splash on top of it.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);
        mContext = this;
        sharedPreferenceUtil = new SharedPreferenceUtil(mContext);
        mHandler.postDelayed(timeOutTask, 1000);


    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(timeOutTask);
        mHandler.removeMessages(MSG_INIT_OK);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mHandler.postDelayed(timeOutTask, 1000);
    }

    private void toContinue() {
        // Stores acceptance so later launches skip the privacy screen.
        sharedPreferenceUtil.setPrivacyEnable(true);

        Intent intent = new Intent();
        if (!sharedPreferenceUtil.getPermLaucharActEnable()) {
            intent.setClass(this, LocationPermissionActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        finish();

    }


    Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            Message m_m = Message.obtain();
            m_m.what = MSG_INIT_OK;
            mHandler.sendMessage(m_m);

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
