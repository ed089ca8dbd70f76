/*
 * Counts elapsed seconds on a java.util.Timer and shows them as hh:mm:ss in a TextView. On each
 * tick the timer thread posts a message to a Handler, which formats the static count on the thread
 * that built the object. The timer thread then waits while paused before adding one to the count.
 * startTimer resets the count and schedules the task, puseTimer toggles pausing, and stopTimer
 * cancels the timer and clears its state so startTimer can run again.
 */
package com.ixmelia.soft.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.selvalio.smart.L4M;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class Timeutils {

    /**
     * A static copy of isPause lets other code read the pause state without an instance.
     */
    public static boolean timeIsPause = false;

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private Handler mHandler = null;
    private static final int UPDATE_TEXTVIEW = 0;
    private boolean isPause = false;
    TextView mTextView;

    public Timeutils(TextView text) {
        mTextView = text;
        // The no-argument Handler binds to the Looper of the constructing thread, so the object
        // must be built on a thread with a Looper for setText to run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_TEXTVIEW:
                        updateTextView();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void puseTimer() {
        isPause = !isPause;
        timeIsPause = isPause;
    }

    /**
     * Static and public, so every instance shares it; it holds whole seconds of unpaused time.
     */
    public static long count = 0;
    private static int delay = 1000;  //1s
    private static int period = 1000; //1s

    private static String TAG = Timeutils.class.getSimpleName();

    private void updateTextView() {
        L4M.BTIcc_Sport.mVtUpMTick.setCount(count);
        int h = 0;
        int d = 0;
        int s = 0;
        // Splits the seconds into hours, minutes and seconds, so 3725 gives 1, 2 and 5 and shows
        // as 01:02:05.
        h = (int) count / 3600;
        d = (int) (count - h * 3600) / 60;
        s = (int) count - h * 3600 - d * 60;
        DecimalFormat format = new DecimalFormat("00");
        mTextView.setText(format.format(h) + ":" + format.format(d) + ":" + format.format(s));
    }

    public void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Each start begins from zero, while stopTimer leaves count as it was.
        count = 0;
        if (mTimerTask == null) {
            // A TimerTask can be scheduled only once, so a new one is built after stopTimer has
            // cleared the last one.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The display shows the count before this tick's increment, so the first run,
                    // one second after start, shows 00:00:00.
                    sendMessage(UPDATE_TEXTVIEW);
                    // keep waiting while paused so the count does not advance
                    while (true) {
                        try {
                            // Interruption is ignored; a cleared isPause or a stopped task ends the wait.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {

                        }
                        // Once stopTimer has nulled or replaced the task, the loop exits without
                        // counting.
                        if (mTimerTask != this) {
                            return;
                        }
                        if (!isPause) {
                            break;
                        }
                    }

                    // Reached only after at least one second of sleep with isPause false.
                    count = count + 1;
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            // The first run waits delay ms, and because each run sleeps at least one second, ticks
            // come no faster than once per second.
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be reused, so it is nulled for startTimer to build a new
            // one.
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Clears the pause so the next start counts at once.
        isPause = false;
        timeIsPause = false;
    }

    public void sendMessage(int id) {
        if (mHandler != null) {
            // Message.obtain takes a message from the shared pool with this handler as its target.
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }


}
