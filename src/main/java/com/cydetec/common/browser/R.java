package com.cydetec.common.browser;

public final class R {
    private R() {
    }


    public static final class drawable {
        private drawable() {}

        public static final int icon_bwv_back_normal = 2131231245;
        public static final int icon_bwv_back_round = 2131231246;
        public static final int icon_bwv_close_normal = 2131231247;
        public static final int icon_bwv_close_round = 2131231248;
        public static final int lib_cwb__close_normal = 2131231457;
        public static final int lib_cwb_back_normal = 2131231458;
        public static final int lib_cwb_bg_progressbar = 2131231459;
        public static final int lib_cwb_cwb_title = 2131231460;
        public static final int lib_cwb_divider_titlebar = 2131231461;
        public static final int vdivider_bwv_titlebar_rightbutton = 2131231974;
    }

    public static final class layout {
        private layout() {}

        public static final int lib_bwv_with_floating_titlebar_webview = 2131559128;
        public static final int lib_bwv_with_titlebar_webview = 2131559129;
        public static final int lib_cwb_webview = 2131559130;
        public static final int lib_cwb_with_titlebar_webview = 2131559131;
    }

    public static final class color {
        private color() {}

        public static final int lib_cwb_color_progressbar = 2131100067;
        public static final int lib_cwb_title_bg = 2131100068;
        
    }

    public static final class dimen {
        private dimen() {}

        public static final int lib_cwb_right_button_size = 2131165585;
        public static final int lib_cwb_title_bar_height = 2131165586;
    }

    public static final class Id {
        private Id() {}

        public final static int btn_back = 2131362086;
        public final static int btn_close = 2131362087;
        public final static int divider_titlebar_bottom = 2131362605;
        public final static int lib_cwb_progressbar = 2131363395;
        public final static int lib_cwb_tv_back = 2131363396;
        public final static int lib_cwb_webview = 2131363397;
        public final static int right_container = 2131363982;
        public final static int state_layout = 2131364235;
        public final static int title_bar = 2131364429;
        public final static int tv_title = 2131364897;
    }

    public static final class id {
        private id() {}

        public final static int btn_back = 2131362086;
        public final static int btn_close = 2131362087;
        public final static int divider_titlebar_bottom = 2131362605;
        public final static int lib_cwb_progressbar = 2131363395;
        public final static int lib_cwb_tv_back = 2131363396;
        public final static int lib_cwb_webview = 2131363397;
        public final static int right_container = 2131363982;
        public final static int state_layout = 2131364235;
        public final static int title_bar = 2131364429;
        public final static int tv_title = 2131364897;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755054;
        public static final int lib_cwb_action_back = 2131755374;
        public static final int lib_cwb_action_close = 2131755375;
        public static final int lib_cwb_local_button = 2131755376;
    }

}
