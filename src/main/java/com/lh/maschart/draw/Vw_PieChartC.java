/*
 * Custom View that keeps pie layout values, paints and a title. setPieName replaces the title and
 * requests a redraw, while onDraw defers to the View superclass alone.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Vw_PieChartC extends View{
	
	private int centerX = 0;
	private int centerY = 0;
	
	private float radius      = 0f;
	private float hollowRadius = 0f;
	private float margin 	  = 0f;
	private String pieName    = "得分比例";
	private int    lableHeight = 80;
	
	private float  fontSize   = 0f;
	
	private Paint mPaintCircle = null;
	private Paint mPaintArc = null;
	private Paint mPaintText = null;

	
	public Vw_PieChartC(Context context) {
		super(context);
		init();
	}
	public Vw_PieChartC(Context context, AttributeSet attrs){
		super(context,attrs);
		init();
	}
	public Vw_PieChartC(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public void setPieName(String pieName) {
		this.pieName = pieName;
		// postInvalidate may be called from any thread, unlike invalidate, which must run on the
		// UI thread.
		postInvalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}
	
	
	private void init() {
		
		
	}
	
}
