/*
 * Drives SearchActivity under Robolectric against StandInWatch objects that advertise through the
 * shadowed Bluetooth stack. setUp grants the location and Bluetooth permissions and serves bound
 * services. It also starts a second watch whose name the device list must leave out, so each test
 * also checks that filter. open builds the screen and gives the scan time to collect
 * advertisements, and run is the only thing that moves time forward. The first test chains
 * binding, a manual unbind and a reconnect from MainActivity, so its steps depend on running in
 * that order.
 */
package com.ixmelia.soft.page.Act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelia.soft.AndroidHost;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.selvalio.smart.L4M;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** Scan for a watch, bind it, disconnect it, reconnect at start: SearchActivity against the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The bound watch's address; setUp's refused watch differs only in the last byte, so matching
     * this address proves which device the list holds.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        AndroidHost.serveBoundServices(app);
        new StandInWatch(app, "Band-9", "C0:11:22:33:44:66", new WatchData()).advertise(-40); // a name the filter refuses
    }

    /**
     * Advances the shadow main looper's clock by ms and runs every posted or delayed task that
     * falls due within that span.
     */
    private static void run(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds and resumes the screen, then idles 200 ms so advertisements that are already running
     * reach the device list.
     */
    private static SearchActivity open() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        run(200);
        return s;
    }

    @Test
    public void tapBindsTheWatchThenDisconnectAndReconnectAtStart() {
        StandInWatch watch = new StandInWatch(app, "TJDR-W1", MAC, new WatchData().device("544A4450", "50313232", "0100", "0001", "0003", "C00C")
                .battery(87));
        watch.advertise(-50);
        SearchActivity s = open();
        ListView list = s.findViewById(R.id.lv_bt_dev);
        // One row although two watches advertise: "Band-9" is filtered out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(MAC, ((BluetoothDevice) list.getAdapter().getItem(0)).getAddress());
        list.performItemClick(null, 0, 0);
        run(1000);
        // The test reads flag 2 as bound and 0, further down, as unbound.
        assertEquals(2, L4M.Get_Connect_flag());
        assertEquals(MAC, L4M.GetConnectedMAC());
        assertTrue(s.isFinishing());

        // Reopening with a bound watch shows its name and link status instead of a scan result.
        s = open();
        TextView st = s.findViewById(R.id.tv_BtSt);
        assertEquals("TJDR-W1", ((TextView) s.findViewById(R.id.tv_BtName)).getText().toString());
        assertEquals(s.getString(R.string.strId_bnormal), st.getText().toString());
        st.performClick();
        // Tapping the status opens a dialog; btn_b is the button that unbinds, after which the
        // flag drops to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_b).performClick();
        run(200);
        assertEquals(0, L4M.Get_Connect_flag());
        assertEquals(s.getString(R.string.strId_wu_conn), st.getText().toString());

        // Starting MainActivity reconnects to the stored watch within 1000 ms, and the search
        // screen that is still open updates st from that event.
        Robolectric.buildActivity(MainActivity.class).setup();
        run(1000);
        assertEquals(2, L4M.Get_Connect_flag());
        assertEquals(s.getString(R.string.strId_bnormal), st.getText().toString());
        watch.disconnect(); // the watch drops the link: the open screen hears it
        run(100);
        assertEquals(s.getString(R.string.strId_wu_conn), st.getText().toString());
    }

    @Test
    public void noWatchFoundWhenTheScanEnds() {
        SearchActivity s = open();
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_block_step_on).getVisibility());
        // Ten seconds of looper time outlasts the scan, so the empty list swaps the scanning block
        // for the not-found block.
        run(10000);
        assertEquals(0, ((ListView) s.findViewById(R.id.lv_bt_dev)).getAdapter().getCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_block_step_off).getVisibility());
    }

    @Test
    public void bluetoothOffAsksToSwitchItOn() {
        // With the adapter off, opening the screen must ask for ACTION_REQUEST_ENABLE through a
        // result request and must leave the list empty.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SearchActivity s = open();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(s).getNextStartedActivityForResult().intent.getAction());
        assertEquals(0, ((ListView) s.findViewById(R.id.lv_bt_dev)).getAdapter().getCount());
    }
}
