/*
 * Dialog offering up to three radio choices under a title, with a cancel button and an OK button.
 * The constructor stores the texts and the preselected index. onCreate inflates
 * vw_dialog_rg3_select at full width, hides options whose text is empty, checks the chosen one and
 * wires the buttons. OK passes the checked radio button's view id to OnOKClickListener, if set,
 * and then dismisses; the first button only dismisses.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmelia.soft.R;

public class Vw_Dialog_Rg3_Select extends Dialog implements View.OnClickListener
{
    public Button btn_a;
    private TextView tv_title;
    private Button btn_b;
    private RadioGroup rg;
    private RadioButton rbtn_a;
    private RadioButton rbtn_b;
    private RadioButton rbtn_c;
    private OnOKClickListener mOnOKClickListener;

    private String title;
    private Activity context;
    /**
     * A value of 1, 2 or 3 checks the first, second or third option; any other value leaves none
     * checked.
     */
    private int select;
    private String str_a;
    private String str_b;
    private String str_c;

    public Vw_Dialog_Rg3_Select(Activity context, String title, int select, String str_a, String str_b, String str_c)
    {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.context = context;
        this.select = select;
        this.str_a = str_a;
        this.str_b = str_b;
        this.str_c = str_c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.vw_dialog_rg3_select, null);//將布局文件綁定到Java對象上
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        @SuppressWarnings("deprecation")
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;//设置弹出框的宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置弹出框的高度
        onWindowAttributesChanged(wl);
        // Tapping outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_a = (Button) findViewById(R.id.btn_a);
        btn_b = (Button) findViewById(R.id.btn_b);
        rg = (RadioGroup) view.findViewById(R.id.rg);
        rbtn_a = (RadioButton) view.findViewById(R.id.rbtn_a);
        rbtn_b = (RadioButton) view.findViewById(R.id.rbtn_b);
        rbtn_c = (RadioButton) view.findViewById(R.id.rbtn_c);
        // An empty string hides that option; each text must be non-null, because equals is called
        // on it.
        if (str_a.equals("")) rbtn_a.setVisibility(View.GONE);
        if (str_b.equals("")) rbtn_b.setVisibility(View.GONE);
        if (str_c.equals("")) rbtn_c.setVisibility(View.GONE);
        tv_title.setText(title);

        switch (select)
        {
            case 1:
                rbtn_a.setChecked(true);
                break;
            case 2:
                rbtn_b.setChecked(true);
                break;
            case 3:
                rbtn_c.setChecked(true);
                break;
        }
        rbtn_a.setText(str_a);
        rbtn_b.setText(str_b);
        rbtn_c.setText(str_c);

        btn_a.setOnClickListener(this);
        btn_b.setOnClickListener(this);
    }

    public void setOnOKClickListener(OnOKClickListener mOnOKClickListener)
    {
        this.mOnOKClickListener = mOnOKClickListener;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_a:
                dismiss();
                break;
            case R.id.btn_b:
                if (mOnOKClickListener != null)
                {
                    // Passes the view id of the checked button, not 1 to 3, so callers compare it
                    // with R.id.rbtn_a and the others; RadioGroup returns -1 when nothing is
                    // checked.
                    mOnOKClickListener.click(rg.getCheckedRadioButtonId());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnOKClickListener
    {
        void click(int a);
    }

}
