// Stand-in for the JieLi picture converter (com.jieli.bmp_convert), not served by any registry:
// result of a conversion.
package com.jieli.bmp_convert;

public interface OnConvertListener {
    void onStart(String inputPath);

    /** ok, and the path of the output file */
    void onStop(boolean ok, String outputPath);
}
