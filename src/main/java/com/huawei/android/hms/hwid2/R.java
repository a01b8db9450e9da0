package com.huawei.android.hms.hwid2;

public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 2131099753;
        public static final int emui_color_gray_10 = 2131099754;
        public static final int emui_color_gray_7 = 2131099755;

        private color() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 2131362336;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131558442;

        private layout() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131886425;
        public static final int hms_bindfaildlg_message = 2131886426;
        public static final int hms_bindfaildlg_title = 2131886427;
        public static final int hms_confirm = 2131886428;
        public static final int hms_is_spoof = 2131886429;
        public static final int hms_spoof_hints = 2131886430;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131951813;

        private style() {
        }
    }

    private R() {
    }
}
