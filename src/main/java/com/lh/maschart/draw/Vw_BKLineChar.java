/*
 * Draws a broken-line chart inside a LinearLayout whose onDraw is enabled at construction. Callers
 * supply data through setReports and may change colours, axis ranges, chart style and line type;
 * these setters only store values, which the next draw reads. Each onDraw runs update_View, which
 * trims the data to the per-screen point limit and recomputes both axis units in the shared
 * mGridUint from the canvas size and margins. It then draws the background, axis line and
 * horizontal and vertical grid, and finally the line through a new BkLine.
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

/**
 * 折线图
 */

public class Vw_BKLineChar extends LinearLayout {
    /**
     * Built as a field initializer, so it runs after the superclass constructor, when getContext()
     * already returns the constructor's context.
     */
    public ChartConstant mConstant = new ChartConstant(getContext());
    /**
     * Recorded by onSizeChanged; the drawing code reads the canvas width and height instead.
     */
    private int w, h;
    private BgPaint mChart_BGPaint;
    private ColorPaint BkLCirclePaint, BkLDotPaint, BkLFillPaint;
    private TextPaint TextPaint_title;
    private TextPaint TextPaint_value;
    private TextPaint TextPaint_bottom;
    private List<String> XpointsDat = new ArrayList<String>();        //横坐标数据
    private List<Integer> YpointsDat = new ArrayList<Integer>();    //纵坐标数据
    /**
     * Untrimmed source lists read by LimitSourceData, while XpointsDat and YpointsDat hold the
     * trimmed part used for drawing; both pairs start as the same empty lists.
     */
    private List<String> srcXpointsDat = XpointsDat;
    private List<Integer> srcYpointsDat = YpointsDat;
    List<String> xpointsDatNew;
    private int Point_Limit;    //中间变量：单屏数据显示量
    private int PointCounter;                //中间变量：数据数量  注意比较 Reports.size()与Point_Limit大小
    private BkLine bkLine;
    private int LineType;
    GridUnit mGridUint = new GridUnit();
    private Canvas mCanvas;
    private int chartStyle = ChartType.AxisType.VALUE;//数据显示类型
    /**
     * Read only once, by setDefault during construction, so assigning it later does not recolour
     * the default text paint; -1 as an Android color int is opaque white.
     */
    public int yAxisColor = -1;

    //默认数显参数
    int YparaType = 0;//Y轴参数类型
    int Ymax = 32, Ymin = 0, Ypara = 4;
    int XparaType = 2;//X轴参数类型
    /**
     * Xpara is stored but never read for the X axis, since configure_data_view divides it by
     * Point_Limit.
     */
    int Xmax = 50, Xmin = 0, Xpara = 1;

    public Vw_BKLineChar(Context context) {
        super(context);
        // All three constructors end here, so every instance starts with the values from
        // setDefault.
        init_View();
    }

    public Vw_BKLineChar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_View();
    }

    public Vw_BKLineChar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_View();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.w = w;
        Log.i("test", "onSizeChanged this.w:" + this.w);
        this.h = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        update_View(canvas);
    }

    private void init_View() {
        setDefault();
        // A ViewGroup skips onDraw by default; clearing this flag is what makes onDraw, and so
        // update_View, run.
        setWillNotDraw(false);
    }

    /////设置平台参数函数
    public void setChartBgColor(int color) {
        mChart_BGPaint = new BgPaint(color);
    }

    public void setPointColor(int bkLCircleColor, int BkLDotPaintColor) {
        BkLCirclePaint = new ColorPaint(bkLCircleColor);
        BkLDotPaint = new ColorPaint(BkLDotPaintColor);
    }

    /**
     * @brief    设置数据显示类型
     * @see        ChartType中AxisType(默认数显方式:数值型)
     * @param chartSty
     */
    public void setChartStyle(int chartSty) {
        chartStyle = chartSty;
    }

    /**
     * @brief    设置Y轴可视化参数
     */
    public void setYAxis(int i_LAxisParaType, int i_Max, int i_Min, int i_Divide) {
        YparaType = i_LAxisParaType;
        Ymax = i_Max;
        Ymin = i_Min;
        Ypara = i_Divide;
    }

    /**
     * @brief    设置X轴可视化参数
     */
    public void setXAxis(int i_LAxisParaType, int i_Max, int i_Min, int i_Divide) {
        XparaType = i_LAxisParaType;
        Xmax = i_Max;
        Xmin = i_Min;
        Xpara = i_Divide;
    }

    /**
     * @brief    设置数据源
     */
    public void setReports(List<String> xDat, List<Integer> yDat) {
        // Keeps references to the caller's lists rather than copies, so edits the caller makes to
        // them appear on the next draw.
        XpointsDat = xDat;
        YpointsDat = yDat;
        srcXpointsDat = xDat;
        srcYpointsDat = yDat;
    }

    /**
     * @brief    限制原始数据在显示范围内
     */
    public void LimitSourceData(int style) {
        // Point_Limit comes from Base for this style and data size, and PointCounter is the
        // smaller of the two: 30 points with a limit of 20 give 20, and 5 points give 5.
        Point_Limit = Base.GetPointLimit(style, srcXpointsDat.size());
        PointCounter = (srcXpointsDat.size() < Point_Limit) ? srcXpointsDat.size() : Point_Limit;
        // The fields now hold views of the lists given to setReports, taken afresh on each draw.
        XpointsDat = srcXpointsDat.subList(0, PointCounter);
        YpointsDat = srcYpointsDat.subList(0, PointCounter);

        if (chartStyle == 3) {
            XpointsDat.size();
        }
    }

    /////设置显示字体颜色参数
    public void SetTxtPaintColorId(int titleAxisTextColor, int valueTextColor, int xAxisTextColor) {
        // All three paints get one shared text size, 8dp converted to pixels, which is also
        // written back into mConstant.
        mConstant.text_size = UiUtils.dpToPx(8.0F);
        TextPaint_title = new TextPaint(titleAxisTextColor, mConstant.text_size);
        TextPaint_value = new TextPaint(valueTextColor, mConstant.text_size);
        TextPaint_bottom = new TextPaint(xAxisTextColor, mConstant.text_size);
    }

    public void SetTxtPaint(TextPaint _TitaleTextPaint, TextPaint _TextPaint_value, TextPaint _TextPaint_bottom) {
        TextPaint_title = _TitaleTextPaint;
        TextPaint_value = _TextPaint_value;
        TextPaint_bottom = _TextPaint_bottom;
    }

    /**
     * @brief  设置Y轴比例分配
     */
    public void SetYK(float yK, String yKString) {
        mGridUint.YAxisU.yK = yK;
        mGridUint.YAxisU.yKFormat = yKString;
    }

    public void SetFillColorId(int fillColorId) {
        BkLFillPaint = new ColorPaint(fillColorId);
    }

    /**
     * @param lineType ChartType中BKLineType(默认直线)
     * @brief    设置折线类型(直线,直线填充,曲线,曲线填充)
     */
    public void setLineType(int lineType) {
        LineType = lineType;
    }


    /////////////////////////底层函数
    //////////设置默认值

    public void setDefault() {
        //1.默认数据显示参数
        {
            // A single paint object serves title, value and bottom text, so a later change to its
            // colour or size affects all three.
            TextPaint tp = new TextPaint();
            tp.setColor(yAxisColor);
            tp.setTextSize(UiUtils.dpToPx(getContext(), 8.0F));
            SetTxtPaint(tp, tp, tp);
        }
        //2.默认界面设置(图背景色)
        {
            mChart_BGPaint = new BgPaint();
            mChart_BGPaint.setColor(Color.parseColor("#353630"));
        }
        //3.默认线条颜色参数
        {
            BkLCirclePaint = new ColorPaint();
            BkLCirclePaint.setColor(Color.parseColor("#F39A1E"));
            BkLDotPaint = new ColorPaint();
            BkLDotPaint.setColor(Color.parseColor("#E7513C"));
            BkLFillPaint = new ColorPaint();
            BkLFillPaint.setColor(Color.parseColor("#027CDF"));
        }
        //4.默认XY轴划分方式（Y轴最大值、最小值，分割单位）
        setYAxis(0, 32, 0, 4);
        setXAxis(2, 50, 0, 10);
        setChartStyle(ChartType.AxisType.VALUE);
        //5.默认折线类型
        LineType = ChartType.BKLineType.Ployline;
    }

    //////////依据数据设置界面
    public void configure_data_view(Canvas canvas) {
        // Must run before the axis setup, because the X axis division count is the Point_Limit
        // computed here.
        LimitSourceData(chartStyle);//限制数据在显示范围内
        // Fills mGridUint.YAxisU from Ymin, Ymax and Ypara over the span from the top margin down
        // to the canvas height minus the bottom margin.
        Base.SetLAxisUint_Value(YparaType,
                mGridUint.YAxisU,
                Ymax,
                Ymin,
                Ypara,
                mConstant.margin_top,
                mCanvas.getHeight() - mConstant.margin_bottom);

        // Spans from the left margin to the canvas width minus the right margin, split by
        // Point_Limit rather than Xpara.
        Base.SetLAxisUint_Value(XparaType,
                mGridUint.XAxisU,
                Xmax,
                Xmin,
                Point_Limit,
                mConstant.margin_left,
                (mCanvas.getWidth() - mConstant.margin_right));

    }

    /////////////绘制图表
    public void update_View(Canvas canvas) {
        // Stored before configure_data_view, which reads the canvas size through mCanvas; on the
        // first draw it would otherwise be null.
        mCanvas = canvas;
        // Tests the list as it stands before trimming: the setReports list at first, and the
        // trimmed view from the previous draw afterwards.
        if (XpointsDat.size() == 0) return;//无数据不绘制
        configure_data_view(canvas);//数据预处理
        Base.RoundRect_BG(canvas, 4, 4, mChart_BGPaint);//背景底色
        Axis.drawDot_HLine1(canvas, mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px, mGridUint.YAxisU.P1_px);
        PaintInfo paintInfo = new PaintInfo();
        paintInfo.mTxtPaint = TextPaint_title;
        Axis.drawGrid_HAll(canvas, mGridUint, paintInfo);//横格子线
        Axis.drawGrid_VAll(canvas, chartStyle, mGridUint, XpointsDat, TextPaint_bottom);  //竖格子线

        // A new BkLine bound to this canvas is built on every draw.
        bkLine = new BkLine(canvas);
        bkLine.setBkLineType(LineType);
        bkLine.setPointPaint(BkLCirclePaint, BkLDotPaint);

        // The fill and circle paints travel to draw inside paintInfo, next to the title text paint
        // set above.
        paintInfo.mColPaint = BkLFillPaint;
        paintInfo.mLColPaint = BkLCirclePaint;
        // Y values go in together with the Y axis pixel unit that configure_data_view just
        // computed.
        bkLine.setBrokenLineData(XpointsDat, YpointsDat, mGridUint.YAxisU.d_px);

        bkLine.draw(chartStyle, mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px, mGridUint.XAxisU.dUnit_px,
                mGridUint.YAxisU.P1_px, paintInfo);
    }

}
