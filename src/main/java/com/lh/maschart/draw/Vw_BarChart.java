/*
 * Draws a bar chart inside a LinearLayout whose onDraw is enabled at construction. Callers supply
 * data through setReports and may change colours, axis ranges and chart style; these setters only
 * store values, which the next draw reads. Each onDraw runs update_View, which trims the data to
 * the per-screen point limit and fills the X and Y axis units of the shared mGridUint from the
 * canvas size and margins. It then draws the background, axis line and grid, and hands the trimmed
 * values to a Bar set up with rounded bars, values drawn inside them and BarBg_paint.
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
 * 柱状统计图
 */

public class Vw_BarChart extends LinearLayout {
    /**
     * Built as a field initializer, so it runs after the superclass constructor, when getContext()
     * already returns the constructor's context.
     */
    public ChartConstant mConstant = new ChartConstant(getContext());
    /**
     * Paint for the bars; setDefault installs one, and SetBarBgColorId or SetBarBgPaint replace
     * it.
     */
    ColorPaint BarBg_paint;
    private int w, h;
    private BgPaint mChart_BGPaint;
    private TextPaint TextPaint_title;
    private TextPaint TextPaint_value;
    private TextPaint TextPaint_bottom;
    private List<String> XpointsDat = new ArrayList<String>();        //横坐标数据
    private List<Integer> YpointsDat = new ArrayList<Integer>();    //纵坐标数据
    /**
     * Untrimmed lists from setReports, from which LimitSourceData rebuilds XpointsDat and
     * YpointsDat on every draw.
     */
    private List<String> srcXpointsDat = XpointsDat;
    private List<Integer> srcYpointsDat = YpointsDat;
    private int Point_Limit;    //中间变量：单屏数据显示量
    private int PointCounter;                //中间变量：数据数量  注意比较 Reports.size()与Point_Limit大小
    private BkLine bkLine;
    GridUnit mGridUint = new GridUnit();
    private Canvas mCanvas;
    private int chartStyle = ChartType.AxisType.VALUE;//数据显示类型

    //默认数显参数
    int YparaType = 0;//Y轴参数类型
    int Ymax = 32, Ymin = 0, Ypara = 4;
    int XparaType = 2;//X轴参数类型
    /**
     * Xpara is stored but never read for the X axis, since configure_data_view divides it by
     * Point_Limit.
     */
    int Xmax = 50, Xmin = 0, Xpara = 1;

    public Vw_BarChart(Context context) {
        super(context);
        init_View();
    }

    public Vw_BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_View();
    }

    public Vw_BarChart(Context context, AttributeSet attrs, int defStyle) {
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
        // Keeps references to the caller's lists, so edits to them are picked up when the next
        // draw copies them.
        XpointsDat = xDat;
        YpointsDat = yDat;
        srcXpointsDat = xDat;
        srcYpointsDat = yDat;
    }

    /**
     * @brief    限制原始数据在显示范围内
     */
    public void LimitSourceData(int chartStyle) {
        // PointCounter is the smaller of the data size and Point_Limit: 30 points with a limit of
        // 20 give 20, and 5 points give 5.
        Point_Limit = Base.GetPointLimit(chartStyle, srcXpointsDat.size());
        PointCounter = (srcXpointsDat.size() < Point_Limit) ? srcXpointsDat.size() : Point_Limit;
        // These become copies of the leading entries of the list from setReports, and
        // YpointsDat needs at least PointCounter entries.
        XpointsDat = new ArrayList<String>(srcXpointsDat.subList(0, PointCounter));
        YpointsDat = new ArrayList<Integer>(srcYpointsDat.subList(0, PointCounter));
    }

    /////设置显示字体颜色参数
    public void SetTxtPaintColorId(int titleAxisTextColor, int valueTextColor, int xAxisTextColor) {
        // All three paints share one text size, 8dp converted to pixels, which is also written
        // back into mConstant.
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

    public void SetBarBgColorId(int barBgColorId) {
        BarBg_paint = new ColorPaint(barBgColorId);
    }

    public void SetBarBgPaint(ColorPaint BarBg_paint1) {
        BarBg_paint = BarBg_paint1;
    }

    /**
     * 设置默认值
     */
    private void setDefault() {
        //1.默认数据显示参数
        {
            // A single paint object serves title, value and bottom text, so a later change to it
            // affects all three.
            TextPaint tp = new TextPaint();
            tp.setColor(Color.parseColor("#F5F5F5"));
            tp.setTextSize(UiUtils.dpToPx(getContext(), 8.0F));
            SetTxtPaint(tp, tp, tp);
        }
        //2.默认界面设置(图背景色)
        {
            mChart_BGPaint = new BgPaint();
            mChart_BGPaint.setColor(Color.parseColor("#353630"));
        }
        //3.默认柱子颜色参数
        {
            ColorPaint BarColorPaint;
            BarColorPaint = new ColorPaint();
            BarColorPaint.setColor(Color.parseColor("#F39A1E"));
            SetBarBgPaint(BarColorPaint);
        }
        //4.默认XY轴划分方式（Y轴最大值、最小值，分割单位）
        setYAxis(0, 32, 0, 4);
        setXAxis(2, 50, 0, 10);
        setChartStyle(ChartType.AxisType.VALUE);
    }

    //////////依据数据设置界面
    public void configure_data_view(Canvas canvas) {
        // Must run before the axis setup, because the X axis division count is the Point_Limit
        // computed here.
        LimitSourceData(chartStyle);//限制数据在显示范围内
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
        // Tests the list before trimming: the setReports list at first, and the copy from the
        // previous draw afterwards.
        if (XpointsDat.size() == 0) return;//无数据不绘制
        configure_data_view(canvas);//数据预处理
        Base.RoundRect_BG(canvas, 4, 4, mChart_BGPaint);//背景底色
        Axis.drawDot_HLine1(canvas, mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px, mGridUint.YAxisU.P1_px);
        PaintInfo paintInfo = new PaintInfo();
        paintInfo.mTxtPaint = TextPaint_title;
        Axis.drawGrid_HAll(canvas, mGridUint, paintInfo);//横格子线
        Axis.drawGrid_VAll(canvas, chartStyle, mGridUint, XpointsDat, TextPaint_bottom);  //竖格子线
        {
            // Stays empty; nothing is added to it before drawBar.
            List<String> legendList = new ArrayList<>();
            Bar mBar = new Bar();
            //设置柱子样式
            mBar.setBarShape(ChartType.BarShapeType.ROUND_RECTANGLE);
            mBar.setBarPaint(BarBg_paint);
            mBar.setIsBarInnerValueText(true);
            mBar.setCanvas(canvas);
            // Bars are 5dp wide, and the interval is the pixel spacing of one X axis unit from
            // configure_data_view.
            mBar.setBarWidthAndInterval(UiUtils.dpToPx(5.0f), mGridUint.XAxisU.dUnit_px);
            // Uses the last entry of the Y scale array as the top value, which needs ScaleNum to
            // be at least 1 after the Y axis setup.
            mBar.setTopValue(mGridUint.YAxisU.ScaleG[mGridUint.YAxisU.ScaleNum - 1]);
            mBar.setValTxtPaint(TextPaint_title);
            // Draws from the trimmed copies, using chartStyle and the grid units computed for this
            // canvas.
            mBar.drawBar(chartStyle, XpointsDat, legendList, YpointsDat, mGridUint);
        }
    }

}
