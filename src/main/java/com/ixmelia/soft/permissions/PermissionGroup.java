package com.ixmelia.soft.permissions;

import android.Manifest;
import android.os.Build;

/**
 * Permission sets asked for together. Android 13 (API 33) replaced the storage permissions with
 * READ_MEDIA_IMAGES for reading pictures.
 */
public class PermissionGroup {

    /**
     * Album pictures: avatar, wallpaper, dial files and shared screenshots.
     */
    public static final String[] FILE_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The watch's remote shutter: the camera, and storage for the photos it saves.
     */
    public static final String[] CAMERA_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
