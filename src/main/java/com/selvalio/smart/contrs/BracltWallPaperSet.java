/*
 * Holds a watch wallpaper configuration as six public int fields in a nested data class, whose
 * constructor sets timeTop to 1, timeBottom to 3 and every other field to 0.
 */
package com.selvalio.smart.contrs;

public class BracltWallPaperSet {
    static public class WallPaperSetData{
        public int    timePosition;//时间框显示位置
        public int    timeTop;//上边显示 距离间距
        public int    timeBottom;//底部间距
        public int    ContentColor;//内容颜色
        public int    DialSelect;//表盘选择
        public int    DefaultBg;//默认背景

        public WallPaperSetData(){
            timePosition=0;
            timeTop=1;
            timeBottom=3;
            ContentColor=0;
            DialSelect=0;
            DefaultBg=0;
        }
    }
}
