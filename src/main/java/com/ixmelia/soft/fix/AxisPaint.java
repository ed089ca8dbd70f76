/*
 * A ColorPaint for axis lines that sets its stroke width to the given line size, and its alpha to
 * opaque unless one is given.
 */
package com.ixmelia.soft.fix;

public class AxisPaint extends ColorPaint
{
    public AxisPaint()
    {
        super();
    }

    public AxisPaint( int iColor, float iLineSize )
    {
        this( iColor, iLineSize, Alpha.OPAQUE );
    }

    public AxisPaint( int iColor, float iLineSize, int iAlpha )
    {
        super( iColor, iAlpha );
    	setStrokeWidth(iLineSize);
        setAlpha( iAlpha );
    }

}
