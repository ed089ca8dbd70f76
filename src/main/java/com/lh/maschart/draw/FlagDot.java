/*
 * Draws one series as separate ring markers with no lines or fill, at x = xLeftPx + i*xStepPx and
 * y = yBtmPx + value*y_Dpx. Callers set the canvas, paints and data before draw. Each axis type
 * that draw matches ends in the same marker loop, so the axis choice does not change the output.
 * Only values above zero get a marker, so zero counts as absent along with negatives.
 */
package com.lh.maschart.draw;

import android.graphics.Canvas;
import android.graphics.Path;

import com.lh.maschart.ChartType;
import com.ixmelia.soft.fix.PaintInfo;
import com.ixmelia.soft.fix.ColorPaint;
import com.ixmelia.soft.fix.UiUtils;

import java.util.List;

public class FlagDot{
    private Canvas canvas;

    private float xLeftPx,xRightPx,
            xStepPx,y_Dpx,yBtmPx;

    private List<String> xpointDates;
    private List<Integer> ypointValues;

    private ColorPaint p_circle;
    private ColorPaint p_dot;
    private ColorPaint p_line;


    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public FlagDot(Canvas canvas) {
        this.canvas = canvas;
    }
    public FlagDot(){}

    public void setPointColor(int circle,int dot){
        p_dot = new ColorPaint(dot);
        p_circle = new ColorPaint(circle);
        p_line = new ColorPaint(circle);
    }
    /**
     * Keeps the given paint objects, so the 2dp stroke width is applied to the caller's own circle
     * paint.
     */
    public void setPointPaint(ColorPaint circle,ColorPaint dot){
        p_circle = circle;
        p_dot = dot;
        p_line = circle;
        p_circle.setStrokeWidth(UiUtils.dpToPx(2));
    }
    /**
     * The lists are held by reference; values must be non-empty before draw, since the marker
     * routines read index 0 with no check.
     */
    public void setBrokenLineData(List<String> dates,
                                  List<Integer> values,
                                  float y_Dpx){
        xpointDates = dates;
        ypointValues = values;
        this.y_Dpx = y_Dpx;

    }

    /**
     * aType is matched by == against the ChartType.AxisType constants; a value matching none draws
     * nothing.
     */
    public void draw(float aType,
                     float xLeftPx, float xRightPx,
                     float xStepPx, float yBtmPx, PaintInfo paintInfo)
    {
        this.xLeftPx = xLeftPx;this.xRightPx = xRightPx;
        this.xStepPx = xStepPx;this.yBtmPx = yBtmPx;
        setPaint();

        if(aType == ChartType.AxisType.YEAR){
                drawDay(paintInfo);
        }else if(aType == ChartType.AxisType.MONTH){
                drawMonth(paintInfo);
        }else if(aType == ChartType.AxisType.WEEK){
                drawWeek(paintInfo);
        }else if(aType == ChartType.AxisType.DAY){
                drawDay(paintInfo);
        }else if(aType == ChartType.AxisType.VALUE){
                drawValue(paintInfo);
        }
    }

    private void drawMonth(PaintInfo paintInfo){
        canvas.getHeight();
        canvas.getHeight();

        float x1=xLeftPx,x2=x1;
        float y1=0,y2=0;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        // The test is > 0, where BkLine uses >= 0, so a zero value is skipped here.
        if (ypointValues.get(0)>0) {
            y1=yBtmPx + ypointValues.get(0) * y_Dpx;
            drawPoint(x1, y1);
            path.moveTo(x1, y1);
        }
        for(int i=1;i<=ypointValues.size()-1;i++){
            if (ypointValues.get(i)>0) {
                x2 = xLeftPx + xStepPx * i;
                y2 = yBtmPx + ypointValues.get(i)  * y_Dpx;
                drawPoint(x2,y2);
            }
        }
    }
    private void drawValue(PaintInfo paintInfo){
        canvas.getHeight();
        canvas.getHeight();

        float x1=xLeftPx,x2=x1;
        float y1=0, y2=0;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        if (ypointValues.get(0)>0) {
            y1=yBtmPx + ypointValues.get(0) * y_Dpx;
            drawPoint(x1, y1);
            path.moveTo(x1, y1);
        }
        for(int i=1;i<=ypointValues.size()-1;i++){
            if (ypointValues.get(i)>0) {
                x2 = xLeftPx + xStepPx * i;
                y2 = yBtmPx + ypointValues.get(i) * y_Dpx;
                drawPoint(x2,y2);
            }
        }
    }

    /**
     * WEEK and DAY reuse drawValue, whose markers match drawMonth's.
     */
    private void drawWeek(PaintInfo paintInfo){
        drawValue(paintInfo);
    }
    private void drawDay(PaintInfo paintInfo){
        drawValue(paintInfo);
    }


    /**
     * The smaller dot-paint circle drawn over the circle-paint circle forms the ring marker.
     */
    private void drawPoint(float x1,float y1){
        canvas.drawCircle(x1,y1,UiUtils.dpToPx(3),p_circle);
        canvas.drawCircle(x1,y1, UiUtils.dpToPx(2), p_dot);
    }

    private void setPaint(){
    }

}
