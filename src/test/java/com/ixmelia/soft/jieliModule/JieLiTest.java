package com.ixmelia.soft.jieliModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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

    static final String MAC = "C0:11:22:33:44:77", TYPE = "41313232";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StandInWatch watch;
    VendorServer server;

    @After
    public void tearDown() {
        BTManager.getInstance().close_Client_Manual();
        if (server != null) server.stop();
    }

    static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app started with the bound JieLi watch in range and the vendor server serving the folder. */
    MainActivity start(File root) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost.serveBoundServices(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_MEDIA_IMAGES);
        watch = new StandInWatch(app, "TJDR-J1", MAC, new WatchData().device("544A4450", TYPE, "0100", "0001", "0003", "C00C").battery(80));
        server = VendorServer.start(root);
        server.pointAppHere();
        BTManager.SaveConnectedAddr(MAC);
        // The sync helper is a process-wide singleton: it listens on this run's Application (one per test here).
        SyncBleDataHelper.getInstance().startListen(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(20000);
        return main;
    }

    /** A dial pushed, then the firmware offered after the sync flashed. */
    @Test
    public void dialPushedAndNewerFirmwareOfferedAfterTheSyncFlashedWhole() throws Exception {
        String code = "type1-dpi240x280-size169";
        File dial = tmp.newFolder("vendor", "dial", code), dir = tmp.newFolder("vendor", "ota", TYPE, "0001");
        byte[] bin = new byte[2500], fw = new byte[3000];
        new Random(3).nextBytes(bin);
        new Random(7).nextBytes(fw);
        Files.write(new File(dial, "WATCH012.bin").toPath(), bin);
        Files.write(new File(dir, "0004.ufw").toPath(), fw);
        MainActivity main = start(dial.getParentFile().getParentFile());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof Vw_Dialog_MakeSure && offer.isShowing());

        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).setPullWatchDimen(code);
        DialListActivity act = Robolectric.buildActivity(DialListActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_dial_recyclerView);
        run(2000);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_push).performClick();
        run(8000);
        // The JieLi file is the dial without its 6-byte header.
        assertArrayEquals(Arrays.copyOfRange(bin, 6, bin.length), watch.jlFiles.get("WATCH012"));
        assertEquals("WATCH012", watch.jlCurrent);

        offer.findViewById(R.id.btn_b).performClick();
        Activity ota = Robolectric.buildActivity(JieLiOTAActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(MAC, ((TextView) ota.findViewById(R.id.tt_equ_mac)).getText().toString());
        ota.findViewById(R.id.tvUpdate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_b).performClick();
        run(30000);
        assertArrayEquals(fw, watch.jlFirmware);
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Vw_Dialog_JieLiOTA).findFirst().get();
        assertEquals("100.0%", ((TextView) progress.findViewById(R.id.tv_ota_progress)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Vw_Dialog_OTA_Success_Tip);
        assertTrue(ota.isFinishing());
    }
}
