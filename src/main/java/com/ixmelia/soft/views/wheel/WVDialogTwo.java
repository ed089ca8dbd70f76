/*
 * Shows a bottom sheet with one or two PickerView wheels of consecutive integers. sel1 and sel2
 * hold list positions, not values. They start from the constructor, are updated by each wheel's
 * select listener, and onClick turns them back into values by adding min1 or min2. Both buttons
 * close the dialog; only OK, and only with a listener set, reports the result.
 */
package com.ixmelia.soft.views.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixmelia.soft.R;
import com.ixmelia.soft.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with up to two number wheels. The first wheel runs from min1 to max1 and starts
 * at position sel1; a second wheel (min2..max2, starting at sel2) shows only when mode is 0 or
 * more. OK passes the first wheel's value and the text of the choice with its units.
 */
public class WVDialogTwo extends Dialog implements View.OnClickListener {

    public interface OnOKClickListener {
        void click(int backType, String backStr);
    }

    private final String title;
    /**
     * Negative values hide the second wheel and its unit; 0 and above show them.
     */
    private final int mode;
    private final int min1, max1, min2, max2;
    /**
     * A position in the wheel's list: with min1 = 10, position 5 stands for 15.
     */
    private int sel1, sel2;
    private final String[] units;
    private OnOKClickListener mOnOKClickListener;

    public WVDialogTwo(Activity context, String title, int mode, int min1, int max1, int min2, int max2,
                       int sel1, int sel2, String[] units) {
        super(context);
        this.title = title;
        this.mode = mode;
        this.min1 = min1;
        this.max1 = max1;
        this.min2 = min2;
        this.max2 = max2;
        this.sel1 = sel1;
        this.sel2 = sel2;
        this.units = units;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.vw_dialog_wheel_two, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        // Bottom gravity and full width place the dialog across the bottom of the screen;
        // onWindowAttributesChanged passes the changed attributes on to the window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            onWindowAttributesChanged(wl);
        }
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.tv_wheel_title)).setText(title);
        findViewById(R.id.btn_wheel_cancel).setOnClickListener(this);
        findViewById(R.id.btn_wheel_ok).setOnClickListener(this);

        PickerView pv1 = findViewById(R.id.pv_wheel_one);
        PickerView pv2 = findViewById(R.id.pv_wheel_two);
        pv1.setData(range(min1, max1));
        // setSelected ignores a position outside the list, and the wheel then stays on its first
        // item.
        pv1.setSelected(sel1);
        // The wheel text is the number itself, so subtracting min1 recovers its position: "15"
        // with min1 = 10 stores 5.
        pv1.setOnSelectListener(text -> sel1 = Integer.parseInt(text) - min1);
        ((TextView) findViewById(R.id.tv_wheel_unit_one)).setText(unit(0));

        if (mode >= 0) {
            pv2.setData(range(min2, max2));
            pv2.setSelected(sel2);
            pv2.setOnSelectListener(text -> sel2 = Integer.parseInt(text) - min2);
            ((TextView) findViewById(R.id.tv_wheel_unit_two)).setText(unit(1));
        } else {
            pv2.setVisibility(View.GONE);
            findViewById(R.id.tv_wheel_unit_two).setVisibility(View.GONE);
        }
    }

    /**
     * Gives an empty list when min is above max.
     */
    private static List<String> range(int min, int max) {
        List<String> list = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private String unit(int index) {
        // A null or too-short units array gives an empty string.
        return units != null && index < units.length ? units[index] : "";
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        this.mOnOKClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_wheel_ok && mOnOKClickListener != null) {
            // Until the first wheel has been released at least once, sel1 is still the
            // constructor's value.
            int value1 = min1 + sel1;
            String backStr = value1 + unit(0);
            if (mode >= 0) {
                // With units {"h", "min"}, values 15 and 30 give "15h30min"; backType carries only
                // the first wheel's value.
                backStr += (min2 + sel2) + unit(1);
            }
            mOnOKClickListener.click(value1, backStr);
        }
        // Reached for cancel as well as OK, so any click on either button closes the dialog.
        dismiss();
    }
}
