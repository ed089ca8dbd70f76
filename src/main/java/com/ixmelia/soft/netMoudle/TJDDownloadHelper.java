/*
 * Downloads watch-face and firmware files over HTTP through one shared instance, reporting
 * progress and outcome through OnDownloadListener. Each request is sent with automatic redirects
 * turned off, and the OkHttp callback hands the response to a shared ten-thread pool. There a 302
 * calls the same method again with the Location URL, a 200 body is streamed into the target file
 * by codeDownload, and any other status is reported as a failure. On a redirect the target file
 * may be renamed after the last underscore-separated piece of the new URL, but only if isInside
 * confirms the new file stays in the original directory.
 */
package com.ixmelia.soft.netMoudle;

import android.util.Log;

import com.ixmelia.soft.netMoudle.core.OkHttpCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import libs.tjd_module_base.log.core.TJDLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TJDDownloadHelper {
    private static TJDDownloadHelper ycDownloader = new TJDDownloadHelper();
    /**
     * Fixed pool of ten threads shared by every download; response handling, including the file
     * write, runs here instead of on the callback thread.
     */
    static ExecutorService cachedThreadPool = Executors.newFixedThreadPool(10);

    private TJDDownloadHelper() {
    }

    public static TJDDownloadHelper getYcDownloader() {
        return ycDownloader;
    }

    /**
     * onFailure can arrive on the HTTP callback thread or on a pool thread, and the other two
     * callbacks on a pool thread; onProgress values run from 0 to 100.
     */
    public interface OnDownloadListener {
        void onSuccess(File file);

        void onProgress(int progress);

        void onFailure(IOException e);
    }

    /**
     * Each redirect hop is one more call of this method, so a chain of 302s is followed one
     * Location at a time, possibly with a renamed target file.
     */
    private void downCodeDial(String url, File file, OnDownloadListener onDownloadListener) {
        TJDLog.log("url = " + url);
        OkHttpClient.Builder clientBuilder = OkHttpCore.createBuild();
        // With redirects left on, OkHttp would follow the 302 itself and the renaming branch below
        // would never run.
        clientBuilder.followRedirects(false);
        OkHttpCore.getRequest(clientBuilder.build(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onDownloadListener != null) {
                    onDownloadListener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int code = response.code();
                            TJDLog.log("code = " + code);
                            // Only 302 and 200 are acted on; any other status is reported as a
                            // failure.
                            if (code == 302) {
                                // A 302 without a Location header leaves newUrl null, so
                                // toUpperCase throws and the catch below reports it as a failure.
                                String newUrl = response.header("Location");
                                TJDLog.log("newUrl = " + newUrl);
                                String name = file.getName();
                                File newFile = new File(file.getPath());
                                // Case-insensitive match on WATCH or WH. The text after the last
                                // underscore (and last slash) of the path then becomes the file
                                // name, e.g. "a_b_c.bin?s=1" gives "c.bin".
                                if (newUrl.toUpperCase(Locale.US).contains("WATCH") || newUrl.toUpperCase(Locale.US).contains("WH")) {
                                    // The query string is cut off first so underscores in
                                    // parameters don't count; with no underscore the whole path is
                                    // kept, e.g. "/dl/watch.bin" gives "watch.bin" after the slash
                                    // cut.
                                    String[] split = newUrl.split("\\?")[0].split("_");
                                    String newName = split[split.length - 1];
                                    newName = newName.substring(newName.lastIndexOf('/') + 1);
                                    File candidate = new File(file.getParentFile(), newName);
                                    // A name that resolves outside the directory is rejected and
                                    // the original file kept, e.g. ".." resolves to the
                                    // grandparent and fails the check.
                                    if (isInside(file.getParentFile(), candidate)) {
                                        Log.e("NET", "下载连接里面看到的是杰理的表盘，强制纠正：" + name + "->" + newName);
                                        newFile = candidate;
                                    }
                                }
                                // This response's body is never read, so it is closed before the
                                // next hop opens its own.
                                response.close();
                                downCodeDial(newUrl, newFile, onDownloadListener);
                            } else if (code == 200) {
                                TJDLog.log("开始下载 = ");
                                // codeDownload closes the response in all cases, so this branch
                                // doesn't close it.
                                codeDownload(file, response, onDownloadListener);
                            } else {
                                response.close();
                                if (onDownloadListener != null) {
                                    onDownloadListener.onFailure(new IOException("Unexpected code " + code));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response.close();
                            if (onDownloadListener != null) {
                                onDownloadListener.onFailure(new IOException(e));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Same redirect-and-download flow as downCodeDial; only the condition for renaming the target
     * file differs.
     */
    private void downCodeFirmware(String url, File file, OnDownloadListener onDownloadListener) {
        OkHttpClient.Builder clientBuilder = OkHttpCore.createBuild();
        clientBuilder.followRedirects(false);
        OkHttpCore.getRequest(clientBuilder.build(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onDownloadListener != null) {
                    onDownloadListener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int code = response.code();
                            TJDLog.log("code = " + code);
                            if (code == 302) {
                                String newUrl = response.header("Location");
                                TJDLog.log("newUrl = " + newUrl);
                                String name = file.getName();
                                File newFile = new File(file.getPath());
                                // Renames only when both the current name and the Location contain
                                // an underscore and a dot, e.g. "fw_1.bin" with ".../ota_v2.bin?s=1"
                                // becomes "v2.bin".
                                if (name.contains("_") && name.contains(".") && newUrl.contains("_") && newUrl.contains(".")) {
                                    String[] split = newUrl.split("\\?")[0].split("_");
                                    String newName = split[split.length - 1];
                                    newName = newName.substring(newName.lastIndexOf('/') + 1);
                                    File candidate = new File(file.getParentFile(), newName);
                                    if (isInside(file.getParentFile(), candidate)) {
                                        Log.e("NET", "优化一下名称：" + name + "->" + newName);
                                        newFile = candidate;
                                    }
                                }
                                response.close();
                                // The next hop downloads into newFile, which is the original path
                                // unless the rename above was accepted.
                                downCodeFirmware(newUrl, newFile, onDownloadListener);
                            } else if (code == 200) {
                                TJDLog.log("开始下载 = ");
                                codeDownload(file, response, onDownloadListener);
                            } else {
                                response.close();
                                if (onDownloadListener != null) {
                                    onDownloadListener.onFailure(new IOException("Unexpected code " + code));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response.close();
                            if (onDownloadListener != null) {
                                onDownloadListener.onFailure(new IOException(e));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The outcome arrives only through the listener; file must not be null because its path is
     * logged first.
     */
    public void downloadDial(String url, File file, OnDownloadListener onDownloadListener) {
        TJDLog.log("file = " + file.getPath());
        downCodeDial(url, file, onDownloadListener);
    }

    public void downloadFirmware(String url, File file, OnDownloadListener onDownloadListener) {
        downCodeFirmware(url, file, onDownloadListener);
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved before the prefix test, and a
     * null dir is treated as the working directory. Appending the separator stops "/a/bc" from
     * matching dir "/a/b", and the directory itself does not count as inside. If canonicalisation
     * fails, the answer is false.
     */
    private static boolean isInside(File dir, File child) {
        try {
            String base = (dir == null ? new File(".") : dir).getCanonicalPath();
            String path = child.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams the body in 10 KiB chunks, overwriting any existing file, and reports progress after
     * each chunk.
     */
    private void codeDownload(File file, Response response, OnDownloadListener onDownloadListener) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buf = new byte[10 * 1024];
            int len = 0;
            long sum = 0;
            ResponseBody body = response.body();
            InputStream is = body.byteStream();
            // contentLength is -1 when the server sends no length, and then no progress is
            // reported at all.
            long totalLen = body.contentLength();
            TJDLog.log("debug===totalLen===>" + totalLen);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (onDownloadListener != null && totalLen > 0) {
                    // Percent is computed in float and truncated, e.g. 5120 of 20480 bytes gives
                    // 25, and a full read gives 100.
                    onDownloadListener.onProgress((int) (sum * 1.0f / totalLen * 100));
                }
            }

            if (onDownloadListener != null) {
                onDownloadListener.onSuccess(file);
            }
            fos.flush();

            // The finally block closes the stream again, which covers the path where an exception
            // skipped this line.
            fos.close();
        } catch (Exception e) {
            // A failure mid-stream leaves whatever bytes were already written in the file; only
            // onFailure is reported.
            e.printStackTrace();
            if (onDownloadListener != null) {
                onDownloadListener.onFailure(new IOException(e));
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Closing here releases the connection whether the copy succeeded or failed.
            response.close();
        }
    }


}
