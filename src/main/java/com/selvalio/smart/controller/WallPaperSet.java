package com.selvalio.smart.controller;

public class WallPaperSet {

    /**
     * Defaults are time at top left, top date shown and bottom option 3.
     */
    public static class WallPaperSetData {
        public int timePosition = 0;// 时间位置  0左上 1居中 2左下
        public int timeTop = 1;// 时间顶部 日期显示  0 不显示   1 显示
        public int timeBottom = 3;// 时间底部 日期显示  0   1 2 3 4
        public int ContentColor = 0;// 时间日期内容颜色
        public int DialSelect = 0;// 背景表盘图片选择  1 （选中）
        public int DefaultBg = 0;//  默认背景图片选择 1  (选中)
    }
}
