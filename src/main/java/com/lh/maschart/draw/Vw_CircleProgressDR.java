/*
 * Draws a ring-shaped progress gauge with an outer ring and a thinner inner ring around one
 * centre. A gradient arc runs clockwise from the top over the outer ring, and optionally the inner
 * one, in proportion to ProNum/TargetNum, with a glowing dot at its end. Setters only store
 * colours, widths and values; onSizeChanged and every draw recompute the geometry through
 * configure_data_view. Each onDraw paints onto a fresh ARGB_8888 bitmap the size of the view, then
 * copies that bitmap onto the supplied canvas. SetTarget has to be called before SetPro, because
 * progress is zeroed while the target is 0.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ChtPonit;
import com.lh.maschart.CircleInfo;
import com.ixmelia.soft.fix.UiUtils;

//先画到离屏位图上，再把位图画到Canvas上
public class Vw_CircleProgressDR extends View {
	/**
	 * Replaced on each draw by a canvas over the off-screen bitmap, so every drawing call in
	 * update_DrawView_thisCanvas lands in that bitmap, not on the view's canvas.
	 */
	private Canvas mCanvas;

	CircleInfo mCircle_Main = new CircleInfo();//大圆
	CircleInfo mCircle_Inner = new CircleInfo();//内圆

	/**
	 * Zero means unset: configure_data_view replaces a zero border or spacing with its dp default
	 * (2, 0.8 and 5 dp).
	 */
	float Mainborder = 0;
	float Innerborder = 0;
	float spaceWidth = 0;   //两圆之间的间隔
	/**
	 * In pixels; zero makes the indicator dot 8 px.
	 */
	float IndicatorRadius = 0;  //指引圆点的半径

	/**
	 * Null selects the built-in six-colour list.
	 */
	int[] colorSweepGradient = null;

	/**
	 * Zero selects the default grey, and a colour string that parses to 0 falls back the same way.
	 */
	int MainBGColor = 0;

	boolean Enable_InnerColorGradient = false;    //选择内圆颜色渐变效果，不选择填充色
	int InnerBGColor = 0;

	/**
	 * When false, the dot near the start (sweep ≤ 10°) or the end (sweep ≥ 350°) is filled with
	 * the first or last gradient colour instead of the gradient paint.
	 */
	boolean en_IndicatorStartTwoColor = false;
	boolean en_IndicatorEndTwoColor = false;


	int ani_n = 0;
	float ani_RX = 0;
	float ani_R = 0;
	/**
	 * TargetNum is the value of a full circle and ProNum the current value; each unit of ProNum
	 * spans 360.5/TargetNum degrees.
	 */
	float TargetNum=0;
	float ProNum=0;


	public Vw_CircleProgressDR(Context context) {
		super(context);
		init_View();
	}

	public Vw_CircleProgressDR(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_View();
	}

	public Vw_CircleProgressDR(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_View();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		configure_data_view(null);//计算布局尺寸坐标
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

		return super.onTouchEvent(event);
	}


	private void init_View() {
		setDefault();
		setWillNotDraw(false);
	}

	int mBitmapBackPictureId = 0;
	public void setDotPicture(int resId) {
		mBitmapBackPictureId = resId;
	}

	private void setDefault() {
		// Both arcs start at -90°, the top of the circle in Canvas angles, so progress grows
		// clockwise from twelve o'clock.
		mCircle_Inner.startAngle = -90;
		mCircle_Inner.sweepAngle = 0;

		mCircle_Main.startAngle = -90;
		mCircle_Main.sweepAngle = 0;
	}

	public void configure_data_view(Canvas canvas){

		int h = getHeight();
		int w = getWidth();

		if(Mainborder==0){
			Mainborder = UiUtils.dpToPx(getContext(),2f);
		}

		if(Innerborder==0){
			Innerborder = UiUtils.dpToPx(getContext(),0.8f);
		}

		if(spaceWidth==0){
			spaceWidth = UiUtils.dpToPx(getContext(),5f);
		}


		//主圆点尺寸坐标
		mCircle_Main.mRadius = (float) ((Math.min(w, h)/2)*0.90);//半径
		// Radius is 90% of half the smaller side, halved in integers: a 300×201 view gives 201/2 =
		// 100, radius 90 and centre (150, 100).
		ani_R= mCircle_Main.mRadius;
		mCircle_Main.centre_x = w/2;//中心点x
		mCircle_Main.centre_y = h/2;//中心点y
		mCircle_Main.mRectF = new RectF(
				mCircle_Main.centre_x - mCircle_Main.mRadius,
				mCircle_Main.centre_y - mCircle_Main.mRadius,
				mCircle_Main.centre_x + mCircle_Main.mRadius,
				mCircle_Main.centre_y + mCircle_Main.mRadius
		);
		// These values derive from the CircleInfo's SumValue and ScaleNum and are not read again
		// in this file.
		mCircle_Main.d_Angle = 360f / mCircle_Main.SumValue;//数值点间隔角度
		mCircle_Main.dUnit_Angle = 360f / mCircle_Main.ScaleNum;  //单位点间隔角度
		mCircle_Main.ScaleUnit = mCircle_Main.SumValue / mCircle_Main.ScaleNum;  //数值单位


		//内圆点尺寸坐标
		mCircle_Inner.centre_x = mCircle_Main.centre_x;//中心点x
		mCircle_Inner.centre_y = mCircle_Main.centre_y;//中心点y
		// The inner ring sits spaceWidth inside the outer one, less half its stroke: radius 90,
		// spaceWidth 15 px and Innerborder 2.4 px give 90 - 15 - 1.2 = 73.8.
		mCircle_Inner.mRadius = mCircle_Main.mRadius - spaceWidth - (Innerborder/2);//半径
		mCircle_Inner.mRectF = new RectF();
		mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
		mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
		mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
		mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
		mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

	}

	/**
	 * update_DrawView_thisCanvas swaps mCanvas for an off-screen canvas at once.
	 */
	public void update_View(Canvas cCanvas) {
		mCanvas = cCanvas;
		update_DrawView_thisCanvas(cCanvas);
	}

	public void update_DrawView_thisCanvas(Canvas canvas){
		// A new bitmap on each draw; Bitmap.createBitmap throws for a zero width or height, so the
		// view must be laid out.
		Bitmap mBitmapAll= Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmapAll);
		// Recomputing here lets border and spacing setters take effect on the next draw without a
		// new layout.
		configure_data_view(canvas);
		mCanvas.drawColor(Color.TRANSPARENT);//透明的颜色
		//绘制内圆

		mCircle_Inner.sweepAngle = 270;
		mCircle_Main.sweepAngle = 270;

		if(TargetNum!=0){
			float midAngle =  360.5f/TargetNum;
			mCircle_Inner.sweepAngle = midAngle*ProNum;
			mCircle_Main.sweepAngle = midAngle*ProNum;
		}
		Paint mFillPaint = new Paint();

		// The inner background is always a full 360° ring; the progress arcs are painted over it
		// later.
		if(InnerBGColor==0){
			mFillPaint.setColor(Color.parseColor("#313133"));
		}else{
			mFillPaint.setColor(InnerBGColor);
		}


		mFillPaint.setStrokeWidth(Innerborder);
		mFillPaint.setStyle(Paint.Style.STROKE);
		mFillPaint.setStrokeCap(Paint.Cap.ROUND);
		mFillPaint.setAntiAlias(true);
		mCanvas.drawArc(mCircle_Inner.mRectF,0,360,false,mFillPaint);

		//绘制大圆

		if(MainBGColor==0){
			mFillPaint.setColor(Color.parseColor("#BBBBBB"));
		}else{
			mFillPaint.setColor(MainBGColor);
		}

		mFillPaint.setStrokeWidth(Mainborder);
		mFillPaint.setStyle(Paint.Style.STROKE);
		mCanvas.drawArc(mCircle_Main.mRectF,0,360,false,mFillPaint);

		float setX = UiUtils.dpToPx(getContext(),1.5f);//模糊效果
		int sweepColor[];
		//渐变模式会用到
		if(colorSweepGradient==null){
			sweepColor =  new int[] {
					Color.parseColor("#FED200"),Color.parseColor("#FFA700"),
					Color.parseColor("#FE5C4B"),Color.parseColor("#FF4945"),
					Color.parseColor("#FD413C"),Color.parseColor("#F90054")
			};
		}else{
			sweepColor = colorSweepGradient;
		}


		Paint fPaint = new Paint();//fill画笔
		fPaint.setAntiAlias(true);
		// A SOLID blur keeps the stroke opaque and adds a glow of setX outside it.
		fPaint.setMaskFilter(new BlurMaskFilter(setX, BlurMaskFilter.Blur.SOLID));
		SweepGradient lGradient = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, sweepColor, null);
		Matrix matrix = new Matrix();
		// A sweep gradient starts at three o'clock; rotating it by -90° about the centre puts the
		// first colour at the top, where the arcs start.
		matrix.setRotate(-90, mCircle_Main.centre_x , mCircle_Main.centre_y);
		lGradient.setLocalMatrix(matrix);
		fPaint.setShader(lGradient);//设置渐变效果
		fPaint.setStrokeWidth(Innerborder);
		fPaint.setStyle(Paint.Style.STROKE);

		// Only this flag decides whether the inner progress arc is drawn; the outer one below is
		// always drawn with the same paint at Mainborder width.
		if(Enable_InnerColorGradient){
			mCanvas.drawArc(mCircle_Inner.mRectF, mCircle_Inner.startAngle, mCircle_Inner.sweepAngle, false, fPaint);
		}


		//连接处的大圆点也使用渐变色
		fPaint.setStrokeWidth(Mainborder);
		fPaint.setStyle(Paint.Style.STROKE);
		mCanvas.drawArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle, false, fPaint);



		//绘制指示点
		float pointAngle = mCircle_Main.startAngle+mCircle_Main.sweepAngle - 1f;//圆点稍微前移一点
		ChtPonit mp = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x  ,mCircle_Main.centre_y),mCircle_Main.mRadius,pointAngle);

		// The gradient paint is reused for the dot with a wider 5 dp glow.
		fPaint.setMaskFilter(new BlurMaskFilter(UiUtils.dpToPx(getContext(),5f), BlurMaskFilter.Blur.SOLID));


		//判断起始渐变色与结束渐变色
		if(mCircle_Main.sweepAngle <= 10 && !en_IndicatorStartTwoColor){    //起始渐变色时，需要填充颜色
			//起始
			Paint fPaint1 = new Paint();//fill画笔
			fPaint1.setStyle(Paint.Style.FILL);
			fPaint1.setAntiAlias(true);
			fPaint1.setColor(sweepColor[0]);
			fPaint1.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.SOLID));
			if (IndicatorRadius==0){
				// 8 is raw pixels, unlike IndicatorRadius, which its setter converts from dp.
				mCanvas.drawCircle(mp.x,mp.y,8,fPaint1);
			}else {
				mCanvas.drawCircle(mp.x,mp.y,IndicatorRadius,fPaint1);
			}
		}else if(mCircle_Main.sweepAngle >= 350 && !en_IndicatorEndTwoColor){    //结束渐变色时，需要填充颜色
			//结束时
			Paint fPaint1 = new Paint();//fill画笔
			fPaint1.setStyle(Paint.Style.FILL);
			fPaint1.setAntiAlias(true);
			fPaint1.setColor(sweepColor[sweepColor.length-1]);
			fPaint1.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.SOLID));
			if (IndicatorRadius==0){
				mCanvas.drawCircle(mp.x,mp.y,8,fPaint1);
			}else {
				mCanvas.drawCircle(mp.x,mp.y,IndicatorRadius,fPaint1);
			}
		}else{
			//中间渐变效果
			fPaint.setStyle(Paint.Style.FILL);
			if (IndicatorRadius == 0){
				mCanvas.drawCircle(mp.x,mp.y,8,fPaint);
			}else {
				mCanvas.drawCircle(mp.x,mp.y,IndicatorRadius,fPaint);
			}
		}


		// Copies the finished off-screen image onto the view's canvas at its origin.
		canvas.drawBitmap(mBitmapAll, 0, 0, null);
	}

	//设置扫节渐变颜色
	public void SetColorSweepGradient(int[] colorSweepGradient){
		// The array is kept as given; SweepGradient requires at least two colours, and the dot
		// reads the first and last entries.
		this.colorSweepGradient = colorSweepGradient;
	}

	public void SetMainCircleBGColor(String ColorId){
		// Color.parseColor throws IllegalArgumentException for an unrecognised string.
		MainBGColor = Color.parseColor(ColorId);
	}

	public void SetInnerCircleColor(boolean EnableGradient,String ColorId){
		// The colour is stored even when the gradient is enabled, because it always paints the
		// inner background ring.
		InnerBGColor = Color.parseColor(ColorId);
		Enable_InnerColorGradient = EnableGradient;
	}

	public void SetTarget(float Target){
		TargetNum = Target;
	}

	public void SetPro(float Pro){
		ProNum = Pro;

		if(TargetNum==0){
			ProNum = 0;
		}

		// postInvalidate schedules a redraw and may be called from a non-UI thread.
		postInvalidate();
	}

	//外圆边框
	public void SetMainCircleborder(float border){
		// Takes dp and stores pixels, as do the other size setters below.
		Mainborder = UiUtils.dpToPx(getContext(),border);
	}
	//小圆边框
	public void SetInnerCircleborder(float border){
		Innerborder = UiUtils.dpToPx(getContext(),border);
	}
	//两圆之间的距离
	public void SetSpaceWidth(float width){
		spaceWidth = UiUtils.dpToPx(getContext(),width);
	}

 	//设置指引圆点的半径
	public void SetIndicatorRadius(float radius){
		IndicatorRadius = UiUtils.dpToPx(getContext(),radius);
	}

	//指引圆点在起始与结束处是否使用渐变画笔；未开启时起始和结束的点用首尾颜色单色填充
	public void SetIndicatorTwoColor(boolean enStart,boolean enEnd){
		en_IndicatorStartTwoColor = enStart;
		en_IndicatorEndTwoColor = enEnd;
	}



}
