package com.lh.maschart;

public final class R {
    private R() {}

    public static final class color {

        private color() {}

        public static final int defaultcol_charts_bg = 0x7f06009c;
        public static final int defaultcol_charts_white = 0x7f06009e;
        public static final int defaultcol_Circle_bg = 0x7f060099;
        public static final int defaultcol_normal_text2 = 0x7f0600a0;
        public static final int defaultcol_chart_dot = 0x7f06009b;
        public static final int defaultcol_bar_bg = 0x7f06009a;
        public static final int defaultcol_normal_text1 = 0x7f06009f;
        public static final int defaultcol_charts_grey = 0x7f06009d;
        public static final int defaultcol_path_fill = 0x7f0600a1;
    }

    public static final class layout {

        private layout() {}

        public static final int broken_line_graph = 0x7f0c0040;
        public static final int bar_chart = 0x7f0c0033;
    }

    public static final class string {

        private string() {}

        public static final int app_name = 0x7f110032;
    }

    public static final class style {

        private style() {}

        public static final int AppTheme = 0x7f120015;
    }
}
