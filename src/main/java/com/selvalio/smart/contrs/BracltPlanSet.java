package com.selvalio.smart.contrs;

/**
 * A reminder plan for the watch (see L4Command.PlanSend): date and time, repeat, slot, mark, title.
 */
public class BracltPlanSet {
    public static class PlanSetData {
        public int mYear;
        public int mMonth;
        public int mDay;
        public int mHour;
        public int mMinute;
        public int mRepeat;
        public int mIndex;
        public int mEm;
        public String mTitle;
    }
}
