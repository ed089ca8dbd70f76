/*
 * Draws a filled cyan disc with a label and a percentage at its centre, and a pink arc over its
 * edge that grows from 20 degrees to a full circle. The constructors reach setDefault, which sets
 * the start angle and starts a java.util.Timer. The timer grows NowAngle on its own thread and
 * asks for a redraw through postInvalidate. On each onDraw, configure_data_view recomputes the
 * geometry from the current size, and update_View paints the disc, text and arc from NowAngle. The
 * animation begins at construction and cancels itself once the full turn is reached.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.CircleInfo;
import com.ixmelia.soft.fix.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

//一.（难度易）环形进度条 A  （静态）固定时间  静态渐变
public class Vw_CircleProgressA extends View {
	private Canvas mCanvas;
	
	CircleInfo mCircle_BG =new CircleInfo();
	CircleInfo mCircle_Main =new CircleInfo();
	/**
	 * Single timer thread for the fill animation; after it is cancelled at maxAngle, this Timer
	 * cannot take new tasks.
	 */
	private Timer timer=new Timer();
	int maxAngle=0;
	/**
	 * Current sweep of the arc in degrees. The timer thread writes it, and update_View reads it
	 * both for the arc and for the percentage text.
	 */
	int NowAngle=0;
	int maxValue=0;
	int NowValue=0;

	
	public Vw_CircleProgressA(Context context) {
		super(context);
		init_View();
	}
	public Vw_CircleProgressA(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_View();
	}
	public Vw_CircleProgressA(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Only an exact width takes the given sizes as they are; otherwise the size chosen by
		// super.onMeasure stays. The height mode is not consulted, so an exact width with an
		// AT_MOST height takes the full available height.
		if(widthMode == MeasureSpec.EXACTLY){
			//具体的值
			setMeasuredDimension(widthSize, heightSize);
		}
				
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		return  super.onTouchEvent(event);		
	}
	
	//---------------自定义的程序-----------
	private void init_View(){
		setDefault();		
		//*****下面是onDraw和onClick获得焦点的关键设置
		setWillNotDraw(false);
	}
	
	private void setDefault(){
		//设置环的范围
		mCircle_Main.SumValue=100; //最大值
		mCircle_Main.startAngle=0;
		
		//最大角度与当前角度
		maxAngle =360;
		// The fill starts at 20 degrees, so the first frame already shows a short arc and reads
		// about 5.6%.
		NowAngle =20;
		
		 
		startAnim();
		
	}
	
	//配置所用到的数据
	public void configure_data_view(Canvas canvas){		
		 int viewHight=getHeight();
		 int viewWidth=getWidth();
		 

		 // Integer halving: a 400 x 300 px view gives radius 150 and centre (200, 150), so the
		 // square bounds are (50, 0, 350, 300) and the ring touches the two shorter sides.
		 mCircle_Main.mRadius=Math.min(viewWidth, viewHight)/2 ;
		 //*画布画圆锲，只能用椭圆
		 mCircle_Main.centre_x =viewWidth/2;
		 mCircle_Main.centre_y =viewHight/2;
		 mCircle_Main.mRectF=new RectF(mCircle_Main.centre_x-mCircle_Main.mRadius,mCircle_Main.centre_y-mCircle_Main.mRadius,
				                        mCircle_Main.centre_x+mCircle_Main.mRadius,mCircle_Main.centre_y+mCircle_Main.mRadius);		
			
		//***附加的参数
		 mCircle_Main.d_Angle=360.0f/mCircle_Main.SumValue;
		
	}
	
	
	//显示数据
	public void update_View(Canvas canvas){

		mCanvas=canvas;
		// The rectangle is rebuilt here on every frame, which is what lets the inset below change
		// it in place without shrinking further each time.
		configure_data_view(mCanvas);
		
		 Paint mPaint=new Paint();
		mPaint.setAntiAlias(true);/*设置是否抗锯齿*/ 
		mPaint.setColor(Color.parseColor("#00BFFF"));		
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		//圆圈宽度
		int iCircle_Width=UiUtils.dpToPx(getContext(), 15);	
		//画最大圆圈
		mCircle_BG.centre_x=mCircle_Main.centre_x;
		mCircle_BG.centre_y=mCircle_Main.centre_y;
		mCircle_BG.mRadius=mCircle_Main.mRadius;/*设置圆的半径*/		
		// A stroke is centred on its path, so the arc bounds shrink by half the ring width on each
		// side. If the 15 dp width comes out as 30 px, the 400 x 300 example gives (65, 15, 335,
		// 285), and the 30 px stroke then runs from radius 120 to 150, flush with the disc edge.
		mCircle_Main.mRectF.left=mCircle_Main.mRectF.left+iCircle_Width/2;
		mCircle_Main.mRectF.top=mCircle_Main.mRectF.top+iCircle_Width/2;
		mCircle_Main.mRectF.right=mCircle_Main.mRectF.right-iCircle_Width/2;
		mCircle_Main.mRectF.bottom=mCircle_Main.mRectF.bottom-iCircle_Width/2;
		
		mCanvas.drawCircle(mCircle_BG.centre_x, mCircle_BG.centre_y,mCircle_BG.mRadius,mPaint);
		
		//绘制文字
		mCircle_BG.NameStr="123456";
		mPaint.setStrokeWidth(0);
		mPaint.setColor(Color.parseColor("#000000"));
		mPaint.setTextSize(UiUtils.dpToPx(getContext(), 20));
		// The label is centred by shifting left half its measured width. Its baseline sits one
		// text size below the centre, under the percentage line, whose baseline is the centre
		// itself.
		mCanvas.drawText(mCircle_BG.NameStr, 
				         mCircle_BG.centre_x-mPaint.measureText(mCircle_BG.NameStr)*0.5f,	
				         mCircle_BG.centre_y+UiUtils.dpToPx(getContext(), 20), mPaint);
		// Float division gives the share of the circle filled: 180 of 360 prints "50.0%", while
		// angles such as 20 print a long decimal.
		String strTemp=((float)NowAngle/(float)maxAngle*100)+"%"; //计算百分比
		mCanvas.drawText(strTemp, mCircle_BG.centre_x-mPaint.measureText(strTemp)*0.5f,	
		         mCircle_BG.centre_y, mPaint);
		
		
        //画上主体内容       
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#FFC0CB"));
        mPaint.setStrokeWidth(iCircle_Width);
 
        //如果记录值为0,表示，没有进度 	
        RectF oval=new RectF();
        oval.set(mCircle_Main.mRectF.left,mCircle_Main.mRectF.top,mCircle_Main.mRectF.right,mCircle_Main.mRectF.bottom); 
        // Angle 0 is 3 o'clock and a positive sweep runs clockwise, so the pink arc grows
        // clockwise from the right side.
        mCanvas.drawArc(oval, 0, NowAngle, false, mPaint);

        
	}
	
//*************************渐变显示的程序*
	private void startAnim() {
		
		step=36;
		RunAnim();
	}
	
	private void RunAnim() {	
		
		// Starts after 300 ms and fires every 100 ms. From 20 in steps of 36 the angle reads 56,
		// 92, … 344; the tenth tick, at about 1.2 s, clamps it to 360 and cancels, so the arc
		// never passes a full turn.
		timer.scheduleAtFixedRate(new TimerTask() {			
			@Override
			public void run() {
				//计算显示值
				if(NowAngle+step>=maxAngle) {		
					NowAngle=maxAngle;
					timer.cancel();
				}
				else{
					NowAngle+=step;
				}
				// The task runs on the timer thread, so the redraw is requested with
				// postInvalidate rather than invalidate.
				postInvalidate();				
			}
		}, 300, 100);
        		
		
	}	
	
	/**
	 * Degrees added per tick; startAnim sets it to 36 before the timer starts.
	 */
	private int step=0;
}
