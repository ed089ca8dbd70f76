// Stand-in for Google Play services location (com.google.android.gms.location), which needs the
// Play services host program these machines lack: how often and how precisely to get fixes.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private long interval = 60 * 60 * 1000L;
    private long fastestInterval = -1;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** Defaults to a sixth of the interval, as long as that was not set. */
    public long getFastestInterval() {
        return fastestInterval >= 0 ? fastestInterval : interval / 6;
    }

    public int getPriority() {
        return priority;
    }
}
