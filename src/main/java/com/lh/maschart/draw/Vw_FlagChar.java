/*
 * Draws a point chart inside a LinearLayout. On each onDraw it trims the data to a point limit,
 * scales the Y and X axes to the canvas size less the margins, then paints a rounded background,
 * an axis line, X labels and the data points through FlagDot. Setters only store paints, axis
 * ranges and data, and none of them triggers a redraw. The full lists from setReports stay in the
 * src fields, while XpointsDat and YpointsDat hold the trimmed views used for drawing.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.lh.maschart.ChartConstant;
import com.lh.maschart.ChartType;
import com.ixmelia.soft.fix.GridUnit;
import com.ixmelia.soft.fix.PaintInfo;
import com.ixmelia.soft.fix.BgPaint;
import com.ixmelia.soft.fix.ColorPaint;
import com.ixmelia.soft.fix.TextPaint;
import com.ixmelia.soft.fix.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class Vw_FlagChar extends LinearLayout {

	private Canvas mCanvas;

	/**
	 * Supplies the text size and the chart margins that configure_data_view turns into axis pixel
	 * ranges.
	 */
	public ChartConstant mConstant = new ChartConstant(getContext());

	private List<String>  XpointsDat = new ArrayList<>();  //数据
	private List<Integer> YpointsDat = new ArrayList<>();  //数据
	/**
	 * Full data as given; the drawing lists become prefixes of these after LimitSourceData.
	 */
	private List<String>  srcXpointsDat = XpointsDat;
	private List<Integer> srcYpointsDat = YpointsDat;


	GridUnit mGridUint = new GridUnit();

	private int chartStyle = ChartType.AxisType.VALUE;

	/**
	 * Each axis has a paraType, maximum, minimum and division count; setDefault overwrites these,
	 * setting the X count to 10.
	 */
	int YparaType = 0;
	int Ymax = 32;
	int Ymin = 0;
	int Ypara = 4;

	int XparaType = 2;
	int Xmax = 50;
	int Xmin = 0;
	int Xpara = 1;

	//背景颜色
	private BgPaint     mChart_BGPaint;

	//圆点颜色
	private ColorPaint BkLCirclePaint, BkLDotPaint;
	//折线类型
	private int LineType;
	private TextPaint TextPaint_title, TextPaint_value, TextPaint_bottom;

	private FlagDot mFlagDot;
	/**
	 * Point_Limit comes from Base.GetPointLimit; PointCounter is how many points are actually
	 * drawn.
	 */
	private int 		Point_Limit,PointCounter;

	private ColorPaint BkLFillPaint;

	private int w, h;

	public Vw_FlagChar(Context context) {
		super(context);
		init_View();
	}

	public Vw_FlagChar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_View();
	}

	public Vw_FlagChar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_View();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.w = w;
		Log.i("test", "onSizeChanged this.w:"+this.w);
		this.h = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制图层视图
		update_View(canvas);
	}



	private void init_View() {
		setDefault();
		// A LinearLayout, as a ViewGroup, skips onDraw by default; clearing willNotDraw makes it
		// draw the chart.
		setWillNotDraw(false);
	}

	public void setChartBgColor(int colorId){
		mChart_BGPaint = new BgPaint(colorId);
	}

	public void setPointColor(int colorLId,int colorDId){
		BkLCirclePaint = new ColorPaint(colorLId);
		BkLDotPaint = new ColorPaint(colorDId);
	}


	public void setChartStyle(int style){
		chartStyle = style;
	}

	public void setYAxis(int paraType,int cmax,int cmin,int cp){
			YparaType = paraType;
			Ymax = cmax;
			Ymin = cmin;
			Ypara = cp;
	}

	public void setXAxis(int paraType,int cmax,int cmin,int cp){
		XparaType = paraType;
		Xmax = cmax;
		Xmin = cmin;
		Xpara = cp;
	}

	public void setReports(List<String> points, List<Integer> dat) {
		// The caller's lists are kept as they are, and LimitSourceData later replaces them with
		// subList views of them, taken afresh on each draw.
		XpointsDat = points;
		YpointsDat = dat;
		srcXpointsDat = points;
		srcYpointsDat = dat;
	}

	public void LimitSourceData(int ChartType){
		Point_Limit = Base.GetPointLimit(ChartType,srcXpointsDat.size());
		// PointCounter is the smaller of data size and limit: 80 points with a limit of 50 draw
		// the first 50. The Y list needs at least PointCounter entries, or subList throws.
		PointCounter = (srcXpointsDat.size()<Point_Limit)? srcXpointsDat.size():Point_Limit;
		XpointsDat = srcXpointsDat.subList(0,PointCounter);
		YpointsDat = srcYpointsDat.subList(0,PointCounter);
	}

	public void SetTxtPaintColorId(int color1,int color2,int color3){
		// All three paints share an 8 dp size, also stored in mConstant.
		mConstant.text_size = UiUtils.dpToPx(8f);
		TextPaint_title = new TextPaint(color1,mConstant.text_size);
		TextPaint_value = new TextPaint(color2,mConstant.text_size);
		TextPaint_bottom = new TextPaint(color3,mConstant.text_size);
	}

	public void SetTxtPaint(TextPaint pt1,TextPaint pt2,TextPaint pt3){
		TextPaint_title = pt1;
		TextPaint_value = pt2;
		TextPaint_bottom = pt3;
	}

	// 设置Y轴放大倍率
	public void SetYK(float yK,String yKFormat){
		mGridUint.YAxisU.yK = yK;
		mGridUint.YAxisU.yKFormat = yKFormat;
	}


	public void SetFillColorId(int colorId){
		this.BkLFillPaint = new ColorPaint(colorId);
	}

	public void setLineType(int type){
		this.LineType = type;
	}

	private void setDefault(){
		// One paint fills all three text slots, so changing it alters title, value and bottom text
		// together until SetTxtPaint or SetTxtPaintColorId replaces them.
		TextPaint mPt = new TextPaint();

		mPt.setColor(Color.parseColor("#F5F5F5"));
		mPt.setTextSize(UiUtils.dpToPx(getContext(),8f));
		SetTxtPaint(mPt,mPt,mPt);

		mChart_BGPaint = new BgPaint();
		mChart_BGPaint.setColor(Color.parseColor("#353630"));
		BkLCirclePaint = new ColorPaint();
		BkLCirclePaint.setColor(Color.parseColor("#F39A1E"));
		BkLDotPaint = new ColorPaint();
		BkLDotPaint.setColor(Color.parseColor("#E7513C"));
		BkLFillPaint = new ColorPaint();
		BkLFillPaint.setColor(Color.parseColor("#027CDF"));
		setYAxis(0,32,0,4);
		setXAxis(2,50,0,10);
		setChartStyle(ChartType.AxisType.VALUE);
		setLineType(ChartType.BKLineType.Ployline);
	}

	public void configure_data_view(Canvas canvas){
		// The canvas argument is not read: sizes come from mCanvas, so update_View must assign it
		// first. The X scale takes Point_Limit as its division count, so the X divisions follow
		// the point limit, not Xpara.
		LimitSourceData(chartStyle);
		//重新计算刻度
		Base.SetLAxisUint_Value(YparaType,mGridUint.YAxisU,Ymax,Ymin,Ypara,mConstant.margin_top,mCanvas.getHeight()-mConstant.margin_bottom);
		Base.SetLAxisUint_Value(XparaType,mGridUint.XAxisU,Xmax,Xmin,Point_Limit,mConstant.margin_left,mCanvas.getWidth()-mConstant.margin_right);
	}

	public void update_View(Canvas cCanvas) {

		mCanvas = cCanvas;

		// Nothing, not even the background, is drawn until setReports supplies a non-empty X list.
		if(XpointsDat.size()==0){
			return;
		}

		configure_data_view(cCanvas);


		// The background goes first so the axis line, labels and points paint over it.
		Base.RoundRect_BG(mCanvas,4f,4f,mChart_BGPaint);

		Axis.drawDot_HLine1(mCanvas, mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px, mGridUint.YAxisU.P1_px);

		PaintInfo mpInfo = new PaintInfo();
		//设置文本绘制画笔,标题色
		mpInfo.mTxtPaint = TextPaint_title;

		//绘制X轴标签
		Axis.drawLabel_VAll(mCanvas,chartStyle,mGridUint,XpointsDat,TextPaint_bottom);

		// A new FlagDot is built on each draw around the current canvas.
		mFlagDot = new FlagDot(mCanvas);
		mFlagDot.setPointPaint(BkLCirclePaint,BkLDotPaint);

		//折线颜色

		mpInfo.mLColPaint = BkLCirclePaint;
		//设置折线数据
		mFlagDot.setBrokenLineData(XpointsDat,YpointsDat, mGridUint.YAxisU.d_px);
		//绘制折线
		mFlagDot.draw(chartStyle,mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px, mGridUint.XAxisU.dUnit_px, mGridUint.YAxisU.P1_px, mpInfo);

	}

}
