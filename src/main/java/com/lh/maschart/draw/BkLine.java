/*
 * Draws one data series onto an Android Canvas as a straight-segment polyline or a smoothed curve,
 * each with a translucent shaded region and ring-shaped markers at the points. Callers set the
 * canvas, the marker paints through setPointColor or setPointPaint, and the values through
 * setBrokenLineData before calling draw. draw stores the x-axis geometry and picks a routine from
 * the axis type and the line type set by setBkLineType. Point i sits at x = xLeftPx + i*xStepPx
 * and y = yBtmPx + value*y_Dpx, and a negative value marks a gap that gets no marker.
 */
package com.lh.maschart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.lh.maschart.ChartType;
import com.ixmelia.soft.fix.PaintInfo;
import com.ixmelia.soft.fix.ColorPaint;
import com.ixmelia.soft.fix.UiUtils;

import java.util.List;

public class BkLine{
    private Canvas canvas;

    /**
     * xLeftPx is the x of index 0, xStepPx the spacing between indices and yBtmPx the y that
     * scaled values are added to; y_Dpx, set with the data, is the pixel offset per unit of value.
     */
    private float xLeftPx,xRightPx,
            xStepPx,y_Dpx,
            yBtmPx;

    private List<String> xpointDates;
    private List<Integer> ypointValues;

    /**
     * p_line, used for polyline segments, always has the circle's color.
     */
    private ColorPaint p_circle;
    private ColorPaint p_dot;
    private ColorPaint p_line;

    /**
     * draw compares this with ChartType.BKLineType.Ployline, and any other value selects the curve
     * routine.
     */
    private int mLineType = 0;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public BkLine(Canvas canvas) {
        this.canvas = canvas;
    }
    public BkLine(){}

    public void setPointColor(int circle,int dot){
        p_dot = new ColorPaint(dot);
        p_circle = new ColorPaint(circle);
        p_line = new ColorPaint(circle);
    }
    /**
     * Keeps the given objects instead of copies, so p_line and p_circle are the same paint and the
     * 2dp stroke width set here also changes the caller's circle paint.
     */
    public void setPointPaint(ColorPaint circle,ColorPaint dot){
        p_circle = circle;
        p_dot = dot;
        p_line = circle;
        circle.setStrokeWidth(UiUtils.dpToPx(2));
    }
    /**
     * The lists are held by reference; the polyline and curve routines read index 0 with no size
     * check, so values must be non-empty before draw.
     */
    public void setBrokenLineData(List<String> dates,
                                           List<Integer> values,
                                            float y_Dpx){
        xpointDates = dates;
        ypointValues = values;
        this.y_Dpx = y_Dpx;

    }

    public void setBkLineType(int type){
        mLineType = type;
    }

    /**
     * aType is a float matched by == against the ChartType.AxisType constants, and a value
     * matching none draws nothing; the x geometry goes into fields so the private routines can
     * read it.
     */
    public void draw(float aType,
                     float xLeftPx, float xRightPx,
                     float xStepPx, float yBtmPx, PaintInfo paintInfo)
    {
        this.xLeftPx = xLeftPx;this.xRightPx = xRightPx;
        this.xStepPx = xStepPx;this.yBtmPx = yBtmPx;
        setPaint();

        if(aType == ChartType.AxisType.YEAR){
            if(mLineType == ChartType.BKLineType.Ployline)drawDay(paintInfo);
            else drawValue_Curve(paintInfo);
        }else if(aType == ChartType.AxisType.MONTH){
            if(mLineType == ChartType.BKLineType.Ployline)drawMonth(paintInfo);
            else drawValue_Curve(paintInfo);
        }else if(aType == ChartType.AxisType.WEEK){
            if(mLineType == ChartType.BKLineType.Ployline)drawWeek(paintInfo);
            else drawValue_Curve(paintInfo);
        }else if(aType == ChartType.AxisType.DAY){
            if(mLineType == ChartType.BKLineType.Ployline)drawDay(paintInfo);
            else drawValue_Curve(paintInfo);
        }else if(aType == ChartType.AxisType.VALUE){
            if(mLineType == ChartType.BKLineType.Ployline)drawValue(paintInfo);
            else drawValue_Curve(paintInfo);
        }
    }

    /**
     * Builds a fill outline through the present points in index order, skipping negatives.
     * Example: values 10, -1, 30 with yBtmPx 400 and y_Dpx -2 give y 380 at index 0 and y 340 at
     * index 2.
     */
    private void drawMonth(PaintInfo paintInfo){
        canvas.getHeight();
        canvas.getHeight();

        float x1=xLeftPx,x2=x1;
        float y1 =0,y2=0;
        // started records whether the path has a current point yet, so the first present value
        // begins with moveTo instead of lineTo.
        boolean started = ypointValues.get(0)>=0;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        if (ypointValues.get(0)>=0) {
            y1=yBtmPx + ypointValues.get(0) * y_Dpx;
            drawPoint(x1, y1);
            path.moveTo(x1, y1);
        }
        for(int i=1;i<=ypointValues.size()-1;i++){
            if (ypointValues.get(i)>=0) {
                x2 = xLeftPx + xStepPx * i;
                y2 = yBtmPx + ypointValues.get(i)  * y_Dpx;
                if (started) path.lineTo(x2, y2);
                else { path.moveTo(x2, y2); y1 = y2; started = true; }
            }
        }
        // y1 still holds the first present point's y, so this closes the shaded area along a
        // horizontal edge at that height, ending at the last present point's x.
        path.lineTo(x2,y1);

        ColorPaint paint = paintInfo.mColPaint;
        // 85 of 255 makes the fill about one third opaque; the alpha is set on paintInfo's own
        // paint and stays on it after this call.
        paint.setAlpha(85);
        canvas.drawPath(path, paint);
        // Segments go over the fill; x1,y1 trail the last present point, and a segment is drawn
        // only when the previous index is present, so a negative value breaks the line on both
        // sides.
        for (int i=1;i<=ypointValues.size()-1;i++){
            if(ypointValues.get(i)>=0) {
                x2 = xLeftPx + xStepPx * i;
                y2 = yBtmPx + ypointValues.get(i) * y_Dpx;
                if (ypointValues.get(i - 1) >= 0)
                    drawLine(x1, y1, x2, y2);
                drawPoint(x2, y2);
                x1 =x2;y1 = y2;
            }
        }
    }
    /**
     * Produces the same fill, segments and markers as drawMonth, for the VALUE axis.
     */
    private void drawValue(PaintInfo paintInfo){
        canvas.getHeight();
        canvas.getHeight();

        float x1=xLeftPx,x2=x1;
        float y1=0, y2=0;
        boolean started = ypointValues.get(0)>=0;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        if (ypointValues.get(0)>=0) {
            y1=yBtmPx + ypointValues.get(0) * y_Dpx;
            drawPoint(x1, y1);
            path.moveTo(x1, y1);
        }
        for(int i=1;i<=ypointValues.size()-1;i++){
            if (ypointValues.get(i)>=0) {
                x2 = xLeftPx + xStepPx * i;
                y2 = yBtmPx + ypointValues.get(i) * y_Dpx;
                if (started) path.lineTo(x2, y2);
                else { path.moveTo(x2, y2); y1 = y2; started = true; }
            }
        }
        path.lineTo(x2,y1);

        ColorPaint paint = paintInfo.mColPaint;
        paint.setAlpha(85);
        canvas.drawPath(path, paint);
        for (int i=1;i<=ypointValues.size()-1;i++){
            if(ypointValues.get(i)>=0) {
                x2 = xLeftPx + xStepPx * i;
                y2 = yBtmPx + ypointValues.get(i) * y_Dpx;
                if (ypointValues.get(i - 1) >= 0)
                    drawLine(x1, y1, x2, y2);

                drawPoint(x2, y2);
                x1 = x2;
                y1 = y2;
            }
        }
    }

    private void drawWeek(PaintInfo paintInfo){

    }
    private void drawDay(PaintInfo paintInfo){

    }

    /**
     * Maps every index, negatives included, to a pixel Point so the curve loops can index by i;
     * the int casts truncate fractional pixels.
     */
    private Point[] MakePoint(){
        Point p[] = new Point[ypointValues.size()];
        for (int i =0;i<ypointValues.size();i++) {
            float x2 = xLeftPx + xStepPx * i;
            float y2 = yBtmPx + ypointValues.get(i)  * y_Dpx;
            p[i] = new Point((int)x2,(int)y2);

        }
        return p;
    }
    /**
     * Fill is drawn first, then the curve strokes, then the markers, so markers sit on top of the
     * line.
     */
    private void drawValue_Curve(PaintInfo paintInfo){
        Point p[] = MakePoint();

        Path pathPoint = new Path();
        pathPoint.setFillType(Path.FillType.EVEN_ODD);
        // The shaded region starts on the baseline below the first point when it is present,
        // otherwise the loop below starts it under the first present point.
        if(ypointValues.get(0)>=0) {
            pathPoint.moveTo(p[0].x, yBtmPx);//计算封闭区的坐标，底纹
            pathPoint.lineTo(p[0].x, p[0].y);
        }
        // Negative values are left out of the shading, which bridges from the last present point.
        int prev = 0;
        // prev is the last present index the outline reached, and each later present point is
        // joined to it.
        for (int i = 0; i < ypointValues.size() - 1; i++) {
            if (ypointValues.get(i + 1) < 0) continue;
            if (ypointValues.get(prev) < 0) {
                pathPoint.moveTo(p[i + 1].x, yBtmPx);
                pathPoint.lineTo(p[i + 1].x, p[i + 1].y);
                prev = i + 1;
                continue;
            }
            Point start = p[prev];
            Point end = p[i + 1];
            prev = i + 1;

                // Control points share the chord's middle x and take the start and end y, so the
                // curve leaves and enters each point horizontally. Example: start (100,300) and
                // end (160,240) give c1 (130,300) and c2 (130,240).
                int middleX = (start.x + end.x) / 2;
                Point c1 = new Point(), c2 = new Point();
                c1.y = start.y;
                c1.x = middleX;
                c2.y = end.y;
                c2.x = middleX;

                pathPoint.cubicTo(c1.x, c1.y, c2.x, c2.y, end.x, end.y);
        }
        // Drops from the last present point to the baseline to close the shaded area.
        pathPoint.lineTo(p[prev].x,yBtmPx);//计算封闭区的坐标，底纹

        ColorPaint paint = paintInfo.mColPaint;
        paint.setAlpha(85);
        canvas.drawPath(pathPoint, paint);

        ColorPaint mLineP_C = paintInfo.mLColPaint;
        // Width 5 is in raw pixels, not dp, and this width and style stay on paintInfo's paint.
        mLineP_C.setStrokeWidth(5);
        mLineP_C.setStyle(Paint.Style.STROKE);

        // Each pair gets its own path so one segment can be skipped without affecting the others.
        for (int i = 0; i < ypointValues.size() - 1; i++) {
            Point start = p[i];
            Point end = p[i + 1];

                int middleX = (start.x + end.x) / 2;
                Point c1 = new Point(), c2 = new Point();
                c1.y = start.y;
                c1.x = middleX;
                c2.y = end.y;
                c2.x = middleX;

                Path path = new Path();
                path.moveTo(start.x, start.y);
                path.cubicTo(c1.x, c1.y, c2.x, c2.y, end.x, end.y);

                // Gaps break the line and get no dot.
                if (ypointValues.get(i) >= 0 && ypointValues.get(i + 1) >= 0) canvas.drawPath(path, mLineP_C);
                if (ypointValues.get(i) >= 0) drawPoint_Curve(p[i].x,p[i].y);
        }
        // The loop draws markers only for indices 0 to size-2, so the last marker is added here.
        if (ypointValues.get(ypointValues.size()-1) >= 0)
            drawPoint_Curve(p[ypointValues.size()-1].x,p[ypointValues.size()-1].y);
    }

    /**
     * Moves the start toward the end by 3dp, which equals drawPoint's outer radius, so the line
     * begins at the edge of the previous marker. Example: from (0,0) to (30,40) L is 50, and with
     * 3dp as 3px the start becomes (1.8,2.4).
     */
    private void drawLine(float x1,float y1,float x2,float y2){
        float L = (float)Math.sqrt((double)((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2)));
        float xStep = (x1-x2);
        float yStep = (y1-y2);
        x1 -= xStep*UiUtils.dpToPx(3)/L;
        y1 -= yStep*UiUtils.dpToPx(3)/L;
        canvas.drawLine(x1,y1,
                x2,
                y2, p_line);
    }
    /**
     * The smaller dot-paint circle is drawn over the center of the circle-paint circle, giving a
     * ring marker.
     */
    private void drawPoint(float x1,float y1){
        canvas.drawCircle(x1,y1,UiUtils.dpToPx(3),p_circle);
        canvas.drawCircle(x1,y1, UiUtils.dpToPx(2), p_dot);
    }
    /**
     * The 2.5dp outer radius gives a thinner ring than drawPoint's 3dp.
     */
    private void drawPoint_Curve(float x1,float y1){
        canvas.drawCircle(x1,y1,UiUtils.dpToPx(2.5F),p_circle);
        canvas.drawCircle(x1,y1, UiUtils.dpToPx(2), p_dot);
    }
    private void setPaint(){
    }


}
