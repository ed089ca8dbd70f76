/*
 * A LinearLayout that draws a line chart of one series on its own canvas. The constructors create
 * a ChartConstant and apply default paints and axis settings, and public setters replace the
 * paints, axis ranges, style and data. Each onDraw runs update_View, which trims the data to the
 * style's point limit and has Base compute pixel scales for both axes into mGridUint. It then
 * draws the background, grid and labels, and finally the series through a fresh BkLine.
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

public class Vw_BKLineChar extends LinearLayout {

    private BgPaint mChart_BGPaint;

    private TextPaint TextPaint_title;
    private TextPaint TextPaint_value;
    private TextPaint TextPaint_bottom;
    private ColorPaint BkLCirclePaint;//折线与点外圈的颜色
    private ColorPaint BkLDotPaint;//点内圈的颜色
    private ColorPaint BkLFillPaint;//累计背景色块
    private Canvas mCanvas;

    private int LineType = ChartType.BKLineType.Ployline;
    public ChartConstant mConstant;

    private List<String> XpointsDat = new ArrayList<>();
    private List<Integer> YpointsDat = new ArrayList<>();
    /**
     * These keep the full lists from setReports. XpointsDat and YpointsDat are replaced by trimmed
     * views of them on each draw.
     */
    private List<String> srcXpointsDat = XpointsDat;
    private List<Integer> srcYpointsDat = YpointsDat;

    GridUnit mGridUint = new GridUnit();

    private int chartStyle = ChartType.AxisType.VALUE;

    int YparaType = 0;//总量的对齐模式，
    int Ymax = 32;
    int Ymin = 0;
    int Ypara = 4;//对齐方式，总值的X轴有几根线

    /**
     * Xpara is stored, but the X axis tick count passed to Base is Point_Limit instead.
     */
    int XparaType = 2;//总量的对齐模式，
    int Xmax = 50;
    int Xmin = 0;
    int Xpara = 1;//对齐方式，总值的X轴有几根曲线

    /**
     * Point_Limit comes from Base.GetPointLimit for the current style, and PointCounter is the
     * smaller of that limit and the number of X entries.
     */
    private int Point_Limit;//总点数量
    private int PointCounter;//总点数量

    private int w;
    private int h;
    private BkLine bkLine;

    public Vw_BKLineChar(Context context) {
        super(context);
        mConstant = new ChartConstant(getContext());
        init_View();
    }

    public Vw_BKLineChar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConstant = new ChartConstant(getContext());
        init_View();
    }

    public Vw_BKLineChar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mConstant = new ChartConstant(getContext());
        init_View();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {// 会取得控件宽高
        this.w = w;
        Log.i("test", "onSizeChanged this.w:" + this.w);
        this.h = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {//第三步，重画
        super.onDraw(canvas);
        update_View(canvas);
    }

    private void init_View() {
        setDefault();
        // ViewGroup subclasses skip onDraw by default, so without this call the chart would never
        // be painted.
        setWillNotDraw(false);//第一步，setWillNotDraw
    }

    public void setChartBgColor(int Bg_ColorId) {
        mChart_BGPaint = new BgPaint(Bg_ColorId);
    }

    //点与线的颜色
    public void setPointColor(int circleColor, int dotColor) {
        BkLCirclePaint = new ColorPaint(circleColor);
        BkLDotPaint = new ColorPaint(dotColor);
    }

    public void setChartStyle(int style) {
        chartStyle = style;
    }

    public void setYAxis(int paraType, int max, int min, int para) {
        YparaType = paraType;
        Ymax = max;
        Ymin = min;
        Ypara = para;

    }

    public void setXAxis(int paraType, int max, int min, int para) {
        XparaType = paraType;
        Xmax = max;
        Xmin = min;
        Xpara = para;

    }

    /**
     * The lists are kept by reference, so later edits by the caller show up on the next draw. The
     * Y list must hold at least as many entries as are kept from the X list, or the subList call
     * in LimitSourceData throws.
     */
    public void setReports(List<String> iXpointsDat, List<Integer> iYpointsDat) {
        this.XpointsDat = iXpointsDat;
        this.YpointsDat = iYpointsDat;
        this.srcXpointsDat = iXpointsDat;
        this.srcYpointsDat = iYpointsDat;
    }

    //保持最大显示限度
    public void LimitSourceData(int chartStyle) {
        // Runs on every draw. Example: 40 points with a limit of 31 keeps the first 31. Both lists
        // become subList views of the lists given to setReports.
        Point_Limit = Base.GetPointLimit(chartStyle, srcXpointsDat.size());
        PointCounter = (srcXpointsDat.size() >= Point_Limit ? Point_Limit : srcXpointsDat.size());

        XpointsDat = srcXpointsDat.subList(0, PointCounter);
        YpointsDat = srcYpointsDat.subList(0, PointCounter);
    }

    public void SetTxtPaintColorId(int title_ColorId, int value_ColorId, int bottom_ColorId) {
        // Overwrites the shared text size with 8dp in whole pixels before building three paints
        // from colour ids.
        mConstant.text_size = UiUtils.dpToPx(8);

        TextPaint_title = new TextPaint(title_ColorId, mConstant.text_size);
        TextPaint_value = new TextPaint(value_ColorId, mConstant.text_size);
        TextPaint_bottom = new TextPaint(bottom_ColorId, mConstant.text_size);
    }

    public void SetTxtPaint(TextPaint iTxtPaint_title, TextPaint iTxtPaint_value, TextPaint iTxtPaint_bottom) {
        TextPaint_title = iTxtPaint_title;
        TextPaint_value = iTxtPaint_value;
        TextPaint_bottom = iTxtPaint_bottom;
    }


    public void SetYK(float inyK, String inyKFormat) {
        mGridUint.YAxisU.yK = inyK;
        mGridUint.YAxisU.yKFormat = inyKFormat;
    }

    public void SetFillColorId(int iFill_ColorId) {
        BkLFillPaint = new ColorPaint(iFill_ColorId);
    }

    public void setLineType(int inLineType) {

        this.LineType = inLineType;
    }

    private void setDefault() {
        // One TextPaint serves as the title, value and bottom paint, so changing one changes all
        // three until SetTxtPaint or SetTxtPaintColorId replaces them.
        TextPaint mTextColPaint = new TextPaint();
        mTextColPaint.setColor(Color.parseColor("#F5F5F5"));//默认文字色
        mTextColPaint.setTextSize(UiUtils.dpToPx(getContext(), 8));
        SetTxtPaint(mTextColPaint, mTextColPaint, mTextColPaint);

        mChart_BGPaint = new BgPaint();
        mChart_BGPaint.setColor(Color.parseColor("#353630"));
        BkLCirclePaint = new ColorPaint();
        BkLCirclePaint.setColor(Color.parseColor("#F39A1E"));//折线或边框色
        BkLDotPaint = new ColorPaint();
        BkLDotPaint.setColor(Color.parseColor("#E7513C"));//点内圈色
        BkLFillPaint = new ColorPaint();
        BkLFillPaint.setColor(Color.parseColor("#027CDF"));//填充色
        setYAxis(0, 32, 0, 4);
        // The default X tick setting is 10, which replaces the field's initial value of 1.
        setXAxis(2, 50, 0, 10);
        setChartStyle(ChartType.AxisType.VALUE);
        LineType = ChartType.BKLineType.Ployline;
    }

    /**
     * Reads sizes from mCanvas, not from the parameter, so mCanvas must be set first, as
     * update_View does. Each axis maps its value range onto a pixel span between the margins. For
     * example, with canvas height 400 and margin_bottom 30, the Y span ends at 370; the X span
     * ends at the width minus margin_right.
     */
    public void configure_data_view(Canvas canvas) {
        LimitSourceData(chartStyle);

        Base.SetLAxisUint_Value(
                YparaType,
                mGridUint.YAxisU,
                Ymax,
                Ymin,
                Ypara,
                mConstant.margin_top,
                mCanvas.getHeight() - mConstant.margin_bottom);

        Base.SetLAxisUint_Value(
                XparaType,
                mGridUint.XAxisU,
                Xmax,
                Xmin,
                Point_Limit,
                mConstant.margin_left,
                mCanvas.getWidth() - mConstant.margin_right);
    }

    public void update_View(Canvas canvas) {


        mCanvas = canvas;

        // An empty series returns before any drawing, background included, so the view then shows
        // only what LinearLayout itself draws.
        if (XpointsDat.size() == 0) return;

        configure_data_view(canvas);
        // 背景
        Base.RoundRect_BG(canvas, 4, 4, mChart_BGPaint);
        //画网格分隔线/x轴
        Axis.drawDot_HLine1(canvas,mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px, mGridUint.YAxisU.P1_px);
        //画左侧刻度
        PaintInfo mPaintInfo = new PaintInfo();

        // A new PaintInfo is built on each draw. Only its text paint is set for the grid calls;
        // the fill and line paints are added just before the series is drawn.
        mPaintInfo.mTxtPaint = TextPaint_title;
        Axis.drawGrid_HAll(canvas, mGridUint, mPaintInfo);
        //根据值绘制下面的分割（按天、周、月） 及 名称
        Axis.drawGrid_VAll(canvas, chartStyle, mGridUint, XpointsDat, TextPaint_bottom);

        // 曲线
        bkLine = new BkLine(canvas);
        // A new BkLine bound to the current canvas is made on every draw, so the line type and
        // paints are applied again each time.
        bkLine.setBkLineType(LineType);
        bkLine.setPointPaint(BkLCirclePaint, BkLDotPaint);
        mPaintInfo.mColPaint = BkLFillPaint;
        mPaintInfo.mLColPaint = BkLCirclePaint;
        bkLine.setBrokenLineData(XpointsDat, YpointsDat, mGridUint.YAxisU.d_px);
        // Passes the X axis start and end pixels, the X pixel step per unit and the Y axis P1
        // pixel, together with the Y pixels per unit given just above. This places the series in
        // the same frame the grid was drawn in.
        bkLine.draw(chartStyle, mGridUint.XAxisU.P0_px, mGridUint.XAxisU.P1_px, mGridUint.XAxisU.dUnit_px, mGridUint.YAxisU.P1_px, mPaintInfo);
    }
}
