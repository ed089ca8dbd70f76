/*
 * Static drawing and scale helpers for the charts. They fill the canvas with a rounded background,
 * draw text, compute axis tick values and pixel spacing into an LAxisUint, map an axis type to its
 * point count and find a point on a circle. SetLAxisUint_Value writes all of its results into the
 * passed LAxisUint for later drawing code to read. RoundRect_BG converts its corner radii from dp,
 * while PrintText uses its pixel coordinates as given.
 */
package com.ixmelia.soft.fix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Base
{

    /**
     * Fills the whole canvas, from its origin to its full width and height.
     */
    public static void RoundRect_BG( Canvas icanvas, float iRx, float iRy,
            BgPaint inBG_Paint )
    {
        RectF Rect = new RectF( 0, 0, icanvas.getWidth(),
                icanvas.getHeight() );
        icanvas.drawRoundRect( Rect, UiUtils.dpToPx( iRx ), UiUtils.dpToPx( iRy ), inBG_Paint );
    }

    public static void PrintText( Canvas icanvas, float iLeft_dpx,
            float iTop_dpx, Paint iPaint, String inStr )
    {
        icanvas.drawText( inStr, iLeft_dpx, iTop_dpx, iPaint );
    }

    /**
     * time_type chooses the tick layout: 0 spreads NowSize ticks evenly from minValue to
     * RangeValue, 1 puts one tick every NowSize units, and 2 keeps NowSize slots one unit apart
     * and builds no tick arrays.
     */
    public static void SetLAxisUint_Value( int time_type, LAxisUint iLAxisUint,
            int RangeValue, int minValue, int NowSize, float iP0_px,
            float iP1_px )
    {
        if ( time_type == 0 )
        {
            iLAxisUint.MaxValue = RangeValue;
            iLAxisUint.MinValue = minValue;
            iLAxisUint.RangeValue = iLAxisUint.MaxValue - iLAxisUint.MinValue;

            iLAxisUint.ScaleNum = NowSize;
            // Example: min 0, max 100 and NowSize 5 give ScaleUnit 25 and ticks 0, 25, 50, 75,
            // 100. NowSize 1 makes the divisor zero, which gives a non-finite ScaleUnit rather
            // than an exception.
            iLAxisUint.ScaleUnit = ( float ) ( ( iLAxisUint.RangeValue * 1.0 ) / ( iLAxisUint.ScaleNum - 1 ) );
            iLAxisUint.ScaleG = new int[iLAxisUint.ScaleNum];
            for ( int i = 0; i < iLAxisUint.ScaleNum; i++ )
            {
                // The int cast truncates, so fractional steps lose their fraction: a step of 33.3
                // gives ticks 0, 33, 66, 99.
                iLAxisUint.ScaleG[i] = ( int ) ( iLAxisUint.MinValue
                        + iLAxisUint.ScaleUnit * i );
            }

            iLAxisUint.ScaleG_Str = new String[iLAxisUint.ScaleNum];
            for ( int i = 0; i < iLAxisUint.ScaleNum; i++ )
            {
                iLAxisUint.ScaleG_Str[i] = String.valueOf(
                        iLAxisUint.ScaleG[i] );
            }

            iLAxisUint.P0_px = iP0_px;
            iLAxisUint.P1_px = iP1_px;
            // d_px is pixels per value unit. Example: P0 300, P1 100 and range 100 give d_px 2,
            // and with ScaleUnit 25 the ticks lie 50 px apart.
            iLAxisUint.Rangepx = iLAxisUint.P0_px - iLAxisUint.P1_px;
            iLAxisUint.d_px = iLAxisUint.Rangepx / iLAxisUint.RangeValue;

            iLAxisUint.dUnit_px = iLAxisUint.d_px * iLAxisUint.ScaleUnit;

        }
        else if ( time_type == 1 )
        {
            iLAxisUint.MaxValue = RangeValue;
            iLAxisUint.MinValue = minValue;
            iLAxisUint.RangeValue = iLAxisUint.MaxValue - iLAxisUint.MinValue;

            // Counts both ends. Range 20 with step 10 gives 3 ticks: 0, 10, 20; range 100 with
            // step 30 gives 4 ticks: 0, 30, 60, 90. NowSize 0 throws ArithmeticException.
            iLAxisUint.ScaleNum = iLAxisUint.RangeValue / NowSize + 1;
            if ( iLAxisUint.ScaleNum * NowSize < iLAxisUint.RangeValue )
            {
                iLAxisUint.ScaleNum = iLAxisUint.ScaleNum + 1;
            }

            iLAxisUint.ScaleUnit = NowSize;
            iLAxisUint.ScaleG = new int[iLAxisUint.ScaleNum];
            for ( int i = 0; i < iLAxisUint.ScaleNum; i++ )
            {
                iLAxisUint.ScaleG[i] = ( int ) ( iLAxisUint.MinValue
                        + iLAxisUint.ScaleUnit * i );
            }

            iLAxisUint.ScaleG_Str = new String[iLAxisUint.ScaleNum];
            for ( int i = 0; i < iLAxisUint.ScaleNum; i++ )
            {
                iLAxisUint.ScaleG_Str[i] = String.valueOf(
                        iLAxisUint.ScaleG[i] );
            }

            iLAxisUint.P0_px = iP0_px;
            iLAxisUint.P1_px = iP1_px;
            iLAxisUint.Rangepx = iLAxisUint.P0_px - iLAxisUint.P1_px;
            iLAxisUint.d_px = iLAxisUint.Rangepx / iLAxisUint.RangeValue;

            iLAxisUint.dUnit_px = iLAxisUint.d_px * iLAxisUint.ScaleUnit;

        }
        else if ( time_type == 2 )
        {
            iLAxisUint.MaxValue = RangeValue;
            iLAxisUint.MinValue = minValue;
            iLAxisUint.RangeValue = iLAxisUint.MaxValue - iLAxisUint.MinValue;

            iLAxisUint.ScaleNum = NowSize;
            iLAxisUint.ScaleUnit = 1;

            iLAxisUint.P0_px = iP0_px;
            iLAxisUint.P1_px = iP1_px;
            // Here the pixel span is P1 minus P0, the opposite sign from modes 0 and 1. d_px is
            // pixels per slot, not per value: 7 slots over 300 px give 50 px each.
            iLAxisUint.Rangepx = iLAxisUint.P1_px - iLAxisUint.P0_px;

            iLAxisUint.d_px = iLAxisUint.Rangepx
                    / ( iLAxisUint.ScaleNum - 1 );

            iLAxisUint.dUnit_px = iLAxisUint.d_px * iLAxisUint.ScaleUnit;
        }
    }

    /**
     * Returns the fixed point count for DAY, WEEK, MONTH and YEAR, for example 7 for WEEK. The
     * comparisons read the AxisType fields at run time, because those fields are not final.
     */
    public static int GetPointLimit( int chartStyle, int NowSize )
    {

        if ( chartStyle == ChartType.AxisType.DAY )
        {
            NowSize = ChartConstant.DAY_POINT_LIMIT;
        }
        else if ( chartStyle == ChartType.AxisType.WEEK )
        {
            NowSize = ChartConstant.WEEK_POINT_LIMIT;
        }
        else if ( chartStyle == ChartType.AxisType.MONTH )
        {
            NowSize = ChartConstant.MONTH_POINT_LIMIT;
        }
        else if ( chartStyle == ChartType.AxisType.YEAR )
        {
            NowSize = ChartConstant.YEAR_POINT_LIMIT;
        }
        else if ( chartStyle != ChartType.AxisType.VALUE )
        {
            // VALUE 类型保留传入的点数，未知类型为 0
            NowSize = 0;
        }
        return NowSize;

    }

    /**
     * The angle is in degrees from the positive x axis. Canvas y grows downward, so positive
     * angles turn clockwise on screen. Example: centre (10,10), radius 5 and angle 90 give
     * (10,15).
     */
    public static ChtPonit Get_AngleToPointOn_Circle( ChtPonit iCentrePoint,
            float inR, float iAngle )
    {

        ChtPonit rPoint = new ChtPonit();

        rPoint.x = iCentrePoint.x
                + ( float ) ( ( inR * Math.cos( Math.toRadians( iAngle ) ) ) );
        rPoint.y = iCentrePoint.y
                + ( float ) ( ( inR * Math.sin( Math.toRadians( iAngle ) ) ) );

        return rPoint;
    }
    
    public static int GetColorRGB( int iR, int iG, int iB )
    {
        return Color.rgb(iR, iG, iB );
    }

    /**
     * Ignores both arguments and returns 0.
     */
    public static int SetLimitX( int chartStyle, int NowSize )
    {
        return 0;
    }

}
