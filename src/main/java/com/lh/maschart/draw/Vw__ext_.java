/*
 * Custom View whose onDraw hands each canvas to update_View, which stores it in mCanvas and passes
 * it to configure_data_view. setWillNotDraw(false) in the shared init path keeps the framework
 * from skipping onDraw, and setValue requests a redraw that repeats this path.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Vw__ext_ extends View{

	/**
	 * Holds the canvas from the latest draw pass; a canvas passed to onDraw is meant to be used
	 * only during that call.
	 */
	private Canvas mCanvas;  
	
	public Vw__ext_(Context context) {
		super(context);
		
		init_View();
	}
	public Vw__ext_(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		init_View();
	}
	public Vw__ext_(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		
		init_View();
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
		update_View(canvas);
		
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
        switch(action & MotionEvent.ACTION_MASK){
        case MotionEvent.ACTION_DOWN:	break;
        case MotionEvent.ACTION_MOVE:	break;
        case MotionEvent.ACTION_UP:		break;
        }
        
		// Every masked action falls through to the default View handling.
		return super.onTouchEvent(event);
	}
	
	//--------------------------------------------------------
	private void init_View(){
		
		setDefault();
		setWillNotDraw(false);
	}
	public void update_View(Canvas mCanvas){
		
		this.mCanvas = mCanvas;
		configure_data_view(mCanvas);
	}
	public void setValue(int _value){
		
		// The argument is not stored, and the call only marks the view for redraw; invalidate must
		// be called on the UI thread.
		invalidate();
	}
	
	private void setDefault(){
		
	}
	
	public void configure_data_view(Canvas mCanvas){
		
	}

}
