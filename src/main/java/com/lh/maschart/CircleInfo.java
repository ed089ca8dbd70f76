package com.lh.maschart;

import android.graphics.RectF;

import java.util.ArrayList;

/** The geometry and scale of a round chart, filled by the view that draws it. */
public class CircleInfo {
	public float centre_x;
	public float centre_y;
	public float mRadius;
	public RectF mRectF = new RectF();
	public float startAngle;
	public float sweepAngle;
	public float SumValue;
	public float ScaleUnit;
	public int ScaleNum;
	public float d_Angle;
	public float dUnit_Angle;
	public String NameStr;
	public ArrayList<CircleSector> SectorLi = new ArrayList<CircleSector>();
}
