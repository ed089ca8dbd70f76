/*
 * Holder for one blood-oxygen reading: the constructor stores the three strings unchanged and the
 * getters return them, with no parsing or checks.
 */
package com.selvalio.smart.db.enity;

/**
 * A blood-oxygen reading: day "yyyy-MM-dd", time "yyyy-MM-dd HH:mm:ss", value in %.
 */
public class BldOxyGenData {
    private String mDate;
    private String mDateTime;
    private String mBldOxyGen;

    public BldOxyGenData(String date, String dateTime, String bldOxyGen) {
        mDate = date;
        mDateTime = dateTime;
        mBldOxyGen = bldOxyGen;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmDateTime() {
        return mDateTime;
    }

    public String getmBldOxyGen() {
        return mBldOxyGen;
    }
}
