/*
 * Converts between dp, sp and pixels using the display density, taken either from a passed Context
 * or from the application context that Charts returns. It also has a helper that floors a numeric
 * string to an int.
 */
package com.ixmelia.soft.fix;

import android.content.Context;
import android.util.TypedValue;

public class UiUtils {

    /**
     * 把dp转换为真实的px像素值
     *
     * @param dpValue dp值
     * @return 返回代表 dp 值的实际的 px 像素
     */
    public static int dpToPx(float dpValue) {
        // Truncates toward zero: 3dp at density 2.625 is 7.875 pixels, so this returns 7.
        return (int) (dpValue * getDensity());
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale);

    }

    // 写一个函数可以将 DP 值换算成像素
    public static float getDpValue(Context paramContext, int paramInt) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this returns the unrounded float pixel size of
        // paramInt dp.
        return TypedValue.applyDimension(1, paramInt, paramContext.getResources().getDisplayMetrics());
    }

    /**
     * 标注若使用sp作为单位，如果系统字体大小调整了，你APP的字体不会跟着改变。
     * 所以，使用sp，前提是你的APP跟随系統字體大小走。
     * 一般情况下，12sp字体就相当于12dp字体。
     * 当系统调整字体大小比如设置最大时
     * 这时APP中的12sp和12dp就不相同了，
     * 后者保持原来大小，而前者会随系统变大。
     *
     * @param spValue sp值
     * @return 返回代表 sp 值的实际的 px 像素
     */
    public static float spToPx(int spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Charts.getApplicationContext().getResources().getDisplayMetrics());
    }

    public static float getDensity() {
        return Charts.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    public static int roundDown(String vs) {
        double re = 0;
        try {
            re = Double.valueOf(vs);
        } catch (NumberFormatException e) {
            return 0;
        }
        // Floors rather than truncates, so "3.9" gives 3 and "-2.5" gives -3; text that does not
        // parse returns 0.
        re = Math.floor(re);

        return (int) re;
    }
}
