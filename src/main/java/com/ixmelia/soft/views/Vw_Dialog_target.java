/*
 * Number-entry dialog with a title, an edit field prefilled from a resource id or a string, and
 * cancel and OK buttons. onCreate inflates vw_dlg_target at full width and gives the field focus.
 * On OK with a listener set, the text goes to OnOKClickListener only if it is all digits;
 * otherwise Vw_Toast shows the strid_sport_target message. Both buttons dismiss the dialog.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelia.soft.R;

import java.util.regex.Pattern;

public class Vw_Dialog_target extends Dialog implements View.OnClickListener {
	private TextView tv_title;
	private EditText edt_content_input;
	public Button btn_a;
	private Button btn_b;
	private int title;
	private int content;
	private String contentStr;
	private String typeNameStr=null;
	private Activity context;
	private OnOKClickListener mOnOKClickListener;

	/**
	 * 可填写lable的目标对话框
	 */
    public Vw_Dialog_target(Activity context, int title, int content) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.content = content;
        contentStr=null;
        this.context = context;
    }
    /**
     * Prefills the field with text; content is 0, so the resource branch is skipped.
     */
    public Vw_Dialog_target(Activity context, int title, String contentStr) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.content = 0;
        this.contentStr = contentStr;
        this.context = context;
        this.typeNameStr = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.vw_dlg_target, null);//將布局文件綁定到Java對象上
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        @SuppressWarnings("deprecation")
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;//设置弹出框的宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置弹出框的高度
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        edt_content_input = (EditText) findViewById(R.id.edt_content_input);
        btn_a = (Button) findViewById(R.id.btn_a);
        btn_b = (Button) findViewById(R.id.btn_b);
        tv_title.setText(title);
        // A content of 0 means no resource; if both were given, the string, applied second, would
        // win.
        if (content != 0)
            edt_content_input.setText(content);
        if (contentStr != null)
        	edt_content_input.setText(contentStr);
        edt_content_input.requestFocus();//主动获取焦点
        btn_a.setOnClickListener(this);
        btn_b.setOnClickListener(this);
    }

    public void setOnOKClickListener(OnOKClickListener mOnOKClickListener) {
        this.mOnOKClickListener = mOnOKClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_a:
                dismiss();
                break;
            case R.id.btn_b:
                if (mOnOKClickListener != null)
                {
                	String add_content = edt_content_input.getText().toString();
					// With matches(), "[0-9]*" requires the whole text to be digits and also
					// accepts an empty field, so "" reaches the listener while "12a" or "-5" shows
					// the toast.
					Pattern pattern_exchange 		= Pattern.compile("[0-9]*");
					boolean isMatch_exchange		= pattern_exchange.matcher(add_content).matches();
					
					if(isMatch_exchange)
                	mOnOKClickListener.click(edt_content_input.getText().toString());
					else
						Vw_Toast.makeText(context.getResources().getString(R.string.strid_sport_target)).show();
                }
                // Dismissal follows either outcome, so a rejected entry also closes the dialog.
                dismiss();
                break;
            default:
                break;
        }
    }
 
    public interface OnOKClickListener {
        /**
         * Receives the raw digit string, possibly empty; parsing it is left to the caller.
         */
        void click(String content);
    }

}
