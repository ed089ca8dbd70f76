/*
 * Drives the app under Robolectric against a StandInWatch that reports TYPE and a VendorServer
 * that serves a temporary folder laid out as vendor/dial/<code> and vendor/ota/<type>/0001. Each
 * scenario calls start() first: it readies services and permissions, creates the watch and server,
 * saves the watch as connected, starts the sync listener and lets MainActivity run until the
 * firmware offer appears. Tests then tap through screens and dialogs and compare what the watch
 * recorded in jlFiles, jlFirmware, jlCurrent and jlBackground with the bytes they wrote. run()
 * mixes main-looper time with real sleeps, and tearDown resets the shared Bluetooth client, the
 * server and a PictureSelector static.
 */
package com.ixmelia.soft.jieliModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.fix.newV.SyncBleDataHelper;
import com.ixmelia.soft.AndroidHost;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmelia.soft.page.Act.dial.DialListActivity;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.Vw_Dialog_JieLiOTA;
import com.ixmelia.soft.views.Vw_Dialog_MakeSure;
import com.ixmelia.soft.views.Vw_Dialog_OTA_Success_Tip;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixmelia.soft.page.Act.dial.DialEditActivity;
import com.selvalio.smart.utils.FileUtils;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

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

/** A JieLi watch (type code 4131...): firmware offered after the sync and flashed, dials and wallpapers through the JieLi SDK. */
@RunWith(RobolectricTestRunner.class)
public class JieLiTest {

    /**
     * TYPE is both the type code the watch reports and the folder name under vendor/ota, so the
     * server finds firmware for this watch.
     */
    static final String MAC = "C0:11:22:33:44:77", TYPE = "41313232";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by start(); null until then.
     */
    StandInWatch watch;
    VendorServer server;

    @After
    public void tearDown() throws Exception {
        // BTManager is a singleton, so its client is closed here so that no connection carries
        // into the next test.
        BTManager.getInstance().close_Client_Manual();
        // A test that fails before start() leaves the server null.
        if (server != null) server.stop();
        // PictureSelector keeps its last opening time (Robolectric's clock, which starts again with each test) in a static.
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A negative time puts the stored value before the start of the next test's restarted
        // clock.
        last.setLong(null, -600);
    }

    /**
     * Each step idles the main looper 50 ms and then sleeps 20 ms of real time, so run(20000) is
     * 400 steps, or about 8 s of real waiting.
     */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20); // the servers answer in real time
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers need not declare it.
                throw new RuntimeException(e);
            }
        }
    }

    /** The app started with the bound JieLi watch in range and the vendor server serving the folder. */
    MainActivity start(File root) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost.serveBoundServices(app);
        // The Bluetooth permissions let the app scan and connect; READ_MEDIA_IMAGES is needed by
        // the wallpaper test's album pick.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_MEDIA_IMAGES);
        // The screen figures 240, 280 and 169 match the dial code "type1-dpi240x280-size169" used
        // by the first test.
        watch = new StandInWatch(app, "TJDR-J1", MAC, new WatchData().device("544A4450", TYPE, "0100", "0001", "0003", "C00C").battery(80).screen(1, 240, 280, 169));
        server = VendorServer.start(root);
        // Called before MainActivity is built, so the requests made during the sync below reach
        // this server.
        server.pointAppHere();
        BTManager.SaveConnectedAddr(MAC);
        // The sync helper is a process-wide singleton: it listens on this run's Application (one per test here).
        SyncBleDataHelper.getInstance().startListen(app);
        // setup() takes the activity through create, start and resume, so the connection and sync
        // begin here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 20 s of looper time for the connection and the sync; afterwards the firmware offer is
        // the latest dialog, which callers rely on.
        run(20000);
        return main;
    }

    /** A dial pushed, then the firmware offered after the sync flashed. */
    @Test
    public void dialPushedAndNewerFirmwareOfferedAfterTheSyncFlashedWhole() throws Exception {
        String code = "type1-dpi240x280-size169";
        // Both folders sit under the same "vendor" folder; the dial folder is named by the code
        // and the firmware folder by TYPE and 0001.
        File dial = tmp.newFolder("vendor", "dial", code), dir = tmp.newFolder("vendor", "ota", TYPE, "0001");
        byte[] bin = new byte[2500], fw = new byte[3000];
        // Fixed seeds give the same random bytes on every run, so failures repeat.
        new Random(3).nextBytes(bin);
        new Random(7).nextBytes(fw);
        Files.write(new File(dial, "WATCH012.bin").toPath(), bin);
        Files.write(new File(dir, "0004.ufw").toPath(), fw);
        // The dial folder's grandparent is the "vendor" folder that the server serves.
        MainActivity main = start(dial.getParentFile().getParentFile());
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer is left open while the dial is pushed and is answered later, at the btn_b tap
        // below.
        assertTrue(offer instanceof Vw_Dialog_MakeSure && offer.isShowing());

        // The stored dimension code makes the dial list ask for the dials in the code folder
        // created above.
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).setPullWatchDimen(code);
        DialListActivity act = Robolectric.buildActivity(DialListActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_dial_recyclerView);
        run(2000);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(2000);
        // The latest dialog is the dial's push dialog, opened by the item click.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_push).performClick();
        run(8000);
        // The JieLi file is the dial without its 6-byte header.
        assertArrayEquals(Arrays.copyOfRange(bin, 6, bin.length), watch.jlFiles.get("WATCH012"));
        // The pushed dial also becomes the one the watch shows.
        assertEquals("WATCH012", watch.jlCurrent);

        // Accepting the offer from the sync starts JieLiOTAActivity, whose intent is taken from
        // MainActivity's started activities.
        offer.findViewById(R.id.btn_b).performClick();
        Activity ota = Robolectric.buildActivity(JieLiOTAActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The screen shows the address the intent carried.
        assertEquals(MAC, ((TextView) ota.findViewById(R.id.tt_equ_mac)).getText().toString());
        ota.findViewById(R.id.tvUpdate).performClick();
        // tvUpdate opens a confirmation dialog, and its btn_b confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_b).performClick();
        // 30 s covers the download, the pause before flashing and the flashing itself.
        run(30000);
        assertArrayEquals(fw, watch.jlFirmware);
        // By now the success tip is the latest dialog, so the progress dialog is looked up among
        // all dialogs shown.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Vw_Dialog_JieLiOTA).findFirst().get();
        assertEquals("100.0%", ((TextView) progress.findViewById(R.id.tv_ota_progress)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Vw_Dialog_OTA_Success_Tip);
        assertTrue(ota.isFinishing());
    }

    /** The update screen opened from the offer after the sync, the update confirmed: the firmware downloads. */
    ActivityController<JieLiOTAActivity> confirmUpdate(byte[] fw) throws Exception {
        // The same folder layout as above without a dial; the three parents of dir lead back to
        // "vendor".
        File dir = tmp.newFolder("vendor", "ota", TYPE, "0001");
        Files.write(new File(dir, "0004.ufw").toPath(), fw);
        MainActivity main = start(dir.getParentFile().getParentFile().getParentFile());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_b).performClick();
        // The controller is returned so that callers can take the screen through pause, stop and
        // destroy at a chosen moment.
        ActivityController<JieLiOTAActivity> ota = Robolectric.buildActivity(JieLiOTAActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ota.get().findViewById(R.id.tvUpdate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_b).performClick();
        return ota;
    }

    /**
     * True once any Vw_Dialog_JieLiOTA has been shown in this test, since getShownDialogs lists
     * each dialog that was shown.
     */
    static boolean flashing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof Vw_Dialog_JieLiOTA);
    }

    /** Left in the 5 s between the download and the flashing: no update starts. */
    @Test
    public void screenLeftBeforeTheFlashingStartsNone() throws Exception {
        // All-zero firmware is enough here because the test only checks whether flashing starts.
        ActivityController<JieLiOTAActivity> ota = confirmUpdate(new byte[3000]);
        File bin = new File(com.ixmelia.soft.module.utils.FileUtils.getOTADir(ota.get()), "0004.ufw");
        // Polls up to 200 × 50 ms = 10 s of looper time until the download has written the file.
        for (int i = 0; i < 200 && !bin.exists(); i++) run(50);
        // One more second keeps the screen inside the 5 s wait before flashing.
        run(1000);
        ota.pause().stop().destroy();
        // Well past that wait, neither firmware bytes nor a progress dialog may appear.
        run(30000);
        assertNull(watch.jlFirmware);
        assertFalse(flashing());
    }

    /** Left while flashing: the update ends whole. */
    @Test
    public void screenLeftWhileFlashingLetsTheUpdateEnd() throws Exception {
        byte[] fw = new byte[3000];
        new Random(11).nextBytes(fw);
        ActivityController<JieLiOTAActivity> ota = confirmUpdate(fw);
        // Waits up to 400 × 50 ms = 20 s of looper time for the progress dialog, then destroys the
        // screen mid-flash.
        for (int i = 0; i < 400 && !flashing(); i++) run(50);
        ota.pause().stop().destroy();
        run(30000);
        assertArrayEquals(fw, watch.jlFirmware);
    }

    /** PictureSelector's part: the album picture goes through the app's crop engine (uCrop screen, "crop" tapped), the cut path comes back. */
    public static class Album extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            LocalMedia media = new LocalMedia();
            // UCrop.getOutput reads the output Uri from the crop result, and only the cut path is
            // filled in.
            media.setCutPath(UCrop.getOutput(data).getPath());
            ArrayList<LocalMedia> picked = new ArrayList<>();
            picked.add(media);
            // Hands the one-item list to the result listener held in PictureSelector's config, as
            // the selector would after a pick.
            SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        }
    }

    /**
     * Needs the app to have opened PictureSelector first, so that the config holds the app's crop
     * engine and result listener. The engine is called with the Album fragment so the crop request
     * starts from it. The UCropActivity is built from the captured intent, "crop" is tapped, and
     * the result is fed back so that it reaches Album.onActivityResult.
     */
    static void pickAndCrop(FragmentActivity act, File pic, File cut) {
        Album album = new Album();
        // commitNow attaches the fragment at once, before the engine uses it.
        act.getSupportFragmentManager().beginTransaction().add(album, "album").commitNow();
        SelectorConfig cfg = SelectorProviders.getInstance().getSelectorConfig();
        cfg.cropFileEngine.onStartCrop(album, Uri.fromFile(pic), Uri.fromFile(cut), new ArrayList<>(), UCrop.REQUEST_CROP);
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ViewGroup column = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // In this column, child 0 is the CropImageView, polled below for up to 100 × 50 ms = 5 s
        // until its bitmap loads; child 1 is the bottom bar.
        column = (ViewGroup) column.getChildAt(0);
        // The picture loads on Glide's threads.
        for (int i = 0; i < 100 && ((CropImageView) column.getChildAt(0)).getImageBitmap() == null; i++) run(50);
        ViewGroup bar = (ViewGroup) column.getChildAt(1);
        // The last child of the bar is the crop button.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // The activity passes the result on to the Album fragment that started the crop.
        shadowOf(act).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** An album picture cropped to the screen, converted and stored on the JieLi watch whole, then made its background. */
    @Test
    public void wallpaperCroppedToTheScreenConvertedAndSetAsBackground() throws Exception {
        // cut is not created here; the crop writes it.
        File pic = tmp.newFile("album.png"), cut = new File(tmp.getRoot(), "cut.png");
        // A 400 x 500 picture, larger than the 120 x 150 screen it is cut to.
        Bitmap b = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 40, 90));
        try (FileOutputStream out = new FileOutputStream(pic)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty vendor folder serves neither dials nor firmware.
        start(tmp.newFolder("vendor"));
        SharedPreferenceUtil prefs = new SharedPreferenceUtil(RuntimeEnvironment.getApplication());
        // These 120 x 150 figures set the size the picture is converted to, as checked below.
        prefs.setDeviceWidth(120);
        prefs.setDeviceHeight(150);
        DialEditActivity act = Robolectric.buildActivity(DialEditActivity.class).setup().get();
        act.findViewById(R.id.btn_select_img).performClick();
        pickAndCrop(act, pic, cut);
        run(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_push).performClick();
        run(5000);
        // The watch holds the converted file whole: "BG56", the screen's 120 x 150, then the pixels.
        byte[] got = watch.jlFiles.get("BGP_W001");
        // The file stored in the wallpaper folder matches the watch's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(FileUtils.getWallpaperDir(act), "BGP_W001").toPath()), got);
        // 8 + 120 × 150 × 2 = 36008 bytes: an 8-byte header and 2 bytes per pixel.
        assertEquals(8 + 120 * 150 * 2, got.length);
        // Bytes 4 and 5 form a big-endian width: 0x00, 0x78 gives 120.
        assertEquals(120, (got[4] & 0xFF) << 8 | got[5] & 0xFF);
        assertEquals("BGP_W001", watch.jlBackground);
    }

    /** DebugActivity started by intent flashes the newest firmware of the OTA folder through its own OTA manager. */
    @Test
    public void debugScreenFlashesTheDownloadedFirmware() throws Exception {
        start(tmp.newFolder("vendor"));
        byte[] fw = new byte[2000];
        new Random(5).nextBytes(fw);
        // Written straight into the app's OTA folder after start(), so no download is involved.
        Files.write(new File(com.ixmelia.soft.module.utils.FileUtils.getOTADir(RuntimeEnvironment.getApplication()), "0004.ufw").toPath(), fw);
        Activity debug = Robolectric.buildActivity(com.ixmelia.soft.page.Act.debug.DebugActivity.class).setup().get();
        // After a second to settle, the first child of the screen's root layout is tapped to start
        // flashing.
        run(1000);
        ((ViewGroup) ((ViewGroup) debug.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        run(10000);
        assertArrayEquals(fw, watch.jlFirmware);
    }
}
