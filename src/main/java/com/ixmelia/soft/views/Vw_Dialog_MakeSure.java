/*
 * Confirmation dialog with a title, a message and two buttons, built in onCreate from
 * vw_dlg_make_sure at full screen width. The first button dismisses and then calls the overridable
 * onCancel hook. The second calls OnOKClickListener, if set, and then dismisses. The views are
 * looked up in onCreate, so hideTitle and setConfirmBtnText need the dialog to have been shown
 * first.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixmelia.soft.R;

public class Vw_Dialog_MakeSure extends Dialog implements View.OnClickListener
{
    private TextView tv_title;
    private TextView tv_content;
    public Button btn_a;
    private Button btn_b;
    private int title;
    private int content;
    private String contentStr;
    private Context context;
    private OnOKClickListener mOnOKClickListener;

    /**
     * Takes the message as a string resource id; contentStr stays null, so onCreate uses the id.
     */
    public Vw_Dialog_MakeSure(Activity context, int title, int content)
    {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.content = content;
        contentStr = null;
        this.context = context;
    }

    /**
     * Takes the message as text; content is 0, so onCreate skips the resource branch.
     */
    public Vw_Dialog_MakeSure(Context context, int title, String contentStr)
    {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.content = 0;
        this.contentStr = contentStr;
        this.context = context;
    }

    public void hideTitle()
    {
        tv_title.setVisibility(View.GONE);
    }

    public void setConfirmBtnText(int id)
    {
        // An id of 0 is taken as no resource and leaves the layout's button text as it is.
        if (id != 0)
        {
            btn_b.setText(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.vw_dlg_make_sure, null);//將布局文件綁定到Java對象上
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;//设置弹出框的宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置弹出框的高度
        onWindowAttributesChanged(wl);
        // Tapping outside closes the dialog without running either button's branch in onClick.
        setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_a = (Button) findViewById(R.id.btn_a);
        btn_b = (Button) findViewById(R.id.btn_b);
        tv_title.setText(title);
        // A content of 0 means no resource message; if both were set, the string, applied second,
        // would win.
        if (content != 0)
            tv_content.setText(content);
        if (contentStr != null)
            tv_content.setText(contentStr);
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
                onCancel();
                break;
            case R.id.btn_b:
                // The listener runs before dismiss, so it can still read the dialog's state.
                if (mOnOKClickListener != null)
                {
                    mOnOKClickListener.click();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for subclasses; it runs after dismissal when the first button is pressed.
     */
    protected void onCancel()
    {

    }

    public interface OnOKClickListener
    {
        void click();
    }

}
