package com.belbefen.mobile.citydropv2;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131034225;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131165354;

        public static int ic_launcher_foreground = 2131165355;

        public static int splash = 2131165440;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;

        public static int ic_launcher_background = 2131558401;

        public static int ic_launcher_foreground = 2131558402;

        public static int ic_launcher_round = 2131558403;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755059;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755079;

        public static int com_google_firebase_crashlytics_version_control_info = 2131755080;

        public static int custom_url_scheme = 2131755099;

        public static int gcm_defaultSenderId = 2131755105;

        public static int google_api_key = 2131755106;

        public static int google_app_id = 2131755107;

        public static int google_crash_reporting_api_key = 2131755108;

        public static int google_storage_bucket = 2131755109;

        public static int package_name = 2131755215;

        public static int project_id = 2131755221;

        public static int title_activity_main = 2131755230;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131820555;

        public static int AppTheme_NoActionBar = 2131820556;

        public static int AppTheme_NoActionBarLaunch = 2131820557;
    }

    public static final class xml {
        private xml() {}

        public static int config = 2131951616;

        public static int file_paths = 2131951617;
    }
}
