// Stand-in for the JieLi FAT file-system SDK (com.jieli.jl_fatfs), not served by any registry: progress of a
// file operation on the watch.
package com.jieli.jl_fatfs.interfaces;

public interface OnFatFileProgressListener {
    void onStart(String filePath);

    /** percent 0..100 */
    void onProgress(float progress);

    /** 0 = done, else the error code */
    void onStop(int result);
}
