package com.ixmelia.soft;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.evdeno.tjdmain.devices.btv2.BTManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** The stand-in watch in range of the app (Applct set up by the manifest) and linked the way the app links a saved watch. */
public final class WatchInRange {

    public static final String MAC = "C0:11:22:33:44:66";

    private WatchInRange() {
    }

    /** A watch bound before (its address saved) in range; the main screen started links it and syncs. */
    public static MainActivity start(StandInWatch[] watch) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost.serveBoundServices(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        watch[0] = new StandInWatch(app, "TJDR-W1", MAC,
                new WatchData().device("544A4450", "50313232", "0100", "0001", "0003", "C00C").battery(80).screen(1, 240, 280, 169));
        BTManager.SaveConnectedAddr(MAC);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(20000);
        // ClickUtils throttles taps by real time: the user's first tap comes more than a second after the last one.
        Thread.sleep(1100);
        return main;
    }

    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
