/*
 * Draws a ring gauge whose filled part is a red-to-yellow-to-green sweep gradient starting at 12
 * o'clock, with the rest of the ring in light grey. Narrow grey marks every 3.6 degrees cross the
 * filled part, and labels 10 to 100 sit around the inside. The only changing state is progress,
 * read as a percentage from 0 to 100; setProgress stores it and requests a redraw with
 * postInvalidate, so it may be called off the UI thread. On each onDraw, configure_data_view
 * recomputes the size-dependent geometry and update_View paints everything.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.CircleInfo;
import com.ixmelia.soft.fix.UiUtils;

//二.（难度中）带进度显示圪的环形进度条
public class Vw_CircleProgressB extends View {
	private Canvas mCanvas;
	/**
	 * Percentage filled; 50 draws a half ring. The synchronized setters write it and update_View
	 * reads it while drawing.
	 */
	private float progress=0;
	private SweepGradient sweepGradient;
	//颜色渲染
	private int colors[] = new int[]{0xFFFF4639,0xFFCDD513,0xFF3CDF5F};
	CircleInfo mCircle_BG =new CircleInfo();
	CircleInfo mCircle_Main =new CircleInfo();
	
	public Vw_CircleProgressB(Context context) {
		super(context);
		init_View();
	}
	public Vw_CircleProgressB(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_View();
	}
	public Vw_CircleProgressB(Context context, AttributeSet attrs, int defStyle) {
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
		colors[0]=Color.parseColor("#ffff4639");//颜色渲染
		colors[1]=Color.parseColor("#ffcdd513");//颜色渲染
		colors[2]=Color.parseColor("#ff3cdf5f");//颜色渲染
		mCircle_Main.SumValue=100; //最大值
		// With 100 steps over 100 units, each step is one unit and 3.6 degrees, which is what lets
		// update_View draw one mark per whole percent.
		mCircle_Main.ScaleNum=100; //刻度的数量
	}
	
	//配置所用到的数据
	public void configure_data_view(Canvas canvas){		
		 int viewHight=getHeight();
		 int viewWidth=getWidth();
		 

		 // min/2 is integer division before the 0.7 factor: a 400 x 300 view gives 150 * 0.7 = 105
		 // px, leaving a margin around the ring.
		 mCircle_Main.mRadius=(float) (Math.min(viewWidth, viewHight)/2*0.7);
		 //*画布画圆锲，只能用椭圆
		 mCircle_Main.centre_x =viewWidth/2;
		 mCircle_Main.centre_y =viewHight/2;
		 mCircle_Main.mRectF=new RectF(mCircle_Main.centre_x-mCircle_Main.mRadius,mCircle_Main.centre_y-mCircle_Main.mRadius,
				                        mCircle_Main.centre_x+mCircle_Main.mRadius,mCircle_Main.centre_y+mCircle_Main.mRadius);		
			
		//***附加的参数
		 mCircle_Main.d_Angle=360.0f/mCircle_Main.SumValue;
		 //****每刻度对应的角度
		 mCircle_Main.dUnit_Angle= 360.0f/mCircle_Main.ScaleNum;		
		 //**每刻度对应的值
		 mCircle_Main.ScaleUnit=mCircle_Main.SumValue/mCircle_Main.ScaleNum; //ex=10/50=0.2 每刻度对应0.2
		
	}
	
	//显示数据
	public void update_View(Canvas canvas){

		mCanvas=canvas;
		configure_data_view(mCanvas);
		
		int width_Scal=UiUtils.dpToPx(getContext(), 10);
		
		 //按环划定义Paint
		 Paint mPaint=new Paint();
		 mPaint.setColor(Color.parseColor("#EEEEEE"));
		 mPaint.setStyle(Paint.Style.STROKE);
		 mPaint.setStrokeWidth(width_Scal);
		 mPaint.setAntiAlias(true);/*设置是否抗锯齿*/ 

		//设置渐变色
		sweepGradient = new SweepGradient(mCircle_Main.centre_x, mCircle_Main.centre_y, colors, null);
		Matrix matrix = new Matrix();
		// A sweep gradient begins at 3 o'clock. Rotating its matrix -90 degrees about the centre
		// moves the red start to 12 o'clock, matching the arc drawn from -90.
		matrix.setRotate(-90, mCircle_Main.centre_x, mCircle_Main.centre_y);
		sweepGradient.setLocalMatrix(matrix);
		mPaint.setShader(sweepGradient);
		// The gradient arc sweeps clockwise from the top by progress times 3.6 degrees; for
		// example, 30 gives 108 degrees and ends at 18 degrees.
		mCanvas.drawArc(mCircle_Main.mRectF,-90, (float)(progress*3.6), false, mPaint); 
		// The shader has to be cleared here, or the grey marks and remainder below would also be
		// painted with the gradient.
		mPaint.setShader(null);
		 
		//绘制进度刻度线
		mPaint.setStrokeWidth(width_Scal);		
		// Draws one 1-degree grey mark per whole percent below progress, each centred on its angle
		// by the -0.5 offset. For example, progress 2.5 marks k = 0, 1, 2 at -90, -86.4 and -82.8
		// degrees, cutting the gradient into segments.
		for(int k=0;k<progress;k++){
			mPaint.setColor(Color.parseColor("#EEEEEE"));			
			float f1=-90+k*mCircle_Main.dUnit_Angle;
			//画点
			mCanvas.drawArc(mCircle_Main.mRectF, f1-0.5f, 1, false, mPaint);
		}
		//剩余内容的背景色
		mPaint.setColor(Color.parseColor("#EEEEEE")); 
		// The remainder is drawn counter-clockwise from the top with a negative sweep. Progress 30
		// gives -252 degrees, running from -90 back to -342 (the same as 18), so it meets the end
		// of the gradient arc.
		mCanvas.drawArc(mCircle_Main.mRectF, -90, (float)(-(100-progress)*3.6), false, mPaint);
		
		//绘制刻度值
		Paint mTextPaint=new Paint();
		mTextPaint.setColor(Color.parseColor("#BBBBBB")); 
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(UiUtils.dpToPx(getContext(), 10));	
		mTextPaint.setAntiAlias(true);/*设置是否抗锯齿*/ 		
		// Each label is drawn at the top of a canvas rotated k*36 degrees about the centre, so 10
		// lands at 36 degrees and 100 back at the top. Save and restore stop the rotations from
		// adding up. The baseline sits 4 dp plus the text size inside the ring radius.
		for(int k=1;k<=10;k++){
			mCanvas.save();
			mCanvas.rotate(k*36, mCircle_Main.centre_x, mCircle_Main.centre_y);
			mCanvas.drawText(""+k*10, mCircle_Main.centre_x,  mCircle_Main.centre_y-mCircle_Main.mRadius
					         +this.getDpValue(4)+UiUtils.dpToPx(getContext(), 10), mTextPaint);			
			mCanvas.restore();		
		}
	}
	
	/**
	 * 将dp转换为与之相等的px
	 */
	private int getDpValue(int d) {
		// The float result is truncated to whole pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d,  
	                getContext().getResources().getDisplayMetrics());  
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(float progress) {

		this.progress = progress;
		postInvalidate();
	}
	
	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */

	public synchronized void setProgress(float progress,OnProgressScore onProgressScore) {
		this.onProgressScore = onProgressScore;
		this.progress = progress;
		postInvalidate();
	}

	OnProgressScore onProgressScore;
	
	/**
	 * Callback taking a progress value; the second setProgress overload stores one in
	 * onProgressScore.
	 */
	public interface OnProgressScore{
		void setProgressScore(float progress);
	}

}
