/*
 * Groups Android resource integer IDs for the VPN package into nested drawable and string holders.
 * Each holder, like the outer class, has a private constructor, so they are used only through
 * their static fields.
 */
package com.belvofen.vpn.vpn;

public final class ResourceIds {
    /**
     * Private constructor: the class only serves as a namespace for the nested holders.
     */
    private ResourceIds() {
    }

    public static final class drawable {
        public static int ic_stat_vaia = 2131230858;

        private drawable() {
        }
    }

    /**
     * String resource IDs whose field names match the resource names. The fields are static but
     * not final, so code reads whatever value a field holds at the moment of access, not a
     * constant inlined at build time.
     */
    public static final class string {
        public static int account_blocked_title = 2131820584;
        public static int error_connect_timeout = 2131820696;
        public static int error_connect_watchdog = 2131820698;
        public static int error_consent_required = 2131820699;
        public static int error_no_subscription_profiles = 2131820708;
        public static int error_no_time_vpn = 2131820710;
        public static int error_reconnect_timeout = 2131820712;
        public static int error_subscription_required_vpn = 2131820716;
        public static int error_vpn_permission = 2131820720;
        public static int error_vpn_uuid_missing = 2131820722;
        public static int vpn_alerts_channel = 2131821171;
        public static int vpn_alerts_channel_desc = 2131821172;
        public static int vpn_blocked_reconnecting = 2131821173;
        public static int vpn_channel_desc = 2131821174;
        public static int vpn_channel_name = 2131821175;
        public static int vpn_connecting = 2131821176;
        public static int vpn_disconnect_action = 2131821177;
        public static int vpn_disconnected = 2131821178;
        public static int vpn_disconnecting = 2131821179;
        public static int vpn_error = 2131821180;
        public static int vpn_low_time_body = 2131821181;
        public static int vpn_low_time_title = 2131821182;
        /**
         * Besides the base low-time title, there are variants whose names end in 1, 10 and 5. Each
         * is its own resource ID.
         */
        public static int vpn_low_time_title_1 = 2131821183;
        public static int vpn_low_time_title_10 = 2131821184;
        public static int vpn_low_time_title_5 = 2131821185;
        public static int vpn_reconnecting = 2131821186;
        public static int vpn_switching_server = 2131821187;

        private string() {
        }
    }
}
