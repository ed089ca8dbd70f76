/*
 * A ColorPaint for filled backgrounds, built from a color resource ID at full opacity.
 */
package com.ixmelia.soft.fix;

public class BgPaint  extends ColorPaint {
   
   public BgPaint(){
       super();
   }

   public BgPaint(int iColor) {
      super(iColor);
   }
}
