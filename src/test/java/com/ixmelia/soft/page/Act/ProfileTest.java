/*
 * Drives the profile, goal, avatar and sport-setting screens under Robolectric against a
 * StandInWatch connected in setUp. It checks the values saved through L4M or shown on screen, and
 * the hex frames the watch recorded in received. Dialog choices are made by walking the dialog's
 * view tree: pick() turns a NumberPicker to a displayed item and taps the confirm text, click()
 * and find() search views recursively, and last() returns the newest frame for a command code.
 * MediaStore is a content provider registered under the media authority, so the album pick and the
 * cropper can resolve a picture by id.
 */
package com.ixmelia.soft.page.Act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_TodaySt;
import com.selvalio.smart.L4M;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** Profile and goals set on the phone, sent to the stand-in watch and stored. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String MAC = "C0:11:22:33:44:77";
    private StandInWatch watch;

    /**
     * Advances only the main looper's clock, with no real-time sleep.
     */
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
        // Frames from the connection are dropped so that last() sees only what the test causes.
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
        // The wheel's value is the index of the item among its displayed strings.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        click(root, a.getString(R.string.strId_ensure));
        run(1000);
    }

    /**
     * Depth-first; it taps every TextView whose text equals text, not just the first.
     */
    private static void click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), text);
    }

    /**
     * Depth-first; it returns the first view of the type, the root included, or null when there is
     * none.
     */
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
        // Frames are hex strings whose characters 4 to 6 hold the command byte; a later match
        // replaces an earlier one, so the newest is returned, or null when none matches.
        for (String f : watch.received) if (f.substring(4, 6).equals(cmd)) found = f;
        return found;
    }

    @Test
    public void heightAndWeightReachWatchAndAreStored() {
        MineInfoActivity a = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        pick(a, R.id.rl_height, "175");
        pick(a, R.id.rl_weight, "72");
        assertEquals("175.0", L4M.GetUser_Height_Fix());
        // In the frame below, gender comes first, then 175, 72 and 20 as AF, 48 and 14.
        assertEquals("72.0", L4M.GetUser_Weight_Fix());
        // sex, height, weight, age (20 without a birthday)
        assertTrue(last("06").substring(4).startsWith("0601" + String.format("%02X%02X%02X%02X", Integer.parseInt(L4M.GetUser_Gender()), 175, 72, 20)));
    }

    @Test
    public void genderSetWithoutTheWatchDoesNotLeaveTheScreenBlocked() {
        // Disconnected first, so the gender change is made with no watch to answer.
        BTManager.getInstance().close_Client_Manual();
        run(1000);
        MineInfoActivity a = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        pick(a, R.id.rl_gender, a.getString(R.string.strId_female));
        assertFalse(((Dialog) ReflectionHelpers.getField(a, "loadingDialog")).isShowing());
    }

    @Test
    public void emptyNameIsRefused() {
        L4M.SaveUserName("Kim");
        MineInfoActivity a = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        a.findViewById(R.id.rl_Name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_content_input)).setText("  ");
        // A name of only spaces counts as empty, so it is refused and the old name stays.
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
        // Characters 4 to 14 hold the command byte, 01 and three more bytes; the last byte changes
        // with the unit choice.
        assertEquals("0B01000001", last("0B").substring(4, 14));
        assertEquals("IN LB", L4M.GetUser_Unit());
        // 75 kg / 0.4535924 = 165.3 pounds, shown as 165LB.
        assertEquals("165LB", ((TextView) a.findViewById(R.id.tv_weight)).getText().toString());
        pick(a, R.id.rl_weight, "150");
        // 150 LB × 0.4535924 = 68.04 kg is stored.
        assertEquals(150 * 0.4535924f, Float.parseFloat(L4M.GetUser_Weight_Fix()), 0.001f);
        // Characters 12 to 14 of the 06 frame are the weight byte: 0x44 = 68.
        assertEquals(68, Integer.parseInt(last("06").substring(12, 14), 16));
        pick(a, R.id.rl_unit, "CM KG");
        assertEquals("CM KG", L4M.GetUser_Unit());
        // Back in metric, the stored 68.04 kg is shown as 68KG.
        assertEquals("68KG", ((TextView) a.findViewById(R.id.tv_weight)).getText().toString());
    }

    @Test
    public void stepGoalIsSentAndSetsTodaysRing() throws Exception {
        TargetActivity t = Robolectric.buildActivity(TargetActivity.class).setup().get();
        // The goal is set on the field directly instead of through the picker.
        ReflectionHelpers.setField(t, "step_num", "12000");
        t.findViewById(R.id.right_com).performClick();
        run(500);
        // 12000 in 8 hex digits is 00002EE0, so the frame starts with "250100002EE0".
        assertEquals("2501" + String.format("%08X", 12000), last("25").substring(4, 16));
        assertTrue(t.isFinishing());
        com.ixmelia.soft.AndroidHost.serveBoundServices(RuntimeEnvironment.getApplication());
        // A new MainActivity reads the saved goal; its health fragment is searched among the child
        // fragments of its fragments.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(2000);
        FragHealth_TodaySt today = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof FragHealth_TodaySt) today = (FragHealth_TodaySt) c;
        Object ring = ReflectionHelpers.getField(today, "vw_circle_a");
        // The ring's TargetNum holds the step goal.
        assertEquals(12000f, (float) ReflectionHelpers.getField(ring, "TargetNum"), 0f);
    }

    /** The system's media store, as the album and the cropper reach it: image files by id. */
    public static class MediaStore extends ContentProvider {
        /**
         * The index in this list is the row id returned by insert.
         */
        final List<String> paths = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String sel, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Media._ID, Media.DATA});
            // With selection arguments a row matches when its path equals args[0]; otherwise it
            // matches when its index equals the last segment of the Uri.
            for (int i = 0; i < paths.size(); i++)
                if (args != null ? paths.get(i).equals(args[0]) : u.getLastPathSegment().equals("" + i)) c.addRow(new Object[]{i, paths.get(i)});
            return c;
        }
        public Uri insert(Uri u, ContentValues v) { paths.add(v.getAsString(Media.DATA)); return ContentUris.withAppendedId(u, paths.size() - 1); }
        public String getType(Uri u) { return "image/png"; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static int side(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void albumPictureIsCroppedSavedAndShownRound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(app.getExternalFilesDir(null), "p.png");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ContentValues v = new ContentValues();
        v.put(Media.DATA, photo.getPath());
        // "media" is the authority of Media.EXTERNAL_CONTENT_URI, so the insert returns that Uri
        // with id 0 appended.
        Uri picked = Robolectric.setupContentProvider(MediaStore.class, "media").insert(Media.EXTERNAL_CONTENT_URI, v);
        // Makes openInputStream on the picked Uri read the photo file.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try { return new FileInputStream(photo); } catch (IOException e) { throw new RuntimeException(e); }
        });
        com.ixmelia.soft.AndroidHost.serveBoundServices(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Mine_layout).performClick();
        run(500);
        main.findViewById(R.id.iv_block_touxiang).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.strId_album));
        // The album choice starts an ACTION_PICK request, answered below with the picked Uri.
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked picture is then sent to CropImageActivity.
        Intent toCrop = shadowOf(main).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        run(500);
        // the crop screen's bar: cancel, rotate, done
        ViewGroup column = (ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((ViewGroup) column.getChildAt(1)).getChildAt(2).performClick();
        shadowOf(main).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The avatar is 500 px wide, cut from the 800 x 600 photo.
        assertEquals(500, side(main, R.id.iv_block_touxiang));
        main.findViewById(R.id.Health_layout).performClick();
        run(500);
        // The health page's header shows the same saved picture.
        assertEquals(500, side(main, R.id.iv_head));
    }

    @Test
    public void sportGoalAndCountdownChosenAreStored() throws Exception {
        com.ixmelia.soft.AndroidHost.serveBoundServices(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Sport_layout).performClick();
        run(500);
        main.findViewById(R.id.rl_sport_set).performClick();
        SportSettActivity s = Robolectric.buildActivity(SportSettActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        s.findViewById(R.id.rl_sport_goal).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_content_input)).setText("3000");
        // The goal is confirmed as typed: 3000.
        d.findViewById(R.id.btn_b).performClick();
        s.findViewById(R.id.rl_sport_downcount).performClick();
        run(500);
        d = ShadowDialog.getLatestDialog();
        View wheel = d.findViewById(R.id.pv_wheel_one);
        // The test takes one wheel row as 2.8 times the wheel's minimum text size and drags up
        // from y = 300 by two rows.
        float row = 2.8f * (float) ReflectionHelpers.getField(wheel, "mMinTextSize");
        // Action 0 is ACTION_DOWN, which starts at y = 300; MOVE and UP end two rows higher.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == 0 ? 300 : 300 - 2 * row, 0));
        d.findViewById(R.id.btn_wheel_ok).performClick();
        // 5s at first, the wheel dragged up two rows
        SportSettActivity again = Robolectric.buildActivity(SportSettActivity.class).setup().get();
        assertEquals("3000", ((TextView) again.findViewById(R.id.tv_sport_goal_set)).getText().toString());
        // Two rows up from 5s gives 7s.
        assertEquals("7s", ((TextView) again.findViewById(R.id.tv_sport_downcount_set)).getText().toString());
    }
}
