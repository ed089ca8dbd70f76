/*
 * Draws a marker for each positive value of a series onto a Canvas, with no connecting stroke.
 * Callers supply the canvas (constructor or setCanvas), the paints (setPointColor or
 * setPointPaint) and the values with a pixels-per-unit factor (setBrokenLineData), then call draw
 * with the pixel frame. draw stores that frame in fields and dispatches on the axis type to a
 * routine that puts point i at xLeftPx + xStepPx * i and yDownPx + value * yPxDVal.
 */
package com.ixmelia.soft.fix;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.List;

public class FlagDot {
    private Canvas canvas;
    private ColorPaint p_circle;
    private ColorPaint p_dot;
    private ColorPaint p_Line;

    //折线图坐标点折算
    private List<String> xpointStrList;
    private List<Integer> ypointValList;
    private float xLeftPx;// the left margin
    private float xRightPx;// the right margin
    private float yDownPx;// the bottom margin
    private float xStepPx;// the unit step;
    private float yPxDVal;

    public FlagDot() {
    }

    public FlagDot(Canvas inCanvas) {
        this.canvas = inCanvas;
    }

    public void setCanvas(Canvas inCanvas) {
        this.canvas = inCanvas;
    }

    public void setPointColor(int circleColor, int dotColor) {
        p_dot = new ColorPaint(dotColor);
        p_circle = new ColorPaint(circleColor);
        p_Line = new ColorPaint(circleColor);
    }

    /**
     * Unlike setPointColor, this reuses the circle paint object as the line paint. It sets that
     * paint's stroke width to 2dp, which also changes the caller's paint.
     */
    public void setPointPaint(ColorPaint circlePaint, ColorPaint dotPaint) {
        this.p_circle = circlePaint;
        this.p_dot = dotPaint;
        this.p_Line = circlePaint;
        p_circle.setStrokeWidth(UiUtils.dpToPx(2));
    }

    public void setBrokenLineData(List<String> xpointsDat, List<Integer> ypointsDat, float Y_PxDVal) {
        this.xpointStrList = xpointsDat;
        this.ypointValList = ypointsDat;
        this.yPxDVal = Y_PxDVal;
    }

    public void draw(float ichartStyle, float ixLeftPx, float ixRightPx, float ixStepPx, float iyDownPx, PaintInfo iPaint) {
        this.xLeftPx = ixLeftPx;
        this.xRightPx = ixRightPx;
        this.xStepPx = ixStepPx;
        this.yDownPx = iyDownPx;
        setPaint();

        // ichartStyle is compared against the AxisType constants, and a value matching none of
        // them draws nothing. YEAR, DAY and WEEK all end in drawValue, and MONTH runs the same
        // steps in drawMonth.
        if (ichartStyle == com.lh.maschart.ChartType.AxisType.YEAR) {
            drawDay(iPaint);
        } else if (ichartStyle == com.lh.maschart.ChartType.AxisType.MONTH) {
            drawMonth(iPaint);
        } else if (ichartStyle == com.lh.maschart.ChartType.AxisType.WEEK) {
            drawWeek(iPaint);
        } else if (ichartStyle == com.lh.maschart.ChartType.AxisType.DAY) {
            drawDay(iPaint);
        } else if (ichartStyle == com.lh.maschart.ChartType.AxisType.VALUE) {
            drawValue(iPaint);
        }
    }

    private void drawMonth(PaintInfo iPaint) {
        final int drawHeight = canvas.getHeight();
        final int drawWidth = canvas.getHeight();

        /** 动态显示的X轴数值 起始位置 */
        float startX = xLeftPx;

        Path PathLine = new Path();
        PathLine.setFillType(Path.FillType.EVEN_ODD);

        if (ypointValList.get(0) > 0) {
            float startY = yDownPx + ypointValList.get(0) * yPxDVal;
            drawPoint(startX, startY);
            PathLine.moveTo(startX, startY);
        }

        for (int i = 1; i <= ypointValList.size() - 1; i++) {
            if (ypointValList.get(i) > 0) {
                drawPoint(xLeftPx + xStepPx * i, yDownPx + ypointValList.get(i) * yPxDVal);
            }
        }
    }

    private void drawWeek(PaintInfo iPaint) {
        drawValue(iPaint);
    }

    private void drawDay(PaintInfo iPaint) {
        drawValue(iPaint);
    }

    private void drawValue(PaintInfo iPaint) {

        final int drawHeight = canvas.getHeight();
        final int drawWidth = canvas.getHeight();

        /** 动态显示的X轴数值 起始位置 */
        float startX = xLeftPx;

        Path PathLine = new Path();
        PathLine.setFillType(Path.FillType.EVEN_ODD);

        // Index 0 is read before the loop, so an empty value list throws here. Zero and negative
        // values get no marker, which leaves a gap at that x slot. For example, with yDownPx 300
        // and yPxDVal -4, a value of 10 puts the point at y 260.
        if (ypointValList.get(0) > 0) {
            float startY = yDownPx + ypointValList.get(0) * yPxDVal;
            drawPoint(startX, startY);
            PathLine.moveTo(startX, startY);
        }

        for (int i = 1; i <= ypointValList.size() - 1; i++) {
            if (ypointValList.get(i) > 0) {
                // x advances by a fixed step per index: with xLeftPx 40 and xStepPx 20, the value
                // at i 3 lands at x 100.
                drawPoint(xLeftPx + xStepPx * i, yDownPx + ypointValList.get(i) * yPxDVal);
            }
        }
    }

    private void setPaint() {
    }

    /**
     * Draws two concentric circles: first a 3dp ring in the circle paint, then a 2dp centre in the
     * dot paint on top of it.
     */
    private void drawPoint(float center_x, float center_y) {
        canvas.drawCircle(center_x, center_y, UiUtils.dpToPx(3), p_circle);
        canvas.drawCircle(center_x, center_y, UiUtils.dpToPx(2), p_dot);
    }
}
