/*
 * Relays camera commands from any caller to the single listener registered on the eagerly created
 * shared instance. takePhoto, openCamera and savePath each forward to the matching callback method
 * and are silently dropped when no listener is set, so a listener must be registered before
 * commands take effect.
 */
package com.ixmelia.soft.utils;

/**
 * description: 相机拍照帮助类
 */

public class CameraHelper {

    private static CameraHelper cameraHelper = new CameraHelper();
    /**
     * Only one listener is held at a time: setCameraCallback replaces the previous one, and
     * passing null stops all forwarding.
     */
    private CameraCallback cameraCallback;

    private CameraHelper() {

    }

    public static CameraHelper getInstance() {
        return cameraHelper;
    }

    public CameraCallback getCameraCallback() {
        return cameraCallback;
    }

    //手机触发拍照
    public void takePhoto () {
        if (cameraCallback != null) {
            cameraCallback.onTakePhoto();
        }
    }

    //打开相机
    public void openCamera (boolean isOpen) {
        if (cameraCallback != null) {
            cameraCallback.onOpenCamera(isOpen);
        }
    }

    //保存路径
    public void savePath (String path) {
        if (cameraCallback != null) {
            cameraCallback.onSave(path);
        }
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public interface CameraCallback {

        void onOpenCamera (boolean isOpen);

        void onTakePhoto ();

        void onSave (String path);

    }
}
