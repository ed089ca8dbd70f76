/*
 * Groups integer codes for bar period, line style, bar shape and axis type; Bar compares against
 * BarChrtType.DAY and Base.GetPointLimit against AxisType.
 */
package com.lh.maschart;

public class ChartType {
	
    public static class BarChrtType{
		
		public static int DAY = 0;
		public static int WEEK = 1;
		public static int MONTH = 2;
	}
	
	public static class BKLineType{
		 
		public static int Ployline = 0;
		public static int Curvedline = 1;
	}
    
	public static class BKLineChrtType{			
		
		public static int DAY = 0;
		public static int WEEK = 1;
		public static int MONTH = 2;
		public static int VALUE = 3;
	}
	
	/**
	 * Bar.draw treats 0 as a plain rectangle and any other value as a rounded-top bar.
	 */
	public static class BarShapeType{
		public static int RECTANGLE = 0;
		public static int ROUND_RECTANGLE = 1;
	}
	
    public static class AxisType{
		

		public static int DAY = 0;
		public static int WEEK = 1;
		public static int MONTH = 2;
		public static int YEAR = 3;
		public static int VALUE = 4;
		
	}
	
	
}
