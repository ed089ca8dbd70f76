package com.lh.maschart;

/** One slice of a pie: its value, its label and its colour. */
public class CircleSector {
	public float value;
	public String value_Str;
	public int colorRGB;

	public CircleSector(float value, String label, int colorRGB) {
		this.value = value;
		this.value_Str = label;
		this.colorRGB = colorRGB;
	}
}
