package com.ixmelia.soft.fix;

//Canvas CNS Paint pack
//Text,Frame,Background,ForeColor
public class PaintInfo {

    /**
     * All start null. update_View sets only mTxtPaint, mColPaint and mLColPaint.
     */
    public TextPaint mTxtPaint;//文字
    public ColorPaint mColPaint;//前置色块
    public ColorPaint mLColPaint;
    public DottedLinePaint mDotLPaint;//虚线
    public BgPaint mBgPaint;//背景
    public AxisPaint mAxisPaint;//坐标轴
}
