/*
 * Draws a label and then a row of bars of rising height, with each bar whose index is below the
 * value lit green; all sizes derive from the view height.
 */
package com.lh.maschart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A signal meter: the bar's name, then maxValue bars of rising height, the first value of them lit.
 */
public class Vw_Bar_GpsSignal extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mBarName = "";
	private int mValue;
	private int mMaxValue = 1;

	public Vw_Bar_GpsSignal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetBarName(String name) {
		mBarName = name;
		invalidate();
	}

	public void SetValue(int value, int maxValue) {
		mValue = value;
		// A maxValue below 1 is raised to 1, so at least one bar is drawn and the divisor in
		// onDraw is never zero.
		mMaxValue = Math.max(1, maxValue);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		mPaint.setTextSize(h * 0.6f);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(mBarName, 0, h * 0.75f, mPaint);
		// The bars start after the label plus a gap of a fifth of the height.
		float x = mPaint.measureText(mBarName) + h * 0.2f;
		float barW = h * 0.25f;
		for (int i = 0; i < mMaxValue; i++) {
			mPaint.setColor(i < mValue ? Color.GREEN : Color.GRAY);
			// Bar i reaches (i + 1) / mMaxValue of the height: with 4 bars, a quarter, a half,
			// three quarters and full height.
			float top = h - h * (i + 1) / mMaxValue;
			canvas.drawRect(x, top, x + barW, h, mPaint);
			// Each step is 1.6 bar widths, which leaves a gap of 0.6 bar widths between bars.
			x += barW * 1.6f;
		}
	}
}
