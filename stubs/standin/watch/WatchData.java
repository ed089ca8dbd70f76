/*
 * Stand-in for the watch's stored data (used by StandInWatch): what a run hands the stand-in
 * watch - device info, battery, hourly steps, sleep phases, heart rate, blood pressure, blood
 * oxygen and temperature readings, GPS runs and their points, and the values a measurement
 * started now gives.
 */
package standin.watch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WatchData {

    /** Device info as hex: vendor (4 bytes), type (4), reserve (2), hardware (2), software (2), support bits (2). */
    String vendor = "", type = "", reserve = "", hw = "", sw = "", support = "";
    /** Other-function bytes 3 and 4. */
    int other1, other2;
    int battery = -1;
    /** date "yyyy-MM-dd" -> hour -> {steps, distance m, kcal} */
    final Map<String, Map<Integer, int[]>> hours = new LinkedHashMap<>();
    /** {"yyyy-MM-dd HH:mm", mode} */
    final List<Object[]> sleep = new ArrayList<>();
    /** kind (1 heart rate, 2 blood pressure, 4 blood oxygen, 5 temperature) -> {"yyyy-MM-dd HH:mm:ss", v1, v2} */
    final List<Object[]> readings = new ArrayList<>();
    /** GPS runs {id, start "yyyy-MM-dd HH:mm:ss", ms, km, kcal, average m/s} and their points {id, "yyyy-MM-dd HH:mm:ss", lat, lon}. */
    final List<Object[]> gpsRuns = new ArrayList<>(), gpsPoints = new ArrayList<>();
    /** Values a measurement started now gives, by kind; absent = the measurement fails. */
    final Map<Integer, int[]> now = new LinkedHashMap<>();

    public WatchData device(String vendor, String type, String reserve, String hw, String sw, String support) {
        this.vendor = vendor;
        this.type = type;
        this.reserve = reserve;
        this.hw = hw;
        this.sw = sw;
        this.support = support;
        return this;
    }

    public WatchData otherFunctions(int byte3, int byte4) {
        other1 = byte3;
        other2 = byte4;
        return this;
    }

    public WatchData battery(int percent) {
        battery = percent;
        return this;
    }

    public WatchData steps(String date, int hour, int steps, int distanceM, int kcal) {
        Map<Integer, int[]> day = hours.get(date);
        if (day == null) {
            day = new LinkedHashMap<>();
            hours.put(date, day);
        }
        day.put(hour, new int[]{steps, distanceM, kcal});
        return this;
    }

    /** mode 0 awake, 1 light, 2 deep, from dateTime ("yyyy-MM-dd HH:mm") on. */
    public WatchData sleep(String dateTime, int mode) {
        sleep.add(new Object[]{dateTime, mode});
        return this;
    }

    public WatchData heartRate(String dateTime, int bpm) {
        readings.add(new Object[]{1, dateTime, bpm, 0});
        return this;
    }

    public WatchData bloodPressure(String dateTime, int high, int low) {
        readings.add(new Object[]{2, dateTime, high, low});
        return this;
    }

    public WatchData bloodOxygen(String dateTime, int percent) {
        readings.add(new Object[]{4, dateTime, percent, 0});
        return this;
    }

    /** Temperatures in hundredths of a degree. */
    public WatchData temperature(String dateTime, int body, int wrist) {
        readings.add(new Object[]{5, dateTime, body, wrist});
        return this;
    }

    public WatchData gpsRun(String id, String start, long ms, String km, String kcal, String mps) {
        gpsRuns.add(new Object[]{id, start, ms, km, kcal, mps});
        return this;
    }

    public WatchData gpsPoint(String id, String time, double lat, double lon) {
        gpsPoints.add(new Object[]{id, time, lat, lon});
        return this;
    }

    /** kind 1 heart rate, 2 blood pressure (high, low), 4 blood oxygen; v1 < 0: started, never reported. */
    public WatchData measureNow(int kind, int v1, int v2) {
        now.put(kind, new int[]{v1, v2});
        return this;
    }
}
