/*
 * Compresses the images the picker passes in by running them through Luban, and reports each
 * outcome back through the key/value listener. On success the key is the source string and the
 * value is the compressed file's absolute path. On failure the value is null, so the caller can
 * still match every input to a result. Start, success and failure are logged under a fixed tag.
 */
package com.ixmelia.soft.utils.pictureselector;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;

import libs.tjd_module_base.log.core.TJDLog;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class ImageFileCompressEngine implements CompressFileEngine {
    private final String TAG = "ImageFileCompressEngine";

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        // ignoreBy(100) sets Luban's size threshold, so images below 100 KB are not compressed;
        // nothing runs until launch() at the end of the chain.
        Luban.with(context)
                .load(source)
                .ignoreBy(100)
                .setRenameListener(filePath -> {
                    // Keeps the source extension, so "a.png" becomes "CMP_" plus a generated name
                    // plus ".png". A file name without any dot falls back to ".jpg".
                    int indexOf = filePath.lastIndexOf(".");
                    // Comparing with the last slash means that a dot appearing only in a folder
                    // name, as in "/a.b/photo", also falls back to ".jpg".
                    String postfix = indexOf > filePath.lastIndexOf("/") ? filePath.substring(indexOf) : ".jpg";
                    return DateUtils.getCreateFileName("CMP_") + postfix;
                })
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                        TJDLog.log(TAG, "压缩开始");
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        TJDLog.log(TAG, "压缩成功：" + compressFile.getAbsolutePath());
                        if (call != null) {
                            call.onCallback(source, compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        TJDLog.log(TAG, "压缩失败：" + (e == null ? "" : e.getLocalizedMessage()));
                        if (call != null) {
                            call.onCallback(source, null);
                        }
                    }
                }).launch();
    }
}
