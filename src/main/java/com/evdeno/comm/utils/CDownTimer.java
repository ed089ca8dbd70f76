package com.evdeno.comm.utils;

import android.os.CountDownTimer;

/**
 * A count-down that tells its listener when it ends (not when it is cancelled).
 */
public class CDownTimer extends CountDownTimer {

    public interface OnFinishListener {
        void OnEnd();
    }

    private OnFinishListener mOnFinishListener;

    public CDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (mOnFinishListener != null) {
            mOnFinishListener.OnEnd();
        }
    }
}
