/*
 * Shows a full-width popup menu whose five clickable views (one text view and four row layouts)
 * all report to one listener supplied by the caller, and dims the host activity while the popup is
 * on screen. The constructor does all setup through initView, so the popup is ready to show once
 * built. showAsDropDown may resize it first on API 24 and above. A listener on the content view
 * lowers the activity window's alpha when the content is attached, and the dismiss listener raises
 * it back, so together they own that alpha while the popup exists.
 */
package com.ixmelia.soft.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelia.soft.R;

public class RewritePopwindow extends PopupWindow {

    private View mView;
    private TextView tt__time_one,tt_time_two,tt_time_three;

    /**
     * The activity is used both to inflate the layout and as the window whose alpha is changed;
     * itemsOnClick must tell the clicked item apart by view id.
     */
    public RewritePopwindow(Activity mContext, View.OnClickListener itemsOnClick) {
        super(mContext);
        initView(mContext, itemsOnClick);
    }

    /**
     * 在 API 24 及以上，弹出框的高度限制为锚点视图底部到屏幕底部的高度。
     */
    @Override
    public void showAsDropDown(View view) {

        if (Build.VERSION.SDK_INT >= 24) {

            Rect visibleFrame = new Rect();
            // Fills the rect with the anchor's visible bounds in screen coordinates, so bottom is
            // the anchor's lower edge measured from the top of the screen.
            view.getGlobalVisibleRect(visibleFrame);

            // Example: heightPixels 1920 and an anchor bottom of 300 give a height of 1620. The
            // value replaces the WRAP_CONTENT set in initView and stays for later shows.
            int height = view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }

        // The height has to be set before the super call so that it applies to this showing.
        super.showAsDropDown(view);
    }

    @SuppressLint("InflateParams")
    private void initView(final Activity mContext, View.OnClickListener itemsOnClick) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the popup gets its size from setWidth and setHeight, not from layout
        // params of a parent.
        mView = inflater.inflate(R.layout.vw_popupwindow, null);

        TextView tt_wu_time = mView.findViewById(R.id.tt_wu_time);
         tt__time_one = mView.findViewById(R.id.tt_one_time);
         tt_time_two = mView.findViewById(R.id.tt_two_time);
         tt_time_three = mView.findViewById(R.id.tt_three_time);
        TextView tt_calcel = mView.findViewById(R.id.tt_calcel);
        RelativeLayout lay_one_time = mView.findViewById(R.id.lay_one_time);
        RelativeLayout lay_two_time = mView.findViewById(R.id.lay_two_time);
        RelativeLayout lay_three_time = mView.findViewById(R.id.lay_three_time);

        RelativeLayout lay_cancel = mView.findViewById(R.id.lay_cancel);

        // Every target shares itemsOnClick, so the caller receives the clicked view and must
        // switch on its id.
        tt_wu_time.setOnClickListener(itemsOnClick);
        lay_one_time.setOnClickListener(itemsOnClick);
        lay_two_time.setOnClickListener(itemsOnClick);
        lay_three_time.setOnClickListener(itemsOnClick);
        lay_cancel.setOnClickListener(itemsOnClick);
        // 设置弹出窗口的内容
        this.setContentView(mView);
        // 设置弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可获焦
        this.setFocusable(true);
        this.setTouchable(true); // 设置popupwindow可点击
        this.setOutsideTouchable(true); // 设置popupwindow外部可点击
        // 设置弹出窗口的动画
        this.setAnimationStyle(R.style.select_anim);
        // 设置弹出窗口的背景为透明色
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dimming starts each time the content is attached, that is, when the window is shown.
        // The dismiss listener restores 1.0.
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                backgroundAlpha(mContext, 0.5f);// 0.0-1.0
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // popWin隐藏时恢复屏幕正常透明度
                backgroundAlpha(mContext, 1.0f);

            }
        });

    }

    /**
     * 设置屏幕背景透明度
     *
     * @param mContext 所在的 Activity
     * @param bgAddlph 透明度 0.0-1.0
     */
    public void backgroundAlpha(Activity mContext, float bgAddlph) {

        // Sets the alpha of the whole activity window, not of the popup. FLAG_DIM_BEHIND is added
        // on every call, including the 1.0 restore, and is not cleared here.
        WindowManager.LayoutParams lp = mContext.getWindow()
                .getAttributes();
        lp.alpha = bgAddlph;
        mContext.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The changed attributes take effect only once they are written back with setAttributes.
        mContext.getWindow().setAttributes(lp);
    }
}
