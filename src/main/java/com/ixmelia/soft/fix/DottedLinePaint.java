/*
 * A stroke-only, anti-aliased paint that draws any line as dashes six units long separated by
 * six-unit gaps.
 */
package com.ixmelia.soft.fix;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/** A dashed stroke for guide lines. */
public class DottedLinePaint extends Paint {
    public DottedLinePaint() {
        super();
        setStyle(Style.STROKE);
        setAntiAlias(true);
        setPathEffect(new DashPathEffect(new float[]{6f, 6f}, 0f));
    }
}
