/*
 * Shows a dialog with a state line and a progress line that the user cannot close. showUpdateState
 * and showUpdatePro may run before the dialog is created: their texts are kept in fields and
 * applied in onCreate. After that, the setters write straight to the TextViews.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixmelia.soft.R;

/**
 * Progress dialog of a firmware upgrade: what is being done and the percentage. It can't be
 * dismissed by the user; the upgrading screen closes it when the upgrade ends.
 */
public class Vw_Dialog_JieLiOTA extends Dialog {

    private TextView tv_ota_state;
    private TextView tv_ota_progress;
    private String mState = "";
    private String mProgress = "";

    public Vw_Dialog_JieLiOTA(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.vw_dialog_jieli_ota, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_ota_state = findViewById(R.id.tv_ota_state);
        tv_ota_progress = findViewById(R.id.tv_ota_progress);
        tv_ota_state.setText(mState);
        tv_ota_progress.setText(mProgress);
    }

    public void showUpdateState(String state) {
        mState = state;
        // The view is null until onCreate has run; the stored text covers that case.
        if (tv_ota_state != null) {
            tv_ota_state.setText(state);
        }
    }

    public void showUpdatePro(String progress) {
        mProgress = progress;
        if (tv_ota_progress != null) {
            tv_ota_progress.setText(progress);
        }
    }
}
