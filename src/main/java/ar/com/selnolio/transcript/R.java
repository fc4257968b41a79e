package ar.com.selnolio.transcript;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int bg_dark = 0x7f020003;
        public static int surface_dark = 0x7f020008;
        public static int text_primary = 0x7f020009;
        public static int text_secondary = 0x7f02000a;
        public static int accent_blue = 0x7f020000;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f090001;
        public static int nav_transcribe = 0x7f09004b;
        public static int nav_search = 0x7f090049;
        public static int nav_projects = 0x7f090048;
        public static int nav_settings = 0x7f09004a;
    }

    public static final class style {
        private style() {}
        public static int Theme_Transcript = 0x7f0a0008;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f040006;
        public static int ic_launcher_foreground = 0x7f040007;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
    }
}
