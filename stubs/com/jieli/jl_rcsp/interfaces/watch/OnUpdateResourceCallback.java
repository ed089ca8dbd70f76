// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), not served by any registry: progress of a resource
// package (zip) update.
package com.jieli.jl_rcsp.interfaces.watch;

public interface OnUpdateResourceCallback {
    /** path of the zip, number of resource files in it */
    void onStart(String path, int total);

    /** index of the file being sent, its name, percent 0..100 of it */
    void onProgress(int index, String name, float progress);

    /** null when done, or the path of the firmware file the zip held (to flash next) */
    void onStop(String otaFilePath);

    void onError(int code, String message);
}
