package com.ixmelia.soft.push;

/**
 * Progress of a dial or wallpaper file sent to the watch.
 */
public interface PushCallback {

    void onStart();

    /**
     * @param progress fraction sent, 0 to 1
     */
    void onProgress(float progress);

    void onSuccess();

    void onFailure();

    /**
     * A JieLi watch found its file system damaged and is restoring it before the push goes on.
     */
    void onJLRestoreWatchSystem();
}
