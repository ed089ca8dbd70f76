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
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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
        byte[] bin = new byte[25 * 1024];
        new Random(7).nextBytes(bin);
        File dir = tmp.newFolder("vendor", "dial", code);
        Files.write(new File(dir, "Blue.bin").toPath(), bin);
        Files.write(new File(tmp.newFolder("vendor", "dial", "type1-dpi240x280-size169"), "Red.bin").toPath(), bin);
        VendorServer server = VendorServer.start(dir.getParentFile().getParentFile());
        try {
            server.pointAppHere();
            new SharedPreferenceUtil(Applct.getInstance()).setPullWatchDimen(code);
            CompletableFuture<List<DialBean>> listed = new CompletableFuture<>();
            DialDataHelper.getInstance().requestDial(listed::complete);
            List<DialBean> dials = listed.get(10, TimeUnit.SECONDS);
            assertEquals(1, dials.size());
            DialBean dial = dials.get(0);
            assertEquals("Blue", dial.getDialName());
            assertEquals(bin.length, Integer.parseInt(dial.getResSize()));

            CompletableFuture<File> done = new CompletableFuture<>();
            TJDDownloadHelper.getYcDownloader().downloadDial(Constants.EXTRANET + dial.getResUrl(), tmp.newFile("Blue.bin"),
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
            assertArrayEquals(bin, Files.readAllBytes(done.get(10, TimeUnit.SECONDS).toPath()));
        } finally {
            server.stop();
        }
    }
}
