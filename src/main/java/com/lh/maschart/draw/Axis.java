/*
 * Draws chart axis decoration on an Android Canvas: solid and dashed horizontal grid lines with
 * text beside them, a dashed goal line with a filled tag, and vertical dashed reference lines with
 * X-axis date or value labels. Every method is static. drawGrid_VAll and drawLabel_VAll copy pixel
 * bounds from a GridUnit into a ChtRect and dispatch on a ChartType.AxisType constant to a
 * per-period routine. Each routine places label i at x0 + i * dUnit, centred horizontally. Several
 * routines dim text by calling setAlpha on the caller's TextPaint, so the last alpha set stays on
 * that paint for later draws. The public static lineColor is read by both dashed-line helpers.
 */
package com.lh.maschart.draw;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.lh.maschart.ChartType;
import com.lh.maschart.ChtRect;
import com.ixmelia.soft.fix.GridUnit;
import com.ixmelia.soft.fix.PaintInfo;
import com.ixmelia.soft.fix.TextPaint;
import com.ixmelia.soft.fix.DateUtils;
import com.ixmelia.soft.fix.DrawUtils;
import com.ixmelia.soft.fix.UiUtils;

import java.text.DecimalFormat;
import java.util.List;

public class Axis {

    /**
     * Draws a solid line inset 12dp from both canvas edges, then text under its left end. The
     * baseline is y + 3dp + text height, so the glyph tops sit about 3dp below the line. The text
     * starts 5px right of the line's start.
     */
    public static void drawSolidGridLineWithLowerText(Canvas canvas, float y, String text, PaintInfo paints) {
        float textTop = y + UiUtils.dpToPx(3) + DrawUtils.getTextHeight(text, paints.mTxtPaint);
        float textLeft = UiUtils.dpToPx(12);
        drawSolidGridLine(canvas, y, paints);
        canvas.drawText(text, textLeft + 5, textTop, paints.mTxtPaint);
    }

    /**
     * Right-aligns the text to the line's right end (canvas width - 12dp) with its baseline 3dp
     * above the line.
     */
    public static void drawSolidGridLineWithUpperText(Canvas canvas, float y, String text, PaintInfo paints) {
        float textLeft = canvas.getWidth() - UiUtils.dpToPx(12);
        float textTop = y - UiUtils.dpToPx(3);
        drawSolidGridLine(canvas, y, paints);
        canvas.drawText(text, textLeft - DrawUtils.getTextWidth(text, paints.mTxtPaint), textTop, paints.mTxtPaint);
    }

    public static void drawSolidGridLine(Canvas canvas, float y, PaintInfo paints) {
        // Uses the same 12dp side insets as the text-bearing variants, so lines and labels stay
        // aligned.
        canvas.drawLine(UiUtils.dpToPx(12), y, canvas.getWidth() - UiUtils.dpToPx(12), y, paints.mAxisPaint);
    }

    /**
     * Draws a dashed line with mDotLPaint, then a rounded tag with a left-pointing triangle, then
     * the goal text. textX right-aligns the text to the line's end. The baseline y + height / 2
     * roughly centres the text vertically on the line.
     */
    public static void drawDottedGoalLine(Canvas canvas, float y, String goal, PaintInfo mPaints) {
        float xStart = UiUtils.dpToPx(12);
        float xEnd = canvas.getWidth() - UiUtils.dpToPx(12);
        float textX = canvas.getWidth() - UiUtils.dpToPx(12) - DrawUtils.getTextWidth(goal, mPaints.mTxtPaint);
        float textY = y + DrawUtils.getTextHeight(goal, mPaints.mTxtPaint) / 2;

        Path path = new Path();
        path.moveTo(xStart, y);
        path.lineTo(xEnd, y);
        canvas.drawPath(path, mPaints.mDotLPaint);

        // The tag is centred on the text's midpoint. Its width is 27dp minus the triangle's height
        // (5dp * sqrt(3) / 2, about 4.33dp), so tag and pointer together span about 27dp. With 1px
        // per dp the width is 27 - 4.33 = 22.67px, which is 11.34px either side of the text
        // centre.
        float left = textX + DrawUtils.getTextWidth(goal, mPaints.mTxtPaint) / 2 - (float) (UiUtils.dpToPx(27) - UiUtils.dpToPx(5) * Math.sqrt(3) / 2) / 2;
        float right = textX + DrawUtils.getTextWidth(goal, mPaints.mTxtPaint) / 2 + (float) (UiUtils.dpToPx(27) - UiUtils.dpToPx(5) * Math.sqrt(3) / 2) / 2;
        // The tag is 14dp tall and centred on y.
        float top = y - UiUtils.dpToPx(14) / 2;
        float bottom = y + UiUtils.dpToPx(14) / 2;

        float corner = UiUtils.dpToPx(2);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), corner, corner, mPaints.mColPaint);

        // The apex lies left of the tag by the height of an equilateral triangle of side 5dp, and
        // the base is 5dp tall and centred on y.
        float leadingEdgeX = (float) (left - UiUtils.dpToPx(5) * Math.sqrt(3) / 2);
        float leadingTopY = y + UiUtils.dpToPx(5) / 2;
        float leadingBottomY = y - UiUtils.dpToPx(5) / 2;

        Path trianglePath = new Path();
        trianglePath.setFillType(Path.FillType.EVEN_ODD);
        trianglePath.moveTo(leadingEdgeX, y);
        // The base vertices are placed at left + 1 so the triangle overlaps the tag by a pixel and
        // no gap shows at the seam.
        trianglePath.lineTo(left + 1, leadingTopY);
        trianglePath.lineTo(left + 1, leadingBottomY);
        canvas.drawPath(trianglePath, mPaints.mColPaint);

        // Drawn after the tag so the text is painted on top of the filled shape.
        canvas.drawText(goal, textX, textY, mPaints.mTxtPaint);
    }

    /**
     * 水平虚线及文字绘制
     */
    public static void drawGrid_HAll(Canvas canvas, int axisType, ChtRect ChartRect,
                                     String[] lableArray, int ScaleNum, float dUint, PaintInfo mPaints) {
        // The line at y0 is drawn without a label. Rows 1 to ScaleNum - 1 then follow at y0 + i *
        // dUint. When lableArray is given it must hold at least ScaleNum entries, because index i
        // is used directly.
        drawDot_HLine1(canvas, ChartRect.x0, ChartRect.x1, ChartRect.y0);
        for (int i = 1; i < ScaleNum; i++) {
            String label = lableArray != null ? lableArray[i] : String.valueOf(i);
            drawHDL_LeftText(canvas, ChartRect.x0, ChartRect.x1, ChartRect.y0 + i * dUint, label, mPaints);
        }
    }

    /**
     * 度量单位为vlaue 包含字符串 的水平虚线及文字绘制
     * 可显示不同比例尺
     */
    public static void drawGrid_HAll(Canvas canvas, GridUnit ChartRect, PaintInfo mPaints) {
        // Row k sits at YAxisU.P1_px + k * dUnit_px, with an unlabelled dashed line drawn first at
        // P1_px. The labels come from ScaleG_Str, or from the row index when ScaleG_Str is null.
        drawDot_HLine1(canvas, ChartRect.XAxisU.P0_px, ChartRect.XAxisU.P1_px, ChartRect.YAxisU.P1_px);
        for (int k = 1; k < ChartRect.YAxisU.ScaleNum; k++) {
            String label = ChartRect.YAxisU.ScaleG_Str != null ? ChartRect.YAxisU.ScaleG_Str[k] :
                    String.valueOf(k);
            // A yK of 0 or 1 leaves labels unchanged. Any other factor requires each label to
            // parse as an integer, because Integer.valueOf throws NumberFormatException otherwise.
            // For example, label "20" with yK 0.5 gives 10.0. That prints as "10.0" through
            // String.valueOf, or as "10" with a yKFormat of "0".
            if (ChartRect.YAxisU.yK != 0 && ChartRect.YAxisU.yK != 1) {
                float num = Integer.valueOf(label) * ChartRect.YAxisU.yK;
                if (ChartRect.YAxisU.yKFormat != null) {
                    DecimalFormat df = new DecimalFormat(ChartRect.YAxisU.yKFormat);//format 返回的是字符串
                    label = df.format(num);
                } else {
                    label = String.valueOf(num);
                }

            }
            float y = ChartRect.YAxisU.P1_px + k * ChartRect.YAxisU.dUnit_px;
            drawHDL_LeftText(canvas, ChartRect.XAxisU.P0_px, ChartRect.XAxisU.P1_px, y, label, mPaints);
        }
    }

    /**
     * X 轴竖直虚线及文字绘制
     */
    public static void drawGrid_VAll(Canvas canvas, int axisType, GridUnit ChartRect, List<String> textArray, TextPaint mtp) {
        // An empty list draws nothing at all, including the vertical reference lines.
        if (textArray.size() > 0) {
            XTime_drawX(canvas, axisType, ChartRect, mtp, textArray);
        }
    }

    /**
     * Like drawGrid_VAll, but the routines it reaches draw labels only, without reference lines.
     */
    public static void drawLabel_VAll(Canvas canvas, int axisType, GridUnit ChartRect, List<String> textArray, TextPaint mtp) {
        if (textArray.size() > 0) {
            XTime_draw_Label(canvas, axisType, ChartRect, mtp, textArray);
        }
    }


    /**
     * Uses the fixed dashed style of drawDot_HLine1, not a paint from mPaints. The text baseline
     * is y + text height + 5px, placing the label just under the line, 5px from its start.
     */
    public static void drawHDL_LowerText(Canvas canvas, float xStart, float xEnd, float y, String text, PaintInfo mPaints) {
        float textTop = DrawUtils.getTextHeight(text, mPaints.mTxtPaint);
        float TextWidth = DrawUtils.getTextWidth(text, mPaints.mTxtPaint);

        drawDot_HLine1(canvas, xStart, xEnd, y);
        canvas.drawText(text, xStart + 5, y + textTop + 5, mPaints.mTxtPaint);
    }

    public static void drawHDL_UpperText(Canvas canvas, float xStart, float xEnd, float y, String text, PaintInfo mPaints) {
        float textTop = DrawUtils.getTextHeight(text, mPaints.mTxtPaint);
        drawDot_HLine1(canvas, xStart, xEnd, y);
        // The baseline is text height + 5px above y, so the label clears the line by that height.
        canvas.drawText(text, xStart + 5, y - textTop - 5, mPaints.mTxtPaint);
    }

    public static void drawHDL_LeftText(Canvas canvas, float xStart, float xEnd, float y, String text, PaintInfo mPaints) {
        float textTop = DrawUtils.getTextHeight(text, mPaints.mTxtPaint);
        float textLeft = DrawUtils.getTextWidth(text, mPaints.mTxtPaint);
        drawDot_HLine1(canvas, xStart, xEnd, y);
        // Right-aligns the text to end 10px left of xStart, with the baseline at y + height / 2 so
        // the text is centred on the line.
        canvas.drawText(text, xStart - textLeft - 10, y + (textTop / 2), mPaints.mTxtPaint);
    }

    public static void drawSld_HLine(Canvas canvas, float xStart, float xEnd, float y, PaintInfo mPaints) {
        // Solid line drawn with the caller's mAxisPaint.
        canvas.drawLine(xStart, y, xEnd, y, mPaints.mAxisPaint);
    }

    public static void drawSld_VLine(Canvas canvas, float yStart, float yEnd, float x, PaintInfo mPaints) {
        // Vertical counterpart of drawSld_HLine, using the same mAxisPaint.
        canvas.drawLine(x, yStart, x, yEnd, mPaints.mAxisPaint);
    }

    /**
     * An ARGB colour: white at alpha 0x55, which is 85 of 255, about one third opacity. Both
     * drawDot_HLine1 and drawDot_VLine1 read it on every call.
     */
    public static int lineColor = 0x55ffffff;

    public static void drawDot_HLine1(Canvas canvas, float xStart, float xEnd, float y) {
        // A new Paint is built on each call, so lineColor changes take effect on the next draw.
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(2);
        Path p = new Path();
        p.moveTo(xStart, y);
        p.lineTo(xEnd, y);
        // Dashes are 10px on and 10px off; the four-entry array repeats that pair. Phase 5 starts
        // the pattern 5px into the first dash.
        mPaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 5));
        canvas.drawPath(p, mPaint);
    }

    public static void drawDot_HLine2(Canvas canvas, float xStart, float xEnd, float y, PaintInfo mPaints) {
        Path p = new Path();
        p.moveTo(xStart, y);
        p.lineTo(xEnd, y);
        // Unlike drawDot_HLine1, the dash style comes entirely from the caller's mDotLPaint.
        canvas.drawPath(p, mPaints.mDotLPaint);
    }

    /**
     * Vertical twin of drawDot_HLine1, with the same 2px stroke, lineColor and 10/10 dash.
     */
    public static void drawDot_VLine1(Canvas canvas, float yStart, float yEnd, float x) {
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(2);
        Path p = new Path();
        p.moveTo(x, yStart);
        p.lineTo(x, yEnd);
        mPaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 5));
        canvas.drawPath(p, mPaint);
    }

    public static void XTime_drawX(Canvas canvas, int axisType, GridUnit ChartRect, TextPaint mtp, List<String> textArray) {
        // ChtRect takes x0/x1 from the X axis P0_px/P1_px and y0/y1 from the Y axis P0_px/P1_px.
        // The routines below use y1 as the label baseline reference.
        ChtRect ChtRect = new ChtRect();
        ChtRect.x0 = ChartRect.XAxisU.P0_px;
        ChtRect.x1 = ChartRect.XAxisU.P1_px;
        ChtRect.y0 = ChartRect.YAxisU.P0_px;
        ChtRect.y1 = ChartRect.YAxisU.P1_px;

        // An axisType matching none of the five constants draws nothing.
        if (axisType == ChartType.AxisType.DAY) {
            Axis.XTime_drawDayTime(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        } else if (axisType == ChartType.AxisType.WEEK) {
            Axis.XTime_drawWeek(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        } else if (axisType == ChartType.AxisType.MONTH) {
            Axis.XTime_drawMonth(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        } else if (axisType == ChartType.AxisType.YEAR) {
            Axis.XTime_drawYear(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        } else if (axisType == ChartType.AxisType.VALUE) {
            Axis.XTime_drawValue(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        }
    }

    /**
     * 绘制X周轴
     */
    public static void XTime_drawValue(Canvas canvas, List<String> dls, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        // Draws ScaleNum vertical dashed lines at x0 + i * dUint, each running from 8dp short of
        // y0 to y1, then one label per list entry.
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        // Resets alpha to full, since other routines may have left the shared TextPaint dimmed.
        mtp.setAlpha(255);
        for (int i = 0; i < ScaleNum; i++) {
            float tx2 = ChtRect.x0 + i * dUint;
            drawDot_VLine1(canvas, ChtRect.y0 - UiUtils.dpToPx(8), ChtRect.y1, tx2);    //竖行参考线
        }
        //设置 文字
        int i = 0;
        for (; i <= dls.size() - 1; i++) {
            dls.get(i);
            String substring = dls.get(i);
            float tx3 = ChtRect.x0 + i * dUint;
            float textLeft = DrawUtils.getTextWidth(substring, mtp);
            float textTop = DrawUtils.getTextHeight(substring, mtp);
            // A label is drawn only when the step is wider than the text, but the first label is
            // always drawn. With dUint 40px and a 50px-wide label, only i = 0 appears. The
            // baseline is y1 + text height + 20px.
            if (dUint > textLeft || i == 0) {
                canvas.drawText(substring, tx3 - (textLeft / 2), ty1 + textTop + 20, mtp);
            }
        }
    }



    /**
     * 绘制X周轴
     */
    public static void XTime_drawDayTime(Canvas canvas, List<String> dl, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        // Draws ScaleNum reference lines, then one hour label per entry with its baseline 30px
        // below y1.
        String[] strArr = new String[]{"0", "12", "24"};
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        float tx2 = ChtRect.x0;
        float ty2 = ChtRect.y1;
        int i = 0;
        for (; i < ScaleNum; i++) {
            float tx2a = ChtRect.x0 + i * dUint;              //时间参考线
            drawDot_VLine1(canvas, ChtRect.y0 - UiUtils.dpToPx(8), ChtRect.y1, tx2a);
        }
        //设置 文字
        i = 0;
        for (; i < dl.size(); i++) {
            // A null or empty entry becomes an empty label but still takes its slot, so later
            // labels keep their positions.
            String substring = dl.get(i) == null || dl.get(i).isEmpty() ? "" :
                    DrawUtils.getHour(dl.get(i));
            float textLeft = DrawUtils.getTextWidth(substring, mtp);
            float textTop = DrawUtils.getTextHeight(substring, mtp);
            float tx3 = ChtRect.x0 + i * dUint;
            canvas.drawText(substring, tx3 - textLeft / 2, ty2 + 30, mtp);
        }
    }

    /**
     * 绘制星期
     */
    public static void XTime_drawWeek(Canvas canvas, List<String> dl, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        String[] strArr = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        int i = 0;
        for (; i < ScaleNum; i++) {
            float tx2 = ChtRect.x0 + i * dUint;
            drawDot_VLine1(canvas, ChtRect.y0 - UiUtils.dpToPx(8), ChtRect.y1, tx2);      //时间参考线
        }
        //设置 文字
        i = 0;
        for (; i < dl.size(); i++) {
            String label = "";
            if (dl.get(i) != null && !dl.get(i).isEmpty()) {
                String month = DrawUtils.getDateMonth(dl.get(i));
                // The last entry compares its month with itself, so it never gets the
                // month-qualified form.
                String nextMonth = i + 1 < dl.size() ? DrawUtils.getDateMonth(dl.get(i + 1)) : month;
                // 下一天换月时显示带月份的日期
                label = month.equals(nextMonth) ? DrawUtils.getDateDay(dl.get(i))
                        : DrawUtils.reFormatDateWithMonth(dl.get(i));
                // Today is drawn at full alpha and other days at 127. A null or empty entry skips
                // this, so it keeps the alpha left by the previous entry.
                mtp.setAlpha(DateUtils.isToday(dl.get(i)) ? 255 : 127);
            }
            float textLeft = DrawUtils.getTextWidth(label, mtp);
            float textTop = DrawUtils.getTextHeight(label, mtp);
            float tx3 = ChtRect.x0 + i * dUint;
            canvas.drawText(label, tx3 - textLeft / 2, ty1 + 30, mtp);
        }
    }

    /**
     * Draws ScaleNum reference lines. Text is drawn only for the first and last entries, even
     * though a label is computed for every entry.
     */
    public static void XTime_drawMonth(Canvas canvas, List<String> dl, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        String[] strArr = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        int i = 0;
        for (; i < ScaleNum; i++) {
            float tx2 = ChtRect.x0 + i * dUint;
            drawDot_VLine1(canvas, ChtRect.y0 - UiUtils.dpToPx(8), ChtRect.y1, tx2);      //竖行参考线
        }
        //设置 文字
        i = 0;
        for (; i < dl.size(); i++) {
            String label = "";
            if (dl.get(i) != null && !dl.get(i).isEmpty()) {
                String month = DrawUtils.getDateMonth(dl.get(i));
                String nextMonth = i + 1 < dl.size() ? DrawUtils.getDateMonth(dl.get(i + 1)) : month;
                boolean monthChanged = !month.equals(nextMonth);
                // The first, last and pre-month-change entries get the month-qualified date, and
                // others get the day. Only the first and last reach drawText below.
                label = i != 0 && i != dl.size() - 1 && !monthChanged ? DrawUtils.getDateDay(dl.get(i))
                        : DrawUtils.reFormatDateWithMonth(dl.get(i));
                // The result is discarded and alpha is never set here, so labels keep whatever
                // alpha the TextPaint already had.
                DateUtils.isToday(dl.get(i));
            }

            float textLeft = DrawUtils.getTextWidth(label, mtp);
            float textTop = DrawUtils.getTextHeight(label, mtp);
            float tx3 = ChtRect.x0 + i * dUint;
            // 只显示首尾
            if (i == 0 || i == dl.size() - 1) {
                canvas.drawText(label, tx3 - textLeft / 2, ty1 + 30, mtp);
            }
        }
    }

    /**
     * Draws ScaleNum reference lines, then the labels. With exactly 12 scales every entry is
     * labelled; otherwise only the ends and year boundaries are labelled.
     */
    public static void XTime_drawYear(Canvas canvas, List<String> dl, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        int i = 0;
        for (; i < ScaleNum; i++) {
            float tx2 = ChtRect.x0 + i * dUint;
            drawDot_VLine1(canvas, ChtRect.y0 - UiUtils.dpToPx(8), ChtRect.y1, tx2);      //竖行参考线
        }
        //12个月 设置 文字
        if (ScaleNum == 12) {
            for (i = 0; i < dl.size(); i++) {
                String label;
                if (dl.get(i) != null && !dl.get(i).isEmpty()) {
                    String year = DrawUtils.getDateYear(dl.get(i));
                    String nextYear = i + 1 < dl.size() ? DrawUtils.getDateYear(dl.get(i + 1)) : null;
                    // In the 12-scale case the first and last entries show year and month, and
                    // middle entries show the month only. Each label is written to the error log.
                    if (i == 0 || i == dl.size() - 1) {
                        label = DrawUtils.reFormatDate_YM(dl.get(i));
                        Log.e("chartaxis", "年--要显示的首尾月份--" + label);
                    } else {
                        label = DrawUtils.getDateMonth2(dl.get(i));
                        Log.e("chartaxis", "年--要显示的中间月份--" + label);
                    }
                } else {
                    label = "";
                }
                float textLeft = DrawUtils.getTextWidth(label, mtp);
                float textTop = DrawUtils.getTextHeight(label, mtp);
                float tx3 = ChtRect.x0 + i * dUint;
                // This branch's baseline is y1 + text height + 10px, unlike the fixed 30px offset
                // elsewhere.
                canvas.drawText(label, tx3 - textLeft / 2, ty1 + textTop + 10, mtp);
            }
        } else { //设置 文字
            for (i = 0; i < dl.size(); i++) {
                boolean yearChanged = false;
                String label = "";
                if (dl.get(i) != null && !dl.get(i).isEmpty()) {
                    String year = DrawUtils.getDateYear(dl.get(i));
                    // The last entry compares with itself, so yearChanged is true only for an
                    // entry whose successor falls in another year.
                    String nextYear = i + 1 < dl.size() ? DrawUtils.getDateYear(dl.get(i + 1)) : year;
                    yearChanged = !year.equals(nextYear);
                    if (i == 0 || i == dl.size() - 1 || yearChanged) {
                        label = DrawUtils.reFormatDate_YM(dl.get(i));
                    } else {
                        label = DrawUtils.getDateMonth2(dl.get(i));
                    }
                    // The current month is drawn at full alpha and others at 127. Empty entries
                    // keep the previous alpha.
                    boolean isThisMonth = DateUtils.isTodayMonth(dl.get(i));
                    mtp.setAlpha(isThisMonth ? 255 : 127);
                }
                float textLeft = DrawUtils.getTextWidth(label, mtp);
                float textTop = DrawUtils.getTextHeight(label, mtp);
                float tx3 = ChtRect.x0 + i * dUint;
                // Only the first, last and year-boundary entries are drawn; the middle month-only
                // labels are computed but skipped.
                if (i == 0 || i == dl.size() - 1 || yearChanged) {
                    canvas.drawText(label, tx3 - textLeft / 2, ty1 + 30, mtp);
                }
            }
        }

    }

    public static void XTime_draw_Label(Canvas canvas, int axisType, GridUnit ChartRect, TextPaint mtp, List<String> textArray) {
        // Performs the same GridUnit-to-ChtRect copy and axisType dispatch as XTime_drawX, but
        // reaches routines that draw labels without reference lines.
        ChtRect ChtRect = new ChtRect();
        ChtRect.x0 = ChartRect.XAxisU.P0_px;
        ChtRect.x1 = ChartRect.XAxisU.P1_px;
        ChtRect.y0 = ChartRect.YAxisU.P0_px;
        ChtRect.y1 = ChartRect.YAxisU.P1_px;


        if (axisType == ChartType.AxisType.DAY) {
            Axis.XTime_drawDayTime_Label(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        } else if (axisType == ChartType.AxisType.WEEK) {
            Axis.XTime_drawWeek_Label(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        } else if (axisType == ChartType.AxisType.MONTH) {
            Axis.XTime_drawMonth_Label(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        } else if (axisType == ChartType.AxisType.YEAR) {
            Axis.XTime_drawYear_Label(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        } else if (axisType == ChartType.AxisType.VALUE) {
            Axis.XTime_drawValue_Label(canvas, textArray, ChtRect, mtp, ChartRect.XAxisU.dUnit_px, ChartRect.XAxisU.ScaleNum);
        }
    }

    /**
     * Same label rule as XTime_drawValue: a label is drawn only when dUint exceeds its width or it
     * is the first. Alpha is reset to 255 first.
     */
    public static void XTime_drawValue_Label(Canvas canvas, List<String> dls, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        mtp.setAlpha(255);
        //设置 文字
        int i = 0;
        for (; i <= dls.size() - 1; i++) {
            dls.get(i);
            String substring = dls.get(i);
            float tx3 = ChtRect.x0 + i * dUint;
            float textLeft = DrawUtils.getTextWidth(substring, mtp);
            float textTop = DrawUtils.getTextHeight(substring, mtp);
            if (dUint > textLeft || i == 0) {
                canvas.drawText(substring, tx3 - (textLeft / 2), ty1 + textTop + 20, mtp);
            }
        }
    }


    /**
     * 绘制X周轴
     */
    public static void XTime_drawDayTime_Label(Canvas canvas, List<String> dl, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        // Hour labels only: each entry is drawn 30px below y1, and null or empty entries stay as
        // blank slots.
        String[] strArr = new String[]{"0", "12", "24"};
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        float tx2 = ChtRect.x0;
        float ty2 = ChtRect.y1;
        int i = 0;
        for (; i < dl.size(); i++) {
            String substring = dl.get(i) == null || dl.get(i).isEmpty() ? "" :
                    DrawUtils.getHour(dl.get(i));
            float textLeft = DrawUtils.getTextWidth(substring, mtp);
            float textTop = DrawUtils.getTextHeight(substring, mtp);
            float tx3 = ChtRect.x0 + i * dUint;
            canvas.drawText(substring, tx3 - textLeft / 2, ty2 + 30, mtp);
        }
    }

    /**
     * 绘制星期
     */
    public static void XTime_drawWeek_Label(Canvas canvas, List<String> dl, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        String[] strArr = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        //设置 文字
        int i = 0;
        for (; i < dl.size(); i++) {
            String label = "";
            if (dl.get(i) != null && !dl.get(i).isEmpty()) {
                String month = DrawUtils.getDateMonth(dl.get(i));
                String nextMonth = i + 1 < dl.size() ? DrawUtils.getDateMonth(dl.get(i + 1)) : month;
                // 下一天换月时显示带月份的日期
                label = month.equals(nextMonth) ? DrawUtils.getDateDay(dl.get(i))
                        : DrawUtils.reFormatDateWithMonth(dl.get(i));
                mtp.setAlpha(DateUtils.isToday(dl.get(i)) ? 255 : 127);
            }
            float textLeft = DrawUtils.getTextWidth(label, mtp);
            float textTop = DrawUtils.getTextHeight(label, mtp);
            float tx3 = ChtRect.x0 + i * dUint;
            canvas.drawText(label, tx3 - textLeft / 2, ty1 + 30, mtp);
        }
    }

    /**
     * Unlike XTime_drawMonth, this draws the first and last entries, entries before a month
     * change, and today. Alpha is 255 for today and 127 otherwise.
     */
    public static void XTime_drawMonth_Label(Canvas canvas, List<String> dl, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        String[] strArr = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        //设置 文字
        int i = 0;
        for (; i < dl.size(); i++) {
            String label = "";
            boolean monthChanged = false;
            boolean isToday = false;
            if (dl.get(i) != null && !dl.get(i).isEmpty()) {
                String month = DrawUtils.getDateMonth(dl.get(i));
                String nextMonth = i + 1 < dl.size() ? DrawUtils.getDateMonth(dl.get(i + 1)) : month;
                monthChanged = !month.equals(nextMonth);
                // Middle entries inside a month get just the day; ends and month-boundary entries
                // get the month-qualified date.
                if (i != 0 && i != dl.size() - 1 && !monthChanged) {
                    label = DrawUtils.getDateDay(dl.get(i));
                } else {
                    label = DrawUtils.reFormatDateWithMonth(dl.get(i));
                }
                isToday = DateUtils.isToday(dl.get(i));
                mtp.setAlpha(isToday ? 255 : 127);
            }

            float textLeft = DrawUtils.getTextWidth(label, mtp);
            float textTop = DrawUtils.getTextHeight(label, mtp);
            float tx3 = ChtRect.x0 + i * dUint;
            if (i == 0 || i == dl.size() - 1 || monthChanged || isToday) {
                canvas.drawText(label, tx3 - textLeft / 2, ty1 + 30, mtp);
            }
        }
    }

    /**
     * Has no 12-scale special case: it always labels only the first, last and year-boundary
     * entries, in year-month form. The current month is at full alpha and others at 127.
     */
    public static void XTime_drawYear_Label(Canvas canvas, List<String> dl, ChtRect ChtRect, TextPaint mtp, float dUint, int ScaleNum) {
        float tx1 = ChtRect.x0;
        float ty1 = ChtRect.y1;
        int i = 0;


        for (i = 0; i < dl.size(); i++) {
            boolean yearChanged = false;
            String label = "";
            if (dl.get(i) != null && !dl.get(i).isEmpty()) {
                String year = DrawUtils.getDateYear(dl.get(i));
                // The final entry compares with its own year, so it is drawn only because it is
                // last, not as a boundary.
                String nextYear = i + 1 < dl.size() ? DrawUtils.getDateYear(dl.get(i + 1)) : year;
                yearChanged = !year.equals(nextYear);
                if (i == 0 || i == dl.size() - 1 || yearChanged) {
                    label = DrawUtils.reFormatDate_YM(dl.get(i));
                } else {
                    label = DrawUtils.getDateMonth2(dl.get(i));
                }
                boolean isThisMonth = DateUtils.isTodayMonth(dl.get(i));
                mtp.setAlpha(isThisMonth ? 255 : 127);
            }
            float textLeft = DrawUtils.getTextWidth(label, mtp);
            float textTop = DrawUtils.getTextHeight(label, mtp);
            float tx3 = ChtRect.x0 + i * dUint;
            if (i == 0 || i == dl.size() - 1 || yearChanged) {
                canvas.drawText(label, tx3 - textLeft / 2, ty1 + 30, mtp);
            }
        }

    }
}
