/*
 * Draws a month as 42 day cells and turns taps into date callbacks. setMonth fills cellDates with
 * consecutive "yyyy-MM-dd" strings starting from the Sunday on or before the 1st, and onDraw and
 * onCellTap both read the cells through that array. A GestureDetector turns single taps into
 * onCellTap calls. Cell backgrounds are looked up in dayBgColorMap by the same strings, and dates
 * past maxDay are greyed and reported through onCalendarNorClick.
 */
package com.ixmelia.soft.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Month grid of 6 rows by 7 columns, Sunday first, with the days of the neighbouring months in
 * grey. A tap on a day up to the maximum day reports its row, column and "yyyy-MM-dd" date; a tap
 * on a later day reports onCalendarNorClick. Days can carry a background drawable (the chosen day).
 */
public class KCalendar extends View {

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);

        void onCalendarNorClick();
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private static final int ROWS = 6;
    private static final int COLS = 7;

    private int calendarYear;
    /** 1 to 12. */
    private int calendarMonth;
    /**
     * While null, no day counts as past the maximum.
     */
    private Date maxDay = null;
    /**
     * Keys are padded "yyyy-MM-dd" strings, so they match cellDates exactly; values are drawable
     * resource ids.
     */
    private final Map<String, Integer> dayBgColorMap = new HashMap<>();
    /** The "yyyy-MM-dd" date shown in each cell. */
    private final String[][] cellDates = new String[ROWS][COLS];

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onCellTap(e.getX(), e.getY());
                return true;
            }
        });
        Calendar now = Calendar.getInstance();
        // notify is false here because no listener can be set yet during construction.
        setMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, false);
    }

    public void setMaxDay(Date maxDay) {
        this.maxDay = maxDay;
        invalidate();
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * @param month 1 to 12
     */
    public void showCalendar(int year, int month) {
        setMonth(year, month, true);
    }

    /**
     * Going back from January gives December of the year before; nextMonth does the reverse.
     */
    public void lastMonth() {
        if (calendarMonth == 1) {
            setMonth(calendarYear - 1, 12, true);
        } else {
            setMonth(calendarYear, calendarMonth - 1, true);
        }
    }

    public void nextMonth() {
        if (calendarMonth == 12) {
            setMonth(calendarYear + 1, 1, true);
        } else {
            setMonth(calendarYear, calendarMonth + 1, true);
        }
    }

    public void toNow() {
        Calendar now = Calendar.getInstance();
        setMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, true);
    }

    /**
     * Marks a "yyyy-M-d" or "yyyy-MM-dd" day with a drawable resource.
     */
    public void setCalendarDayBgColor(String date, int drawableRes) {
        String key = normalize(date);
        if (key != null) {
            dayBgColorMap.put(key, drawableRes);
            invalidate();
        }
    }

    public void removeAllBgColor() {
        dayBgColorMap.clear();
        invalidate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.onCalendarDateChangedListener = listener;
    }

    private void setMonth(int year, int month, boolean notify) {
        calendarYear = year;
        calendarMonth = month;
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time fields, so only the date set next remains.
        cal.clear();
        cal.set(year, month - 1, 1);
        // Back to the Sunday on or before the 1st.
        cal.add(Calendar.DAY_OF_MONTH, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        // Example: if the 1st falls on a Wednesday (DAY_OF_WEEK 4), the start moves back 3 days.
        // Six rows of seven cells hold up to 6 leading days plus 31, so the whole month always
        // fits.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                cellDates[row][col] = format(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        invalidate();
        if (notify && onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(year, month);
        }
    }

    private static String format(int year, int month, int day) {
        // Zero padding makes plain string order match date order for four-digit years, which
        // isAfterMaxDay relies on.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * Turns "yyyy-M-d" into the padded form, so "7" becomes "07". A null string, fewer than three
     * parts or a non-number throws a RuntimeException; that gives null, and the day is not marked.
     */
    private static String normalize(String date) {
        try {
            String[] parts = date.trim().split("-");
            return format(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean isAfterMaxDay(String date) {
        if (maxDay == null) {
            return false;
        }
        // The time of day in maxDay is dropped; only its calendar date in the device time zone is
        // compared.
        Calendar max = Calendar.getInstance();
        max.setTime(maxDay);
        String maxStr = format(max.get(Calendar.YEAR), max.get(Calendar.MONTH) + 1, max.get(Calendar.DAY_OF_MONTH));
        return date.compareTo(maxStr) > 0;
    }

    private boolean isInShownMonth(String date) {
        // Characters 5 and 6 hold the month. Comparing the month alone is enough because 42
        // consecutive days never reach the same month number in two years.
        return Integer.parseInt(date.substring(5, 7)) == calendarMonth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true so the detector receives the whole gesture and can recognise the
        // tap.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onCellTap(float x, float y) {
        // Before layout the cell size would be zero, so taps are ignored.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The column is x divided by the cell width, clamped so a tap on the right edge stays in
        // the last column: with width 700, x = 350 gives col 3, and x = 700 gives 7, clamped to 6.
        int col = Math.min(COLS - 1, (int) (x / (getWidth() / (float) COLS)));
        int row = Math.min(ROWS - 1, (int) (y / (getHeight() / (float) ROWS)));
        String date = cellDates[row][col];
        if (onCalendarClickListener == null) {
            return;
        }
        // Days after the maximum, including greyed next-month days, only report
        // onCalendarNorClick; neighbouring-month days on or before it report a normal click.
        if (isAfterMaxDay(date)) {
            onCalendarClickListener.onCalendarNorClick();
        } else {
            onCalendarClickListener.onCalendarClick(row, col, date);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) COLS;
        float cellH = getHeight() / (float) ROWS;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                String date = cellDates[row][col];
                Integer bg = dayBgColorMap.get(date);
                if (bg != null) {
                    // The drawable is resolved from its resource id on every draw.
                    Drawable d = ContextCompat.getDrawable(getContext(), bg);
                    if (d != null) {
                        // The drawable is a square of 85% of the cell's shorter side, centred in
                        // the cell.
                        float size = Math.min(cellW, cellH) * 0.85f;
                        int left = (int) (col * cellW + (cellW - size) / 2);
                        int top = (int) (row * cellH + (cellH - size) / 2);
                        d.setBounds(left, top, (int) (left + size), (int) (top + size));
                        d.draw(canvas);
                    }
                }
                // Days of neighbouring months and days past the maximum share the same grey.
                if (!isInShownMonth(date) || isAfterMaxDay(date)) {
                    textPaint.setColor(Color.parseColor("#9E9E9E"));
                } else {
                    textPaint.setColor(Color.parseColor("#333333"));
                }
                float cx = col * cellW + cellW / 2;
                float cy = row * cellH + cellH / 2 - (fm.ascent + fm.descent) / 2;
                // Parsing the day part drops the leading zero, so "05" shows as 5.
                canvas.drawText(String.valueOf(Integer.parseInt(date.substring(8))), cx, cy, textPaint);
            }
        }
    }
}
