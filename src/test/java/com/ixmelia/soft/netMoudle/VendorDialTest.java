package com.ixmelia.soft.netMoudle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvalio.smart.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.VendorServer;

/** The app's dial-list request and dial download against the stand-in vendor server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VendorDialTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dialListedForTheScreenCodeDownloadsWhole() throws Exception {
        byte[] bin = new byte[25 * 1024];
        new Random(7).nextBytes(bin);
        File dir = tmp.newFolder("vendor", "dial", "type2-dpi240x240-size130");
        Files.write(new File(dir, "Blue.bin").toPath(), bin);
        VendorServer server = VendorServer.start(dir.getParentFile().getParentFile());
        try {
            server.pointAppHere();
            Map<String, String> form = new HashMap<>();
            form.put("OpName", "TypeList");
            form.put("devSCode", "type2-dpi240x240-size130");
            form.put("Vendor", "544A4450");
            form.put("devType", "41310001");
            CompletableFuture<String> reply = new CompletableFuture<>();
            NetManager.getInstance().requestDial(form, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    reply.completeExceptionally(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    reply.complete(response.body().string());
                }
            });
            JsonObject dial = JsonParser.parseString(reply.get(10, TimeUnit.SECONDS))
                    .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
            assertEquals(bin.length, Integer.parseInt(dial.get("resSize").getAsString()));

            File out = tmp.newFile("Blue.bin");
            CompletableFuture<File> done = new CompletableFuture<>();
            TJDDownloadHelper.getYcDownloader().downloadDial(Constants.EXTRANET + dial.get("resUrl").getAsString(), out,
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
