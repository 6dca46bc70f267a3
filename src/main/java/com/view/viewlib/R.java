package com.view.viewlib;

public final class R {
    public static final class anim {
        public static final int popupwindow_enter = 0x7f040000;
        public static final int popupwindow_out = 0x7f040001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a0000;
        public static final int activity_vertical_margin = 0x7f0a0001;
    }
    public static final class drawable {
        public static final int background_wheelview = 0x7f020003;
        public static final int btn_cancel_normal = 0x7f020037;
        public static final int btn_cancel_press = 0x7f020038;
        public static final int btn_ok_normal = 0x7f02003c;
        public static final int btn_ok_press = 0x7f02003d;
        public static final int button_cancel = 0x7f02003e;
        public static final int button_ok = 0x7f02003f;
        public static final int ic_launcher = 0x7f02004b;
        public static final int popupwindow_btn_background = 0x7f020122;
        public static final int wheel_bg = 0x7f020199;
        public static final int wheel_val = 0x7f02019b;
    }
    public static final class id {
        public static final int alarmclock_hour = 0x7f0700a3;
        public static final int alarmclock_minute = 0x7f0700a4;
        public static final int popupwindow_chooseinterest = 0x7f070193;
    }
    public static final class layout {
        public static final int activity_main = 0x7f03000b;
        public static final int alarmclock_time = 0x7f030024;
        public static final int viewlib_popupwindow = 0x7f03006c;
    }
    public static final class menu {
        public static final int main = 0x7f0c0000;
    }
    public static final class string {
        public static final int app_name = 0x7f08000a;
    }
    public static final class style {
        public static final int path_popwindow_anim_enterorout_window = 0x7f090012;
    }
}
