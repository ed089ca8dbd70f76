/*
 * Draws a pill-shaped bar whose look follows a state and a progress value. setState and
 * setProgress store them and ask for a redraw. onDraw paints a grey full-width background, then,
 * unless the state is idle, a blue part as wide as the progress, with the rounded percentage on
 * top only while sending. Both setters use postInvalidate, so they can be called from a background
 * thread.
 */
package com.ixmelia.soft.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Button-shaped progress bar of the wallpaper push dialog. States: 101 idle, 102 sending (the bar
 * fills with the progress, 0 to 100, and shows the percentage), 103 paused (bar kept, no
 * percentage), 104 done (full bar).
 */
public class CustomProgressBar extends View {

    public static final int STATE_DEFAULT = 101;
    public static final int STATE_DOWNLOADING = 102;
    public static final int STATE_PAUSE = 103;
    public static final int STATE_DOWNLOAD_FINISH = 104;

    private int mState = STATE_DEFAULT;
    private float mProgress = 0f;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(Color.parseColor("#E5E5E5"));
        mFgPaint.setColor(Color.parseColor("#2A8CFF"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Idle forces progress to 0 and done forces it to 100; sending and paused keep the current
     * progress, so pausing leaves the bar where it was. Any other value is stored as given and
     * draws like paused.
     */
    public void setState(int state) {
        mState = state;
        if (state == STATE_DEFAULT) {
            mProgress = 0f;
        } else if (state == STATE_DOWNLOAD_FINISH) {
            mProgress = 100f;
        }
        postInvalidate();
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(100f, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        if (mState == STATE_DEFAULT) {
            return;
        }
        // The foreground width is proportional to progress: on a 300 px wide bar, progress 40
        // gives 120 px.
        mRect.set(0, 0, getWidth() * mProgress / 100f, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mFgPaint);
        if (mState == STATE_DOWNLOADING) {
            // Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
            // down and centres the text vertically on the bar.
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            // "%.0f" rounds, so 42.6 shows as 43%; Locale.US keeps Latin digits whatever the
            // device language.
            canvas.drawText(String.format(Locale.US, "%.0f%%", mProgress), getWidth() / 2f, y, mTextPaint);
        }
    }
}
