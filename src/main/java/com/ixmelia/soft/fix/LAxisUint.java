/*
 * A mutable public record of one axis's scale: its integer value range and tick data, a float
 * multiplier for fractional data, and the pixel span that range maps onto.
 */
package com.ixmelia.soft.fix;

public class LAxisUint {
    //统一的最大最小值不能含小数，小数用k变量做乘法

    public int MaxValue = 0;//最大值
    public int MinValue = 0;//最小值
    public int RangeValue = 0;//坐标范围值，最大-最小值
    public int ScaleNum = 0;
    public int[] ScaleG;
    public String[] ScaleG_Str;

    public float ScaleUnit = 0;
    public float yK = 0; //k值实现浮点计算
    public String yKFormat = null;

    public float P0_px = 0; //0点P
    public float P1_px = 0; //1点p
    public float Rangepx = 0;//坐标范围像素
    public float d_px = 0;  //在实际比例里，与数据轴对应的是，单位格里的像素
    public float dUnit_px = 0;
}
