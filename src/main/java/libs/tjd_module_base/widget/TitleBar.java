/*
 * Horizontal title row built in code: a fixed square image on the left, a title that takes the
 * remaining width, and a text view on the right. The setters only change those three child views.
 */
package libs.tjd_module_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title row: a back image on the left, the title in the middle, a text on the right.
 */
public class TitleBar extends LinearLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 48 dp to pixels for the current display. At density 2.0 this gives 96 px, used
        // for the minimum height and for both side widths.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(size);
        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Width 0 with weight 1 gives the title all the width left over after the two side views.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER);
        // The right view is exactly as wide as the left one, so the centred title sits in the
        // middle of the whole bar.
        addView(rightView, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
    }

    public void setLeftImage(int resId) {
        leftView.setImageResource(resId);
    }

    public void setLeftViewOnClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleColor(int colorResId) {
        // The two-argument Resources.getColor takes a theme, here null, and exists from API 23.
        titleView.setTextColor(getResources().getColor(colorResId, null));
    }

    public void setRightTextColor(int colorResId) {
        rightView.setTextColor(getResources().getColor(colorResId, null));
    }
}
