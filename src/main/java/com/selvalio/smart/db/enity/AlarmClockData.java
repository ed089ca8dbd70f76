/*
 * Plain holder for one alarm clock's settings as strings, plus the chosen days as a byte array.
 * The constructor keeps each value as given, and each getter returns it unchanged.
 */
package com.selvalio.smart.db.enity;

/**
 * One of the watch's five alarm clocks as saved on the phone. mWeeks holds the chosen days.
 */
public class AlarmClockData {
    private String mIndex;
    private String mSw;
    private String mRepeat;
    private String mInterval;
    /**
     * The constructor stores the caller's array and getmWeeks returns that same array, so a change
     * made through either one shows up in every holder.
     */
    private byte[] mWeeks;
    private String mHour;
    private String mMin;

    public AlarmClockData(String index, String sw, String repeat, String interval, byte[] weeks, String hour, String min) {
        mIndex = index;
        mSw = sw;
        mRepeat = repeat;
        mInterval = interval;
        mWeeks = weeks;
        mHour = hour;
        mMin = min;
    }

    public String getmIndex() {
        return mIndex;
    }

    public String getmSw() {
        return mSw;
    }

    public String getmRepeat() {
        return mRepeat;
    }

    public String getmInterval() {
        return mInterval;
    }

    public byte[] getmWeeks() {
        return mWeeks;
    }

    public String getmHour() {
        return mHour;
    }

    public String getmMin() {
        return mMin;
    }
}
