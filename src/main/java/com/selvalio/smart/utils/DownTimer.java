/*
 * Subclass of CDownTimer that only forwards the duration and tick interval.
 */
package com.selvalio.smart.utils;

import com.evdeno.comm.utils.CDownTimer;

public class DownTimer extends CDownTimer {

    public DownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
