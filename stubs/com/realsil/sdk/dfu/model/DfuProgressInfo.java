// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu), not served by any registry: transfer progress. The field
// names follow the build the app was written against (g is the fraction sent, 0..1).
package com.realsil.sdk.dfu.model;

public class DfuProgressInfo {
    /** fraction of the file the device has confirmed, 0..1 */
    public float g;
    public int bytesSent;
    public int totalBytes;

    public DfuProgressInfo(int bytesSent, int totalBytes) {
        this.bytesSent = bytesSent;
        this.totalBytes = totalBytes;
        this.g = totalBytes <= 0 ? 0f : bytesSent / (float) totalBytes;
    }
}
