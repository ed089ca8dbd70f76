/*
 * Sends play/pause, previous and next to the phone's active media session as key presses, through
 * the AudioManager that init stores from the application context; until init has run, every call
 * does nothing.
 */
package com.evdeno.tjdmain.devices.fix;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * The watch's music keys, played to the phone's media session as media key presses.
 */
public class MediaControlUtils {

    private static AudioManager mAudioManager;

    public static void init(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static void startPause() {
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    public static void previous() {
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public static void nextSong() {
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    private static void press(int keyCode) {
        if (mAudioManager == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp and an up always follows its down, so the session sees
        // one complete press rather than a key left held.
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }
}
