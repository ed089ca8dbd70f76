/*
 * A mutable float rectangle with corners (x0, y0) and (x1, y1). The four-argument constructor
 * takes both x values first, then both y values.
 */
package com.ixmelia.soft.fix;

public class ChtRect
{
    public float x0;
    public float y0;
    public float x1;
    public float y1;
    
    public ChtRect()
    {
    	 x0 = 0;
         y0 = 0;
         x1 = 0;
         y1 = 0;
    }
    
    public ChtRect( float inx0,float inx1, float iny0,float iny1  )
    {
    	x0 = inx0;
        y0 = iny0;
        x1 = inx1;
        y1 = iny1;
    }
}
