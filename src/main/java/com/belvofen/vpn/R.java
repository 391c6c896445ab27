package com.belvofen.vpn;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099681;

        public static int brand_lime = 2131099682;

        public static int ic_launcher_background = 2131099714;

        public static int white = 2131099753;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230854;

        public static int ic_launcher_foreground = 2131230855;

        public static int ic_launcher_monochrome = 2131230856;

        public static int ic_splash_mark = 2131230857;

        public static int ic_stat_vaia = 2131230858;

        public static int ic_vaia_mark = 2131230859;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class plurals {
        public static int sub_reminder_ends_in_days = 2131689475;

        public static int sub_reminder_ends_in_hours = 2131689476;

        public static int sub_reminder_ends_in_minutes = 2131689477;

        private plurals() {
        }
    }

    public static final class string {
        public static int app_name = 2131820598;

        public static int app_updated_body = 2131820599;

        public static int app_updated_title = 2131820600;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820631;

        public static int gcm_defaultSenderId = 2131820729;

        public static int google_api_key = 2131820752;

        public static int google_app_id = 2131820753;

        public static int google_crash_reporting_api_key = 2131820754;

        public static int google_storage_bucket = 2131820755;

        public static int project_id = 2131821002;

        public static int qs_tile_connected = 2131821003;

        public static int qs_tile_connecting = 2131821004;

        public static int qs_tile_disconnected = 2131821005;

        public static int qs_tile_disconnecting = 2131821006;

        public static int qs_tile_label = 2131821007;

        public static int qs_tile_switching = 2131821008;

        public static int sub_reminder_channel = 2131821084;

        public static int sub_reminder_ended_body = 2131821085;

        public static int sub_reminder_ended_title = 2131821086;

        public static int sub_reminder_title = 2131821087;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_VAIA = 2131886361;

        public static int Theme_VAIA_Main = 2131886362;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017153;

        public static int file_paths = 2132017154;

        public static int locales_config = 2132017155;

        private xml() {
        }
    }
}
