/*
 * Integer codes for chart kinds, axis types, bar shapes and line styles. AxisType reuses the
 * BKLineChrtType codes for DAY, WEEK and MONTH but sets YEAR to 3 and VALUE to 4, so
 * BKLineChrtType.VALUE equals AxisType.YEAR. The fields are static but not final, so they are read
 * at run time and can be reassigned.
 */
package com.ixmelia.soft.fix;

public class ChartType
{
    public static class BKLineChrtType
    {
        public static int DAY = 0;
        public static int WEEK = 1;
        public static int MONTH = 2;
        public static int VALUE = 3;
    }

    public static class AxisType
    {
        public static int DAY = BKLineChrtType.DAY;
        public static int WEEK = BKLineChrtType.WEEK;
        public static int MONTH = BKLineChrtType.MONTH;
        public static int YEAR = 3;
        public static int VALUE = 4;
    }
    
    public static class BarChrtType
    {
        public static int DAY = AxisType.DAY;
        public static int WEEK = AxisType.WEEK;
        public static int MONTH = AxisType.MONTH;
    }
    
    public static class BarShapeType
    {
    	public static int RECTANGLE = 0;
    	public static int ROUND_RECTANGLE = 1;    	
    }

    public static class BKLineType
    {
        public static int Ployline = 0;
        public static int Curvedline = 1;
    }
}
