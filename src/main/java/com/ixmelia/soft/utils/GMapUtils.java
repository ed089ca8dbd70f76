/*
 * Measures the great-circle distance between two map points with the spherical law of cosines on a
 * sphere of radius 6378.1 km, returning meters.
 */
package com.ixmelia.soft.utils;

import com.google.android.gms.maps.model.LatLng;

public class GMapUtils {

    /**
     * Holds degrees per radian, so dividing an angle by it converts degrees to radians.
     */
    private static final double DEGREES_TO_RADIANS = 180.0 / Math.PI;

    private GMapUtils() {
    }

    /**
     * 计算两个经纬度点之间的距离（以米为单位）
     */
    public static double calculateLineDistance(LatLng fromLatLng, LatLng toLatLng) {
        double radius = 6378.1;
        return radius * GMapUtils.calclateArc(fromLatLng.latitude,
                fromLatLng.longitude, toLatLng.latitude, toLatLng.longitude) * 1000;
    }

    /**
     * 两个经纬度点之间的弧度
     */
    private static double calclateArc(double aLat, double aLong, double bLat, double bLong) {
        aLat = aLat / DEGREES_TO_RADIANS;
        aLong = aLong / DEGREES_TO_RADIANS;
        bLat = bLat / DEGREES_TO_RADIANS;
        bLong = bLong / DEGREES_TO_RADIANS;
        // Rounding can push the cosine just past 1 for identical or very close points, which would
        // make acos return NaN; the clamp makes identical points give 0 m.
        return Math.acos(Math.max(-1.0, Math.min(1.0, Math.cos(aLat) * Math.cos(aLong) * Math.cos(bLat) * Math.cos(bLong)
                + Math.cos(aLat) * Math.sin(aLong) * Math.cos(bLat) * Math.sin(bLong)
                + Math.sin(aLat) * Math.sin(bLat))));
    }
}
