package com.zalrotec.share;

public final class R {

    public static final class layout {
        public static final int activity_platform_assist = 2130903071;
        public static final int platform_assit_page = 2130903117;
        public static final int platform_assit_web_dialog = 2130903118;
    }

    public static final class id {
        public static final int progress = 2131558667;
        public static final int progress_bar = 2131558666;
        public static final int root_container = 2131558540;
        public static final int webview = 2131558543;
    }

    public static final class style {
        public static final int Platform_Transparent = 2131296454;
        public static final int Platform_WebDialog = 2131296455;
    }

    public static final class string {
        public static final int app_name = 2131165227;
        public static final int hello_blank_fragment = 2131165379;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230737;
        public static final int activity_vertical_margin = 2131230796;
    }
}
