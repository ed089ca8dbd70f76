/*
 * Serves a fixed byte array from a JDK HttpServer on a loopback port at one path, and returns 404
 * for any other path. Each test calls OkHttpClientManager.downloadAsynJieLiOTAFile and waits for
 * its callback through the main looper. One test checks the saved file and the path handed back.
 * The other checks that a failed download reports an Exception and leaves no file behind.
 */
package com.utils.okhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpClientManagerTest {
    private static final byte[] FIRMWARE = "firmware-bytes-0123456789".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port. base is built from the port actually bound once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/ota/v2/watch.ufw");
            // A length of -1 sends the 404 with no body. A 200 declares exactly FIRMWARE.length
            // bytes.
            ex.sendResponseHeaders(found ? 200 : 404, found ? FIRMWARE.length : -1);
            if (found) try (OutputStream os = ex.getResponseBody()) { os.write(FIRMWARE); }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Waits for the callback, which arrives through the main looper. */
    private Object[] await(Object[] result) throws InterruptedException {
        // The wait runs at most 500 rounds of idling the main looper plus a 10 ms sleep, so about
        // 5 s of real time. result[0] stays null until a callback sets it.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private Object[] download(String url, String dir, String name) throws InterruptedException {
        // A one-element array lets the anonymous callback store its result, because captured
        // locals must be effectively final.
        Object[] result = new Object[1];
        OkHttpClientManager.downloadAsynJieLiOTAFile(url, dir, name, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) { result[0] = e; }

            @Override
            public void onResponse(String path) { result[0] = path; }
        });
        return await(result);
    }

    @Test
    public void downloadLandsUnderGivenDirAndName() throws Exception {
        // The caller passes a folder that does not exist yet and ends in "/".
        String dir = new File(tmp.getRoot(), "OTA").getPath() + "/";
        Object[] r = download(base + "/ota/v2/watch.ufw", dir, "watch.ufw");
        File expected = new File(tmp.getRoot(), "OTA/watch.ufw");
        // onResponse is expected to receive the absolute path of dir joined with name.
        assertEquals(expected.getAbsolutePath(), r[0]);
        assertArrayEquals(FIRMWARE, Files.readAllBytes(expected.toPath()));
        // The folder holds only the downloaded file, with nothing else left beside it.
        assertEquals(1, new File(dir).list().length);
    }

    @Test
    public void failedDownloadReportsErrorAndLeavesNoFile() throws Exception {
        String dir = tmp.getRoot().getPath() + "/";
        Object[] r = download(base + "/ota/missing.ufw", dir, "missing.ufw");
        assertTrue(r[0] instanceof Exception);
        // The temporary root is used as the target folder, so an empty root shows that nothing was
        // written there, not even a partial file.
        assertEquals(0, tmp.getRoot().list().length);
        assertFalse(new File(dir, "missing.ufw").exists());
    }
}
