package com.selvalio.smart.db.enity;

/**
 * A temperature reading: body (head) and wrist values in hundredths of a degree, as received.
 */
public class TemptData {
    private String mDate;
    private String mDateTime;
    private String mTemptHeadData;
    private String mTemptWristData;

    public TemptData(String date, String dateTime, String head, String wrist) {
        mDate = date;
        mDateTime = dateTime;
        mTemptHeadData = head;
        mTemptWristData = wrist;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmDateTime() {
        return mDateTime;
    }

    public String getmTemptHeadData() {
        return mTemptHeadData;
    }

    public String getmTemptWristData() {
        return mTemptWristData;
    }
}
