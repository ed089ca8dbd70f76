package com.selvalio.smart.controller;

public class WatchLangSet {

    /**
     * All three codes default to 0: Chinese, 24-hour time and metric units.
     */
    public static class LangSetData {

        public int mLanguge = 0;//语言码含义 0语言0是中文，1是英文，2是俄语
        public int mTimeUnit = 0;//时间格式“0 是24小时，1是12小时”
        public int mDisUnit = 0;//距离单位	“0是公制 1是外制”
    }
}
