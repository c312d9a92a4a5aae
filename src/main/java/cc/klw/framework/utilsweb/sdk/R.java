package cc.klw.framework.utilsweb.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int dialog_corner_bg = 0x7f010000;
        public static final int klw_webview_wifi = 0x7f010002;
    }

    public static final class id {
        private id() {}

        public static final int dkm_online_error_retry = 0x7f020000;
        public static final int dkmweb_act = 0x7f020001;
        public static final int full_web_webview = 0x7f020002;
        public static final int imageView2 = 0x7f020003;
        public static final int text1 = 0x7f020004;
        public static final int text2 = 0x7f020005;
        public static final int webTips = 0x7f020006;
    }

    public static final class layout {
        private layout() {}

        public static final int klw_web_fullscreen = 0x7f030000;
        public static final int klw_web_neterror = 0x7f030001;
    }

    public static final class style {
        private style() {}

        public static final int myCorDialog = 0x7f050000;
    }
}
