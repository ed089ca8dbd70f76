// Stand-in for Bigkoo Android-PickerView 4.x (com.bigkoo.pickerview): builder of the time picker
// (year/month/day/hour/minute/second wheels shown in a dialog).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder isDialog(boolean isDialog) { options.isDialog = isDialog; return this; }
    public TimePickerBuilder setSubmitText(String text) { options.textContentConfirm = text; return this; }
    public TimePickerBuilder setCancelText(String text) { options.textContentCancel = text; return this; }
    public TimePickerBuilder setSubmitColor(int color) { options.textColorConfirm = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { options.textColorCancel = color; return this; }
    public TimePickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }
    public TimePickerBuilder setSubCalSize(int sp) { options.textSizeSubmitCancel = sp; return this; }
    public TimePickerBuilder setTitleColor(int color) { options.textColorTitle = color; return this; }
    public TimePickerBuilder setTitleBgColor(int color) { options.bgColorTitle = color; return this; }
    public TimePickerBuilder setTitleSize(int sp) { options.textSizeTitle = sp; return this; }
    public TimePickerBuilder setBgColor(int color) { options.bgColorWheel = color; return this; }

    /** Which wheels show: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        options.timeLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Either end may be null: the default range is 1900-01-01 to 2100-12-31. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
