// Stand-in for Google Play services maps (com.google.android.gms.maps): a round line end.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
        super(true);
    }
}
