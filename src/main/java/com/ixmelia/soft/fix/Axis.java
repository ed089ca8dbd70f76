/*
 * Draws chart axes on an Android Canvas: horizontal grid lines with scale text, a dashed goal line
 * with a value tag, and vertical grid lines with X-axis labels for day, week, month, year and
 * value charts. The public entry points drawGrid_HAll, drawGrid_VAll and drawLabel_VAll read pixel
 * positions from a GridUnit. drawGrid_VAll and drawLabel_VAll pick a per-style routine from the
 * integer chart style, and the drawGrid_VAll routines draw dotted vertical lines before their
 * labels while the drawLabel_VAll routines draw labels only. No fields are held; the only state
 * carried between calls is the alpha left on the caller's TextPaint, which date labels set per
 * entry and the value routines reset to 255.
 */
package com.ixmelia.soft.fix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Holds only static methods, so callers need no instance and the same Canvas and paints can be
 * passed through several calls in one draw pass.
 */
public class Axis {

    /**
     * Draws a full-width solid line with its scale text just below it, starting 5 px right of the
     * 12 dp inset.
     */
    public static void drawSolidGridLineWithLowerText(Canvas canvas, float line_y, String scale_text, PaintInfo iPaint){
        // The baseline sits 3 dp plus one text height below the line, so the top of the glyphs
        // lands about 3 dp under it.
        float textHeight = UiUtils.dpToPx(3) + line_y + DrawUtils.getTextHeight(scale_text,iPaint.mTxtPaint);
        float startX = UiUtils.dpToPx(12);
        // Draws the line first so the text is painted over it.
        drawSolidGridLine(canvas,line_y,iPaint);
        canvas.drawText(scale_text,startX + 5,textHeight,iPaint.mTxtPaint);
    }
    /**
     * Draws the same full-width solid line, with its scale text right-aligned above it.
     */
    public static void drawSolidGridLineWithUpperText(Canvas canvas, float line_y, String scale_text, PaintInfo iPaint){
        // The right inset of 12 dp mirrors the left inset used by drawSolidGridLine.
        float endX = canvas.getWidth() - UiUtils.dpToPx(12);
        // Baseline 3 dp above the line, so the text sits on top of the line rather than crossing
        // it.
        float textHeight = line_y - UiUtils.dpToPx(3);
        drawSolidGridLine(canvas,line_y,iPaint);
        // Subtracting the measured width right-aligns the text so that its end touches endX.
        canvas.drawText(scale_text,endX - DrawUtils.getTextWidth(scale_text,iPaint.mTxtPaint),textHeight,iPaint.mTxtPaint);
    }

    /**
     * Spans the canvas width less 12 dp on each side, drawn with the axis paint from the caller's
     * PaintInfo.
     */
    public static void drawSolidGridLine(Canvas canvas, float line_y, PaintInfo iPaint){
        float startX = UiUtils.dpToPx(12);
        float endX = canvas.getWidth() - UiUtils.dpToPx(12);
        canvas.drawLine(startX,line_y,endX,line_y,iPaint.mAxisPaint);
    }

    /**
     * Draws a dashed goal line across the canvas and, at its right end, a rounded tag with a
     * left-pointing triangle behind the goal text.
     */
    public static void drawDottedGoalLine(Canvas canvas, float line_y, String goalValue, PaintInfo iPaint){
        float startX = UiUtils.dpToPx(12);
        float endX = canvas.getWidth() - UiUtils.dpToPx(12);
        // Despite the name this is an x position: the left edge of the goal text, chosen so the
        // text ends 12 dp from the right of the canvas.
        float textWidth = canvas.getWidth() -UiUtils.dpToPx(12) - DrawUtils.getTextWidth(goalValue,iPaint.mTxtPaint);
        // Half the text height is added to line_y so the baseline sits below the line, roughly
        // centring the text on it.
        float textHeight = DrawUtils.getTextHeight(goalValue,iPaint.mTxtPaint) / 2 + line_y;
        // The dash comes from mDotLPaint; a Path is drawn rather than a line so that paint's path
        // effect applies.
        Path linePath = new Path();
        linePath.moveTo(startX,line_y);
        linePath.lineTo(endX,line_y);
        canvas.drawPath(linePath,iPaint.mDotLPaint);
        // Reuses width as the horizontal centre of the text, which becomes the centre of the tag
        // box.
        float width = textWidth + DrawUtils.getTextWidth(goalValue,iPaint.mTxtPaint) / 2;
        // Half the box width: 27 dp less the height of an equilateral triangle with 5 dp sides
        // (5·√3/2 ≈ 4.33 dp), halved. At one pixel per dp that is (27 − 4.33)/2 ≈ 11.34, so box
        // plus pointer together span 27 dp.
        float halfWidth = (float) (UiUtils.dpToPx(27) - UiUtils.dpToPx(5) * Math.sqrt(3) / 2) / 2;
        // The box is 14 dp tall, centred vertically on line_y.
        RectF rectF = new RectF(width - halfWidth,line_y - UiUtils.dpToPx(14)/2,width + halfWidth,UiUtils.dpToPx(14)/2 + line_y);
        canvas.drawRoundRect(rectF,UiUtils.dpToPx(2),UiUtils.dpToPx(2),iPaint.mColPaint);
        // Apex x of the pointer: the box's left edge moved left by the triangle height, about 4.33
        // dp at one pixel per dp.
        width = (float) (rectF.left - UiUtils.dpToPx(5) * Math.sqrt(3) / 2);
        Path trianglePath = new Path();
        trianglePath.setFillType(Path.FillType.EVEN_ODD);
        trianglePath.moveTo(width,line_y);
        // The base is placed 1 px inside the box edge so no gap shows between triangle and box;
        // its two corners are 2.5 dp above and below the line.
        trianglePath.lineTo(rectF.left + 1,line_y + UiUtils.dpToPx(5)/2);
        trianglePath.lineTo(rectF.left + 1,line_y - UiUtils.dpToPx(5)/2);
        canvas.drawPath(trianglePath,iPaint.mColPaint);
        // Text is drawn last so it stays on top of the filled box.
        canvas.drawText(goalValue,textWidth,textHeight,iPaint.mTxtPaint);
    }

    /**
     * Draws the Y grid from a ChtRect: a dotted line at y0, then a dotted line with left text for
     * each step below it.
     */
    public static void drawGrid_HAll(Canvas iCanvas, int GridType,
                                     ChtRect iGridRect, String[] inScaleG_Str, int inYScaleNum, float
                                             inYStepPx, PaintInfo iPaint) {
        float _y;

        // The first line carries no text, so label index 0 is never shown.
        Axis.drawDot_HLine1(iCanvas, iGridRect.x0, iGridRect.x1, iGridRect.y0);
        // Starts at 1 and stops before inYScaleNum: with y0 = 100, step 50 and 4 scales, lines go
        // at 150, 200 and 250.
        for (int i = 1; i < inYScaleNum; i++) {
            _y = iGridRect.y0 + (i * inYStepPx);
            // Uses the given labels when present, else the index; the array then needs at least
            // inYScaleNum entries.
            String pStr = (inScaleG_Str != null ? inScaleG_Str[i] : i + "");
            Axis.drawHDL_LeftText(iCanvas, iGridRect.x0, iGridRect.x1, _y, pStr, iPaint);
        }
    }

    /**
     * Same Y grid drawn from a GridUnit, with optional scaling of each label by YAxisU.yK.
     */
    public static void drawGrid_HAll(Canvas iCanvas, GridUnit iGridUint, PaintInfo iPaint) {
        float _y;

        // The first dotted line runs between the X axis ends at YAxisU.P1_px; later lines step
        // from there by dUnit_px.
        Axis.drawDot_HLine1(iCanvas, iGridUint.XAxisU.P0_px,
                iGridUint.XAxisU.P1_px, iGridUint.YAxisU.P1_px);
        for (int i = 1; i < iGridUint.YAxisU.ScaleNum; i++) {
            _y = iGridUint.YAxisU.P1_px + (i * iGridUint.YAxisU.dUnit_px);
            String pStr = "";
            if(iGridUint.YAxisU.ScaleG_Str != null){
                pStr = iGridUint.YAxisU.ScaleG_Str[i];
            } else{
                pStr = i + "";
            }
            // A factor of 0 or 1 leaves the label text as it is.
            if(iGridUint.YAxisU.yK == 0 || iGridUint.YAxisU.yK == 1){
            }else{
                // The label must parse as a whole number here, otherwise Integer.valueOf throws
                // NumberFormatException. With yK = 2 and label "3" the value is 6.0.
                float yNum = iGridUint.YAxisU.yK * (Integer.valueOf(pStr));
                // A format pattern gives controlled output; without one String.valueOf is used, so
                // 6.0 prints as "6.0".
                if(iGridUint.YAxisU.yKFormat != null){
                    DecimalFormat decimalFormat = new DecimalFormat(iGridUint.YAxisU.yKFormat);
                    pStr = decimalFormat.format(yNum);
                }else
                    pStr = String.valueOf(yNum);
            }
            Axis.drawHDL_LeftText(iCanvas, iGridUint.XAxisU.P0_px,
                     iGridUint.XAxisU.P1_px, _y, pStr, iPaint);
        }
    }

    /**
     * Draws X-axis grid lines and labels; an empty list draws nothing, while a null list would
     * throw NullPointerException at size().
     */
    public static void drawGrid_VAll(Canvas iCanvas, int ichartStyle, GridUnit iGridUint,
                                     List<String> inXpointsDat, TextPaint itextpaint) {
        if(inXpointsDat.size() > 0)
            XTime_drawX(iCanvas, ichartStyle, iGridUint, itextpaint, inXpointsDat);
    }

    /**
     * Draws only the X-axis labels, without vertical grid lines, under the same empty-list rule as
     * drawGrid_VAll.
     */
    public static void drawLabel_VAll(Canvas iCanvas, int ichartStyle, GridUnit iGridUint,
                                      List<String> inXpointsDat, TextPaint itextpaint) {
        if(inXpointsDat.size() > 0)
            XTime_draw_Label(iCanvas, ichartStyle, iGridUint, itextpaint, inXpointsDat);
    }

    //  画水平影线　与刻度
    public static void drawHDL_LowerText(Canvas iCanvas,
                                                float x0, float x1, float y, String yStr,
                                                PaintInfo iPaint) {
        //  以(x0,y) 为起点画水平线   以(x1,y) 为终点
        float h = DrawUtils.getTextHeight(yStr,iPaint.mTxtPaint);
        // Width is measured but placement here depends only on height and x0.
        float w = DrawUtils.getTextWidth(yStr, iPaint.mTxtPaint);

        Axis.drawDot_HLine1(iCanvas, x0, x1, y);

        // Text starts 5 px right of x0 with its baseline a text height plus 5 px below the line.
        iCanvas.drawText(yStr, (x0 + 5), (y + h + 5), iPaint.mTxtPaint);
    }
    //  画水平影线　与刻度
    public static void drawHDL_UpperText(Canvas iCanvas,
                                                float x0, float x1, float y, String yStr,
                                                PaintInfo iPaint) {
        //  以(x0,y) 为起点画水平线   以(x1,y) 为终点
        float h = DrawUtils.getTextHeight(yStr, iPaint.mTxtPaint);
        // Uses the fixed dotted style of drawDot_HLine1; PaintInfo supplies only the text paint.
        Axis.drawDot_HLine1(iCanvas, x0, x1, y);

        // Baseline a text height plus 5 px above the line, so the text clears it.
        iCanvas.drawText(yStr,(x0 + 5),(y - h - 5), iPaint.mTxtPaint);
    }

    //  画水平影线　与刻度
    public static void drawHDL_LeftText(Canvas iCanvas,
                                               float x0, float x1, float y, String yStr,
                                               PaintInfo iPaint) {
        //  以(x0,y) 为起点画水平线   以(x1,y) 为终点
        float h = DrawUtils.getTextHeight(yStr, iPaint.mTxtPaint);
        float w = DrawUtils.getTextWidth(yStr, iPaint.mTxtPaint);

        Axis.drawDot_HLine1(iCanvas, x0, x1, y);

        // Right-aligns the text 10 px left of x0 and lowers the baseline by half a text height to
        // centre it on the line.
        iCanvas.drawText(yStr, (x0 - w - 10), (y + h /2), iPaint.mTxtPaint);
    }

    //  画水平实线
    public static void drawSld_HLine(Canvas iCanvas, float x0, float x1,
                                            float y, PaintInfo iPaint) {
        //  以(x0,y) 为起点画水平线   以(x1,y) 为终点
        iCanvas.drawLine(x0, y, x1, y, iPaint.mAxisPaint);
    }

    /**
     * Draws a solid vertical line at x from y0 to y1 with the axis paint.
     */
    public static void drawSld_VLine(Canvas iCanvas, float y0, float y1, float
            x, PaintInfo iPaint) {
        //  以(x,y0) 为起点画垂直线   以(x,y1) 为终点
        iCanvas.drawLine(x, y0, x, y1, iPaint.mAxisPaint);
    }

    //  画水平虚线
    public static void drawDot_HLine1(Canvas iCanvas, float x0,
                                             float x1, float y) {
        // A fresh Paint is built on every call, so this line ignores any PaintInfo and always has
        // the same colour and a 2 px stroke.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#55FFFFFF"));
        paint.setStrokeWidth(2);
        //  以(x0,y) 为起点画线   以(x1,y) 为终点
        Path linePath = new Path();
        linePath.moveTo(x0, y);
        linePath.lineTo(x1, y);
        // Dashes 10 px long with 10 px gaps, the pattern starting 5 px in so the line begins
        // halfway through a dash.
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 5));
        // Drawn as a Path so the dash effect applies.
        iCanvas.drawPath(linePath, paint);
    }
    /**
     * Unlike drawDot_HLine1, the style comes wholly from the caller's mDotLPaint.
     */
    public static void drawDot_HLine2(Canvas iCanvas, float x0, float x1, float
            y, PaintInfo iPaint) {
        //  以(x0,y) 为起点画线   以(x1,y) 为终点
        Path linePath = new Path();
        linePath.moveTo(x0, y);
        linePath.lineTo(x1, y);
        iCanvas.drawPath(linePath, iPaint.mDotLPaint);
    }
    //  画垂直虚线
    public static void drawDot_VLine1(Canvas iCanvas, float y0,
                                             float y1, float x) {
        // Same fixed colour, stroke and dash pattern as drawDot_HLine1, here for vertical lines.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#55FFFFFF"));
        paint.setStrokeWidth(2);
        //  以(x,y0) 为起点画线   以(x,y1) 为终点
        Path linePath = new Path();
        linePath.moveTo(x, y0);
        linePath.lineTo(x, y1);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 5));
        iCanvas.drawPath(linePath, paint);
    }


    /********************************************************************************/
    /*X 轴 与X网栅 */
    /********************************************************************************/
    //--绘X轴  与X网栅
    public static void XTime_drawX(Canvas iCanvas, int ichartStyle, GridUnit iGridUint,
                            TextPaint itextpaint, List<String> xpointsDat) {

        // Packs the GridUnit's axis ends into a ChtRect: x0 and x1 from the X axis, y0 and y1 from
        // the Y axis.
        ChtRect mGridRect = new ChtRect();

        mGridRect.x0 = iGridUint.XAxisU.P0_px;
        mGridRect.x1 = iGridUint.XAxisU.P1_px;
        mGridRect.y0 = iGridUint.YAxisU.P0_px;
        mGridRect.y1 = iGridUint.YAxisU.P1_px;

        // Each style has its own routine; a style matching none of the five draws nothing.
        if (ichartStyle == ChartType.AxisType.DAY) {
            XTime_drawDayTime(iCanvas, xpointsDat, mGridRect, itextpaint,
                    iGridUint.XAxisU.dUnit_px, iGridUint.XAxisU.ScaleNum);
        } else if (ichartStyle == ChartType.AxisType.WEEK) {
            XTime_drawWeek(iCanvas, xpointsDat, mGridRect, itextpaint, iGridUint.XAxisU.dUnit_px,
                    iGridUint.XAxisU.ScaleNum);
        } else if (ichartStyle == ChartType.AxisType.MONTH) {
            XTime_drawMonth(iCanvas, xpointsDat, mGridRect, itextpaint, iGridUint.XAxisU.dUnit_px,
                    iGridUint.XAxisU.ScaleNum);
        } else if (ichartStyle == ChartType.AxisType.YEAR) {
            XTime_drawYear(iCanvas, xpointsDat, mGridRect, itextpaint, iGridUint.XAxisU.dUnit_px,
                    iGridUint.XAxisU.ScaleNum);

        } else if (ichartStyle == ChartType.AxisType.VALUE) {
            XTime_drawValue(iCanvas, xpointsDat, mGridRect, itextpaint,iGridUint.XAxisU.dUnit_px,
                    iGridUint.XAxisU.ScaleNum);
        }
    }

    //--绘制 自定义网栅--//

    public static void XTime_drawValue(Canvas iCanvas, List<String> inWeekDates, ChtRect iGridRect,
                                TextPaint itextpaint, float inXStepPx, int XScaleNum) {
        // Draws one dotted vertical line per X scale, then centred value labels below the grid.
        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw = null;

        float x0 = iGridRect.x0;

        float step_x = inXStepPx;

        // Full alpha is set first because the date routines leave the shared paint at 127 or 255
        // depending on the last entry.
        itextpaint.setAlpha(255);

        //画X轴 都加上 网栅点
        for (int i = 0; i < XScaleNum; i++) {
            // Vertical lines start 8 dp beyond y0 and end at y1; there are XScaleNum of them,
            // independent of how many labels there are.
            _x = iGridRect.x0 + (i * step_x);
            drawDot_VLine1(iCanvas, iGridRect.y0 - UiUtils.dpToPx(8),
                    iGridRect.y1, _x);
        }

        for (int i = 0; i <= inWeekDates.size() - 1; i++) {
            str_draw = inWeekDates.get(i);
            str_draw = inWeekDates.get(i);

            // Label i is centred on the same x as grid line i.
            _x = iGridRect.x0 + (i * step_x);

            float wide = DrawUtils.getTextWidth(str_draw, itextpaint);
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            // 只画放得下的刻度值, 第一个总是画
            if (step_x > wide || i == 0) {
                // A label is drawn only if it is narrower than a step, with the first always
                // drawn: with a step of 40 px, a 52 px label shows only at index 0.
                _x = _x - (wide / 2);
                // The baseline sits a text height plus 20 px below y1.
                iCanvas.drawText(str_draw, _x, _y + hi + 20, itextpaint);

            }

        }
    }

    /**
     * Draws dotted grid lines, then an hour label centred under each entry.
     */
    public static void XTime_drawDayTime(Canvas iCanvas, List<String>
            mDayDates, ChtRect iGridRect, TextPaint itextpaint,
                                  float inXStepPx, int XScaleNum) {

        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw = "";

        float x0 = iGridRect.x0;
        float y0 = iGridRect.y1;
        String[] daytime = new String[]{
                "0", "12", "24"
        };

        float step_x = inXStepPx;

        //画X轴 都加上 网栅点
        for (int i = 0; i < XScaleNum; i++) {
            _x = iGridRect.x0 + (i * step_x);
            drawDot_VLine1(iCanvas, iGridRect.y0 - UiUtils.dpToPx(8),
                    iGridRect.y1, _x);
        }

        for (int i = 0; i < mDayDates.size(); i++) {
            str_draw = "";
            // Null or empty entries keep an empty label, and an empty string draws nothing.
            if (mDayDates.get(i) != null && !mDayDates.get(i).isEmpty()) {
                // Alpha is not set in this routine, so hour labels use whatever alpha the paint
                // already has.
                str_draw = DrawUtils.getHour(mDayDates.get(i));
            }
            float wide = DrawUtils.getTextWidth(str_draw, itextpaint); //center
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            //X left横坐标
            float x_l = ((iGridRect.x0 + (i * step_x)) - (wide / 2) );// 按宽度居中
            // All day labels share a baseline 30 px below y1.
            iCanvas.drawText(str_draw, x_l, _y + 30, itextpaint);
        }

    }

    /**
     * Draws dotted grid lines, then one label per date, switching to a month-bearing format where
     * the month changes.
     */
    public static void XTime_drawWeek(Canvas iCanvas, List<String> mWeekDates, ChtRect iGridRect,
                               TextPaint itextpaint, float inXStepPx, int XScaleNum) {

        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw = "";

        float x0 = iGridRect.x0;
        float y0 = iGridRect.y1;
        String[] daytime = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
        };

        float step_x = inXStepPx;

        //画X轴 都加上 网栅点
        for (int i = 0; i < XScaleNum; i++) {
            _x = iGridRect.x0 + (i * step_x);
            drawDot_VLine1(iCanvas, iGridRect.y0 - UiUtils.dpToPx(8),
                    iGridRect.y1, _x);
        }

        for (int i = 0; i < mWeekDates.size(); i++) {
            str_draw = "";
            if (mWeekDates.get(i) != null && !mWeekDates.get(i).isEmpty()) {
                String month = DrawUtils.getDateMonth(mWeekDates.get(i));
                // True when the next entry's month differs; the last entry compares with itself,
                // so it is never marked.
                boolean bNewMonth = month.equals(((i + 1) < mWeekDates.size() ?
                        DrawUtils.getDateMonth(mWeekDates.get(i + 1)) : month)) ? false : true;

                // Example: if entry i falls in one month and entry i+1 in the next, entry i gets
                // the month-bearing format and the others get the day alone.
                str_draw = bNewMonth ? DrawUtils.reFormatDateWithMonth(mWeekDates.get(i)) : DrawUtils.getDateDay(mWeekDates.get(i));
                // Today's label is fully opaque, others half. The alpha stays on the paint, so a
                // later null entry keeps the previous entry's alpha.
                itextpaint.setAlpha((DateUtils.isToday(mWeekDates.get(i)) ? 255 : 127 ));
            }
            float wide = DrawUtils.getTextWidth(str_draw, itextpaint); //center
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            //X left横坐标
            float x_l = ((iGridRect.x0 + (i * step_x)) -
                    (wide / 2));// 按宽度居中
            // Each label is centred on its grid x with a baseline 30 px below y1.
            iCanvas.drawText(str_draw, x_l, _y + 30, itextpaint);
        }

    }

    public static void XTime_drawMonth(Canvas iCanvas, List<String> mWeekDates, ChtRect iGridRect,
                                TextPaint itextpaint, float inXStepPx, int XScaleNum) {

        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw = "";

        float x0 = iGridRect.x0;
        float y0 = iGridRect.y1;
        String[] daytime = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
        };

        float step_x = inXStepPx;

        //画X轴 都加上 网栅点
        for (int i = 0; i < XScaleNum; i++) {
            _x = iGridRect.x0 + (i * step_x);
            drawDot_VLine1(iCanvas, iGridRect.y0 - UiUtils.dpToPx(8),
                    iGridRect.y1, _x);
        }

        for (int i = 0; i < mWeekDates.size(); i++) {
            str_draw = "";
            boolean bFirstDate = false, bLastDate = false, bNewMonth = false, bToday = false;
            // First and last indexes are flagged from the list size, even when those entries are
            // null or empty.
            bFirstDate = i == 0 ? true : false;
            bLastDate = (i == (mWeekDates.size() - 1)) ? true : false;

            if (mWeekDates.get(i) != null && !mWeekDates.get(i).isEmpty()) {
                String month = DrawUtils.getDateMonth(mWeekDates.get(i));
                // Same month-change test as the week routine: compares entry i with i+1, the last
                // entry with itself.
                bNewMonth = month.equals(((i + 1) < mWeekDates.size() ?
                        DrawUtils.getDateMonth(mWeekDates.get(i + 1)) : month)) ? false : true;
                // First, last and month-change entries get the month-bearing format; others get
                // the day number.
                str_draw = (bFirstDate || bLastDate || bNewMonth) ? DrawUtils.reFormatDateWithMonth(mWeekDates.get(i)) : DrawUtils.getDateDay(mWeekDates.get(i));
                bToday = (DateUtils.isToday(mWeekDates.get(i)) ? true : false );
                // Today is fully opaque, others half; the paint keeps this alpha for the following
                // calls.
                itextpaint.setAlpha((bToday ? 255 : 127 ));
            }

            float wide = DrawUtils.getTextWidth(str_draw, itextpaint); //center
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            //X 横坐标
            float x_l = (iGridRect.x0 + (i * step_x));
            // Only flagged entries draw; of those, an entry shows its text only at indexes
            // divisible by 4, and any other flagged entry draws an empty string.
            if (bFirstDate || bLastDate || bNewMonth || bToday) {
                // 只有每第四个刻度显示文字
                String label = (i % 4 == 0) ? str_draw : "";
                // Example: with 30 entries the first (index 0) shows, but the last (index 29, 29 %
                // 4 = 1) draws an empty string, and so does a today entry at index 5.
                iCanvas.drawText(label, (x_l  - wide / 2), _y + 30, itextpaint);
            }

        }

    }

    /**
     * Draws dotted grid lines, then labels only at the first, last and year-change entries.
     */
    public static void XTime_drawYear(Canvas iCanvas, List<String> mWeekDates, ChtRect iGridRect,
                               TextPaint itextpaint, float inXStepPx, int XScaleNum) {

        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw ="";

        float x0 = iGridRect.x0;
        float y0 = iGridRect.y1;

        float step_x = inXStepPx;

        //画X轴 都加上 网栅点
        for (int i = 0; i < XScaleNum; i++) {
            _x = iGridRect.x0 + (i * step_x);
            drawDot_VLine1(iCanvas, iGridRect.y0 - UiUtils.dpToPx(8), iGridRect.y1, _x);
        }

        for (int i = 0; i < mWeekDates.size(); i++) {
            str_draw = "";
            boolean bFirstDate=false, bLastDate=false, bNewYear=false, bToday=false;
            bFirstDate = i == 0 ? true : false;
            bLastDate = (i == (mWeekDates.size() - 1)) ? true  : false;

            if (mWeekDates.get(i) != null && !mWeekDates.get(i).isEmpty()) {
                // Year-change test: entry i differs in year from entry i+1; the last entry
                // compares with itself.
                String year = DrawUtils.getDateYear(mWeekDates.get(i));
                bNewYear = year.equals( (i+1) < mWeekDates.size() ?
                        DrawUtils.getDateYear(mWeekDates.get(i+1)) : year ) ? false : true;

                // Boundary entries use the year-month format, others the month-only form, though
                // only boundary entries are drawn below.
                str_draw = (bFirstDate || bLastDate || bNewYear) ? DrawUtils.reFormatDate_YM(mWeekDates.get(i))
                        : DrawUtils.getDateMonth2(mWeekDates.get(i));
                // Uses the month-level today test, so the current month's entry is fully opaque;
                // it affects alpha only and does not make a label draw.
                bToday = DateUtils.isTodayMonth(mWeekDates.get(i)) ? true : false;
                itextpaint.setAlpha((bToday ? 255 : 127));
            }
            float wide = DrawUtils.getTextWidth(str_draw, itextpaint); //center
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            //X 横坐标
            float x_l = (iGridRect.x0 + (i * step_x));
            // Example: for months running across a year end, the first entry, the last entry and
            // the month just before the year changes are labelled.
            if (bFirstDate || bLastDate || bNewYear)
                iCanvas.drawText(str_draw, (x_l - wide / 2), _y + 30, itextpaint);
        }

    }


    /********************************************************************************/
    /*Label  */
    /********************************************************************************/
    //--绘x轴label
    public static void XTime_draw_Label(Canvas iCanvas, int ichartStyle, GridUnit iGridUint,
                                 TextPaint itextpaint, List<String> xpointsDat) {

        // Builds the same ChtRect as XTime_drawX from the GridUnit's axis ends.
        ChtRect mGridRect = new ChtRect();

        mGridRect.x0 = iGridUint.XAxisU.P0_px;
        mGridRect.x1 = iGridUint.XAxisU.P1_px;
        mGridRect.y0 = iGridUint.YAxisU.P0_px;
        mGridRect.y1 = iGridUint.YAxisU.P1_px;

        // Same five-way style dispatch as XTime_drawX, but each branch skips the grid lines.
        if (ichartStyle == ChartType.AxisType.DAY) {
            XTime_drawDayTime_Label(iCanvas, xpointsDat, mGridRect, itextpaint,
                    iGridUint.XAxisU.dUnit_px, iGridUint.XAxisU.ScaleNum);
        } else if (ichartStyle == ChartType.AxisType.WEEK) {
            XTime_drawWeek_Label(iCanvas, xpointsDat, mGridRect, itextpaint,
                    iGridUint.XAxisU.dUnit_px, iGridUint.XAxisU.ScaleNum);
        } else if (ichartStyle == ChartType.AxisType.MONTH) {
            XTime_drawMonth_Label(iCanvas, xpointsDat, mGridRect, itextpaint,
                    iGridUint.XAxisU.dUnit_px, iGridUint.XAxisU.ScaleNum);
        } else if (ichartStyle == ChartType.AxisType.YEAR) {
            XTime_drawYear_Label(iCanvas, xpointsDat, mGridRect, itextpaint,
                    iGridUint.XAxisU.dUnit_px, iGridUint.XAxisU.ScaleNum);

        } else if (ichartStyle == ChartType.AxisType.VALUE) {
            XTime_drawValue_Label(iCanvas, xpointsDat, mGridRect, itextpaint,
                    iGridUint.XAxisU.dUnit_px, iGridUint.XAxisU.ScaleNum);
        }
    }

    public static void XTime_drawValue_Label(Canvas iCanvas, List<String> inWeekDates, ChtRect
            iGridRect, TextPaint itextpaint, float inXStepPx, int XScaleNum) {
        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw = null;

        float x0 = iGridRect.x0;

        float step_x = inXStepPx;

        // Resets alpha to 255 so value labels do not inherit a dimmed alpha from a date routine.
        itextpaint.setAlpha(255);
        for (int i = 0; i <= inWeekDates.size() - 1; i++) {
            str_draw = inWeekDates.get(i);
            str_draw = inWeekDates.get(i);

            _x = iGridRect.x0 + (i * step_x);

            float wide = DrawUtils.getTextWidth(str_draw, itextpaint);
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            // 只画放得下的刻度值, 第一个总是画
            if (step_x > wide || i == 0) {
                // Same fit rule as XTime_drawValue: drawn only when narrower than a step, except
                // index 0, and centred on the grid x.
                _x = _x - (wide / 2);
                iCanvas.drawText(str_draw, _x, _y + hi + 20, itextpaint);
            }

        }
    }

    public static void XTime_drawDayTime_Label(Canvas iCanvas, List<String>
            mDayDates, ChtRect iGridRect, TextPaint itextpaint,
                                         float inXStepPx, int XScaleNum) {

        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw = "";

        float x0 = iGridRect.x0;
        float y0 = iGridRect.y1;
        String[] daytime = new String[]{
                "0", "12", "24"
        };
        float step_x = inXStepPx;

        // Matches the label loop of XTime_drawDayTime: every entry gets an hour label, blank for
        // null or empty, at 30 px below y1.
        for (int i = 0; i < mDayDates.size(); i++) {
            str_draw = "";
            if (mDayDates.get(i) != null && !mDayDates.get(i).isEmpty()) {
                str_draw = DrawUtils.getHour(mDayDates.get(i));

            }
            float wide = DrawUtils.getTextWidth(str_draw, itextpaint); //center
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            //X left横坐标
            float x_l = ((iGridRect.x0 + (i * step_x)) - (wide / 2));// 按宽度居中
            iCanvas.drawText(str_draw, x_l, _y + 30, itextpaint);
        }
    }

    public static void XTime_drawWeek_Label(Canvas iCanvas, List<String> mWeekDates,
                                     ChtRect iGridRect, TextPaint itextpaint, float inXStepPx,
                                     int XScaleNum) {

        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw = "";

        float x0 = iGridRect.x0;
        float y0 = iGridRect.y1;
        String[] daytime = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
        };

        float step_x = inXStepPx;

        // Matches the label loop of XTime_drawWeek, including the month-change format and today's
        // full alpha.
        for (int i = 0; i < mWeekDates.size(); i++) {
            str_draw = "";
            if (mWeekDates.get(i) != null && !mWeekDates.get(i).isEmpty()) {
                String month = DrawUtils.getDateMonth(mWeekDates.get(i));
                boolean bNewMonth = month.equals(((i + 1) < mWeekDates.size() ?
                        DrawUtils.getDateMonth(mWeekDates.get(i + 1)) : month)) ? false : true;

                str_draw = bNewMonth ? DrawUtils.reFormatDateWithMonth(mWeekDates.get(i)) : DrawUtils.getDateDay(mWeekDates.get(i));
                // Alpha persists on the paint, so null entries are drawn with the previous entry's
                // alpha.
                itextpaint.setAlpha((DateUtils.isToday(mWeekDates.get(i)) ? 255 : 127));
            }
            float wide = DrawUtils.getTextWidth(str_draw, itextpaint); //center
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            //X left横坐标
            float x_l = ((iGridRect.x0 + (i * step_x)) - (wide / 2));// 按宽度居中
            iCanvas.drawText(str_draw, x_l, _y + 30, itextpaint);
        }
    }

    public static void XTime_drawMonth_Label(Canvas iCanvas, List<String> mWeekDates,
                                      ChtRect iGridRect, TextPaint itextpaint, float inXStepPx,
                                      int XScaleNum) {

        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw = "";

        float x0 = iGridRect.x0;
        float y0 = iGridRect.y1;
        String[] daytime = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
        };

        float step_x = inXStepPx;

        // Same flags as XTime_drawMonth, but there is no every-fourth filter here.
        for (int i = 0; i < mWeekDates.size(); i++) {
            str_draw = "";
            boolean bFirstDate = false, bLastDate = false, bNewMonth = false, bToday = false;
            bFirstDate = i == 0 ? true : false;
            bLastDate = (i == (mWeekDates.size() - 1)) ? true : false;
            if (mWeekDates.get(i) != null && !mWeekDates.get(i).isEmpty()) {
                String month = DrawUtils.getDateMonth(mWeekDates.get(i));
                bNewMonth = month.equals(((i + 1) < mWeekDates.size() ?
                        DrawUtils.getDateMonth(mWeekDates.get(i + 1)) : month)) ? false : true;
                str_draw = (bFirstDate || bLastDate || bNewMonth) ? DrawUtils.reFormatDateWithMonth(mWeekDates.get(i)) : DrawUtils.getDateDay(mWeekDates.get(i));

                bToday = (DateUtils.isToday(mWeekDates.get(i)) ? true : false);
                itextpaint.setAlpha((bToday ? 255 : 127));
            }

            float wide = DrawUtils.getTextWidth(str_draw, itextpaint); //center
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            //X 横坐标
            float x_l = (iGridRect.x0 + (i * step_x));
            // Any entry that is first, last, at a month change or today is drawn with its full
            // text.
            if (bFirstDate || bLastDate || bNewMonth || bToday)
                iCanvas.drawText(str_draw, (x_l - wide / 2), _y + 30, itextpaint);
        }
    }

    /**
     * Same rules as XTime_drawYear without the grid lines: boundary entries get the year-month
     * form and only they are drawn.
     */
    public static void XTime_drawYear_Label(Canvas iCanvas, List<String> mWeekDates,
                                     ChtRect iGridRect, TextPaint itextpaint, float inXStepPx, int XScaleNum) {

        float _x = iGridRect.x0;
        float _y = iGridRect.y1;

        String str_draw ="";

        float x0 = iGridRect.x0;
        float y0 = iGridRect.y1;

        float step_x = inXStepPx;

        for (int i = 0; i < mWeekDates.size(); i++) {
            str_draw = "";
            boolean bFirstDate = false, bLastDate = false, bNewYear = false, bToday = false;
            bFirstDate = i == 0 ? true : false;
            bLastDate = (i == (mWeekDates.size() - 1)) ? true : false;
            if (mWeekDates.get(i) != null && !mWeekDates.get(i).isEmpty()) {
                String year = DrawUtils.getDateYear(mWeekDates.get(i));
                bNewYear = year.equals((i + 1) < mWeekDates.size() ?
                        DrawUtils.getDateYear(mWeekDates.get(i + 1)) : year) ? false : true;
                str_draw = (bFirstDate || bLastDate || bNewYear) ?
                        DrawUtils.reFormatDate_YM(mWeekDates.get(i)) : DrawUtils.getDateMonth2(mWeekDates.get(i));

                // Month-level today test; it only brightens the label and does not on its own
                // cause drawing.
                bToday = DateUtils.isTodayMonth(mWeekDates.get(i)) ? true : false;
                itextpaint.setAlpha((bToday ? 255 : 127));
            }

            float wide = DrawUtils.getTextWidth(str_draw, itextpaint); //center
            float hi = DrawUtils.getTextHeight(str_draw, itextpaint);

            //X 横坐标
            float x_l = (iGridRect.x0 + (i * step_x));
            // Today's month alone does not qualify, unlike the month-view labels.
            if (bFirstDate || bLastDate || bNewYear)
                iCanvas.drawText(str_draw, (x_l - wide / 2), _y + 30, itextpaint);
        }
    }
}
