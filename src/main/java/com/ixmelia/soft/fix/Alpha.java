/*
 * Alpha levels on the 0 to 255 scale of Paint.setAlpha, shared by the chart paints.
 */
package com.ixmelia.soft.fix;

/**
 * 透明度常量
 */
public final class Alpha {
    public static final int OPAQUE = 255;
    public static final int HALF = 127;
    public static final int QUARTER = 63;
    public static final int ONE_FIFTH = 51;
    public static final int ONE_EIGHTH = 31;
    public static final int TRANSPARENT = 0;

    private Alpha() {}
}
