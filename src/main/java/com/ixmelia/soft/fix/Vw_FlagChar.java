/*
 * Draws a point chart inside a LinearLayout from a list of x labels and a list of integer y
 * values. The constructors load default paints and axis settings, and the public setters can
 * replace them before drawing. On each onDraw, update_View stores the canvas and cuts the data to
 * the point limit that Base reports. It then has Base compute the pixel layout of both axes from
 * the canvas size and margins, and has Axis and FlagDot draw the background, grid, labels and
 * points with the shared GridUnit. Nothing is drawn until setReports has supplied a non-empty x
 * list.
 */
package com.ixmelia.soft.fix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图圆点分布
 */
public class Vw_FlagChar extends LinearLayout {
    /**
     * Holds the margins used to turn canvas size into axis pixel ranges, and the text size that
     * SetTxtPaintColorId overwrites with 8dp.
     */
    public ChartConstant mConstant = new ChartConstant(getContext());

    private Canvas mCanvas;
    private int w, h;

    /*x轴上的数据*/
    private List<String> XpointsDat = new ArrayList<>();
    /*Y轴上的数据*/
    private List<Integer> YpointsDat = new ArrayList<>();
    /**
     * The src lists keep the full data from setReports, while XpointsDat and YpointsDat are
     * rebuilt from them on every draw; at first all four point to the same two empty lists.
     */
    private List<String> srcXpointsDat = XpointsDat;
    private List<Integer> srcYpointsDat = YpointsDat;

    /**
     * Point_Limit is also the division count for the x axis, so spacing is set by the limit and
     * not by how many points there are.
     */
    private int Point_Limit;//实际上能显示的点
    private int PointCounter;//实际操作的点

    GridUnit mGridUint = new GridUnit();

    private TextPaint TextPaint_title, TextPaint_value, TextPaint_bottom;
    private BgPaint mChart_BGPaint;
    private ColorPaint BkLCirclePaint;//scatter point circle color
    private ColorPaint BkLDotPaint;//scatter point dot color
    private ColorPaint BkLFillPaint;

    private int chartStyle = ChartType.AxisType.VALUE;

    int YparaType = 0;
    /**
     * These initial values are replaced by setDefault during construction, which sets Xpara to 10.
     */
    int Ymax = 32, Ymin = 0, Ypara = 4;
    int XparaType = 2, Xmax = 50, Xmin = 0, Xpara = 1;

    private FlagDot mFlagDot;
    private int LineType;

    public Vw_FlagChar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_View();
    }

    public Vw_FlagChar(Context context) {
        super(context);
        init_View();
    }

    public Vw_FlagChar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_View();
    }

    /**
     * The stored size is only logged here; drawing reads width and height from the canvas instead.
     */
    @Override
    protected void onSizeChanged(int inw, int inh, int oldw, int oldh) {
        w = inw;
        Log.i("test", "onSizeChanged this.w:" + w);
        h = inh;
        super.onSizeChanged(inw, inh, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        update_View(canvas);
    }

    private void init_View() {
        setDefault();
        // A ViewGroup skips onDraw by default, so without this the chart would never be drawn.
        this.setWillNotDraw(false);
    }

    /**
     * Char背景色.
     *
     * @param ResId color resource id
     */
    public void setChartBgColor(int ResId) {
        mChart_BGPaint = new BgPaint(ResId);
    }

    /**
     * The first id becomes the circle paint and the second the dot paint, which is the reverse of
     * what the parameter names suggest.
     */
    public void setPointColor(int LineColorId, int CircleColorId) {
        BkLCirclePaint = new ColorPaint(LineColorId);
        BkLDotPaint = new ColorPaint(CircleColorId);
    }

    /**
     * 图表样式(通常为横轴样式).
     *
     * @param inChartStyle ChartType.AxisType.VALUE
     */
    public void setChartStyle(int inChartStyle) {
        chartStyle = inChartStyle;
    }

    /**
     * 竖轴参数（一般为数值轴）.
     *
     * @param AxisType 类型：ChartType.AxisType.VALUE<br>数值类型；
     *                 ChartType.AxisType.CATEGORY<br>类目类型；
     *                 ChartType.AxisType.TIME<br>时间类型；
     * @param Max      最大值
     * @param Min      最小值
     * @param Para     requested tick count
     */
    public void setYAxis(int AxisType, int Max, int Min, int Para) {
        YparaType = AxisType;
        Ymax = Max;
        Ymin = Min;
        Ypara = Para;
    }

    /**
     * 横轴参数（见 {@link #setYAxis(int, int, int, int)}）.
     */
    public void setXAxis(int AxisType, int Max, int Min, int Para) {
        XparaType = AxisType;
        Xmax = Max;
        Xmin = Min;
        Xpara = Para;
    }

    /**
     * Set data.
     */
    public void setReports(List<String> iXpointsDat, List<Integer> iYpointsDat) {
        // Both lists are stored as given, not copied. LimitSourceData later replaces them with
        // copies of the leading part of the caller's lists.
        XpointsDat = iXpointsDat;
        YpointsDat = iYpointsDat;
        // LimitSourceData copies from these src references on every draw, so later changes the
        // caller makes to its lists show up on the next redraw.
        srcXpointsDat = iXpointsDat;
        srcYpointsDat = iYpointsDat;
    }

    /**
     * 限制折线图显示的点大小.
     */
    public void LimitSourceData(int ilchartStyle) {

        // Example: with 30 points and a limit of 20, PointCounter is 20 and only the first 20 are
        // shown; with 12 points it is 12.
        Point_Limit = Base.GetPointLimit(ilchartStyle, srcXpointsDat.size());

        PointCounter = srcXpointsDat.size() < Point_Limit ? srcXpointsDat.size() : Point_Limit;

        // The y list must hold at least PointCounter items, or subList throws
        // IndexOutOfBoundsException.
        XpointsDat = new ArrayList<>(srcXpointsDat.subList(0, PointCounter));
        YpointsDat = new ArrayList<>(srcYpointsDat.subList(0, PointCounter));
    }

    public void SetTxtPaintColorId(int title_ColorId, int value_ColorId, int bottom_colorId) {
        // The 8dp size is written back into mConstant, so it replaces any earlier text size.
        mConstant.text_size = UiUtils.dpToPx(8f);
        TextPaint_title = new TextPaint(title_ColorId, mConstant.text_size);//横纵坐标
        TextPaint_value = new TextPaint(value_ColorId, mConstant.text_size);//已知未知字的颜色
        TextPaint_bottom = new TextPaint(bottom_colorId, mConstant.text_size);//图形下面的注释文字
    }

    public void SetTxtPaint(TextPaint iTextPaint_title, TextPaint iTextPaint_value, TextPaint iTextPaint_bottom) {
        TextPaint_title = iTextPaint_title;
        TextPaint_value = iTextPaint_value;
        TextPaint_bottom = iTextPaint_bottom;
    }

    /**
     * 系数和显示格式（如百分比）.
     *
     * @param inyK      系数
     * @param inyKFormat 显示格式
     */
    public void SetYK(float inyK, String inyKFormat) {
        mGridUint.YAxisU.yK = inyK;
        mGridUint.YAxisU.yKFormat = inyKFormat;
    }

    /**
     * 填充颜色.
     *
     * @param iFill_ColorId ColorId（iPaint）
     */
    public void SetFillColorId(int iFill_ColorId) {
        BkLFillPaint = new ColorPaint(iFill_ColorId);
    }

    /**
     * set line type.
     *
     * @param inLineType LineType
     */
    public void setLineType(int inLineType) {
        LineType = inLineType;
    }

    private void setDefault() {

        // A single TextPaint object is shared by the title, value and bottom roles, so changing
        // one of them changes all three.
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#F5F5F5"));
        mTextPaint.setTextSize(UiUtils.dpToPx(getContext(), 8f));
        SetTxtPaint(mTextPaint, mTextPaint, mTextPaint);
        mChart_BGPaint = new BgPaint();
        mChart_BGPaint.setColor(Color.parseColor("#353630"));
        BkLCirclePaint = new ColorPaint();
        BkLCirclePaint.setColor(Color.parseColor("#F39A1E"));
        BkLDotPaint = new ColorPaint();
        BkLDotPaint.setColor(Color.parseColor("#E7513C"));
        BkLFillPaint = new ColorPaint();
        BkLFillPaint.setColor(Color.parseColor("#027CDF"));

        // Default y axis: type 0, range 0 to 32, 4 divisions; default x axis: type 2, range 0 to
        // 50, 10 divisions.
        setYAxis(0, 32, 0, 4);
        setXAxis(2, 50, 0, 10);

        setChartStyle(ChartType.AxisType.VALUE);
        LineType = ChartType.BKLineType.Ployline;
    }

    /**
     * chart configuration
     */
    public void configure_data_view(Canvas canvas) {

        // Truncation runs on every draw, so new data or a new style takes effect on the next
        // redraw. The y axis spans margin_top to height minus margin_bottom, and the x axis spans
        // margin_left to width minus margin_right with Point_Limit divisions.
        LimitSourceData(chartStyle);
        //Vertical coordinate area
        Base.SetLAxisUint_Value(YparaType,
                mGridUint.YAxisU,
                Ymax,
                Ymin,
                Ypara,
                mConstant.margin_top, mCanvas.getHeight() - mConstant.margin_bottom);
        //Cross coordinate area
        Base.SetLAxisUint_Value(XparaType,
                mGridUint.XAxisU,
                Xmax,
                Xmin,
                Point_Limit,
                mConstant.margin_left,
                mCanvas.getWidth() - mConstant.margin_right);

    }

    /**
     * drawing
     */
    public void update_View(Canvas canvas) {

        // This must be set before configure_data_view runs, because that method reads the canvas
        // height and width through mCanvas.
        mCanvas = canvas;

        // With empty data the method returns before any drawing, so not even the background
        // appears.
        if (XpointsDat.size() == 0) return;

        configure_data_view(canvas);


        // The background is drawn first so the grid, labels and points are painted over it.
        Base.RoundRect_BG(canvas, 4.0f, 4.0f,  mChart_BGPaint);
        Axis.drawDot_HLine1(canvas, mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px, mGridUint.YAxisU.P1_px);
        // One PaintInfo carries the title text paint to the grid and then the circle paint to
        // FlagDot.
        PaintInfo mPaint = new PaintInfo();
        mPaint.mTxtPaint = TextPaint_title;
        Axis.drawGrid_HAll(canvas, mGridUint, mPaint);
        Axis.drawLabel_VAll(canvas, chartStyle, mGridUint, XpointsDat, TextPaint_bottom);

        mFlagDot = new FlagDot(canvas);
        mFlagDot.setPointPaint(BkLCirclePaint, BkLDotPaint);

        mPaint.mLColPaint = BkLCirclePaint;

        // The y pixel-per-unit value from the axis setup lets FlagDot turn each y value into a
        // pixel height.
        mFlagDot.setBrokenLineData(XpointsDat, YpointsDat, mGridUint.YAxisU.d_px);
        mFlagDot.draw(chartStyle,
                mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px,
                mGridUint.XAxisU.dUnit_px,
                mGridUint.YAxisU.P1_px,
                mPaint);
    }

}
