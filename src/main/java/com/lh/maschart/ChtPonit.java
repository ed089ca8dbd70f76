/*
 * Mutable float x/y point, origin by default; Base returns circle points in it.
 */
package com.lh.maschart;

public class ChtPonit {
	public float x;
	public float y;
	
	//默认属性
	public ChtPonit() {
		x = 0f;
		y = 0f;
	}
	
	public ChtPonit(float x,float y) {
		this.x = x;
		this.y = y;
	}
	


}
