/*
 * A dialog that shows a CustomProgressBar and uses mStateType to decide what a tap on the bar
 * does. In the default state a tap calls the OnOKClickListener and switches the bar to
 * downloading. In the finished state a tap resets it to default and closes the dialog. The caller
 * passes progress in through setProgress. This hides btn_left while progress is zero or more, and
 * at 100 or more it resets progress to 0 and closes the dialog. btn_left and
 * customProgressBarDefault both set WallpaperPushManager.pushType to 1 and return the bar to the
 * default state.
 */
package com.ixmelia.soft.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvalio.smart.contrs.WallpaperPushManager;
import com.ixmelia.soft.R;

public class VwDialogWallpaper extends Dialog implements View.OnClickListener {

    private static final String TAG = "VwDialogWallpaper";
    private Activity context;
    private TextView tv_title;
    private ImageButton btn_left;
    private CustomProgressBar mCustomProgressBar;
    private float mProgress;
    // 自定义的进度条控件状态类型，101(默认状态)、102(下载中)、103(暂停状态)、104(下载已完成)
    private static final int STATE_DEFAULT = 101;
    private static final int STATE_DOWNLOADING = 102;
    private static final int STATE_PAUSE = 103;
    private static final int STATE_DOWNLOAD_FINISH = 104;
    /**
     * Decides what onClick does; it must always match the state last given to mCustomProgressBar.
     */
    private int mStateType;

    public VwDialogWallpaper(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.vw_dialog_wallpaper, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(layoutParams);

        setCanceledOnTouchOutside(false);

        tv_title = findViewById(R.id.tv_title);

        btn_left = findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets progress, the shared push type and the bar state before closing, so the
                // next show starts from default.
                mProgress = 0.0f;
                WallpaperPushManager.pushType = 1;
                mStateType = STATE_DEFAULT;
                mCustomProgressBar.setState(mStateType);

                dismiss();
            }
        });
        // Assigned here, so setProgress and customProgressBarDefault must not run before onCreate.
        mCustomProgressBar = (CustomProgressBar) findViewById(R.id.customProgress);
        mCustomProgressBar.setOnClickListener(this);
        // 默认自定义进度条控件为101(默认状态)
        mStateType = STATE_DEFAULT;
        mCustomProgressBar.setState(STATE_DEFAULT);
    }

    /**
     * Returns to the default state without closing the dialog and without resetting mProgress.
     */
    public void customProgressBarDefault(){

        WallpaperPushManager.pushType = 1;
        // 默认自定义进度条控件为101(默认状态)
        mStateType = STATE_DEFAULT;
        mCustomProgressBar.setState(STATE_DEFAULT);
    }

    private OnOKClickListener mOnOKClickListener;

    public void setOnOKClickListener(OnOKClickListener listener) {
        this.mOnOKClickListener = listener;
    }

    public interface OnOKClickListener {
        void click();
    }

    /**
     * Only the btn_left visibility change is posted to the UI thread. The bar update and any
     * dismiss run on the thread that calls this method.
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        mCustomProgressBar.setProgress(progress);
        Log.w(TAG, "Progress--->:" + mProgress);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, 0 or 37.5 hides btn_left and only a negative value shows it; the
                // check reads mProgress when the runnable runs, which may be after the reset
                // below.
                if (mProgress >= 0.0f) {
                    btn_left.setVisibility(View.GONE);
                } else {
                    btn_left.setVisibility(View.VISIBLE);
                }
            }
        });

        // For example, 100.0 resets mProgress to 0 and dismisses. mStateType stays DOWNLOADING
        // until customProgressBarDefault or btn_left resets it.
        if (mProgress >= 100.0f) {
            mProgress = 0.0f;
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (mStateType) {
            case STATE_DEFAULT: {
                // The listener is called without a null check, so setOnOKClickListener must be
                // called before the bar can be tapped in the default state.
                mOnOKClickListener.click();
                // 下载前发起请求显示进度条(自定义的进度条控件为102下载中)
                mStateType = STATE_DOWNLOADING;
                mCustomProgressBar.setState(STATE_DOWNLOADING);
                break;
            }
            case STATE_DOWNLOAD_FINISH: {
                // 下载完成，恢复默认状态
                mStateType = STATE_DEFAULT;
                mCustomProgressBar.setState(STATE_DEFAULT);
                dismiss();
                break;
            }
            // Taps in the downloading or paused state do nothing.
            default:
                break;
        }
    }
}
