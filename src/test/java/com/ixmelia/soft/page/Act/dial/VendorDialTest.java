/*
 * Checks dial listing and dial download against local HTTP servers. The first test lays out
 * per-screen-code dial folders in a temporary directory and serves them with VendorServer. It
 * stores one code in preferences and expects DialDataHelper to list only that code's dial, and the
 * downloader to fetch its bytes unchanged. The second test uses a bare JDK HttpServer that
 * redirects to a signed link, and checks the file name the downloader saves under. download turns
 * the listener callbacks into a CompletableFuture that is waited on for at most 10 s.
 */
package com.ixmelia.soft.page.Act.dial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixmelia.soft.Applct;
import com.ixmelia.soft.netMoudle.TJDDownloadHelper;
import com.ixmelia.soft.page.Act.dial.bean.DialBean;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.selvalio.smart.Constants;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.VendorServer;

/** The app's dial list request (for the watch's screen code) and dial download against the stand-in vendor server. */
@RunWith(RobolectricTestRunner.class)
public class VendorDialTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dialListedForTheScreenCodeDownloadsWhole() throws Exception {
        String code = "type2-dpi240x240-size130";
        // 25 KiB of seeded random bytes keeps the content repeatable, and any truncation or
        // reordering fails the byte comparison.
        byte[] bin = new byte[25 * 1024];
        new Random(7).nextBytes(bin);
        File dir = tmp.newFolder("vendor", "dial", code);
        Files.write(new File(dir, "Blue.bin").toPath(), bin);
        // The same bytes under a different screen code, so the list passes only if it filters by
        // the stored code.
        Files.write(new File(tmp.newFolder("vendor", "dial", "type1-dpi240x280-size169"), "Red.bin").toPath(), bin);
        // Two levels up from the code folder is tmp/vendor, the server's root.
        VendorServer server = VendorServer.start(dir.getParentFile().getParentFile());
        try {
            server.pointAppHere();
            // requestDial takes the screen code from this preference.
            new SharedPreferenceUtil(Applct.getInstance()).setPullWatchDimen(code);
            CompletableFuture<List<DialBean>> listed = new CompletableFuture<>();
            DialDataHelper.getInstance().requestDial(listed::complete);
            // get fails with a timeout if the callback has not completed the future within 10 s.
            List<DialBean> dials = listed.get(10, TimeUnit.SECONDS);
            assertEquals(1, dials.size());
            DialBean dial = dials.get(0);
            assertEquals("Blue", dial.getDialName());
            // getResSize returns the size as a decimal string.
            assertEquals(bin.length, Integer.parseInt(dial.getResSize()));

            // The listed resUrl is joined to Constants.EXTRANET to build the download URL.
            assertArrayEquals(bin, Files.readAllBytes(download(Constants.EXTRANET + dial.getResUrl(), tmp.newFile("Blue.bin")).toPath()));
        } finally {
            server.stop();
        }
    }

    private static File download(String url, File file) throws Exception {
        // Progress is ignored; success completes the future and failure completes it
        // exceptionally.
        CompletableFuture<File> done = new CompletableFuture<>();
        TJDDownloadHelper.getYcDownloader().downloadDial(url, file,
                new TJDDownloadHelper.OnDownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        done.complete(file);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(IOException e) {
                        done.completeExceptionally(e);
                    }
                });
        return done.get(10, TimeUnit.SECONDS);
    }

    /** A dial moved to a watch file with a signed link: saved under the file's own name. */
    @Test
    public void redirectedWatchDialIsNamedByItsPath() throws Exception {
        byte[] bin = new byte[3000];
        new Random(5).nextBytes(bin);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 lets the system pick a free port, which is read back to build the redirect
        // target.
        String base = "http://localhost:" + http.getAddress().getPort();
        http.createContext("/", x -> {
            // Paths under /dial/ answer 302 with no body (length -1) and point at the /cdn file;
            // any other path returns the bytes with their exact length.
            boolean moved = x.getRequestURI().getPath().startsWith("/dial/");
            if (moved) x.getResponseHeaders().add("Location", base + "/cdn/dial_WATCH012.bin?sig=a");
            x.sendResponseHeaders(moved ? 302 : 200, moved ? -1 : bin.length);
            if (!moved) x.getResponseBody().write(bin);
            x.close();
        });
        http.start();
        try {
            File got = download(base + "/dial/Blue", tmp.newFile("Blue.bin"));
            // The saved file sits in the temp root, named from the redirect's last path segment
            // with the query and the "dial_" prefix dropped, not Blue.bin as requested.
            assertEquals(new File(tmp.getRoot(), "WATCH012.bin"), got);
            assertArrayEquals(bin, Files.readAllBytes(got.toPath()));
        } finally {
            http.stop(0);
        }
    }
}
