/*
 * Mutable float rectangle held as two corners, all zero by default.
 */
package com.lh.maschart;

public class ChtRect {
	public float x0;
	public float y0;
	public float x1;
	public float y1;
	
	// 默认属性
	public ChtRect() {
		x0 = 0f;
		y0 = 0f;
		x1 = 0f;
		y1 = 0f;
	}
	
	/**
	 * Arguments arrive as x0, x1, y0, y1, not in field order.
	 */
	public ChtRect(float x0,float x1,float y0,float y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;

	}
}
