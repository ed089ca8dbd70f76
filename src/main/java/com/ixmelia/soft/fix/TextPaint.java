/*
 * A ColorPaint that also sets a text size; the two-argument constructor passes full opacity, alpha
 * 255.
 */
package com.ixmelia.soft.fix;

public class TextPaint extends ColorPaint {

    public TextPaint() {
        super();
    }

    public TextPaint(int colorResId, float font_size) {
        this(colorResId, font_size, 255);
    }

    public TextPaint(int colorResId, float font_size, int alpha) {
        super(colorResId, alpha);
        setTextSize(font_size);
    }
}
