/*
 * Draws one data series of a line chart onto a canvas, either as straight segments over a
 * translucent filled area or as smoothed cubic curves. Before draw, callers set the canvas, the
 * paints through setPointColor or setPointPaint, and the data through setBrokenLineData. draw then
 * stores the pixel frame and picks a routine from the axis type and the line type. Value i maps to
 * x = xLeftPx + xStepPx * i and y = yBtmPx + value * y_Dpx. Negative values mark gaps, which get
 * no marker and break the line. The fill and outline paints come from the caller's PaintInfo and
 * are changed in place.
 */
package com.ixmelia.soft.fix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.List;

public class BkLine {
   private float xLeftPx;
   private float xRightPx;
   private float xStepPx;
   private float yBtmPx;
   private Canvas canvas;

   /**
    * Values in data units, where negative entries are gaps. drawMonth, drawValue and
    * drawValue_Curve read the first entry unconditionally, so an empty list throws
    * IndexOutOfBoundsException there.
    */
   private List<Integer> ypointValues;
   private List<String> xpointDates;
   /**
    * Pixels per data unit, measured from the yBtmPx baseline. Since canvas y grows downward, a
    * negative y_Dpx draws larger values higher. Example: yBtmPx 200, y_Dpx -2 and value 30 give y
    * 140.
    */
   private float y_Dpx;

   private int mLineType = 0;
   private ColorPaint p_dot;
   private ColorPaint p_circle;
   private ColorPaint p_line;

   public BkLine(Canvas canvas) {
      super();
      this.canvas = canvas;
   }

   public BkLine() {
      super();
   }

   public void setCanvas(Canvas canvas) {
      this.canvas = canvas;
   }

   /**
    * The line and the outer circle get separate paints of the same color. ColorPaint(int) treats
    * these ints as color resource IDs, so Charts must already be initialised.
    */
   public void setPointColor(int mCircleColor, int mDotColor) {
      p_dot = new ColorPaint(mDotColor);
      p_circle = new ColorPaint(mCircleColor);
      p_line = new ColorPaint(mCircleColor);
   }

   /**
    * p_line and p_circle become the same object, so the 2dp stroke width set here also applies to
    * the outer circle and changes the caller's paint.
    */
   public void setPointPaint(ColorPaint iCircleColor, ColorPaint iDotColor) {
      p_dot = iDotColor;
      p_circle = iCircleColor;
      p_line = iCircleColor;
      p_line.setStrokeWidth(UiUtils.dpToPx(2));
   }

   public void setBrokenLineData(List<String> xpointDates, List<Integer> ypointValues, float y_Dpx) {
      this.xpointDates = xpointDates;
      this.ypointValues = ypointValues;
      this.y_Dpx = y_Dpx;
   }

   public void setBkLineType(int mLineType) {
      this.mLineType = mLineType;
   }

   /**
    * iChartType is a float compared against the int AxisType codes. YEAR with Ployline goes to
    * drawDay just as DAY does, and a type that matches no branch draws nothing.
    */
   public void draw(float iChartType, float iLPx, float iRPx, float iSPx, float iB_Py, PaintInfo iPaint) {

      xLeftPx = iLPx;
      xRightPx = iRPx;
      xStepPx = iSPx;
      yBtmPx = iB_Py;

      setPaint();

      if (iChartType == ChartType.AxisType.YEAR) {
         if (mLineType == ChartType.BKLineType.Ployline) {
            drawDay(iPaint);
         } else {
            drawValue_Curve(iPaint);
         }
      } else if (iChartType == ChartType.AxisType.MONTH) {
         if (mLineType == ChartType.BKLineType.Ployline) {
            drawMonth(iPaint);
         } else {
            drawValue_Curve(iPaint);
         }
      } else if (iChartType == ChartType.AxisType.WEEK) {
         if (mLineType == ChartType.BKLineType.Ployline) {
            drawWeek(iPaint);
         } else {
            drawValue_Curve(iPaint);
         }
      } else if (iChartType == ChartType.AxisType.DAY) {
         if (mLineType == ChartType.BKLineType.Ployline) {
            drawDay(iPaint);
         } else {
            drawValue_Curve(iPaint);
         }
      } else if (iChartType == ChartType.AxisType.VALUE) {
         if (mLineType == ChartType.BKLineType.Ployline) {
            drawValue(iPaint);
         } else {
            drawValue_Curve(iPaint);
         }
      }
   }

   private void drawDay(PaintInfo iPaint) {

   }

   private void drawWeek(PaintInfo iPaint) {
   }

   /**
    * First builds a fill path through the present values from left to right, then draws segments
    * and markers over it. The fill joins present points directly across gaps and ends with an edge
    * back to the first present height. Example: values 10, -1, 30 get markers at indexes 0 and 2,
    * and the fill joins them, but no segment is drawn because index 1 is a gap.
    */
   private void drawMonth(PaintInfo iPaint) {

      int max_height = canvas.getHeight();
      int min_height = canvas.getHeight();

      float start_X = 0;
      float start_Y = 0;
      float stop_X = 0;
      float stop_Y = 0;

      float preX = xLeftPx;
      float preY = 0;
      Path path = new Path();
      path.setFillType(Path.FillType.EVEN_ODD);
      if (ypointValues.get(0) >= 0) {
         preY = yBtmPx + ypointValues.get(0) * y_Dpx;
         drawPoint(preX, preY);
         path.moveTo(preX, preY);
      }

      float next_x = preX;
      // started records whether moveTo has run, so the path begins at the first non-negative value
      // even when leading entries are gaps.
      boolean started = ypointValues.get(0) >= 0;
      for (int i = 1; i <= ypointValues.size() - 1; i++) {

         if (ypointValues.get(i) >= 0) {
            next_x = xLeftPx + xStepPx * i;
            stop_Y = yBtmPx + ypointValues.get(i) * y_Dpx;

            if (!started) {
               started = true;
               // preY keeps the first present height, which the closing edge below returns to.
               preY = stop_Y;
               path.moveTo(next_x, stop_Y);
            } else {
               path.lineTo(next_x, stop_Y);
            }
         }
      }
      // 回到第一个点的高度，闭合填充区域
      path.lineTo(next_x, preY);

      ColorPaint mFillP = iPaint.mColPaint;
      // Sets the alpha on the caller's mColPaint itself, so later users of that paint see the new
      // alpha.
      mFillP.setAlpha(85);
      canvas.drawPath(path, mFillP);

      start_X = xLeftPx;
      // A segment is drawn only when the previous index is also present. start moves only on
      // present points, so the point after a gap gets a marker but no incoming line.
      start_Y = preY;
      for (int i = 1; i <= ypointValues.size() - 1; i++) {

         if (ypointValues.get(i) >= 0) {
            stop_X = xLeftPx + xStepPx * i;
            stop_Y = yBtmPx + ypointValues.get(i) * y_Dpx;

            if (ypointValues.get(i - 1) >= 0) {
               drawLine(start_X, start_Y, stop_X, stop_Y);
            }
            drawPoint(stop_X, stop_Y);

            start_X = stop_X;
            start_Y = stop_Y;
         }
      }
   }

   /**
    * Follows the same steps as drawMonth and serves the VALUE axis with the polyline type.
    */
   private void drawValue(PaintInfo iPaint) {

      int max_height = canvas.getHeight();
      int min_height = canvas.getHeight();

      float start_X = 0;
      float start_Y = 0;
      float stop_X = 0;
      float stop_Y = 0;

      float preX = xLeftPx;
      float preY = 0;
      Path path = new Path();
      path.setFillType(Path.FillType.EVEN_ODD);
      if (ypointValues.get(0) >= 0) {
         preY = yBtmPx + ypointValues.get(0) * y_Dpx;
         drawPoint(preX, preY);
         path.moveTo(preX, preY);
      }

      float next_x = preX;
      boolean started = ypointValues.get(0) >= 0;
      for (int i = 1; i <= ypointValues.size() - 1; i++) {

         if (ypointValues.get(i) >= 0) {
            next_x = xLeftPx + xStepPx * i;
            stop_Y = yBtmPx + ypointValues.get(i) * y_Dpx;

            if (!started) {
               started = true;
               preY = stop_Y;
               path.moveTo(next_x, stop_Y);
            } else {
               path.lineTo(next_x, stop_Y);
            }
         }
      }
      // 回到第一个点的高度，闭合填充区域
      path.lineTo(next_x, preY);

      ColorPaint mFillP = iPaint.mColPaint;
      mFillP.setAlpha(85);
      canvas.drawPath(path, mFillP);

      start_X = xLeftPx;
      start_Y = preY;
      for (int i = 1; i <= ypointValues.size() - 1; i++) {

         if (ypointValues.get(i) >= 0) {
            stop_X = xLeftPx + xStepPx * i;
            stop_Y = yBtmPx + ypointValues.get(i) * y_Dpx;

            if (ypointValues.get(i - 1) >= 0) {
               drawLine(start_X, start_Y, stop_X, stop_Y);
            }
            drawPoint(stop_X, stop_Y);

            start_X = stop_X;
            start_Y = stop_Y;
         }
      }
   }

   /**
    * Converts every value to an integer pixel Point, gaps included, with coordinates truncated by
    * the int cast. The array lines up index for index with ypointValues.
    */
   private Point[] MakePoint() {
      int i = 0;
      float stop_X;
      float stop_Y;
      Point[] MyPoint = new Point[ypointValues.size()];
      for (i = 0; i < ypointValues.size(); i++)
      {
         stop_X = xLeftPx + xStepPx * i;
         stop_Y = yBtmPx + ypointValues.get(i) * y_Dpx;
         MyPoint[i] = new Point((int) stop_X, (int) stop_Y);
      }
      return MyPoint;
   }

   /*
    * 曲线：先画填充区域，再逐段画曲线和点
    */
   private void drawValue_Curve(PaintInfo iPaint) {
      int i = 0;
      Point[] MyPoint = MakePoint();
      float stop_X;
      float stop_Y;
      Path path = new Path();
      path.setFillType(Path.FillType.EVEN_ODD);
      // Starts the fill on the baseline under the first point when it is present, so the area
      // closes down to yBtmPx; otherwise the loop below starts it under the first present point.
      if (ypointValues.get(0) >= 0) {
         stop_X = MyPoint[0].x;
         stop_Y = MyPoint[0].y;
         path.moveTo(stop_X, yBtmPx);
         path.lineTo(stop_X, stop_Y);
      }

      // Negative values are left out of the fill, so it bridges from the last present point.
      int prev = 0;
      // Each fill segment runs from the last present point prev to point i+1. Its two control
      // points sit at the horizontal midpoint, one at each end's height, so the curve is level at
      // every data point. Example: from (0,100) to (40,60) the controls are (20,100) and (20,60).
      for (i = 0; i < ypointValues.size() - 1; i++) {
         Point MyPoint0st, MyPoint2th, MyPoint1th;
         stop_X = MyPoint[i].x;
         stop_Y = MyPoint[i].y;
         // A gap at i+1 skips this step and leaves prev on the last present point, so the next
         // present point curves back to it across the gap.
         if (ypointValues.get(i + 1) < 0) continue;
         // Reached only while no present value has been seen yet, because prev stays 0 until then.
         // It starts the fill at the baseline under the first present point.
         if (ypointValues.get(prev) < 0) {
            path.moveTo(MyPoint[i + 1].x, yBtmPx);
            path.lineTo(MyPoint[i + 1].x, MyPoint[i + 1].y);
            prev = i + 1;
            continue;
         }

         MyPoint0st = MyPoint[prev];
         MyPoint2th = MyPoint[i + 1];
         prev = i + 1;
         MyPoint1th = new Point();

         MyPoint1th.x = (MyPoint0st.x + MyPoint2th.x) / 2;
         MyPoint1th.y = (MyPoint0st.y + MyPoint2th.y) / 2;

         Point MyPoint0, MyPoint1, MyPoint2, MyPoint3;
         {

            MyPoint0 = MyPoint0st;
            MyPoint3 = MyPoint2th;
            MyPoint1 = new Point();
            MyPoint2 = new Point();

            MyPoint1.y = MyPoint0.y;
            MyPoint1.x = MyPoint1th.x;

            MyPoint2.y = MyPoint3.y;
            MyPoint2.x = MyPoint1th.x;

            path.cubicTo(MyPoint1.x, MyPoint1.y, MyPoint2.x, MyPoint2.y, MyPoint3.x, MyPoint3.y);
         }
      }
      // prev holds the last present index, or 0 when no value was present.
      stop_X = MyPoint[prev].x;
      stop_Y = MyPoint[prev].y;
      // Drops to the baseline under the last present point to close the fill.
      path.lineTo(stop_X, yBtmPx);

      ColorPaint mFillP = iPaint.mColPaint;
      mFillP.setAlpha(85);
      canvas.drawPath(path, mFillP);

      ColorPaint mBkLineP = iPaint.mLColPaint;
      // Sets a 5 px width and STROKE style on the caller's mLColPaint in place.
      mBkLineP.setStrokeWidth(5);
      mBkLineP.setStyle(Paint.Style.STROKE);
      // Unlike the fill, this pass pairs only neighbouring indexes, each in its own Path, using
      // the same control-point rule.
      for (i = 0; i < ypointValues.size() - 1; i++) {
         Point MyPoint0st, MyPoint2th, MyPoint1th;
         stop_X = MyPoint[i].x;
         stop_Y = MyPoint[i].y;

         MyPoint0st = MyPoint[i];
         MyPoint2th = MyPoint[i + 1];
         MyPoint1th = new Point();

         MyPoint1th.x = (MyPoint0st.x + MyPoint2th.x) / 2;
         MyPoint1th.y = (MyPoint0st.y + MyPoint2th.y) / 2;

         Point MyPoint0, MyPoint1, MyPoint2, MyPoint3;
         {
            Path BkPath = new Path();
            MyPoint0 = MyPoint0st;
            MyPoint3 = MyPoint2th;
            MyPoint1 = new Point();
            MyPoint2 = new Point();

            MyPoint1.y = MyPoint0.y;
            MyPoint1.x = MyPoint1th.x;

            MyPoint2.y = MyPoint3.y;
            MyPoint2.x = MyPoint1th.x;

            // 定义一条路径
            BkPath.moveTo(MyPoint0.x, MyPoint0.y);
            BkPath.cubicTo(MyPoint1.x, MyPoint1.y, MyPoint2.x, MyPoint2.y, MyPoint3.x, MyPoint3.y);

            // Gaps break the line and get no point.
            if (ypointValues.get(i) >= 0 && ypointValues.get(i + 1) >= 0) canvas.drawPath(BkPath, mBkLineP);
            // Drawing marker i after the segment from i to i+1 puts it above both lines that meet
            // at i.
            if (ypointValues.get(i) >= 0) drawPoint_Curve(MyPoint[i].x, MyPoint[i].y);
         }
      }

      // No segment starts at the last index, so its marker is drawn here. With a single value the
      // loop does not run, and this is the only drawing.
      if (ypointValues.get(ypointValues.size() - 1) >= 0)
         drawPoint_Curve(MyPoint[ypointValues.size() - 1].x, MyPoint[ypointValues.size() - 1].y);
   }

   private void drawLine(float start_x, float start_y, float stop_x, float stop_y) {

      // 起点沿连线方向移动 3dp，避开起点圆点
      float dx = start_x - stop_x;
      float dy = start_y - stop_y;
      // When the two points coincide, disXY is 0 and the shifted start becomes NaN. Example: from
      // (0,0) to (30,40) with a 3 px offset, the distance is 50 and the start moves to (1.8, 2.4).
      float disXY = (float) Math.sqrt(dx * dx + dy * dy);
      float px = start_x - dx * UiUtils.dpToPx(3) / disXY;
      float py = start_y - dy * UiUtils.dpToPx(3) / disXY;
      canvas.drawLine(px, py, stop_x, stop_y, p_line);

   }

   /**
    * A 3dp circle in p_circle with a 2dp dot in p_dot on top leaves a 1dp ring of the circle
    * color; drawPoint_Curve leaves a 0.5dp ring.
    */
   private void drawPoint(float start_x, float start_y) {
      canvas.drawCircle(start_x, start_y, (float) UiUtils.dpToPx(3), p_circle);
      canvas.drawCircle(start_x, start_y, (float) UiUtils.dpToPx(2), p_dot);
   }

   private void drawPoint_Curve(float start_x, float start_y) {
      canvas.drawCircle(start_x, start_y, (float) UiUtils.dpToPx(2.5f), p_circle);
      canvas.drawCircle(start_x, start_y, (float) UiUtils.dpToPx(2), p_dot);
   }

   private void setPaint() {
   }
}
