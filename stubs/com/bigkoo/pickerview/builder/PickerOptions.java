// Stand-in for Bigkoo Android-PickerView 4.x (com.bigkoo.pickerview): the settings a builder collects
// and hands to the picker view it builds.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public boolean isDialog = false;
    public String textContentTitle = "";
    public String textContentConfirm = "OK";
    public String textContentCancel = "Cancel";
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = Color.BLACK;
    public int textColorCenter = 0xFF2A2A2A;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = Color.WHITE;
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isCenterLabel = false;

    // options picker
    public String label1 = "", label2 = "", label3 = "";
    public int option1, option2, option3;

    // time picker
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] timeLabels = new String[]{"", "", "", "", "", ""};
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
