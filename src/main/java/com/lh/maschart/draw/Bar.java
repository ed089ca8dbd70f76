/*
 * Draws bar-chart bars one at a time on a Canvas, each rising from a baseline by its count times a
 * pixels-per-unit scale taken from a GridUnit. drawBar picks a day loop or a week/month loop; each
 * loop sets brightness through setHighlighted and then calls draw, which picks a plain or
 * rounded-top bar and may write a label above it. A Canvas must be given through the constructor
 * or setCanvas before drawing, and setDefault supplies the text paint that setHighlighted needs.
 */
package com.lh.maschart.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.lh.maschart.ChartType;
import com.ixmelia.soft.fix.GridUnit;
import com.ixmelia.soft.fix.PaintInfo;
import com.ixmelia.soft.fix.ColorPaint;
import com.ixmelia.soft.fix.TextPaint;
import com.ixmelia.soft.fix.DateUtils;
import com.ixmelia.soft.fix.DrawUtils;
import com.ixmelia.soft.fix.UiUtils;

import java.util.List;

public class Bar {
  /*==========================柱状图的数据===============================*/

  private int topValue;// 最大值，外面传进来
  /**
   * Stays 0 until setBarWidthAndInterval is called, which gives zero-width bars.
   */
  private float bar_width;// 设置柱宽
  private float bar_interval;// 设置间隔

  /*==========================柱状图的组件===============================*/

  private boolean isValue;// 设置是否需要显示文字（bar柱上的文字）
  private ColorPaint p_bar;// 柱状画笔
  private TextPaint Value_TextPaint;// 柱状图顶部文字画笔
  private int barShape;// 柱形状，0是矩形，1是圆头矩形
  private Canvas canvas;
  /**
   * Starts at 0, so bars drawn before any setHighlighted call are fully transparent.
   */
  private int bar_color_alpha;// 设置柱的区域的颜色的透明度，255|亮模式；127|暗模式
  private int Value_text_Chgcolor;// 设置文字颜色
  private int Value_text_Chgcolor_alpha;// 设置文字透明度

  /*==========================Bar构造函数===============================*/
  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  public void setTopValue(int topValue) {
    this.topValue = topValue;
  }

  public Bar(Canvas canvas) {
    this.canvas = canvas;
    setDefault();
  }

  public Bar() {
    setDefault();
  }
  /*==========================Bar接口===============================*/

  /**
   * 设置柱宽
   * 
   * @param bar_width
   */
  public void setBarWidthAndInterval(float bar_width, float bar_interval) {
    this.bar_width = bar_width;
    this.bar_interval = bar_interval;
  }

  /**
   * 设置柱上面是否需要显示文字
   * 
   * @param isValue
   */
  public void setIsBarInnerValueText(boolean isValue) {
    this.isValue = isValue;
  }

  /**
   * 设置柱状图的画笔instance
   * 
   * @param p_bar
   */
  public void setBarPaint(ColorPaint p_bar) {
    this.p_bar = p_bar;
  }

  /**
   * 设置文字画笔instance
   * 
   * @param paint
   */
  public void setValTxtPaint(TextPaint paint) {
    Value_TextPaint = paint;
  }

  /**
   * Takes only the text paint from PaintInfo; the bar paint is left as it was.
   */
  public void setPaint(PaintInfo paint) {
    Value_TextPaint = paint.mTxtPaint;
  }

  /**
   * 设置柱状图的形状矩形或者圆角矩形
   * 
   * @param barShape
   */
  public void setBarShape(int barShape) {
    this.barShape = barShape;
  }

  /**
   * 设置是否被选中，区分亮、暗
   * 
   * @param character 是否为亮色
   * @param value
   */
  public void setHighlighted(boolean character, int value) {
    // Bright uses alpha 255 for bar and text, dim uses 127; either way the text paint is first
    // recoloured to Value_text_Chgcolor, replacing its earlier colour.
    if (character) {
      bar_color_alpha = 255;// 柱状区域亮色
      Value_text_Chgcolor_alpha = 255;// 文字亮色
      Value_TextPaint.setColor(Value_text_Chgcolor);
      Value_TextPaint.setAlpha(Value_text_Chgcolor_alpha);
    } else {
      bar_color_alpha = 127;// 柱状区域暗色
      Value_text_Chgcolor_alpha = 127;// 文字暗色
      Value_TextPaint.setColor(Value_text_Chgcolor);
      Value_TextPaint.setAlpha(Value_text_Chgcolor_alpha);
    }
  }

  /*==========================Bar渲染===============================*/
  /**
   * 使用默认的色彩
   */
  private void setDefault() {

    ColorPaint p_bar = new ColorPaint();
    p_bar.setColor(Color.parseColor("#F39A1E"));
    setBarPaint(p_bar);

    // setHighlighted applies this white, so the #F5F5F5 below lasts only until the first
    // setHighlighted call.
    Value_text_Chgcolor = Color.WHITE;
    TextPaint paint = new TextPaint();
    paint.setColor(Color.parseColor("#F5F5F5"));
    setValTxtPaint(paint);

  }

  /**
   * 画柱状图
   * 
   * @param Count
   * @param strVal
   * @param x
   * @param initedBottom
   * @param d_px
   */
  public void draw(int Count, String strVal, float x, float initedBottom, float d_px) {
    // The double minus adds Count * d_px. With an axis built by Base.SetLAxisUint_Value, d_px is
    // (P0_px - P1_px) / RangeValue: for example P0 30, P1 130 and range 50 give d_px -2, so a
    // count of 10 puts the top at 130 + 10 * -2 = 110.
    float y = initedBottom - -(Count * d_px);
    p_bar.setAlpha(bar_color_alpha);
    // Counts of 0 or less draw no bar, though their label may still be written below.
    if (Count > 0) {
      if (barShape == 0) {// 矩形
        drawRectBar(x, y, initedBottom);
      } else if (y < initedBottom - UiUtils.dpToPx(3f) / 2) {// 柱过矮时不画圆角
        drawRoundRectBar(x, y, initedBottom);// 圆角矩形
      }
    }
    // A count of -1 suppresses the label.
    if (isValue && Count != -1) {
      drawInnerPercentage(x, y, Count, strVal);
    }
  }

  /**
   * 矩形，需要指定位置
   * 
   * @param x
   * @param y
   * @param initedBottom
   */
  private void drawRectBar(float x, float y, float initedBottom) {
    RectF rect = new RectF(x, y, x + bar_width, initedBottom);
    canvas.drawRect(rect, p_bar);
  }

	/**
	 * 圆角矩形，需要指定位置 newRect：RectF
	 * 左边x坐标（不是所画的圆角左边原点的坐标），中间矩形顶部y坐标，左边x坐标 + 柱宽（圆点x坐标），底部（不是所画的圆角底部原点的坐标）
	 * 
	 * 
	 * @param x
	 * @param y
	 * @param initedBottom
	 */

  private void drawRoundRectBar(float x, float y, float initedBottom) {
    // 中间矩形
    RectF newRect = new RectF(x, y + UiUtils.dpToPx(3f), x + bar_width, initedBottom);
    // The body starts 3dp below the top; the 3dp strip above it is filled by the narrower
    // rectangle and two quarter-circle arcs of radius 3dp.
    canvas.drawRect(newRect, p_bar);

    // 顶部两圆角之间的矩形
    newRect = new RectF(x + UiUtils.dpToPx(3f), y, x + bar_width - UiUtils.dpToPx(3f),
        y + UiUtils.dpToPx(3f));
    canvas.drawRect(newRect, p_bar);

    // 画圆角,左圆
    newRect = new RectF(x, y, x + UiUtils.dpToPx(3f) * 2, y + UiUtils.dpToPx(3f) * 2);
    // Canvas angles run clockwise from +x, so -180 to -90 is the top-left quarter; useCenter true
    // fills it as a wedge.
    canvas.drawArc(newRect, -180f, 90f, true, p_bar);

    // 画圆角,右圆
    newRect = new RectF(x + bar_width - UiUtils.dpToPx(3f) * 2, y, x + bar_width, y
        + UiUtils.dpToPx(3f) * 2);
    // -90 to 0 is the top-right quarter, matching the left cap.
    canvas.drawArc(newRect, -90f, 90f, true, p_bar);
  }
  /*==========================画文字===============================*/

  /**
   * 柱上面画文字
   * 
   * @param x
   * @param y
   * @param Count
   */
  private void drawInnerPercentage(float x, float y, int Count, String strVal) {
    float strWidth = DrawUtils.getTextWidth(strVal, Value_TextPaint);
    // Centres the text on the bar and shifts it 1px left: x 100, bar_width 10 and text width 20
    // give 100 + 5 - 10 - 1 = 94.
    float a = x + bar_width / 2 - strWidth / 2 -1;// 这个1:偏移量
    // The baseline sits 8dp above the bar top, so the text clears the bar.
    float b = y - UiUtils.dpToPx(8f);// 自定偏移量
    canvas.drawText(strVal, a, b, Value_TextPaint);// 绘制文字

  }

  /**
   * 画柱状图
   * 
   * @param topText 图表类型
   * @param xList
   * @param unitList
   */
  public void drawBar(int topText, List<String> xList, List<String> unitList,
      List<Integer> barCount, GridUnit initedParams) {
    int width = canvas.getWidth();

    float margin_bottom_time = UiUtils.dpToPx(8f);
    // DAY bars get an empty label; every other type goes through the week/month loop, which labels
    // each bar.
    if (topText == ChartType.BarChrtType.DAY) {
      drawDayBar(xList, unitList, barCount, initedParams);
    } else {
      drawWeekAndMonthBar(xList, unitList, barCount, initedParams);
    }

  }

  private void drawDayBar(List<String> xList, List<String> unitList, List<Integer> barCount,
      GridUnit initedParams) {
    // Every day bar is bright; barCount needs at least as many entries as xList.
    for (int i = 0; i < xList.size(); i++) {
      // 根据判断将柱变亮变暗
      setHighlighted(true, barCount.get(i));
      // 绘制柱
      float bar_x = initedParams.XAxisU.P0_px + initedParams.XAxisU.dUnit_px * i;
      // Bar i's left edge is XAxisU.P0_px + i * dUnit_px, moved left by 2.5dp.
      draw(barCount.get(i), "", bar_x - UiUtils.dpToPx(5f) / 2, initedParams.YAxisU.P1_px,
          initedParams.YAxisU.d_px);

    }

  }

  private void drawWeekAndMonthBar(List<String> xList, List<String> unitList,
      List<Integer> barCount, GridUnit initedParams) {
    // Needs a non-empty xList, because the block after the loop reads index size - 1; that last
    // bar is drawn outside the loop in the same way.
    for (int i = 0; i < xList.size() - 1; i++) {
      String val;
      // The label is unitList's entry when the list is non-empty, which then needs an entry for
      // every bar, and otherwise the count itself.
      if (unitList.size() != 0) {
        val = unitList.get(i);
      } else {
        val = String.valueOf(barCount.get(i));
      }
      // 根据判断将柱变亮变暗
      setHighlighted(DateUtils.isToday(xList.get(i)), barCount.get(i));
      // 绘制柱
      float bar_x = initedParams.XAxisU.P0_px + initedParams.XAxisU.dUnit_px * i;
      draw(barCount.get(i), val, bar_x - UiUtils.dpToPx(5f) / 2, initedParams.YAxisU.P1_px,
          initedParams.YAxisU.d_px);

    }

    // 最后一个柱单独绘制
    String val2;
    // The last bar follows the same label rule, and like the loop it is bright only when its xList
    // entry is today by DateUtils.isToday.
    if (unitList.size() != 0) {
      val2 = unitList.get(xList.size() - 1);
    } else {
      val2 = String.valueOf(barCount.get(xList.size() - 1));
    }
    // 根据判断将柱变亮变暗
    setHighlighted(DateUtils.isToday(xList.get(xList.size() - 1)), barCount.get(xList.size() - 1));
    // 绘制柱
    float bar_x2 = initedParams.XAxisU.P0_px + initedParams.XAxisU.dUnit_px * (xList.size() - 1);
    // The last bar is placed with the same 2.5dp left shift as the bars in the loop.
    draw(barCount.get(xList.size() - 1), val2, bar_x2 - UiUtils.dpToPx(5f) / 2,
        initedParams.YAxisU.P1_px, initedParams.YAxisU.d_px);

  }
}
