/*
 * Draws a row of dark bars, with one blue bar over them marking the current page, and lays the row
 * out again from the view's width on every draw. The indicator's x position comes either from a
 * page index given to setIndicator_page, which is used once at the next draw, or from NowPosition.
 * moveIndicator sets NowPosition directly. moveIndicator_to animates it in 35-pixel steps through
 * a Handler task that reposts itself every 50 ms.
 */
package com.ixmelia.soft.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class Vw_PageIndicator extends RelativeLayout {

	private static String TAG = "Vw_PageIndicator";

	private int w;
	private int h;

	private int BarCell_num = 4;// 个数
	private int BarCellGap = 0;// 间距
	private int BarCell_w = 0;
	private int BarCell_h = 0;// 高度 以上是可设定的函数

	private Canvas mCanvas;

	public Vw_PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_View(context);
	}

	public Vw_PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_View(context);
	}

	public Vw_PageIndicator(Context context) {
		super(context);
		init_View(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.w = w;
		this.h = h;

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
		float x = event.getX();
		float y = event.getY();

		return super.onTouchEvent(event);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}


	// 初始化view
	private void init_View(Context iContext) {
		InitDefault(iContext);
		// A RelativeLayout, being a ViewGroup, skips onDraw unless this flag is cleared.
		setWillNotDraw(false);// 启用onDraw()
	}

	private void InitDefault(Context iContext) {

	}

	private void setDefault() {
		BarCellGap = dp2px(1);
		// For a 1080-pixel width at density 3: gap 3, cell width (1080 - 90) / 4 = 247, height 15,
		// X0 = 540 - 250 * 4 / 2 = 40 and X1 = 1040, so the row is centered; BarCell_num must be
		// non-zero for this division.
		BarCell_w = (w - dp2px(30)) / BarCell_num;
		BarCell_h = dp2px(5);
		Bar_Align_atX0 = w / 2 - (BarCell_w + BarCellGap) * BarCell_num / 2;
		Bar_Align_atX1 = Bar_Align_atX0 + (BarCell_w + BarCellGap)
				* BarCell_num;
	}

	public void update_View(Canvas inCanvas) {
		mCanvas = inCanvas;
		configure_data_view(inCanvas);
		setDefault();// 重新配置默认
		// 画所有矩形
		for (int i = 0; i < BarCell_num; i++) {
			drawRectBar(inCanvas, Bar_Align_atX0 + i * (BarCell_w + BarCellGap),
					BarCell_h, BarCell_w);
		}
		// A pending page index wins once: it is drawn, turned into NowPosition and cleared, so
		// later draws follow NowPosition as the move methods set it.
		if (NowPage != -1) {
			// 画指示器
			drawIndicator(inCanvas, Bar_Align_atX0 + NowPage
					* (BarCell_w + BarCellGap), BarCell_h, BarCell_w);
			NowPosition = Bar_Align_atX0 + NowPage * (BarCell_w + BarCellGap);
			NowPage = -1;
		} else {
			// NowPosition 0 means no position has been set yet, so the indicator sits on the first
			// bar.
			if (NowPosition == 0)
				// 画指示器
				drawIndicator(inCanvas, Bar_Align_atX0, BarCell_h, BarCell_w);
			else
				// 画指示器
				drawIndicator(inCanvas, NowPosition, BarCell_h, BarCell_w);
		}
	}

	private void drawRectBar(Canvas inCanvas, float x, float y_top,
			float bar_w) {
		Paint p = new Paint();// 设置画笔
		p.setColor(Color.parseColor("#353630"));
		inCanvas.drawRect(new RectF(x, y_top, x + bar_w, 0), p);
	}

	// 指示器滑动
	private void drawIndicator(Canvas inCanvas, float x, float y_top,
			float bar_w) {
		Paint p = new Paint();// 设置画笔
		p.setColor(Color.parseColor("#33b5e5"));
		inCanvas.drawRect(new RectF(x, y_top, x + bar_w, 0), p);
	}
	
	
	// dp转pix
	public int dp2px(float dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, so 30 dp at density 2.75 gives
		// 83.
		return (int) (dipValue * scale + 0.5f);
	}

	//外部查询元素长度
	public int get_Indicator_w(){
		// One cell's pitch, so callers can turn a page index into the offset moveIndicator
		// expects; at pitch 250, page 2 is 500.
		return BarCell_w + BarCellGap;
	}
	
	
	//按页数给
	private int beginPosition = 0;
	private int endPosition = 0;
	private int NowPosition = 0;
	private int NowPage = -1;
	/**
	 * Only stores the page; nothing here invalidates, so the view changes at its next onDraw.
	 */
	public void setIndicator_page(int cell_i){
		NowPage = cell_i;
		
	};
	
	//按坐标给
	public void moveIndicator(int x){
		NowPosition = Bar_Align_atX0 + x;
		invalidate();
	};
	
	public void moveIndicator_to(int from_x,int to_x){
		// Both offsets are relative to the first bar's left edge; any pending move is dropped
		// before the first step is posted 50 ms later.
		beginPosition = Bar_Align_atX0 + from_x;
		endPosition = Bar_Align_atX0 + to_x;
		mHandler.removeCallbacks(MoveTask);
		mHandler.postDelayed(MoveTask, BACK_DURATION);
	};
	
	
	private static float VE_HORIZONTAL = 0.7f;
	static private int BACK_DURATION = 50;
	private int Bar_Align_atX0 = 0;
	private int Bar_Align_atX1 = 0;
	private Handler mHandler = new Handler();
	private Runnable MoveTask = new Runnable() {

		@Override
		public void run() {
			boolean isFinished = true;
			if (beginPosition > endPosition) {
				// Each step moves (int)(50 * 0.7) = 35 pixels, and once another step would reach
				// or pass the end it snaps there and stops; for example, 300 to 200 goes to 265,
				// then 200.
				int tmp = beginPosition - (int) (BACK_DURATION * VE_HORIZONTAL);
				if ((tmp - BACK_DURATION * VE_HORIZONTAL) <= endPosition) {
					NowPosition = endPosition;
				} else {
					NowPosition = tmp;
					beginPosition = tmp;
					isFinished = false;
				}
			}
			else if (beginPosition < endPosition) {
				int tmp = beginPosition + (int) (BACK_DURATION * VE_HORIZONTAL);
				if ((tmp + BACK_DURATION *VE_HORIZONTAL) >= endPosition) {
					NowPosition = endPosition;
				} else {
					NowPosition = tmp;
					beginPosition = tmp;
					isFinished = false;
				}
			}
			else {
				// When begin already equals end the task keeps reposting and redrawing every 50 ms
				// until moveIndicator_cancel or a new moveIndicator_to removes it.
				isFinished = false;
			}
			if (NowPosition == endPosition) {
				beginPosition = endPosition;
			}
			invalidate();
			if (!isFinished)
				mHandler.postDelayed(MoveTask, BACK_DURATION);
		}
	};
	
	
	public void moveIndicator_cancel(){
		mHandler.removeCallbacksAndMessages(null);
	}
	
	public void configure_data_view(Canvas canvas) {
		
	}
	
	public void SetIndicator_Num(int num){
		// Takes effect at the next draw; num must be at least 1 because setDefault divides by it.
		BarCell_num = num;
	}
}
