/*
 * A mutable chart point in float pixel coordinates, at the origin by default.
 */
package com.ixmelia.soft.fix;

//图表坐标点
public class ChtPonit
{
    public float x;
    public float y;

    public ChtPonit()
    {
        x = 0;
        y = 0;
    }

    public ChtPonit( float inx, float iny )
    {
        x = inx;
        y = iny;
    }
}
