/*
 * Non-cancellable centred dialog with an animated spinner image and a text line that callers can
 * change while it shows.
 */
package com.ixmelia.soft.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelia.soft.R;

public class LoadingDialog extends Dialog {
    private ImageView iv_dlg_progress;
    private TextView tv_dlg_progress;

    public LoadingDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        iv_dlg_progress = findViewById(R.id.iv_dlg_progress);
        tv_dlg_progress = findViewById(R.id.tv_dlg_progress);
    }

    /**
     * Views are bound in onCreate, which runs on the first show, so call this only after
     * showDialog.
     */
    public void updateText(String str) {
        tv_dlg_progress.setText(str);
    }

    public void showDialog() {
        show();
        ((AnimationDrawable) iv_dlg_progress.getBackground()).start();
    }
}
