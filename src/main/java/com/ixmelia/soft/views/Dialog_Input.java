/*
 * Shows a full-width dialog with a title, one editable text field and two buttons. When the second
 * button is pressed, it hands the trimmed text to a listener. The constructor chooses the initial
 * text, either from a string resource id or from a literal string. onCreate inflates the layout,
 * widens the window, fills the title and the field, and registers this dialog as the click handler
 * for both buttons; the first button only dismisses. A listener must be set with
 * setOnOKClickListener before the click, otherwise the second button does nothing; in either case
 * the dialog stays open.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelia.soft.R;

import java.util.regex.Pattern;

public class Dialog_Input extends Dialog implements View.OnClickListener {

	private int title;
	private String contentStr;
	private int contentId;
	private TextView tv_title;
	private EditText edt_content_input;
	private String typeNameStr = null;
	public Button btn_a;
	private Button btn_b;

	private final String movTarget = "target";
	private final String countdownSett = "countdown";
	private final String userName = "uname";

	private Activity context;
	private OnOKClickListener mOnOKClickListener;

	/**
	 * Resource-id form; contentStr stays null, so onCreate loads the text from the id.
	 */
	public Dialog_Input(Activity context, int title, int content) {
		super(context, R.style.transparentFrameWindowStyle);
		this.title = title;
		this.contentId = content;
		this.contentStr = null;
		this.context = context;
	}

	/**
	 * contentId is set to 0 to mark that no resource text is given, so onCreate uses the string
	 * instead.
	 */
	public Dialog_Input(Activity context, int title, String content,
			String typeName) {
		super(context, R.style.transparentFrameWindowStyle);
		this.title = title;
		this.contentId = 0;
		this.contentStr = content;
		this.context = context;
		this.typeNameStr = typeName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.vw_dlg_inputbar, null);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Setting the width on the window attributes, not only on the content view, is what
		// stretches the dialog across the screen; onWindowAttributesChanged applies the change.
		WindowManager.LayoutParams param = getWindow().getAttributes();
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(param);

		setCanceledOnTouchOutside(true);

		tv_title = (TextView) findViewById(R.id.tv_title);
		edt_content_input = (EditText) findViewById(R.id.edt_content_input);

		btn_a = (Button) findViewById(R.id.btn_a);
		btn_b = (Button) findViewById(R.id.btn_b);

		// title is a string resource id, so setText resolves it to text rather than showing the
		// number.
		tv_title.setText(title);

		// Valid resource ids are never 0, so 0 serves as the marker for no resource text.
		if (contentId != 0) {
			edt_content_input.setText(contentId);
		}

		if (contentStr != null) {
			edt_content_input.setText(contentStr);
		}

		edt_content_input.requestFocus();

		btn_a.setOnClickListener(this);
		btn_b.setOnClickListener(this);
	}

	public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
		this.mOnOKClickListener = onOKClickListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_a:
			this.dismiss();
			break;
		case R.id.btn_b:
			if (mOnOKClickListener != null) {

				String dataCk = edt_content_input.getText().toString();

				Pattern pattern = Pattern.compile("[0-9]*");
				pattern.matcher(dataCk);
				// The text is read again and trimmed, so leading and trailing spaces never reach
				// the listener; this branch does not dismiss the dialog, which leaves closing it
				// to the listener.
				mOnOKClickListener.click(edt_content_input.getText().toString()
						.trim());
			}
			break;
		}
	}

	public interface OnOKClickListener {
		void click(String content);
	}
}
