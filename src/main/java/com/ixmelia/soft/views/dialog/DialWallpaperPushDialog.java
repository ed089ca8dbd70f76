/*
 * Modal dialog that previews an image and drives a push with a progress bar. A concrete subclass
 * supplies onStartClick, which runs after the start button locks itself and hides close, and then
 * reports progress through setProgress; onCancel is an optional hook called after close dismisses
 * the dialog. Views are found in onCreate, which Dialog runs on the first show, so showImage shows
 * first and setProgress needs the dialog already shown.
 */
package com.ixmelia.soft.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelia.soft.R;
import com.ixmelia.soft.utils.ImageManager;

import java.util.Locale;

import npwidget.nopointer.progress.NpRectProgressView;

public abstract class DialWallpaperPushDialog extends Dialog {
    private String title;
    private String mSize;
    private String mCount;
    private TextView tv_title;
    private TextView tv_size_push;
    private TextView tv_size_push_kb;
    private TextView tv_count_push;
    private Button btn_start_push;
    private NpRectProgressView npRectProgressView;
    private ImageView image_push;
    private View btn_close;

    /**
     * Keeps an empty title as given, so onCreate leaves the layout's own title text; size and
     * count start empty, which hides the size unit.
     */
    public DialWallpaperPushDialog(Activity context, String title) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.mSize = "";
        this.mCount = "";
    }

    public DialWallpaperPushDialog(Context context, String title, String mSize, String mCount) {
        super(context, R.style.transparentFrameWindowStyle);
        // An empty title becomes one space, which TextUtils.isEmpty does not treat as empty, so
        // onCreate writes it and blanks the title.
        this.title = TextUtils.isEmpty(title) ? " " : title;
        this.mSize = mSize;
        this.mCount = mCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_dialog_dial_wallpaper_push);
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes it; only the close button does, and that button
        // is hidden once a push starts.
        setCancelable(false);
        image_push = findViewById(R.id.image_push);
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel();
            }
        });
        npRectProgressView = findViewById(R.id.npRectProgressView);
        npRectProgressView.setBgColor(getContext().getResources().getColor(R.color.grey_200));
        npRectProgressView.setProgressColor(getContext().getResources().getColor(R.color.cl_blue));
        btn_start_push = findViewById(R.id.btn_start_push);
        btn_start_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_close.setVisibility(View.GONE);
                btn_start_push.setClickable(false);
                btn_start_push.setEnabled(false);
                btn_start_push.setBackgroundResource(R.drawable.new_border_push);
                btn_start_push.setText("0%");
                onStartClick();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_size_push = findViewById(R.id.tv_size_push);
        tv_size_push_kb = findViewById(R.id.tv_size_push_kb);
        tv_count_push = findViewById(R.id.tv_count_push);

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(mSize)) {
            tv_size_push.setText("" + mSize);
            tv_size_push_kb.setVisibility(View.VISIBLE);
        } else {
            tv_size_push.setText("");
            tv_size_push_kb.setVisibility(View.GONE);
        }
        tv_count_push.setText("" + mCount);

    }

    protected abstract void onStartClick();

    protected void onCancel() {

    }

    public void showImage(String uri) {
        show();
        ImageManager.Load(uri, image_push);
    }

    public void setProgress(float progress) {
        // Progress is a fraction: 0.5 shows 50.00% on the button, formatted with the US locale so
        // the decimal mark is a dot.
        btn_start_push.setText(String.format(Locale.US, "%.2f%%", progress * 100));
        npRectProgressView.setProgress(progress);
        // Any value of zero or more keeps close hidden; a negative value is the only way to bring
        // it back, while the start button stays disabled.
        if (progress >= 0f) {
            btn_close.setVisibility(View.GONE);
        } else {
            btn_close.setVisibility(View.VISIBLE);
        }
    }
}
