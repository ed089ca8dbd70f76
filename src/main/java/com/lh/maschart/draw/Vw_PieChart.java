/*
 * Draws a pie chart and a colour legend from the sectors in mCirInfo, showing four equal sample
 * sectors until setReports replaces them. Each onDraw first runs configure_data_view, which
 * derives the radius, centre, bounding rectangle and degrees per unit of value from the canvas
 * size. It then fills one wedge per sector and adds a faint ring, then writes one swatch and
 * percentage row per sector. Both drawing steps read geometry stored by the first step, so it must
 * run first in every pass.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ChartConstant;
import com.lh.maschart.ChtPonit;
import com.lh.maschart.CircleInfo;
import com.lh.maschart.CircleSector;
import com.ixmelia.soft.fix.BgPaint;
import com.ixmelia.soft.fix.ColorPaint;
import com.ixmelia.soft.fix.TextPaint;
import com.ixmelia.soft.fix.DrawUtils;
import com.ixmelia.soft.fix.UiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Vw_PieChart extends View {

	/**
	 * Field initializers run after the View superclass constructor, so getContext() already
	 * returns the context here.
	 */
	public ChartConstant mConstant = new ChartConstant(getContext());
	
	private BgPaint mChart_BGPaint;
	
	/**
	 * When true, the layout math uses a fixed 200dp height instead of the canvas height; the
	 * canvas itself is not resized.
	 */
	public boolean forceHeight;
	
	CircleInfo mCirInfo = new CircleInfo();
	
	public Vw_PieChart(Context context) {
		super(context);
		
		init_View();
	}
	public Vw_PieChart(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		init_View();
	}
	public Vw_PieChart(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
		init_View();
	}
	public void setForceHeight(boolean force)
	{
		forceHeight = force;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		
	};
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		
		// Must run before the two drawing calls, which read the rectangle and d_Angle it stores.
		configure_data_view(canvas);
		
		
		
		drawPie_useArc(canvas);
		
		DrawPie_Color_List(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
        switch(action & MotionEvent.ACTION_MASK){
        case MotionEvent.ACTION_DOWN:
        	break;
        case MotionEvent.ACTION_MOVE:
        	break;
        case MotionEvent.ACTION_UP:	
        	break;
        }
        
		// None of the masked actions does extra work, so every event goes to the default View
		// handling.
		return super.onTouchEvent(event);
	}
	
	//--------------------------------------------------------
	
	private void init_View(){
		
		setDefault();
	}
	
	/**
	 * Only colours the translucent inner ring, and takes effect on the next draw because no redraw
	 * is requested here.
	 */
	public void setChartBgColor(int _color){
		mChart_BGPaint = new BgPaint(_color);
	}
	/**
	 * Stores the list reference itself, so later changes to the list show on the next draw; no
	 * redraw is requested, so callers must invalidate. _SumValue is the total each value is
	 * divided by and is not recomputed from the list.
	 */
	public void setReports( ArrayList<CircleSector> _SectorLi , float _SumValue ,int _startAngle ){
		
		mCirInfo.SectorLi = _SectorLi;
		mCirInfo.SumValue = _SumValue;
		mCirInfo.startAngle = _startAngle;
	}
	

	private void setDefault(){
		
		mCirInfo.SectorLi = new ArrayList<CircleSector>();
		
		mCirInfo.SectorLi.add( new CircleSector(25f ,"11" ,Color.parseColor("#FFC0CB")) );
		mCirInfo.SectorLi.add( new CircleSector(25f ,"22" ,Color.parseColor("#00BFFF")) );
		mCirInfo.SectorLi.add( new CircleSector(25f ,"33" ,Color.parseColor("#228B22")) );
		mCirInfo.SectorLi.add( new CircleSector(25f ,"44" ,Color.parseColor("#FFA500")) );
		
		// Equals the sum of the four sample values, so each one takes 90 degrees and reads 25% in
		// the legend.
		mCirInfo.SumValue = 100f;
		mCirInfo.startAngle = 45;
		
		mChart_BGPaint = new BgPaint();
		mChart_BGPaint.setColor( Color.parseColor("#353630") );
		

	}
	public void configure_data_view(Canvas mCanvas){
		
		int  mH = mCanvas.getHeight();
		int  mW = mCanvas.getWidth();
		
		if(forceHeight){
			mH = UiUtils.dpToPx(getContext(),200);
		}
		
		// A zero-size canvas returns early and leaves the previously stored geometry unchanged.
		if( mH == 0 || mW == 0 ){
			return; 
		}
		
		// Guards the division by SumValue below by replacing a zero total with 100.
		if(mCirInfo.SumValue == 0){
			mCirInfo.SumValue = 100;
		}
		
		// Math.min(mW, mH) / 2 is integer division before scaling, e.g. a 1080x600 canvas gives
		// 600 / 2 = 300, then 300 * 0.68 = 204 px.
		float mRadius = (float) (Math.min(mW, mH) / 2 * 0.68);
		mCirInfo.mRadius = mRadius;
		
		int _x = mW / 2; 
		int _y = mH / 2;
		mCirInfo.centre_x = _x;
		// Shifts the pie down by the height divided by 7.5, e.g. a height of 600 puts the centre
		// at 300 + 80 = 380, leaving room above for the legend.
		mCirInfo.centre_y = _y + (mH / 7.5f);//居中显示
		
		RectF rectf = new RectF();
		rectf.left   = (_x - mRadius);
		rectf.top 	 = (mCirInfo.centre_y - mRadius);
		rectf.right  = (_x + mRadius);
		rectf.bottom = (mCirInfo.centre_y + mRadius);
		mCirInfo.mRectF = rectf; 
		
		// Degrees per unit of value: with SumValue 100 each unit is 3.6 degrees, so a value of 25
		// sweeps 90 degrees.
		mCirInfo.d_Angle = 360f / mCirInfo.SumValue;
	}
	
	private void drawPie_useArc(Canvas mCanvas){
		
		//绘制扇形
		float _start_angle = mCirInfo.startAngle;
		Paint  mPaint1 = new Paint();
		float  _tf;
		// Running total of the sector values. It stays zero only while every value is zero.
		float  _SunV = 0;
		for(int i=0 ;i<mCirInfo.SectorLi.size(); i++){
			_tf = mCirInfo.SectorLi.get(i).value;
			
			Log.e("TAG", "mCirInfo.tf = "+i);
			
			float _sweep = _tf * mCirInfo.d_Angle;
			mPaint1.setColor( mCirInfo.SectorLi.get(i).colorRGB );
			
			mPaint1.setAntiAlias(true);
			mPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
			mPaint1.setStyle(Paint.Style.FILL);
			
			Log.e("TAG", "mCirInfo.mRectF = "+mCirInfo.mRectF);
			
			// useCenter true closes each arc to the centre, giving a filled wedge. Angles run
			// clockwise from the positive x axis, and each wedge starts where the previous one
			// ended.
			mCanvas.drawArc( mCirInfo.mRectF , _start_angle , _sweep, true, mPaint1);
			_start_angle +=  _sweep; 
			
			_SunV += _tf;
		}
		// With nothing to show, a translucent grey full disc stands in for the pie and the ring is
		// skipped.
		if(_SunV == 0){
			mPaint1.setColor( 0x40E7E7E7 );
			Log.e("TAG", "绘制灰色的圆");
			mCanvas.drawArc( mCirInfo.mRectF , 0 , 360f, true, mPaint1);
			return ;
		}
		
		Path mPath = new Path();
		
		Paint  mPaint3 = new Paint();//内圆
		mPaint3.setColor(mChart_BGPaint.getColor());
		// Set after setColor, so this alpha replaces whatever alpha the background colour had.
		mPaint3.setAlpha(34);
		mPaint3.setStyle(Paint.Style.STROKE);
		mPaint3.setStrokeWidth(  UiUtils.dpToPx(getContext(), 10f)  );
		
		// Insets the ring's rectangle by half a dp on each side of the pie's rectangle.
		int _W  = UiUtils.dpToPx(getContext(), 0.5f);
		RectF rectf = new RectF();
		rectf.left   = (mCirInfo.mRectF.left + _W);
		rectf.top 	 = (mCirInfo.mRectF.top  + _W);
		rectf.right  = (mCirInfo.mRectF.right  - _W);
		rectf.bottom = (mCirInfo.mRectF.bottom - _W );
		
		mCanvas.drawArc( rectf , 0, 360 , true, mPaint3);
		
		mPaint1.setColor(Color.RED);
	}
	
	private void drawPie_usePath(Canvas mCanvas){
		
		//绘制扇形
		float _start_angle = mCirInfo.startAngle;
		Paint  mPaint1 = new Paint();
		Path mPath = new Path();
		for(int i=0 ;i<mCirInfo.SectorLi.size(); i++){	
			
			// Each wedge is one degree short, which leaves a one-degree gap. The start still
			// advances by the full sweep plus that degree, so the wedges sit at the same angles as
			// in drawPie_useArc.
			float _sweep = (mCirInfo.SectorLi.get(i).value * mCirInfo.d_Angle) - 1f;
			
			mPath.moveTo(mCirInfo.centre_x ,  mCirInfo.centre_y);
			mPath.arcTo(mCirInfo.mRectF, _start_angle, _sweep);
			
			mPaint1.setColor( mCirInfo.SectorLi.get(i).colorRGB );
			mCanvas.drawPath(mPath, mPaint1);
			// Cleared on each pass so that each path holds only its own sector's wedge.
			mPath.reset();
			
			_start_angle += _sweep + 1f; 
			
		}
		
	}

	private void DrawPie_OsideLable( Canvas mCanvas ,int _alpha ,ChtPonit mChtPonit ,String _str ,Paint mPaint ){
		
		_alpha = _alpha % 360;
		// Angles from 90 to 270 lie on the left half, so the text is shifted left by its width to
		// end at the point; otherwise it starts at the point.
		if( (_alpha % 360.0) >= 90 && (_alpha % 360.0) <= 270 ){
			mCanvas.drawText(_str, (mChtPonit.x - mPaint.measureText(_str)), mChtPonit.y, mPaint);
		}else{
			mCanvas.drawText(_str, mChtPonit.x, mChtPonit.y, mPaint);
		}
	}
	
	private void DrawPie_Color_List(Canvas mCanvas){
		
		//绘制颜色列表
		float _start_X = UiUtils.dpToPx(getContext(), 10f);
		float _start_Y = UiUtils.dpToPx(getContext(), 20f);
		for(int i=0 ;i<mCirInfo.SectorLi.size(); i++){
			float _tf = mCirInfo.SectorLi.get(i).value;
			float _angle = mCirInfo.d_Angle;
			
			//计算占总体百分比
			float _temp = (mCirInfo.SectorLi.get(i).value * 10f) / (mCirInfo.SumValue * 10f) * 100f ; 
			// The pattern "0" rounds to a whole number before the percent sign is added.
			String  _str = new DecimalFormat("0").format(_temp)+"%";
			drawRectColorBlock( mCanvas ,
								_start_X ,
								_start_Y + ( UiUtils.dpToPx(getContext(), 15f) * i),
								mCirInfo.SectorLi.get(i).colorRGB ,
								mCirInfo.SectorLi.get(i).value_Str,
								_str );
			
		}
	}

	private void drawRectColorBlock( Canvas _m ,float _X ,float _Y ,int _color ,String _value_Str ,String _str ){
		
		ColorPaint mColorPaint 	= new ColorPaint();
		TextPaint  mTextPaint 	= new TextPaint();
		mColorPaint.setColor(_color);//此矩形的颜色
		mTextPaint.setColor( _color );
		mTextPaint.setTextSize(UiUtils.dpToPx(getContext(), 10f));
		// Places the text baseline one text height below the swatch's top edge.
		float mTempH = DrawUtils.getTextHeight( _value_Str, mTextPaint );
		
		// The swatch is 20dp wide and 10dp tall.
		_m.drawRect(new RectF( _X    ,
							   _Y  ,
							   _X + UiUtils.dpToPx(getContext(), 20f)  ,
							   _Y + UiUtils.dpToPx(getContext(), 10f)  ) , mColorPaint );
		
		// The gaps of 20 here and 10 below are raw pixels, not dp, so they do not scale with
		// screen density.
		float _X1 = (_X + UiUtils.dpToPx(getContext(), 20f) + 20f);
		float _Y1 = (_Y + mTempH);
		_m.drawText(_value_Str ,_X1 , _Y1, mTextPaint );
		
		float mTempW = DrawUtils.getTextWidth(_value_Str, mTextPaint);
		// The percentage follows the label, placed after the label's measured width plus 10 px.
		float _X2 = ( _X  + UiUtils.dpToPx(getContext(), 20f) + 20f + mTempW + 10f);
		_m.drawText( _str,_X2 , _Y1, mTextPaint );
		
	}

	public void update_View(Canvas mCanvas) {
		
	}
}
