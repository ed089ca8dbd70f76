/*
 * Receives an upgrade's progress updates and its final success or failure.
 */
package com.ixmelia.soft.jieliModule.ota;

/**
 * 结果回调
 */
public interface OTACallback {
    void onSuccess();

    void onFailure();

    void onProgress(boolean type, float progress);

    void onResProgress(int current, int total, float progress);
}
