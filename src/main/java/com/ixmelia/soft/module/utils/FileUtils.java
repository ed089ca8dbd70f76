package com.ixmelia.soft.module.utils;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the JieLi upgrade screens. The upgrade folder is the one the rest of the app
 * uses (com.selvalio.smart.utils.FileUtils.getOTADir).
 */
public class FileUtils {

    public static File getOTADir(Context context) {
        return com.selvalio.smart.utils.FileUtils.getOTADir(context);
    }

    /**
     * @return the path of the newest file in dir whose name ends with suffix (any case), or null
     * when there is none
     */
    public static String obtainUpdateFilePath(String dir, String suffix) {
        if (dir == null || suffix == null) {
            return null;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        File newest = null;
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(suffix.toLowerCase())
                    && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest == null ? null : newest.getPath();
    }
}
