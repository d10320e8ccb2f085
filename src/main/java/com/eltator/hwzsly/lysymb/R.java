package com.eltator.hwzsly.lysymb;

public final class R {
    private R() {}

    public static final class anim {
        public static int img_animation = 0x7f01000c;
        private anim() {}

    }

    public static final class color {
        public static int colorAccent = 0x7f040026;
        public static int colorPrimary = 0x7f040027;
        public static int colorPrimaryDark = 0x7f040028;
        private color() {}

    }

    public static final class drawable {
        public static int bg_load_1 = 0x7f060054;
        public static int icon = 0x7f060056;
        public static int lab_reconnect = 0x7f060057;
        public static int loading = 0x7f060058;
        public static int login_button = 0x7f060059;
        public static int reconnect = 0x7f060066;
        public static int splash_skip = 0x7f060067;
        private drawable() {}

    }

    public static final class id {
        public static int RfWHSHICYjVReRsx = 0x7f070004;
        public static int btn_tiaoguo = 0x7f070026;
        public static int img_tiaoguo = 0x7f07004e;
        public static int myvideoview = 0x7f07005e;
        public static int relativelayer = 0x7f070070;
        public static int relativelayerC = 0x7f070071;
        public static int wRFDzBlmXqaomKej = 0x7f070232;
        private id() {}

    }

    public static final class layout {
        public static int lsru_oha = 0x7f090020;
        public static int video_dialog = 0x7f09008b;
        private layout() {}

    }

    public static final class string {
        public static int WEB_URL = 0x7f0b0000;
        public static int WEB_URL_BAK = 0x7f0b0001;
        public static int app_name = 0x7f0b0029;
        private string() {}

    }

    public static final class style {
        public static int Splash = 0x7f0c00bb;
        public static int Splash2 = 0x7f0c00bc;
        private style() {}

    }

    public static final class xml {
        public static int network_security_config = 0x7f0e0000;
        private xml() {}

    }
}
