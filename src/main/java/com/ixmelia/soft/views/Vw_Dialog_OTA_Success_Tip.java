/*
 * Shows a tip dialog and closes it on a timer. showWithAutoCancel shows the dialog and posts
 * mCancelTask on a main-thread handler, which cancels the dialog AUTO_CANCEL_MS later.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.ixmelia.soft.R;

/**
 * Tells the user the firmware upgrade has finished; it closes itself after a few seconds.
 */
public class Vw_Dialog_OTA_Success_Tip extends Dialog {

    private static final long AUTO_CANCEL_MS = 3000;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCancelTask = new Runnable() {
        @Override
        public void run() {
            // Checked again when the task runs, since the dialog may already be closed or the
            // activity finishing by then.
            if (isShowing() && !mActivity.isFinishing()) {
                cancel();
            }
        }
    };

    public Vw_Dialog_OTA_Success_Tip(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.vw_dialog_ota_success_tip, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the tip and closes it after AUTO_CANCEL_MS; showing it again restarts the delay.
     */
    public void showWithAutoCancel() {
        // No dialog is shown for an activity that is already finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        show();
        // Removing any earlier post first leaves only the latest call's timer pending.
        mHandler.removeCallbacks(mCancelTask);
        mHandler.postDelayed(mCancelTask, AUTO_CANCEL_MS);
    }
}
