// Stand-in for Bigkoo Android-PickerView 4.x (com.bigkoo.pickerview): time picker, wheels for the
// fields setType turns on, kept inside the range; submit hands the Date to OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar start;
    private final Calendar end;
    private final Calendar current;
    private final NumberPicker[] wheels = new NumberPicker[6];
    /** First value shown by each wheel (wheel index 0 stands for this value). */
    private final int[] base = new int[6];
    private boolean updating;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : make(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : make(2100, 11, 31, 23, 59, 59);
        current = Calendar.getInstance();
        if (options.date != null) current.setTimeInMillis(options.date.getTimeInMillis());
        clamp();
        for (int i = 0; i < 6; i++) {
            if (options.type != null && i < options.type.length && options.type[i]) {
                final int f = i;
                // A missing label gives an empty string here, while the library falls back to its
                // built-in unit labels.
                wheels[i] = addWheel(options.timeLabels != null && i < options.timeLabels.length ? options.timeLabels[i] : "");
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheel(f, newVal));
            }
        }
        refresh();
    }

    private static Calendar make(int y, int mo, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo, d, h, mi, s);
        return c;
    }

    /**
     * A null date is ignored here, leaving the shown time unchanged; the library instead falls
     * back to the current time when the date is null.
     */
    public void setDate(Calendar date) {
        if (date == null) return;
        current.setTimeInMillis(date.getTimeInMillis());
        clamp();
        refresh();
    }

    private void clamp() {
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
    }

    private void onWheel(int index, int wheelValue) {
        if (updating) return;
        int field = FIELDS[index];
        int value = base[index] + wheelValue;
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // Keep the day valid for the new month, e.g. 31 March -> 30 April.
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
        clamp();
        refresh();
    }

    /** Sets each wheel's range from the range dates and the fields above it, then its value. */
    private void refresh() {
        updating = true;
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = current.getActualMinimum(field);
            int max = current.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            } else {
                if (atStart) min = Math.max(min, start.get(field));
                if (atEnd) max = Math.min(max, end.get(field));
            }
            int value = current.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            base[i] = min;
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                String[] items = new String[max - min + 1];
                for (int k = 0; k < items.length; k++) {
                    int shown = min + k + (field == Calendar.MONTH ? 1 : 0);
                    items[k] = field == Calendar.YEAR ? String.valueOf(shown) : String.format(Locale.US, "%02d", shown);
                }
                setItems(wheel, items, value - min);
            }
        }
        updating = false;
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), v);
        }
    }
}
