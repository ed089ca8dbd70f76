package com.ixmelia.soft.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that lays out all its rows at once instead of scrolling, so the hourly step list can
 * sit inside the page's scroll view (and a screenshot of the page holds every row).
 */
public class StepListView extends ListView {

    public StepListView(Context context) {
        super(context);
    }

    public StepListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
