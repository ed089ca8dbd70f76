// Stand-in for Google Play services maps (com.google.android.gms.maps): the look of a line's end.
package com.google.android.gms.maps.model;

public class Cap {
    /** True for a round end. */
    final boolean round;

    protected Cap(boolean round) {
        this.round = round;
    }
}
