package com.ixmelia.soft.page.Act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_TodaySt;
import com.selvalio.smart.L4M;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** Profile and goals set on the phone, sent to the stand-in watch and stored. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String MAC = "C0:11:22:33:44:77";
    private StandInWatch watch;

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        watch = new StandInWatch(app, "TJDR-W1", MAC,
                new WatchData().device("544A4450", "50313232", "0100", "0001", "0003", "C00C").battery(80));
        BTManager.getInstance().connect(MAC);
        run(1000);
        watch.received.clear();
    }

    @After
    public void tearDown() {
        BTManager.getInstance().close_Client_Manual();
    }

    /** Taps a row, turns the picker's wheel to the item shown as text and confirms. */
    private static void pick(Activity a, int row, String item) {
        a.findViewById(row).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = find(root, NumberPicker.class);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        click(root, a.getString(R.string.strId_ensure));
        run(1000);
    }

    private static void click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), text);
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private String last(String cmd) {
        String found = null;
        for (String f : watch.received) if (f.substring(4, 6).equals(cmd)) found = f;
        return found;
    }

    @Test
    public void heightAndWeightReachWatchAndAreStored() {
        MineInfoActivity a = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        pick(a, R.id.rl_height, "175");
        pick(a, R.id.rl_weight, "72");
        assertEquals("175.0", L4M.GetUser_Height_Fix());
        assertEquals("72.0", L4M.GetUser_Weight_Fix());
        // sex, height, weight, age (20 without a birthday)
        assertTrue(last("06").substring(4).startsWith("0601" + String.format("%02X%02X%02X%02X", Integer.parseInt(L4M.GetUser_Gender()), 175, 72, 20)));
    }

    @Test
    public void emptyNameIsRefused() {
        L4M.SaveUserName("Kim");
        MineInfoActivity a = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        a.findViewById(R.id.rl_Name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_content_input)).setText("  ");
        d.findViewById(R.id.btn_b).performClick();
        assertEquals(a.getString(R.string.name_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("Kim", L4M.GetUserName());
    }

    @Test
    public void imperialUnitsShownAndConvertedBackToMetric() {
        L4M.SaveUser_Weight_Fix("75");
        MineInfoActivity a = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        pick(a, R.id.rl_unit, "IN LB");
        assertEquals("0B01000001", last("0B").substring(4, 14));
        assertEquals("IN LB", L4M.GetUser_Unit());
        assertEquals("165LB", ((TextView) a.findViewById(R.id.tv_weight)).getText().toString());
        pick(a, R.id.rl_weight, "150");
        assertEquals(150 * 0.4535924f, Float.parseFloat(L4M.GetUser_Weight_Fix()), 0.001f);
        assertEquals(68, Integer.parseInt(last("06").substring(12, 14), 16));
        pick(a, R.id.rl_unit, "CM KG");
        assertEquals("CM KG", L4M.GetUser_Unit());
        assertEquals("68KG", ((TextView) a.findViewById(R.id.tv_weight)).getText().toString());
    }

    @Test
    public void stepGoalIsSentAndSetsTodaysRing() throws Exception {
        TargetActivity t = Robolectric.buildActivity(TargetActivity.class).setup().get();
        ReflectionHelpers.setField(t, "step_num", "12000");
        t.findViewById(R.id.right_com).performClick();
        run(500);
        assertEquals("2501" + String.format("%08X", 12000), last("25").substring(4, 16));
        assertTrue(t.isFinishing());
        com.ixmelia.soft.AndroidHost.serveBoundServices(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(2000);
        FragHealth_TodaySt today = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof FragHealth_TodaySt) today = (FragHealth_TodaySt) c;
        Object ring = ReflectionHelpers.getField(today, "vw_circle_a");
        assertEquals(12000f, (float) ReflectionHelpers.getField(ring, "TargetNum"), 0f);
    }
}
