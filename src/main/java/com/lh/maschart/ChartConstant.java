/*
 * Holds one chart's size, margins and text size in pixels, converted from fixed dp defaults (320
 * by 132 chart, margins 30/20/30/30, 12 text), plus caps on how many X points each axis type may
 * plot.
 */
package com.lh.maschart;

import android.content.Context;

import com.ixmelia.soft.fix.UiUtils;

/**
 * 图表窗口尺寸
 *
 *
 */
public class ChartConstant {
	public float chart_width;
	public float chart_height;
	public float margin_left;
	public float margin_right;
	public float margin_top;
	public float margin_bottom;
	public float text_size;
	
	// 默认属性
	public ChartConstant() {
		chart_width = UiUtils.dpToPx(320f);
		chart_height = UiUtils.dpToPx(132f);
		
		margin_left = UiUtils.dpToPx(30f);
		margin_right = UiUtils.dpToPx(20f);
		margin_top = UiUtils.dpToPx(30f);
		margin_bottom = UiUtils.dpToPx(30f);
		
		text_size = UiUtils.dpToPx(12f);	
	}
	
	// 在单位像素与dp之间转换，未初始化全局Context时使用传入的context
	public ChartConstant(Context context) {
		// The context argument is used only when Charts.init has not yet stored an application
		// context; otherwise the no-context dpToPx does the conversion.
		if (Charts.getApplicationContext() != null) {
			chart_width = UiUtils.dpToPx(320f);
			chart_height = UiUtils.dpToPx(132f);
			
			margin_left = UiUtils.dpToPx(30f);
			margin_right = UiUtils.dpToPx(20f);
			margin_top = UiUtils.dpToPx(30f);
			margin_bottom = UiUtils.dpToPx(30f);
			
			text_size = UiUtils.dpToPx(12f);	
		} else {
			chart_width = UiUtils.dpToPx(context, 320f);
			chart_height = UiUtils.dpToPx(context, 132f);
			
			margin_left = UiUtils.dpToPx(context, 30f);
			margin_right = UiUtils.dpToPx(context, 20f);
			margin_top = UiUtils.dpToPx(context, 30f);
			margin_bottom = UiUtils.dpToPx(context, 30f);
			
			text_size = UiUtils.dpToPx(context, 12f);			
		}
	}
	
	/**
	 * Base.GetPointLimit returns these caps for DAY, WEEK, MONTH and YEAR axes, while a VALUE axis
	 * returns the caller's own count there.
	 */
	public static final int  DAY_POINT_LIMIT = 25;
	public static final int WEEK_POINT_LIMIT = 7;
	public static final int   MONTH_POINT_LIMIT = 31;
	public static final int   YEAR_POINT_LIMIT = 12;
	public static final int	VALUE_POINT_LIMIT = 50;
	
}
