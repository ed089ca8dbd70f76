/*
 * Holds the fixed point counts per axis type that Base.GetPointLimit returns, plus default chart
 * width, height, margins and text size, converted from dp to pixels on construction. The Context
 * constructor converts through the passed context only when Charts has no application context.
 * Otherwise it uses the one-argument dpToPx, just like the no-argument constructor. All size
 * fields are public and mutable, so callers can override the defaults after construction.
 */
package com.ixmelia.soft.fix;

import android.content.Context;

public class ChartConstant
{
    // 一致对点数进行限制
    public static final int DAY_POINT_LIMIT = 25;
    public static final int WEEK_POINT_LIMIT = 7;
    public static final int MONTH_POINT_LIMIT = 31;
    public static final int YEAR_POINT_LIMIT = 12;
    public static final int VALUE_POINT_LIMIT = 50;

    // 整个图表的宽度
    public float chart_width;
    // 整个图表的高度
    public float chart_height;

    public float margin_left;
    public float margin_right;
    public float margin_top;
    public float margin_bottom;

    // 文本的字体大小
    public float text_size;

    public ChartConstant()
    {
        chart_width = UiUtils.dpToPx( 320 );
        chart_height = UiUtils.dpToPx( 132 );

        margin_left = UiUtils.dpToPx( 30 );
        margin_right = UiUtils.dpToPx( 20 );
        margin_top = UiUtils.dpToPx( 30 );
        margin_bottom = UiUtils.dpToPx( 30 );
        text_size = UiUtils.dpToPx( 12 );
    }

    public ChartConstant( Context context )
    {
        // The passed context is used only when Charts.init has not stored an application context.
        if ( Charts.getApplicationContext() == null )
        {
            chart_width = UiUtils.dpToPx( context, 320 );
            chart_height = UiUtils.dpToPx( context, 132 );
            margin_left = UiUtils.dpToPx( context, 30 );
            margin_right = UiUtils.dpToPx( context, 20 );
            margin_top = UiUtils.dpToPx( context, 30 );
            margin_bottom = UiUtils.dpToPx( context, 30 );
            text_size = UiUtils.dpToPx( context, 12 );
        }
        else {
            chart_width = UiUtils.dpToPx( 320 );
            chart_height = UiUtils.dpToPx( 132 );
            margin_left = UiUtils.dpToPx( 30 );
            margin_right = UiUtils.dpToPx( 20 );
            margin_top = UiUtils.dpToPx( 30 );
            margin_bottom = UiUtils.dpToPx( 30 );
            text_size = UiUtils.dpToPx( 12 );
        }
    }
}
