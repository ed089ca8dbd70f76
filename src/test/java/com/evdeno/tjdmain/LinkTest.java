/*
 * Robolectric tests of the Bluetooth link between BTManager and a StandInWatch served by the
 * shadowed Bluetooth stack. The main looper's virtual clock is advanced by run. Every reply the
 * app reports goes into got as "first:second:text", and the tests read results from there. The
 * tests cover scanning and connecting, the send queue's wait for a reply and its time-out, the gap
 * between sends, writing a setting and reading it back, and a sync task handing rows to a
 * registered sink. BTManager is a singleton, so tearDown closes the link and clears the listener
 * to keep tests from affecting one another.
 */
package com.evdeno.tjdmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.evdeno.nordic.BleUtil;
import com.evdeno.tjdmain.devices.DeviceManager;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.devices.btv2.LeAEDevice;
import com.evdeno.tjdmain.devices.btv2.LeBTMod;
import com.selvalio.smart.utils.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** The link through Robolectric's Bluetooth to the stand-in watch: scan, connect, send queue, sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkTest {

    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Filled by the listener set in setUp. A test clears it after connect so that only the replies
     * under test are counted.
     */
    private final List<String> got = new ArrayList<>();
    private StandInWatch watch;
    private WatchData data;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted in the shadow so the app's checks for these runtime permissions pass.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The app's own UUID constants, decoded by its own code at run time (as L4M.InitData does).
        LeAEDevice.Set_DevType1_UUID(ByteUtils.decode("29E1"), ByteUtils.decode("3E11"), ByteUtils.decode("3E12"));
        // The device fields and the battery level the watch sends back. The 87 is read back in
        // queueWaitsForEachReplyAndTimesOut.
        data = new WatchData().device("544A4450", "50313232", "0100", "0001", "0003", "C00C").battery(87);
        watch = new StandInWatch(app, "TJDR-W1", MAC, data);
        BTManager.getInstance().Init(app);
        BTManager.getInstance().SetPPListener((f, p, s) -> got.add(f + ":" + p + ":" + s));
    }

    @After
    public void tearDown() {
        BTManager.getInstance().close_Client_Manual();
        BTManager.getInstance().SetPPListener(null);
    }

    /**
     * Runs queued main-thread work while advancing Robolectric's clock by ms, so time-outs and
     * delays pass without real waiting.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void connect() {
        BTManager.getInstance().connect(MAC);
        run(500);
        // The test treats flag 2 as an established connection after half a second of virtual time.
        assertEquals(2, BTManager.getInstance().Get_Connect_flag());
    }

    @Test
    public void scanFindsWatchAndConnectReadsDeviceInfo() {
        watch.advertise(-50);
        final List<BluetoothDevice> found = new ArrayList<>();
        LeBTMod.Me().SetScanFilterLi(0, new String[]{"F1", "Lefun"});
        // The watch advertises under "TJDR-W1", which the filter set at index 1 is expected to let
        // through.
        LeBTMod.Me().SetScanFilter(1, "TJDR");
        // Returns true when the scan starts. The scan would stop by itself after 10000 ms, but the
        // test stops it sooner.
        assertTrue(LeBTMod.Me().PostScan_AutoStop(RuntimeEnvironment.getApplication(), new LeBTMod.LeBTModScanCB() {
            public void onLeScan(BluetoothDevice d, int rssi, byte[] rec, String devStr) { found.add(d); }
            public void onStartedScan() { }
            public void onStoppedScan() { }
            public void onScanErr(int e) { }
        }, 10000));
        run(100);
        assertEquals(MAC, found.get(0).getAddress());
        LeBTMod.Me().stopScan();

        connect();
        // Connecting also fetches the device information, so the capability checks below work with
        // no further commands.
        assertTrue(DeviceManager.Brlt_IsSynInfo());
        assertTrue(DeviceManager.Brlt_IsSupportFunc(1 << 15));
        // Shift binds tighter than |, so the mask is (1 << 2) | 1 = 5.
        assertFalse(DeviceManager.Brlt_IsSupportFunc(1 << 2 | 1));
        assertEquals(3, BTManager.getInstance().GetRemoteVer());
    }

    @Test
    public void queueWaitsForEachReplyAndTimesOut() {
        connect();
        got.clear();
        // An unknown command gets no reply: the battery request queued after it waits for the time-out.
        assertEquals(0, BTManager.getInstance().OCmd(0, "", new String[]{BtPP_CH.Build_BrltFramePkg("AB", "7F", "", "")}, 2000));
        assertEquals(0, BTManager.getInstance().OCmder(0, 1, BtPP_CH.CMD_Brlt_BatLevel, "", 2000));
        run(1500);
        // Nothing is reported before the 2000 ms time-out, not even the battery reply queued
        // behind.
        assertTrue(got.isEmpty());
        run(1000);
        // At 2500 ms the time-out is reported first. Only then is the battery request sent and its
        // reply reported.
        assertEquals("2:0:TimerOut", got.get(0));
        // Drops the "2:0:" prefix, which is four characters only while both leading numbers have
        // one digit.
        String bat = got.get(1).substring(4);
        assertEquals(BtPP_CH.CMD_Brlt_BatLevel, BtPP_CH.GRlt_PP_Brlt("", bat));
        // Hex characters 6 to 8 are byte 3, which carries the battery level. 0x57 is 87, the value
        // set in setUp.
        assertEquals(87, Integer.parseInt(bat.substring(6, 8), 16));
    }

    @Test
    public void frameQueuedDuringTheGapWaitsForIt() {
        connect();
        // Sets the gap between sends to 500 ms. The finally block puts back the values the other
        // tests run with, because the singleton keeps the setting.
        BTManager.getInstance().SetSendQueueTime(500, 200);
        try {
            byte[] frame = BleUtil.hexStr2Byte(BtPP_CH.Build_BrltFramePkg("AB", "7F", "", ""));
            watch.received.clear();
            assertEquals(0, BTManager.getInstance().SendData_direct(frame));
            run(100);
            assertEquals(0, BTManager.getInstance().SendData_direct(frame));
            run(100);
            // At 200 ms only the first frame has arrived, because the second one was queued 100 ms
            // into the gap.
            assertEquals(1, watch.received.size());
            run(500);
            // The second frame goes out once the 500 ms gap has passed.
            assertEquals(2, watch.received.size());
        } finally {
            BTManager.getInstance().SetSendQueueTime(20, 200);
        }
    }

    @Test
    public void settingsReadBackAsLastSet() {
        connect();
        got.clear();
        BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_DrinkSet, "5A", 2000);
        BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_DrinkGet, "", 2000);
        run(500);
        assertEquals(2, got.size());
        assertEquals(BtPP_CH.CMD_Brlt_DrinkSet, BtPP_CH.GRlt_PP_Brlt("", got.get(0).substring(4)));
        // The read-back reply carries the value 5A written just before, in a six-byte frame.
        assertTrue(got.get(1).substring(4).startsWith("5A0608005A"));
    }

    @Test
    public void syncTaskHandsRowsToTheDataLayer() {
        // Today's date in the same pattern the sync rows use, so the expected rows can be built
        // from it.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        // Two hourly step entries and one heart-rate sample for today. The expected totals are
        // 1200 + 300 = 1500, 900 + 210 = 1110 and 45 + 12 = 57.
        data.steps(today, 9, 1200, 900, 45).steps(today, 17, 300, 210, 12).heartRate(today + " 08:30:00", 72);
        connect();
        final List<String> rows = new ArrayList<>();
        BtPP_CH.Itf_SaveExt_DO sink = new BtPP_CH.Itf_SaveExt_DO() {
            public void DoData(int no, String cmd, String row) { rows.add(cmd + "|" + row); }
            public void ProgressData(int no, int flag, int pro, String cmd, String dat) { }
        };
        // The sink is registered statically, so it is removed in finally to keep it from receiving
        // rows in later tests.
        BTPP_WKR.AddSaveExt_DO(sink);
        try {
            assertEquals(0, BTManager.getInstance().OCmder(2, 0, BTPP_WKR.TASK_TODAY, "00", 2000));
            // While the sync task runs, a further command is refused with -2.
            assertEquals(-2, BTManager.getInstance().OCmder(1, 1, BtPP_CH.CMD_Brlt_DrinkGet, "", 2000));
            // Twenty virtual seconds, enough for the whole task in this setup.
            run(20000);
        } finally {
            BTPP_WKR.RemoveSaveExt_DO(sink);
        }
        assertTrue(rows.contains("PedoTotal|" + today + ",1500,1110,57"));
        assertTrue(rows.contains("PedoTime|" + today + ",9,1200,900,45"));
        assertTrue(rows.contains("PedoTime|" + today + ",17,300,210,12"));
        assertTrue(rows.contains("Hrt|" + today + "," + today + " 08:30:00,72"));
        // The final progress report shows 18 of 18 steps done.
        assertTrue(got.contains("3:255:18/18"));
        // The running task is cleared once it ends.
        assertEquals(null, BTPP_WKR.Now_TW);
    }
}
