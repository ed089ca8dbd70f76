package com.ixmelia.soft.module.ota.jieli;

import com.jieli.jl_bt_ota.model.base.BaseError;

/**
 * State of a JieLi upgrade as the debug screen follows it. state: 1 library ready, 3 started,
 * 4 in progress, 5 ended; otaType: 1 firmware, 2 other; stopResult (at the end): 1 done, 2 error,
 * 3 cancelled. The setters return this, so they chain.
 */
public class OtaState {

    private int state;
    private int otaType;
    private float otaProgress;
    private int stopResult;
    private BaseError error;

    public int getState() {
        return state;
    }

    public OtaState setState(int state) {
        this.state = state;
        return this;
    }

    public OtaState setOtaType(int otaType) {
        this.otaType = otaType;
        return this;
    }

    public OtaState setOtaProgress(float otaProgress) {
        this.otaProgress = otaProgress;
        return this;
    }

    public OtaState setStopResult(int stopResult) {
        this.stopResult = stopResult;
        return this;
    }

    public OtaState setError(BaseError error) {
        this.error = error;
        return this;
    }

    @Override
    public String toString() {
        return "OtaState{state=" + state + ", otaType=" + otaType + ", otaProgress=" + otaProgress
                + ", stopResult=" + stopResult + ", error=" + error + '}';
    }
}
