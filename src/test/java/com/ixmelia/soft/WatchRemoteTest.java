/*
 * Checks what passes between the app and the StandInWatch kept in range: camera, find, music keys,
 * language and weather. setUp links the watch through WatchInRange.start and keeps the main screen
 * and the watch for each test. A test acts on the phone side or makes the watch press a key, then
 * advances the main looper with WatchInRange.run. It checks the result through sent, which reads
 * the frames the watch received, or through the camera, gallery, media player, vibrator and audio
 * shadows. The PhoneCamera shadow, set in Config, makes each capture produce real JPEG bytes.
 */
package com.ixmelia.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.ixmelia.soft.fix.newV.SyncBleDataHelper;
import com.ixmelia.soft.utils.MediaPlayerHelper;
import com.ixmelia.soft.views.FindDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Locale;

import basecamera.module.activity.BaseCameraTakePhotoActivity;
import com.ixmelia.soft.permissions.PermissionGroup;
import basecamera.module.cfg.BaseCameraCfg;
import standin.server.WeatherServer;
import standin.watch.StandInWatch;

/** What the watch does to the phone and the phone to the watch: camera, find, music keys, language, weather. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatchRemoteTest.PhoneCamera.class)
public class WatchRemoteTest {

    /** The phone's camera: its picture is a real JPEG. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        // The sync helper is a process-wide singleton: after the first run it listens on this run's Application too.
        Application app = RuntimeEnvironment.getApplication();
        SyncBleDataHelper helper = SyncBleDataHelper.getInstance();
        // A receiver for the camera-exit action shows that startListen has already registered on
        // this Application, so it is not registered twice.
        if (!shadowOf(app).hasReceiverForIntent(new Intent(BaseCameraCfg.ACTION_EXIT_CAMERA_FOR_DEV)))
            helper.startListen(app);
        // One-slot array through which start hands back the watch it created.
        StandInWatch[] w = new StandInWatch[1];
        main = WatchInRange.start(w);
        watch = w[0];
    }

    private int sent(String cmdAndData) {
        int n = 0;
        for (String f : watch.received)
            if (f.startsWith(cmdAndData, 4)) n++;
        return n;
    }

    @Test
    public void watchShutterTakesAPhotoOnTheCameraScreen() {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        main.findViewById(R.id.rl_sport1).performClick();
        WatchInRange.run(500);
        // Opening the camera screen sends 0D01 once and starts the camera activity, which is built
        // next from that intent.
        assertEquals(1, sent("0D01"));
        Intent i = shadowOf(main).getNextStartedActivity();
        ActivityController<BaseCameraTakePhotoActivity> cam = Robolectric.buildActivity(BaseCameraTakePhotoActivity.class, i).setup();
        watch.press(0x0E, 0x02);
        WatchInRange.run(500);
        // The watch's shutter key saves the photo in the camera screen's Pictures folder.
        File[] photos = cam.get().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
        watch.press(0x0E, 0x02); // again, within the same second
        WatchInRange.run(500);
        // The second photo taken within the same second gets its own file instead of overwriting
        // the first.
        assertEquals(2, photos[0].getParentFile().listFiles().length);
        cam.get().finish();
        cam.pause().stop().destroy();
        WatchInRange.run(500);
        // Closing the camera screen sends 0D00 once.
        assertEquals(1, sent("0D00"));
    }

    @Test
    public void shareSavesAScreenshotInTheGallery() {
        AndroidHost.serveGallery();
        shadowOf(main.getApplication()).grantPermissions(PermissionGroup.FILE_PERMISSIONS);
        // Share on the health page writes one non-empty picture through the gallery provider.
        main.healthmainFragment.getView().findViewById(R.id.btn_right).performClick();
        WatchInRange.run(500);
        File[] shots = AndroidHost.Gallery.gallery(main).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }

    @Test
    public void findWatchAndWatchFindsThePhone() {
        main.findViewById(R.id.rl_find).performClick();
        WatchInRange.run(500);
        assertEquals(1, sent("0C01"));

        // Every sound the player opens is given a length of two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        watch.press(0x0C, 0x02);
        WatchInRange.run(500);
        assertTrue(MediaPlayerHelper.getInstance(main).isPlaying());
        FindDialog d = (FindDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(shadowOf(main.getSystemService(android.os.Vibrator.class)).isVibrating());
        d.findViewById(R.id.btnConfirm).performClick(); // dismissed early
        assertFalse(d.isShowing());
        // Confirming early both closes the dialog and stops the sound.
        assertFalse(MediaPlayerHelper.getInstance(main).isPlaying());

        watch.press(0x0C, 0x02);
        // Left alone, the dialog is still up after 9 s and gone by 10.5 s.
        WatchInRange.run(9000);
        d = (FindDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        WatchInRange.run(1500);
        assertFalse(d.isShowing());
    }

    @Test
    public void musicKeysFromTheWatchDriveThePlayer() {
        AudioManager am = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        watch.press(0x27, 0x02);
        WatchInRange.run(500);
        // The watch key 0x27 with 0x02 reaches the audio system as a media-next key event.
        KeyEvent k = shadowOf(am).getDispatchedMediaKeyEvents().get(0);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, k.getKeyCode());
    }

    @Test
    public void localeChangeSendsTheWatchLanguage() {
        // The default locale is JVM-wide, so the finally block restores it for the other tests.
        Locale was = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            main.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            WatchInRange.run(500);
            // French sends 2103; each code is counted on its own, so each is expected once.
            assertEquals(1, sent("2103"));
            Locale.setDefault(new Locale("xx")); // a language the watch lacks: English
            main.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            WatchInRange.run(500);
            assertEquals(1, sent("2100"));
        } finally {
            Locale.setDefault(was);
        }
    }

    @Test
    public void forecastReachesTheWatchAfterASync() throws Exception {
        File folder = tmp.newFolder();
        // The city comes from the file name, and the location set below lies near the coordinates
        // on the file's first line.
        Files.write(new File(folder, "Shenzhen.csv").toPath(), ("22.55,114.06\n" + LocalDate.now() + ",500,1008,24,31,25,30,28,26\n").getBytes());
        WeatherServer server = WeatherServer.start(folder);
        try {
            server.pointAppHere();
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(22.54);
            here.setLongitude(114.05);
            shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            main.findViewById(R.id.rl_sport3).performClick();
            // The answer arrives on a thread of its own, so the test waits up to 60 rounds of 500
            // ms looper time plus a 20 ms real sleep for a 2A frame.
            for (int i = 0; i < 60 && sent("2A") == 0; i++) {
                WatchInRange.run(500);
                Thread.sleep(20);
            }
        } finally {
            // The server is stopped even when the wait fails.
            server.stop();
        }
        assertEquals(1, sent("2A"));
        WatchInRange.run(500);
        // After one more run, the watch holds the city named by the file.
        assertEquals("Shenzhen", watch.city);
    }
}
