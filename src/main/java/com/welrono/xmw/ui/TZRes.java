package com.welrono.xmw.ui;

import com.welrono.xmw.R;

public class TZRes {

    public static final class layout {
        public static final int tz_game_layout = R.layout.tz_game_layout;
    }

    public static final class id {
        public static final int tz_fl_game_login = R.id.tz_fl_game_login;
        public static final int tz_wv_game = R.id.tz_wv_game;
        public static final int tz_login_andxieyi_layout = R.id.tz_login_andxieyi_layout;
        public static final int tz_btn_login = R.id.tz_btn_login;
        public static final int tz_login_xieyi_layout = R.id.tz_login_xieyi_layout;
        public static final int tz_login_xieyi_checkbox = R.id.tz_login_xieyi_checkbox;
        public static final int tz_login_xieyi_check_tv = R.id.tz_login_xieyi_check_tv;
        public static final int tz_login_xieyi_textview = R.id.tz_login_xieyi_textview;
        public static final int tz_login_prxieyi_textview = R.id.tz_login_prxieyi_textview;
    }

    public static final class color {
        public static final int tz_login_webview_resource_color = R.color.tz_login_webview_resource_color;
    }
}
