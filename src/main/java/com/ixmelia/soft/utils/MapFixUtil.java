/*
 * Shifts a latitude/longitude pair by an offset computed from polynomial and sine series, but only
 * for points inside a fixed rectangle. transform passes the offsets from a reference point to
 * transformLat and transformLon. Their results are converted to degrees with the ellipsoid radii
 * at that latitude and added to the input. Points outside the rectangle come back unchanged, and
 * the result array is ordered latitude then longitude.
 */
package com.ixmelia.soft.utils;

/**
 * 使用GP相关知识，对Google地图进行矫正
 */
public class MapFixUtil {

    //长半轴（赤道的半径）
    final static double SEMI_MAJOR_AXIS = 6378245.0;
    //偏心率平方
    final static double ECCENTRICITY_SQUARED = 0.00669342162296594323;
    //圆周率
    final static double PI = 3.14159265358979324;

    /**
     * 经纬度矫正
     *
     * @param lat
     * @param lon
     * @return
     */
    public static double[] transform(double lat, double lon) {
        // These defaults make the outside-area case return the input as is.
        double lng = lon;
        double lnt = lat;
        //判断是否在国内
        if (!outOfChina(lat, lon)) {
            //纬度
            double latT = transformLat(lon - 105.0, lat - 35.0);
            //经度
            double lngT = transformLon(lon - 105.0, lat - 35.0);

            double radLat = lat / 180.0 * PI;
            //sin值
            double magic = Math.sin(radLat);
            // Computes 1 - e² sin²(latitude), the term both curvature radii below are built from.
            magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = Math.sqrt(magic);

            // The divisor is the meridian radius of curvature a(1 - e²)/W³ times PI/180, so the
            // series value, taken as meters, becomes degrees of latitude. The next line does the
            // same for longitude with the prime-vertical radius a/W scaled by cos(latitude).
            latT = (latT * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
            lngT = (lngT * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
            lnt = lat + latT;
            lng = lon + lngT;
        }
        return new double[]{lnt, lng};
    }

    private static double transformLat(double x, double y) {
        // Math.abs keeps the square root defined for points west of the reference longitude, where
        // x is negative.
        double result = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y
                + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        result += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        result += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return result;
    }

    private static double transformLon(double x, double y) {
        double result = 300.0 + x + 2.0 * y + 0.1 * x * x
                + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        result += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        result += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return result;
    }


    /**
     * 判断是有在中国内
     *
     * @param lat
     * @param lon
     * @return false在国内，true不在国内
     */
    private static boolean outOfChina(double lat, double lon) {
        // Checks a bounding rectangle, not a border outline, so points inside the box but outside
        // the country are still shifted.
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }
}
