/*
 * Draws an endlessly looping spinner into an offscreen bitmap: a grey inner track, a pale outer
 * track, gradient arcs over both that grow together from 12 o'clock, and a glowing dot whose
 * colour is read from the bitmap at the head of the outer arc. A Handler bound to the thread that
 * built the view runs Runa, which adds 5 degrees to both sweeps, invalidates and reposts itself
 * every 6 ms. Attaching restarts the loop after 500 ms, and detaching stops it. On each onDraw,
 * configure_data_view recomputes the geometry and update_View paints, then copies the bitmap onto
 * the real canvas.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ChtPonit;
import com.lh.maschart.CircleInfo;
import com.ixmelia.soft.fix.UiUtils;

//三.（难度大）带进动画渐变的环形进度条
public class Vw_CircleProgressC extends View {
	private Canvas mCanvas;

	
	/**
	 * Outer ring; its centre, radius and bounds are recomputed on every draw.
	 */
	CircleInfo mCircle_Main =new CircleInfo();
	/**
	 * Inner ring; it shares the outer centre and gets its smaller radius and bounds in
	 * update_View.
	 */
	CircleInfo mCircle_Inner =new CircleInfo();
	int mBitmapBackPictureId=0;
	
	public Vw_CircleProgressC(Context context) {
		super(context);
		init_View();
	}
	public Vw_CircleProgressC(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_View();
	}
	public Vw_CircleProgressC(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_View();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a single chain of Runa. The constructor has already posted one, and
		// two chains would each add 5 degrees per tick, doubling the speed.
		handler.removeCallbacks(Runa);
		handler.postDelayed(Runa, 500);
	}
	@Override
	protected void onDetachedFromWindow() {
		// Stops the 6 ms loop so it does not keep redrawing a detached view.
		handler.removeCallbacks(Runa);
		super.onDetachedFromWindow();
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
	
	public void setDotPicture(int id){
		mBitmapBackPictureId=id;
	}
	private void setDefault(){
		
		//***内圈的值
		mCircle_Inner.startAngle=-90;
		mCircle_Inner.sweepAngle=0;
		//***外圈的值
		mCircle_Main.startAngle=-90;
		mCircle_Main.sweepAngle=0;
		// The first step runs 500 ms after construction, and again 500 ms after each attachment.
		handler.postDelayed(Runa, 500);		
	}


	/**
	 * new Handler() binds to the looper of the thread constructing the view, so Runa runs there
	 * and can call invalidate directly.
	 */
	Handler handler=new Handler();
	Runnable Runa=new Runnable() {
		
		@Override
		public void run() {
			// Both sweeps move together, 5 degrees per tick. From 0 they read 5, 10 … 355; the
			// tick that reaches 360 resets both to 5, so a turn takes 71 ticks, at least 426 ms.
			// The == test only works because steps of 5 from 0 land exactly on 360.
			mCircle_Inner.sweepAngle=mCircle_Inner.sweepAngle+5;
			mCircle_Main.sweepAngle=mCircle_Main.sweepAngle+5;
			
			if(mCircle_Inner.sweepAngle==360){
				mCircle_Inner.sweepAngle=5;
				mCircle_Main.sweepAngle=5;
			}
			Vw_CircleProgressC.this.invalidate();		
			handler.postDelayed(Runa,6);			
		}
	};
	
	//配置所用到的数据
	public void configure_data_view(Canvas canvas){		
		 int viewHight=getHeight();
		 int viewWidth=getWidth();
		 

		 // Same sizing as the other rings: 70% of half the shorter side, halved as an integer
		 // first.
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
		
		// The inner ring takes the outer centre here; update_View then derives its radius and
		// bounds from it.
		mCircle_Inner.centre_x=mCircle_Main.centre_x;
		mCircle_Inner.centre_y=mCircle_Main.centre_y;
	}
	

	//显示数据
	public void update_View(Canvas canvas){
		
		mCanvas=canvas;
		configure_data_view(mCanvas);
		 // A fresh bitmap for every frame. Drawing offscreen lets pixels be read back for the dot
		 // colour, and its transparent start is what the SRC_ATOP paint below depends on. A zero
		 // width or height makes createBitmap throw.
		 Bitmap b=Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
		 // From here on mCanvas draws into the bitmap; the canvas passed in is used only at the
		 // end to show it.
		 mCanvas=new Canvas(b);
		
		  
		
		//=================绘制了一个空心圆的进度条
		float iCircleWidth = UiUtils.dpToPx(getContext(), 2); // 圆形进度条的宽度		
		float iProgressWidth = UiUtils.dpToPx(getContext(), 5);  //渐变进度条的宽度
		float iDotWidth=UiUtils.dpToPx(getContext(), 5);
		//--绘制内计进度条
        //1.画内层圆形进度条
		mCircle_Inner.mRadius=mCircle_Main.mRadius-iDotWidth-iProgressWidth/2;//外环半径-点的高-外环的一半=剩余半径        
        // The radius just set keeps the inner ring inside the outer one by the dot size plus half
        // the progress stroke: with a 105 px outer radius and 10 px for 5 dp, it is 105 - 10 - 5 =
        // 90.
        mCircle_Inner.mRectF=new RectF();
        mCircle_Inner.mRectF.left=mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top=mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top=mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right=mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom=mCircle_Inner.centre_y + mCircle_Inner.mRadius;
		
        Paint mPaintLM=new Paint();
        
        //绘制刻度
		Paint mScaleTextPaint=new Paint();
		mScaleTextPaint.setTextSize(UiUtils.dpToPx(getContext(), 10));
		mScaleTextPaint.setColor(Color.parseColor("#BBBBBB"));
		mScaleTextPaint.setStrokeWidth(1);
		mScaleTextPaint.setTextAlign(Paint.Align.CENTER);		
		for(int j=0;j<=10;j++){			
			canvas.save();
			canvas.restore();
		}
		
        //2.画内圈环          
        mPaintLM.setColor(Color.parseColor("#BBBBBB"));
        mPaintLM.setStrokeWidth(iProgressWidth);
        mPaintLM.setStyle(Paint.Style.STROKE);
        mPaintLM.setStrokeCap(Paint.Cap.ROUND);
        mPaintLM.setAntiAlias(true);/*设置是否抗锯齿*/
        // Full grey track for the inner arc, drawn at the same 5 dp width as the gradient stroke
        // that will cover it.
        mCanvas.drawArc(mCircle_Inner.mRectF, 0, 360, false, mPaintLM);
                
        //3.画上外怀环
        mPaintLM.setColor(Color.parseColor("#FFF0F0"));
        mPaintLM.setStrokeWidth(iCircleWidth);
        mPaintLM.setStyle(Paint.Style.STROKE);        
        // Pale outer track at 2 dp, the same width as the outer gradient path, so that path has
        // pixels to land on.
        mCanvas.drawArc(mCircle_Main.mRectF, 0, 360, false, mPaintLM);
       
        int[] colors = new int[]{Color.parseColor("#FED200"),
								 Color.parseColor("#FFA700"),
								 Color.parseColor("#FE5C4B"),
								 Color.parseColor("#FF4945"),
								 Color.parseColor("#FD413C"),
				                 Color.parseColor("#F90054")}; 
        
        //渐变进度条的画笔
        Paint mBoldPaint=new Paint();
        mBoldPaint.setColor(Color.parseColor("#FED200"));        
        mBoldPaint.setAntiAlias(true);/*设置是否抗锯齿*/ 
        // SOLID blur keeps the stroke opaque and adds a glow of radius 15 around it.
        mBoldPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // SRC_ATOP paints only where the bitmap already has pixels, so the gradient appears on the
        // two tracks and its glow is dropped over the transparent rest.
        mBoldPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));        
        
		//--绘制环形进度条
		SweepGradient s = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y,colors, null);		
		Matrix m5=new Matrix();
		// The pivot is the outer centre, which equals the inner centre, so both arcs share a
		// gradient starting at the top.
		m5.setRotate(-90, mCircle_Main.centre_x, mCircle_Main.centre_y);//恢正原点时钟位置	
		s.setLocalMatrix(m5);
        
		mBoldPaint.setShader(s); //扫描 这个渲染
		mBoldPaint.setStrokeWidth(iProgressWidth);
		mBoldPaint.setStyle(Paint.Style.STROKE);
        // Inner gradient arc, drawn clockwise from -90 degrees by the animated sweep.
        mCanvas.drawArc(mCircle_Inner.mRectF, mCircle_Inner.startAngle, mCircle_Inner.sweepAngle, false, mBoldPaint); //内环
        
        Path path = new Path();
        // The outer arc is drawn through a Path with the same start and sweep, stroked at the
        // outer track's width.
        path.addArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle);
        mBoldPaint.setStrokeWidth(iCircleWidth);
		mBoldPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawPath(path, mBoldPaint);
         
        
        //求进度点的位置
		ChtPonit mPonit=Base.Get_AngleToPointOn_Circle(
				new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y),
				mCircle_Main.mRadius,mCircle_Main.startAngle+mCircle_Main.sweepAngle-1);				
		
		//获取点在图上的颜色
		int k=b.getPixel((int)mPonit.x, (int)mPonit.y);
		// k is the bitmap colour one degree behind the head of the outer arc, on its radius.
		// Sampling there lands on gradient already drawn rather than just past the square end of
		// the stroke; for example, sweep 5 samples at -86 degrees.
		Paint mDotPaint=new Paint();
		mDotPaint.setStyle(Paint.Style.FILL);
		mDotPaint.setAntiAlias(true);/*设置是否抗锯齿*/
		mDotPaint.setColor(k);
		mDotPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
		// An 8 px dot with the same glow but the default blend mode, so unlike the arcs it shows
		// even over transparent pixels.
		mCanvas.drawCircle(mPonit.x,mPonit.y, 8, mDotPaint);
		
		// Only now does the frame reach the screen, as the finished bitmap is copied onto the
		// view's canvas at its top-left corner.
		canvas.drawBitmap(b, 0, 0, null);
	        		
     }
	
}
