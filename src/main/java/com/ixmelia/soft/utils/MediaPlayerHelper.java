/*
 * Plays a looping alarm sound from the app's assets together with a repeating vibration, through
 * one shared instance created lazily under a class lock. The first Context passed to getInstance
 * is kept for the life of the process, and later ones are ignored. start loads the asset into the
 * player only when it is not already playing. stop resets the player to its idle state so that the
 * next start can set the data source again.
 */
package com.ixmelia.soft.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

public class MediaPlayerHelper {

    private static MediaPlayerHelper instance;
    private final MediaPlayer mMediaPlayer;
    private final Vibrator mVibrator;
    private final Context mContext;
    private AssetFileDescriptor mAssetFD = null;

    private MediaPlayerHelper(Context context) {
        this.mContext = context;
        mMediaPlayer = new MediaPlayer();
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//震动
        //获取音频文件
        try {
            mAssetFD = context.getAssets().openFd("music/Alarm_Beep_03.ogg");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MediaPlayerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaPlayerHelper.class) {
                if (instance == null) {
                    instance = new MediaPlayerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Vibrator pattern: a 2000 ms wait, then alternating on and off durations; repeat index 5
     * replays from the last entry until cancel is called.
     */
    private final static long[] VIBRATE_PATTERN = {2000, 800, 1000, 500, 1000, 300};

    public void start() {
        if (mMediaPlayer.isPlaying()) {
            return;
        }
        try {
            mMediaPlayer.setDataSource(mAssetFD.getFileDescriptor(), mAssetFD.getStartOffset(), mAssetFD.getLength());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            //播放完以后仍然循环播放
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
            mVibrator.vibrate(VIBRATE_PATTERN, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // reset returns the player to the idle state; without it, the next setDataSource in
            // start would be rejected.
            mMediaPlayer.reset();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * 返回是否正在播放
     * @return
     */
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }
}
