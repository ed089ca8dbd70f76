/*
 * Exercises the alarm, function and reminder screens reached from MainActivity's health drawer;
 * WatchInRange.start supplies a main screen already bound to a StandInWatch. Each test moves
 * through real views. follow checks the intent the previous screen started and builds that
 * activity, while pick and press reproduce the gestures the screens respond to. tap and press idle
 * 500 ms so that a command and the watch's reply both complete. sent inspects the frames the watch
 * received and readAlarms asks the watch directly, so both the outgoing command and what the watch
 * stored are checked. Screens are paused and resumed to make them reload their saved state.
 */
package com.ixmelia.soft.page.Act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.WatchInRange;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.PickerView;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchAlarmClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.watch.StandInWatch;

/** Alarm clocks, function switches and reminder intervals from the Health tab's drawer, against the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    private MainActivity main;
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        // start fills this one-element array with the watch it creates and returns the main
        // screen.
        StandInWatch[] w = new StandInWatch[1];
        main = WatchInRange.start(w);
        watch = w[0];
    }

    /**
     * Fails unless the next started intent targets type, then builds that activity from the same
     * intent so its extras arrive as they would in the app.
     */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    /**
     * After the click, 500 ms of looper time lets the command go out and the watch's reply come
     * back.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        WatchInRange.run(500);
    }

    /** The user turns the wheel to the row and lifts the finger. */
    private static void pick(Activity a, int id, int row) {
        PickerView pv = a.findViewById(id);
        // The row is set first so that the down/up pair, sent at the same instant and point, ends
        // the gesture on that row.
        pv.setSelected(row);
        long t = SystemClock.uptimeMillis();
        pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void press(Activity a, int id) {
        // performClick runs while isPressed() is true, as it is during a finger tap, unlike a bare
        // setChecked.
        CompoundButton b = a.findViewById(id);
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
        WatchInRange.run(500);
    }

    private boolean sent(String cmdAndData) {
        // Matches from index 4 of each received frame, so the first four characters are ignored; a
        // frame whose text from index 4 starts with "09015A" satisfies sent("09015A").
        for (String f : watch.received)
            if (f.startsWith(cmdAndData, 4)) return true;
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Appends whatever object each On_Result call carries to got; the 500 ms idle lets the replies
     * arrive before the caller reads the list.
     */
    private static void readAlarms(List<WatchAlarmClock.AlarmClockData> got) {
        L4Command.AlarmClockGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String type, String st, Object o) {
                got.add((WatchAlarmClock.AlarmClockData) o);
            }
        });
        WatchInRange.run(500);
    }

    @Test
    public void alarmSetReachesWatchAndReadsBackIntoTheList() {
        List<WatchAlarmClock.AlarmClockData> got = new ArrayList<>();
        readAlarms(got);
        assertTrue(got.isEmpty()); // the watch answers "no alarm": nothing to read

        tap(main, R.id.rl_sport6);
        ActivityController<AlarmClockActivity> list = follow(main, AlarmClockActivity.class);
        tap(list.get(), R.id.clock_lay_two);
        AddClockActivity add = follow(list.get(), AddClockActivity.class).get();
        pick(add, R.id.minute_pv, 6);
        pick(add, R.id.second_pv, 45);
        ((CheckBox) add.findViewById(R.id.clock_set_checkbox_monday)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.clock_set_checkbox_friday)).setChecked(true);
        tap(add, R.id.lay_clock);
        // The clock row opens a popup window; lay_two_time is the option that the expected frame
        // below encodes as a 20-minute snooze.
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lay_two_time).performClick();
        tap(add, R.id.tt_right_com);
        // id 1, on, repeat, snooze 20 min, Monday and Friday (bits 1 and 5), 06:45
        assertTrue(sent("0701010101142206"));
        assertTrue(add.isFinishing());

        // Pause and resume make the list reload from what was saved after the watch replied.
        list.pause().resume();
        assertEquals("06", text(list.get(), R.id.clock_tv_hour1));
        assertEquals("45", text(list.get(), R.id.clock_tv_minute1));
        assertTrue(((CompoundButton) list.get().findViewById(R.id.cb_clock1)).isChecked());

        press(list.get(), R.id.cb_clock1); // switched off: the same alarm goes out off and is kept off
        assertTrue(sent("0701010001142206"));
        list.pause().resume();
        assertFalse(((CompoundButton) list.get().findViewById(R.id.cb_clock1)).isChecked());
        // readAlarms appends, so got.get(0) belongs to this read only because the earlier read
        // left got empty.
        readAlarms(got);
        assertEquals(0, got.get(0).clock_switch);
        // 0x22 is binary 100010, bits 1 and 5, the two days ticked on the add screen.
        assertEquals(0x22, got.get(0).week);

        watch.disconnect();
        WatchInRange.run(500);
        // Reset so the count below reflects only this press.
        ShadowToast.reset();
        press(list.get(), R.id.cb_clock1); // no watch: the screen says so and keeps the stored state
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(((CompoundButton) list.get().findViewById(R.id.cb_clock1)).isChecked());
    }

    @Test
    public void twoAlarmSwitchesTurnedOnBeforeTheFirstReplyAreBothKept() {
        tap(main, R.id.rl_sport6);
        ActivityController<AlarmClockActivity> list = follow(main, AlarmClockActivity.class);
        // Both switches are clicked with no looper time in between, so the second command leaves
        // before the first reply arrives.
        for (int id : new int[]{R.id.cb_clock0, R.id.cb_clock1}) {
            CompoundButton b = list.get().findViewById(id);
            b.setPressed(true);
            b.performClick();
            b.setPressed(false);
        }
        // One idle covers both round trips.
        WatchInRange.run(1000);
        list.pause().resume();
        assertTrue(((CompoundButton) list.get().findViewById(R.id.cb_clock0)).isChecked());
        assertTrue(((CompoundButton) list.get().findViewById(R.id.cb_clock1)).isChecked());
    }

    @Test
    public void reminderIntervalAndSwitchesReachWatchAndAreKept() {
        tap(main, R.id.rl_fun_sett);
        ActivityController<FunctionActivity> fun = follow(main, FunctionActivity.class);
        tap(fun.get(), R.id.rl_sedentary);
        SedentaryActivity sed = follow(fun.get(), SedentaryActivity.class).get();
        // Rows 1 and 3 give 1 h 30 min, which is 90 minutes, 0x5A in the frame.
        pick(sed, R.id.minute_pv, 1);
        pick(sed, R.id.second_pv, 3);
        tap(sed, R.id.tt_right_com);
        assertTrue(sent("09015A")); // 90 minutes
        assertEquals("1", new SharedPreferenceUtil(sed).getSedHour()); // as read back from the watch
        assertEquals("30", new SharedPreferenceUtil(sed).getSedMinute());
        assertTrue(sed.isFinishing());
        fun.pause().resume();
        // Saving the interval leaves cb_fun2 checked when the function list reloads.
        assertTrue(((CompoundButton) fun.get().findViewById(R.id.cb_fun2)).isChecked());

        press(fun.get(), R.id.cb_fun3); // drink on, then all switches go out together
        tap(fun.get(), R.id.btn_right);
        assertTrue(sent("0401002F")); // manage, sedentary, drink, camera, anti-lost
        assertTrue(fun.get().isFinishing());
        // A fresh FunctionActivity must show the saved switch without waiting on the watch, and
        // must start no other screen when it opens.
        FunctionActivity again = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.cb_fun3)).isChecked());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
