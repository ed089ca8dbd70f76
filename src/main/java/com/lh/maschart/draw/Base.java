package com.lh.maschart.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lh.maschart.ChartConstant;
import com.lh.maschart.ChartType;
import com.lh.maschart.ChtPonit;
import com.ixmelia.soft.fix.LAxisUint;
import com.ixmelia.soft.fix.BgPaint;
import com.ixmelia.soft.fix.UiUtils;

public class Base {

  /** 画圆角矩形，当成图表的背景图 */
  public static void RoundRect_BG(Canvas canvas, float circle, float shadow, BgPaint ChartBG) {
    RectF oval3 = new RectF();// RectF对象
    oval3.left = 0;// 左边
    oval3.top = 0;// 上边
    oval3.right = canvas.getWidth();// 右边
    oval3.bottom = canvas.getHeight();// 下边
    // circle and shadow are dp values used as the x and y corner radii. The rounded rectangle
    // fills the whole canvas.
    canvas.drawRoundRect(oval3, UiUtils.dpToPx(circle), UiUtils.dpToPx(shadow), ChartBG);// 第二个参数是x半径，第三个参数是y半径
  }

  /** 文字渲染，默认字体 */
  public static void PrintText(Canvas canvas, float x, float y, Paint p_Txt, String text) {
    canvas.drawText(text, x, y, p_Txt);// 绘制文字
  }


  /**
   * 设置坐标轴的属性
   * 
   * @param mode 模式 0：刻度数设定，1：刻度单元值设定，2：自定义刻度名称，横坐标
   * @param instance 坐标轴
   * @param MaxValue 最大值
   * @param MinValue 最小值
   * @param Code Num：单元值（多少天为一个单元，多少月为一个单元，多少“值”为一个单元）刻度数（纵坐标刻度数，横坐标刻度数）
   * @param pos0 起始坐标
   * @param pos1 终止坐标
   */
  public static void SetLAxisUint_Value(int mode, LAxisUint instance, int MaxValue, int MinValue,
      int Code, float pos0, float pos1) {
    // Scheme 1: the number of scale settings (for vertical axis)
    if (mode == 0) {

      // 设置最大值、最小值
      instance.MaxValue = MaxValue;
      instance.MinValue = MinValue;
      instance.RangeValue = instance.MaxValue - instance.MinValue;

      // 计算刻度
      instance.ScaleNum = Code; // 计算设定的刻度数
      // Mode 0: Code is the tick count, including both ends, and must be at least 2. Range 0..20
      // with Code 3 gives unit 10 and ticks 0, 10, 20.
      instance.ScaleUnit = (float) (instance.RangeValue * 1.0 / (instance.ScaleNum - 1)); // 相邻刻度单元值

      instance.ScaleG = new int[instance.ScaleNum]; // 专门用于标记刻度
      // ScaleNum = 3; 刻度数为3，从小到大依次为0,10,20

      for (int i = 0; i < instance.ScaleNum; i++) {
        // Ticks are truncated to int. Range 0..7 with 3 ticks gives unit 3.5 and labels 0, 3, 7.
        instance.ScaleG[i] = (int) (instance.MinValue + instance.ScaleUnit * i);
      }
      instance.ScaleG_Str = new String[instance.ScaleNum];
      for (int i = 0; i < instance.ScaleNum; i++) {
        instance.ScaleG_Str[i] = String.valueOf(instance.ScaleG[i]);
      }

      // 设置起始坐标点
      instance.P0_px = pos0;
      instance.P1_px = pos1;

      // 坐标单位长度
      instance.Rangepx = instance.P0_px - instance.P1_px; // 图线总Y
      // pos0 300 and pos1 100 over range 0..20 give 10px per unit, so 100px per 10-unit tick.
      // MaxValue equal to MinValue leaves no usable scale.
      instance.d_px = instance.Rangepx / instance.RangeValue; // 每单位值对应的像素
      instance.dUnit_px = instance.d_px * instance.ScaleUnit; // 刻度单元间隔

    }
    // Scheme II: scale unit setting (for vertical axis)
    else if (mode == 1) {
      // 设置最大值、最小值
      instance.MaxValue = MaxValue;
      instance.MinValue = MinValue;
      instance.RangeValue = instance.MaxValue - instance.MinValue;

      // 计算刻度
      instance.ScaleNum = (instance.RangeValue / (Code)) + 1;
      if (instance.ScaleNum * Code < instance.RangeValue) {
        instance.ScaleNum++;
      }
      instance.ScaleUnit = Code;

      instance.ScaleG = new int[instance.ScaleNum]; // 专门用于标记刻度
      // ScaleUnit = 10; 刻度数为3，从小到大依次为0,10,20
      for (int i = 0; i < instance.ScaleNum; i++) {
        instance.ScaleG[i] = (int) (instance.MinValue + instance.ScaleUnit * i);
      }

      instance.ScaleG_Str = new String[instance.ScaleNum];
      for (int i = 0; i < instance.ScaleNum; i++) {
        instance.ScaleG_Str[i] = String.valueOf(instance.ScaleG[i]);
      }

      // 设置起始坐标点
      instance.P0_px = pos0;
      instance.P1_px = pos1;

      // 坐标单位长度
      instance.Rangepx = instance.P0_px - instance.P1_px; // 图线总Y
      instance.d_px = instance.Rangepx / instance.RangeValue; // 每单位值对应的像素
      instance.dUnit_px = instance.d_px * instance.ScaleUnit; // 刻度单元间隔
    }
    // Scheme III: customize the scale name, time starts from left (for horizontal axis)
    else if (mode == 2) {
      // 设置最大值、最小值
      instance.MaxValue = MaxValue;
      instance.MinValue = MinValue;
      instance.RangeValue = instance.MaxValue - instance.MinValue;

      // 计算刻度
      instance.ScaleNum = Code; // 计算设定的刻度数
      instance.ScaleUnit = 1; // 刻度单元不适用了

      // 设置起始坐标点
      instance.P0_px = pos0;
      instance.P1_px = pos1;

      // 坐标单位长度
      instance.Rangepx = instance.P1_px - instance.P0_px; // 图线总X
      instance.d_px = instance.Rangepx / (instance.ScaleNum - 1); // 相邻刻度的像素间隔
      instance.dUnit_px = instance.d_px * instance.ScaleUnit; // 刻度单元间隔

    }
  }

  /**
   * 各类图表X坐标点的上限
   * 
   * @param timeType
   * @param CurrentNum VALUE类型时返回的上限
   * @return
   */
  public static int GetPointLimit(int timeType, int CurrentNum) {
    // Unknown types return 0, and VALUE returns CurrentNum.
    int Max = 0;
    if (timeType == ChartType.AxisType.DAY) {
      Max = ChartConstant.DAY_POINT_LIMIT;
    } else if (timeType == ChartType.AxisType.WEEK) {
      Max = ChartConstant.WEEK_POINT_LIMIT;
    } else if (timeType == ChartType.AxisType.MONTH) {
      Max = ChartConstant.MONTH_POINT_LIMIT;
    } else if (timeType == ChartType.AxisType.YEAR) {
      Max = ChartConstant.YEAR_POINT_LIMIT;
    } else if (timeType == ChartType.AxisType.VALUE) {
      Max = CurrentNum;
    }
    return Max;
  }

  /**
   * 获取圆周上角度点的位置
   * （圆心点， 圆心半径，角度）返回圆周上角度点的坐标
   */
  public static ChtPonit Get_AngleToPointOn_Circle(ChtPonit centerPoint, float radius, float ang) {
    // The angle is in degrees from +x. With the canvas y axis pointing down, centre (100,100),
    // radius 50 and 90 degrees give (100,150).
    ChtPonit newPoint = new ChtPonit();
    newPoint.x =
        centerPoint.x + (float) (radius * Math.cos(Math.toRadians(ang)));
    newPoint.y =
        centerPoint.y + (float) (radius * Math.sin(Math.toRadians(ang)));
    return newPoint;
  }

  /**
   * 自定义颜色赋值
   * 
   * @param R
   * @param G
   * @param B
   * @return
   */
  public static int GetColorRGB(int R, int G, int B) {
    // The result is fully opaque.
    return Color.rgb(R, G, B);
  }

  /**
   * 折线图、曲线图当中查看图表横向滑动的边界
   * 
   * @return
   */
  public static int SetLimitX(int begin, int end) {
    return 0;
  }


}
