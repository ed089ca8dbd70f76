package com.ixmelia.soft.netMoudle.core;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's OkHttp calls to the vendor's server: a shared client for form posts, and builders
 * for callers that need their own settings (the downloads follow redirects by hand).
 */
public class OkHttpCore {

    private static final int TIMEOUT_SECONDS = 30;

    private static OkHttpClient client;

    public static OkHttpClient.Builder createBuild() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = createBuild().build();
        }
        return client;
    }

    /**
     * Asynchronous GET; the result arrives on OkHttp's thread.
     */
    public static void getRequest(OkHttpClient okHttpClient, String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Asynchronous POST of the body; the result arrives on OkHttp's thread.
     */
    public static void postRequest(String url, Callback callback, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        getClient().newCall(request).enqueue(callback);
    }
}
