/*
 * Wraps one shared OkHttp 2.x client for two asynchronous jobs: fetching a URL's body as text and
 * downloading it into a file. Each public static method goes through getInstance to a private
 * method that builds the Request and enqueues it. OkHttp then runs the network part on its own
 * threads. Every result or failure is posted through a main-looper Handler to a ResultCallback, so
 * callers get onResponse or onError on the main thread. A malformed URL is reported the same way,
 * but without a Request.
 */
package com.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp (2.x) helper: asynchronous GET of a text and download of a file. Callbacks run on the
 * main thread.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    /**
     * Shared by every call, so both timeouts apply to all requests.
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread no matter
     * which thread posts it.
     */
    private final Handler mDelivery;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpClientManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads from both creating one.
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * GETs the url and hands the body text to the callback. A failed call or a status outside
     * 200-299 goes to onError.
     */
    public static void getAsyn(String url, ResultCallback<String> callback) {
        getInstance()._getAsyn(url, callback);
    }

    /**
     * Downloads the url into the file {@code name} in the folder {@code dir} (created if
     * missing) and hands the file's absolute path to the callback. The body is written to a
     * temporary file first, so a failed download never leaves a partial file under that name.
     */
    public static void downloadAsynJieLiOTAFile(String url, String dir, String name, ResultCallback<String> callback) {
        getInstance()._downloadAsyn(url, dir, name, callback);
    }

    private void _getAsyn(String url, final ResultCallback<String> callback) {
        final Request request;
        try {
            // Request.Builder.url throws an unchecked exception for a malformed URL. It is caught
            // so the caller hears about it through onError, with a null request, instead of a
            // crash.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            sendFailedCallback(null, e, callback);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailedCallback(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A status outside 200-299 is turned into an IOException so it takes the same
                    // onError path as a network failure. The body is closed first to free the
                    // connection.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body into memory. An I/O error while reading it
                    // lands in the catch below.
                    sendSuccessCallback(response.body().string(), callback);
                } catch (IOException e) {
                    sendFailedCallback(request, e, callback);
                }
            }
        });
    }

    private void _downloadAsyn(String url, final String dir, final String name, final ResultCallback<String> callback) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            sendFailedCallback(null, e, callback);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailedCallback(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                File folder = new File(dir);
                File target = new File(folder, name);
                // Bytes go to name plus ".part" first, and only a complete copy is renamed to
                // name.
                File part = new File(folder, name + ".part");
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // The folder is created only when it is missing. If mkdirs fails, the download
                    // stops before any bytes are read.
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        response.body().close();
                        throw new IOException("cannot create " + folder);
                    }
                    byte[] buf = new byte[8192];
                    // try-with-resources closes both the network stream and the file, even when
                    // reading or writing throws.
                    try (InputStream is = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(part)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    }
                    // The old file is removed before the rename because File.renameTo onto an
                    // existing file behaves differently on different platforms.
                    if (target.exists() && !target.delete()) {
                        throw new IOException("cannot replace " + target);
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot rename to " + target);
                    }
                    sendSuccessCallback(target.getAbsolutePath(), callback);
                } catch (IOException e) {
                    // Any failure above removes the partial file before onError is posted.
                    part.delete();
                    sendFailedCallback(request, e, callback);
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback<?> callback) {
        // A null callback means the caller doesn't want the result, so nothing is posted.
        if (callback == null) return;
        mDelivery.post(() -> callback.onError(request, e));
    }

    private <T> void sendSuccessCallback(final T object, final ResultCallback<T> callback) {
        if (callback == null) return;
        mDelivery.post(() -> callback.onResponse(object));
    }

    /**
     * Exactly one of the two methods is called for each request, on the main thread.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
