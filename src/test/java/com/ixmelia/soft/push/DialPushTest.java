/*
 * Pushes watch dials and wallpapers from the app's screens to a StandInWatch and checks the bytes
 * it received for each transfer type: 0x28 for a dial and 0x2B for a picture. `setUp` grants
 * permissions, builds the watch and connects through BTManager. `openDial` serves a dial file from
 * a temporary folder through VendorServer and opens the push dialog from DialListActivity. `run`
 * interleaves looper time with real sleeps because the server replies from outside the looper.
 * `tearDown` disconnects and stops any server that was started.
 */
package com.ixmelia.soft.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixmelia.soft.page.Act.dial.DialEditActivity;

import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Act.dial.DialListActivity;
import com.ixmelia.soft.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.ixmelia.soft.page.Act.WallPushActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import standin.server.VendorServer;
import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** Dials and wallpapers from the app's screens to the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class DialPushTest {

    /**
     * Used for both the StandInWatch and the `BTManager.connect` call, so the two must match.
     */
    static final String MAC = "C0:11:22:33:44:55";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StandInWatch watch;
    VendorServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_MEDIA_IMAGES);
        watch = new StandInWatch(app, "TJDR-W1", MAC,
                new WatchData().device("544A4450", "50323232", "0100", "0001", "0003", "C00C").battery(87));
        // Connects directly through BTManager, with no main screen involved; setUp fails unless
        // the flag reads 2 after 500 ms.
        BTManager.getInstance().connect(MAC);
        run(500);
        assertEquals(2, BTManager.getInstance().Get_Connect_flag());
    }

    @After
    public void tearDown() {
        BTManager.getInstance().close_Client_Manual();
        if (server != null) server.stop();
    }

    /**
     * Steps of 50 ms looper time, each followed by 20 ms of real sleep: `run(8000)` is 160 steps,
     * or about 3.2 s of wall time. An interrupt is rethrown unchecked.
     */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20); // the servers answer in real time
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The list for the watch's screen code on DialListActivity; a tap downloads the first dial and opens the push dialog. */
    Dialog openDial(byte[] bin, boolean stopServer) throws Exception {
        // The same code names the dial folder and is saved with `setPullWatchDimen`, so the list
        // is fetched for this folder.
        String code = "type1-dpi240x280-size169";
        File dir = tmp.newFolder("vendor", "dial", code);
        Files.write(new File(dir, "Blue.bin").toPath(), bin);
        // Serves from the "vendor" folder, two levels above the dial folder.
        server = VendorServer.start(dir.getParentFile().getParentFile());
        server.pointAppHere();
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).setPullWatchDimen(code);
        DialListActivity act = Robolectric.buildActivity(DialListActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_dial_recyclerView);
        run(2000);
        // With `stopServer`, the list is already loaded but the tapped dial cannot be downloaded.
        if (stopServer) server.stop();
        // A RecyclerView in a test creates no view holders until it is measured and laid out;
        // `findViewHolderForAdapterPosition` would otherwise return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(2000);
        // Null if no dialog has been shown, which the refused test relies on after
        // `ShadowDialog.reset`.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialFromTheListReachesTheWatchWhole() throws Exception {
        byte[] bin = new byte[3000];
        // A fixed seed keeps the dial bytes the same on every run.
        new Random(3).nextBytes(bin);
        Dialog d = openDial(bin, false);
        d.findViewById(R.id.btn_start_push).performClick();
        run(8000);
        byte[] got = watch.transfers.get(0x28).toByteArray();
        // The received data is padded to a multiple of 16: 3000 gives (3015 / 16) × 16 = 188 × 16
        // = 3008 bytes.
        assertEquals((bin.length + 15) / 16 * 16, got.length);
        // Only the first 3000 bytes are compared; the padding bytes are not checked.
        assertArrayEquals(bin, Arrays.copyOf(got, bin.length));
    }

    @Test
    public void refusedOrUndownloadableDialIsNotSent() throws Exception {
        watch.refuseTransfers = true;
        Dialog d = openDial(new byte[40], false);
        d.findViewById(R.id.btn_start_push).performClick();
        run(1000);
        // When the watch refuses, the push dialog closes.
        assertEquals(false, d.isShowing());
        server.stop();
        tmp.delete();
        tmp.create();
        // Forgets earlier dialogs, so `openDial` returns null unless the failed download opens a
        // new one.
        ShadowDialog.reset();
        assertEquals(null, openDial(new byte[40], true));
        // Neither case sent any dial data.
        assertEquals(false, watch.transfers.containsKey(0x28));
    }

    @Test
    public void albumPictureScaledToTheScreenReachesTheWatch() throws Exception {
        SharedPreferenceUtil prefs = new SharedPreferenceUtil(RuntimeEnvironment.getApplication());
        // A 40 x 50 screen, so the 400 x 500 picture must be scaled down to 2000 pixels.
        prefs.setDeviceType(1);
        prefs.setDeviceWidth(40);
        prefs.setDeviceHeight(50);
        DialEditActivity act = Robolectric.buildActivity(DialEditActivity.class).setup().get();
        act.findViewById(R.id.btn_select_img).performClick();
        // What the album and the crop screen hand back: a picture larger than the screen.
        Bitmap pic = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.rgb(200, 40, 90));
        File cut = tmp.newFile("cut.png");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCutPath(cut.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Feeds the picked picture straight to the selector's result listener, as the album screen
        // would.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        run(3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_push).performClick();
        run(15000);
        byte[] got = watch.transfers.get(0x2B).toByteArray();
        // Two bytes per pixel: 40 × 50 × 2 = 4000.
        assertEquals(40 * 50 * 2, got.length);
        // The first pixel, low byte first.
        int px = (got[0] & 0xFF) | (got[1] & 0xFF) << 8;
        // RGB565 of (200, 40, 90): 25 << 11 = 51200, 10 << 5 = 320, and 11, for 51531.
        assertEquals((200 >> 3) << 11 | (40 >> 2) << 5 | 90 >> 3, px);
    }

    /** WallPushActivity started by intent: an album picture through the cropper at 80 x 160 reaches the watch as RGB565. */
    @Test
    public void wallPushActivityCropsTheAlbumPictureAndPushesIt() throws Exception {
        File pic = tmp.newFile("album.png");
        Bitmap b = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 40, 90));
        try (FileOutputStream out = new FileOutputStream(pic)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The wallpaper screen is started with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        WallPushActivity act = Robolectric.buildActivity(WallPushActivity.class, new Intent(app, WallPushActivity.class)).setup().get();
        // Colour 4 of the time: the custom dial's layout (position above, colour 3, custom background) reaches the watch.
        act.findViewById(R.id.rbtn_push3).performClick();
        run(500);
        assertTrue(watch.received.stream().anyMatch(f -> f.startsWith("AB0B2E01000000030301")));
        act.findViewById(R.id.btn_select).performClick();
        ShadowActivity sa = shadowOf(act);
        // The select button starts an ACTION_PICK for the album, and its result is answered with
        // the PNG file's URI.
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        sa.receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ViewGroup bar = screen.findViewById(android.R.id.content);
        while (!(bar.getChildAt(bar.getChildCount() - 1) instanceof android.widget.ImageButton)) bar = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // Hands the crop screen's own result code and intent back to WallPushActivity.
        sa.receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        run(500);
        // Tapping the progress view in the dialog starts the push.
        ShadowDialog.getLatestDialog().findViewById(R.id.customProgress).performClick();
        // 1600 packets, each after the send queue's 20 ms gap.
        run(40000);
        byte[] got = watch.transfers.get(0x2B).toByteArray();
        // 80 × 160 × 2 = 25600 bytes; at 16 bytes a packet that is 1600 packets, and 1600 × 20 ms
        // = 32 s fits within the 40 s run.
        assertEquals(80 * 160 * 2, got.length);
        int px = (got[0] & 0xFF) | (got[1] & 0xFF) << 8;
        // The first pixel keeps the RGB565 value 51531 after cropping and scaling.
        assertEquals((200 >> 3) << 11 | (40 >> 2) << 5 | 90 >> 3, px);
    }
}
