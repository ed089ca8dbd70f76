package com.ixmelia.soft.utils;

/**
 * Steps through the colours between two ARGB colours: each getGradient() returns the next one,
 * from the start colour to the end colour in the given number of steps, then stays at the end.
 */
public class GradientHelper {

    private final int mSteps;
    private final int mStartColor;
    private final int mEndColor;
    private int mIndex = 0;

    public GradientHelper(int steps, int startColor, int endColor) {
        mSteps = steps;
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public int getGradient() {
        float fraction = mSteps <= 1 ? 1f : Math.min(1f, mIndex / (float) (mSteps - 1));
        if (mIndex < mSteps) {
            mIndex++;
        }
        return blend(fraction);
    }

    private int blend(float f) {
        int a = channel(mStartColor >>> 24, mEndColor >>> 24, f);
        int r = channel((mStartColor >> 16) & 0xFF, (mEndColor >> 16) & 0xFF, f);
        int g = channel((mStartColor >> 8) & 0xFF, (mEndColor >> 8) & 0xFF, f);
        int b = channel(mStartColor & 0xFF, mEndColor & 0xFF, f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
