/*
 * A filled, antialiased Paint whose color is a color resource looked up through Charts'
 * application context, so Charts.init must have run. The no-argument constructor leaves the Paint
 * defaults unchanged.
 */
package com.ixmelia.soft.fix;

import android.graphics.Paint;

//1.可以省去使用UiUtils.getColor(R.color.XXX)
//2.可以省去setStyle
//3.带有单独设置alpha的功能
public class ColorPaint extends Paint {
   public ColorPaint(){
       super();
   }
   
   public ColorPaint(int colorId) {
      this(colorId,Alpha.OPAQUE);
   }

    public ColorPaint(int colorId, int iAlpha)
    {
        setColor( Charts.getApplicationContext().getResources().getColor(
                colorId ) );
        
        //Style: 1.FILL_AND_STROKE  2.FILL  3.STROKE
        setStyle( Style.FILL );
        setAlpha( iAlpha );
        setAntiAlias( true );
    }
}
