// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu), not served by any registry: the adapter's callbacks and
// the state numbers it reports.
package com.realsil.sdk.dfu.utils;

import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

public abstract class BaseDfuAdapter {
    public static final int STATE_INIT_OK = 1;
    public static final int STATE_CONNECTING = 256;
    public static final int STATE_PREPARED = 1024;
    public static final int STATE_CONNECT_FAILED = 2049;
    public static final int STATE_DISCONNECTED = 2050;

    public static final int PROGRESS_STARTED = 514;
    public static final int PROGRESS_PROCESSING = 521;
    public static final int PROGRESS_IMAGE_ACTIVE_SUCCESS = 258;

    public static final int ERROR_TYPE_CONNECT = 1;
    public static final int ERROR_TYPE_FILE = 2;
    public static final int ERROR_TYPE_OTA = 3;

    public static abstract class DfuHelperCallback {
        public void onStateChanged(int state) {
        }

        public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
        }

        public void onError(int type, int code) {
        }

        public void onProcessStateChanged(int processState, Throughput throughput) {
        }

        public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
        }
    }
}
