/*
 * Shows a modal message with one confirm button: the text passed to the constructor is placed in
 * the layout, and tapping the button closes the dialog and reports 1 to the callback. onCreate
 * builds the views before filling and wiring them, because initData and addListener use the fields
 * that initView sets.
 */
package com.ixmelia.soft.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmelia.soft.R;

/**
 * 发现页面弹框
 */
public class FindDialog extends AlertDialog {
	private Context context;
	private String content = "";
	private TextView tvContent;
	private Button btnConfirm;
	private LayoutInflater inflater;
	private Callback callback;

	public FindDialog(Context context, String content, Callback callback) {
		super(context, R.style.dialog);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.content = content;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		addListener();
	}

	private void addListener() {
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then calls back with 1; the callback is called without a null
				// check, so one must be passed to the constructor.
				dismiss();
				callback.callback(1);
			}
		});
	}

	private void initData() {
		tvContent.setText(content);
	}

	private void initView() {
		View view = inflater.inflate(R.layout.dialog_find_tip, null);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
		setContentView(view);
		// Both touch-outside and back-button cancellation are turned off, so the confirm button is
		// the only way the user can close the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public interface Callback {
		void callback(int result);
	}

}
