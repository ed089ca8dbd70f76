// Stand-in for Google Play services maps (com.google.android.gms.maps): the map's controls.
package com.google.android.gms.maps;

/**
 * Only the my-location button setting exists here; the real UiSettings has many more controls.
 */
public final class UiSettings {
    private final Runnable onChange;
    private boolean myLocationButtonEnabled = true;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        onChange.run();
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
