// Stand-in for Google Play services maps (com.google.android.gms.maps): a line on the map; changing
// it redraws the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private float width;
    private int color;
    private Cap startCap = null, endCap = null;
    private final Runnable onChange;

    public Polyline(PolylineOptions o, Runnable onChange) {
        points = new ArrayList<>(o.getPoints());
        width = o.getWidth();
        color = o.getColor();
        this.onChange = onChange;
    }

    public void setStartCap(Cap cap) { startCap = cap; onChange.run(); }
    public void setEndCap(Cap cap) { endCap = cap; onChange.run(); }
    public void setWidth(float width) { this.width = width; onChange.run(); }
    public void setColor(int color) { this.color = color; onChange.run(); }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }

    /** True when either end is round. */
    public boolean isRoundCap() {
        return (startCap != null && startCap.round) || (endCap != null && endCap.round);
    }
}
