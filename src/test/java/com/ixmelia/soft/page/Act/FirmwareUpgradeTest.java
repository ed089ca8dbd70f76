package com.ixmelia.soft.page.Act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.R;
import com.ixmelia.soft.fix.newV.FirmwareHelper;
import com.selvalio.smart.BaseContents;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import standin.server.VendorServer;
import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** Firmware check, download and flash from "my device" (ManagerActivity) to a Realtek DFU stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StandInWatch watch;
    VendorServer server;
    File dir;
    final byte[] fw = new byte[5000];

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        String type = BaseContents.DEV_VendorCode_DFU + "323232";
        watch = new StandInWatch(app, "TJDR-W1", "C0:11:22:33:44:66",
                new WatchData().device("544A4450", type, "0100", "0001", "0003", "C00C").battery(87));
        BTManager.SaveConnectedAddr("C0:11:22:33:44:66"); // as binding the watch does
        BTManager.getInstance().connect("C0:11:22:33:44:66");
        run(500);
        FirmwareHelper.getInstance().release();
        new Random(5).nextBytes(fw);
        dir = tmp.newFolder("vendor", "ota", type, "0001");
        server = VendorServer.start(dir.getParentFile().getParentFile().getParentFile());
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        BTManager.getInstance().close_Client_Manual();
        server.stop();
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

    /** Opens "my device", lets it ask the server, taps update when offered; true when offered. */
    boolean upgrade() {
        ManagerActivity act = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        run(2000);
        if (act.findViewById(R.id.rlNewFir).getVisibility() != View.VISIBLE) return false;
        act.findViewById(R.id.tvUpdate).performClick();
        run(8000);
        return true;
    }

    @Test
    public void newerFirmwareIsOfferedDownloadedAndSentWhole() throws Exception {
        Files.write(new File(dir, "0004.bin").toPath(), fw);
        assertEquals(true, upgrade());
        assertArrayEquals(fw, watch.dfu.toByteArray());
        assertEquals(null, FirmwareHelper.getInstance().upPath);
    }

    @Test
    public void noNewerVersionDownloadFailureAndWatchFailure() throws Exception {
        Files.write(new File(dir, "0003.bin").toPath(), fw);
        assertEquals(false, upgrade());
        Files.write(new File(dir, "0005.bin").toPath(), fw);
        watch.failDfu = true;
        assertEquals(true, upgrade());
        assertArrayEquals(fw, watch.dfu.toByteArray());
        assertEquals("ota/", FirmwareHelper.getInstance().upPath.substring(0, 4));
        // The file goes missing between the check and the download: nothing reaches the watch.
        watch.dfu.reset();
        watch.failDfu = false;
        FirmwareHelper.getInstance().release();
        Files.write(new File(dir, "0006.bin").toPath(), fw);
        ManagerActivity act = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        run(2000);
        new File(dir, "0006.bin").delete();
        act.findViewById(R.id.tvUpdate).performClick();
        run(3000);
        assertEquals(0, watch.dfu.size());
    }
}
