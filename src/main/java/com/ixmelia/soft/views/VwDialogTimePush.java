/*
 * A dialog with two radio buttons that tracks the choice as position 0 (rbtn_time_top) or 1
 * (rbtn_time_bottom). The starting position comes from the constructor. onCreate checks the
 * matching button, and a change listener keeps position in step with later taps. Pressing btn_b
 * passes the position and that button's label to the OnOKClickListener, if one is set, and then
 * always dismisses. Tapping outside does not close the dialog.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixmelia.soft.R;

public class VwDialogTimePush extends Dialog implements View.OnClickListener {

    private static final String TAG = "VwDialogTimePust";
    private Activity context;
    private RadioGroup rg_time_push;
    private ImageButton btn_left;
    private Button btn_b;
    private int position;
    RadioButton rbtn_time_bottom;

    RadioButton rbtn_time_top;

    public VwDialogTimePush(Activity context, int position) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.vw_dialog_time_push, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Sends the changed width and height to the dialog's window so that it spans the screen
        // width and wraps its content.
        onWindowAttributesChanged(layoutParams);

        setCanceledOnTouchOutside(false);
        btn_b = findViewById(R.id.btn_b);
        btn_b.setOnClickListener(this);

        rg_time_push = findViewById(R.id.rg_time_push);
        // Registered before the buttons are preselected, so the setChecked below also runs this
        // listener; it writes back the same position.
        rg_time_push.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbtn_time_top:
                        position = 0;
                        break;
                    case R.id.rbtn_time_bottom:
                        position = 1;
                        break;
                    default:
                        break;
                }

            }
        });

        rbtn_time_top = findViewById(R.id.rbtn_time_top);
        rbtn_time_bottom = findViewById(R.id.rbtn_time_bottom);
        // Any start value other than 0 or 1 leaves both buttons unchecked, and position keeps that
        // value until the user picks one.
        if (position == 0) {
            rbtn_time_top.setChecked(true);
        } else if (position == 1) {
            rbtn_time_bottom.setChecked(true);
        }

    }

    private OnOKClickListener mOnOKClickListener;

    public void setOnOKClickListener(OnOKClickListener listener) {
        this.mOnOKClickListener = listener;
    }

    public interface OnOKClickListener {
        /**
         * Receives the current position and the checked button's text; the text is empty if
         * position is neither 0 nor 1.
         */
        void click(int posotion, String text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_b:

                if (mOnOKClickListener != null) {
                    String text = "";
                    if (position == 0) {
                        text = rbtn_time_top.getText().toString();
                    } else if (position == 1) {
                        text = rbtn_time_bottom.getText().toString();
                    }
                    mOnOKClickListener.click(position, text);
                }
                // Runs even when no listener is set, so btn_b always closes the dialog.
                dismiss();
                break;
        }
    }
}
