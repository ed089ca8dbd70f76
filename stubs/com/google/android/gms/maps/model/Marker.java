// Stand-in for Google Play services maps (com.google.android.gms.maps): a marker on the map.
package com.google.android.gms.maps.model;

/**
 * Fixed at creation here; the real Marker has setters and remove.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final boolean visible;

    public Marker(MarkerOptions o) {
        position = o.getPosition();
        title = o.getTitle();
        snippet = o.getSnippet();
        visible = o.isVisible();
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isVisible() { return visible; }
}
