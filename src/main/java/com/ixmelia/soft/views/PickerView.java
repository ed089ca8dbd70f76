/*
 * Shows a list of strings as a vertical wheel. mCurrentSelected is the middle item and mMoveLen is
 * the drag offset. onTouchEvent shifts both as the finger moves, and onDraw draws the middle item
 * and up to three neighbours on each side at their rows. drawText sizes and fades each item by its
 * distance from the centre. Text sizes start from scaled-pixel defaults, and onMeasure caps them
 * by the view's height.
 */
package com.ixmelia.soft.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text wheel: the chosen item in the middle, its neighbours above and below in smaller,
 * fainter text. Dragging moves the wheel one item per row height; on release it settles on the
 * middle item and tells the listener. setSelected(int) moves it without telling the listener.
 */
public class PickerView extends View {

    /**
     * Called with the middle item's text each time a touch gesture on the wheel ends.
     */
    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * One row is this many times the smallest text size; onTouchEvent and drawText share this
     * spacing.
     */
    private static final float SPACE_SCALE = 2.8f;

    private final List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected = 0;
    private onSelectListener mSelectListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxTextSize;
    private float mMinTextSize;
    private int mColorText = Color.parseColor("#333333");

    private int mViewHeight;
    private int mViewWidth;
    private float mLastDownY;
    /** How far the wheel has been dragged from the selected item, in pixels. */
    private float mMoveLen = 0;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        mMaxTextSize = 24 * density;
        mMinTextSize = 14 * density;
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        // Keeps the previous position when the new list is long enough and otherwise moves to the
        // last item. An empty or null list sets the position to 0, and onDraw then draws nothing.
        mCurrentSelected = mDataList.isEmpty() ? 0 : Math.min(mCurrentSelected, mDataList.size() - 1);
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Shows the item at this position in the middle; positions outside the list are ignored.
     */
    public void setSelected(int selected) {
        if (selected < 0 || selected >= mDataList.size()) {
            return;
        }
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        if (mViewHeight > 0) {
            // With a 100 px high view the largest text becomes at most 20 px and the smallest at
            // most 10 px; these caps only ever lower the sizes.
            mMaxTextSize = Math.min(mMaxTextSize, mViewHeight / 5f);
            mMinTextSize = Math.min(mMinTextSize, mMaxTextSize / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        drawText(canvas, mCurrentSelected, 0);
        // Stops at three items on each side or at the end of the list, whichever comes first.
        for (int i = 1; mCurrentSelected - i >= 0 && i <= 3; i++) {
            drawText(canvas, mCurrentSelected - i, -i);
        }
        for (int i = 1; mCurrentSelected + i < mDataList.size() && i <= 3; i++) {
            drawText(canvas, mCurrentSelected + i, i);
        }
    }

    private void drawText(Canvas canvas, int index, int offsetRows) {
        // d is the item's distance from the centre in pixels: its row offset times the row height,
        // plus the drag offset.
        float d = SPACE_SCALE * mMinTextSize * offsetRows + mMoveLen;
        // Scale is 1 at the centre and falls to 0 a quarter of the view height away. With a 400 px
        // high view and a 56 px row, the item one row below has d = 56 and scale = 1 - (56 /
        // 100)^2 ≈ 0.69.
        float scale = parabola(mViewHeight / 4f, d);
        // Size and alpha are both interpolated by scale: from the smallest size and alpha 120 at
        // scale 0 to the largest size and alpha 255 at scale 1.
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setColor(mColorText);
        mPaint.setAlpha((int) ((255 - 120) * scale + 120));
        float x = mViewWidth / 2f;
        float y = mViewHeight / 2f + d;
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Shifting by the midpoint of top and bottom centres the glyph box on y, rather than
        // sitting the text on it.
        float baseline = y - (fmi.bottom / 2f + fmi.top / 2f);
        canvas.drawText(mDataList.get(index), x, baseline, mPaint);
    }

    /** 1 in the middle falling to 0 at distance zero. */
    private float parabola(float zero, float x) {
        // A zero or negative distance, as before the view is measured, draws every item at full
        // size.
        if (zero <= 0) {
            return 1f;
        }
        // Past the zero point the parabola goes negative, so it is clamped to 0.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch goes to the base View handling, and no listener is called.
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float rowHeight = SPACE_SCALE * mMinTextSize;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag for the rest of this
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset grows by the finger's movement since the previous event, not since
                // the touch began.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Dragging down by half a row brings up the item above, and the other way round.
                while (mMoveLen > rowHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= rowHeight;
                }
                while (mMoveLen < -rowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += rowHeight;
                }
                // At the first or last item the loops stop, so the offset is held to half a row
                // and the wheel can't be dragged past the ends. Example: with a 56 px row, a
                // downward offset of 70 moves one item up and leaves 14.
                mMoveLen = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the offset snaps back to 0 and the item now in the middle stays
                // selected. A plain tap or a cancelled gesture also reports the current item.
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }
}
