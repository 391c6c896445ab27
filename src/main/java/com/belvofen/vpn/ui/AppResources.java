/*
 * Collects integer resource ids for arrays, fonts, plurals and strings as static fields, grouped
 * into nested classes named after each resource type, so callers write a field such as
 * AppResources.string.btn_connect instead of a bare number. None of the code loads or resolves
 * anything: each field is only a number that some lookup elsewhere must turn into text, a font or
 * an array. The fields are set when their nested class is first initialised. Because the fields
 * are not final, they remain writable shared state for every reader. No call order is required,
 * since the JVM initialises each nested class on first access.
 */
package com.belvofen.vpn.ui;

/** Resource ids mirroring the generated resource classes. */
public final class AppResources {
    /**
     * The private constructor blocks instances, because every member is static and only reached
     * through the class name. Each nested holder below repeats this pattern so that none of them
     * can be instantiated either.
     */
    private AppResources() {}

    /**
     * The lower-case name matches the resource type it groups. As a static nested class it is
     * reached as AppResources.array without any outer instance, and the name is only a type
     * identifier, so it does not conflict with Java arrays.
     */
    public static final class array {
        /**
         * The three ids share one long prefix and differ only by suffix, so the plain, _dev and
         * _prod entries are separate resources with consecutive ids 2130903040, 2130903041 and
         * 2130903042. Choosing among them is left to the code that reads the field.
         */
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
        /**
         * This holder keeps only static ids, so the private constructor stops instantiation and
         * the final modifier stops subclassing.
         */
        private array() {}
    }

    /**
     * The five font ids follow name order, not weight order: manrope_bold is 2131296256 and comes
     * before manrope_medium at 2131296258 and manrope_regular at 2131296259. Comparing these ids
     * therefore says nothing about how heavy one weight is relative to another.
     */
    public static final class font {
        public static int manrope_bold = 2131296256;
        public static int manrope_extrabold = 2131296257;
        public static int manrope_medium = 2131296258;
        public static int manrope_regular = 2131296259;
        public static int manrope_semibold = 2131296260;
        private font() {}
    }

    public static final class plurals {
        /**
         * The plural ids form their own range, 2131689472 to 2131689474, while the string block
         * starts at 2131820571. The two ranges do not overlap, so no plural id here equals a
         * string id.
         */
        public static int hours_added = 2131689472;
        public static int log_entries_upper = 2131689473;
        public static int premium_months = 2131689474;
        private plurals() {}
    }

    /**
     * Most of the ids live in this block. Because the fields are static but not final, they are
     * not constant expressions. That means they cannot be case labels in a switch, and any
     * assignment to one changes the value every later reader sees.
     */
    public static final class string {
        /**
         * The about_ ids run from 2131820571 to 2131820580 in steps of one and in name order. A
         * prefix sorts before its longer forms, so about_share at 2131820575 comes just before
         * about_share_text at 2131820576.
         */
        public static int about_blurb = 2131820571;
        public static int about_bot = 2131820572;
        public static int about_channel = 2131820573;
        public static int about_privacy = 2131820574;
        public static int about_share = 2131820575;
        public static int about_share_text = 2131820576;
        public static int about_support_id = 2131820577;
        public static int about_terms = 2131820578;
        public static int about_title = 2131820579;
        public static int about_version = 2131820580;
        /**
         * All four account_blocked_ ids are consecutive, 2131820581 to 2131820584. Because they
         * are ordered by name, account_blocked_title gets the highest id of the group.
         */
        public static int account_blocked_body = 2131820581;
        public static int account_blocked_check = 2131820582;
        public static int account_blocked_servers = 2131820583;
        public static int account_blocked_title = 2131820584;
        /**
         * Ordering here is by character code, and the underscore sorts below letters. So
         * action_refresh_list, action_refresh_ping and action_refresh_servers (2131820587 to
         * 2131820589) come before action_refreshing at 2131820590, and action_reping at 2131820591
         * follows because p sorts after f.
         */
        public static int action_apply = 2131820585;
        public static int action_delete = 2131820586;
        public static int action_refresh_list = 2131820587;
        public static int action_refresh_ping = 2131820588;
        public static int action_refresh_servers = 2131820589;
        public static int action_refreshing = 2131820590;
        public static int action_reping = 2131820591;
        public static int action_reset = 2131820592;
        /**
         * These four entries (body, cta, later, title) have the consecutive ids 2131820593 to
         * 2131820596.
         */
        public static int ads_upsell_body = 2131820593;
        public static int ads_upsell_cta = 2131820594;
        public static int ads_upsell_later = 2131820595;
        public static int ads_upsell_title = 2131820596;
        /**
         * The id jumps from 2131820596 to 2131820601 here, so ids are not contiguous across the
         * class. Never reach one entry by adding an offset to a neighbouring id.
         */
        public static int brand_name = 2131820601;
        /**
         * Each -ing variant sits right after its base name: btn_connect is 2131820602 and
         * btn_connecting is 2131820603, then btn_disconnect is 2131820604 and btn_disconnecting is
         * 2131820605.
         */
        public static int btn_connect = 2131820602;
        public static int btn_connecting = 2131820603;
        public static int btn_disconnect = 2131820604;
        public static int btn_disconnecting = 2131820605;
        public static int btn_retry = 2131820606;
        public static int cache_cleared = 2131820607;
        /**
         * The id steps by eight here, from cache_cleared at 2131820607 to cancel at 2131820615,
         * which is another place where neighbour arithmetic fails.
         */
        public static int cancel = 2131820615;
        /**
         * The cd_ prefix group holds ten consecutive ids, 2131820616 to 2131820625. Because e
         * sorts after e-f, cd_remove_favorite at 2131820622 follows cd_refresh_servers at
         * 2131820621.
         */
        public static int cd_back = 2131820616;
        public static int cd_clear_logs = 2131820617;
        public static int cd_favorite = 2131820618;
        public static int cd_inbox = 2131820619;
        public static int cd_premium = 2131820620;
        public static int cd_refresh_servers = 2131820621;
        public static int cd_remove_favorite = 2131820622;
        public static int cd_reping = 2131820623;
        public static int cd_share_logs = 2131820624;
        public static int cd_sort = 2131820625;
        /**
         * The three city_ ids are consecutive, 2131820626 to 2131820628.
         */
        public static int city_amsterdam = 2131820626;
        public static int city_moscow = 2131820627;
        public static int city_yandex_cdn = 2131820628;
        /**
         * The connection_check_ group starts at 2131820650, twenty-two above city_yandex_cdn. It
         * then holds nine consecutive ids ending at 2131820658, with connection_check_vpn_state
         * last because v sorts last.
         */
        public static int connection_check_api = 2131820650;
        public static int connection_check_dns = 2131820651;
        public static int connection_check_fail = 2131820652;
        public static int connection_check_mode = 2131820653;
        public static int connection_check_ok = 2131820654;
        public static int connection_check_ping = 2131820655;
        public static int connection_check_route = 2131820656;
        public static int connection_check_title = 2131820657;
        public static int connection_check_vpn_state = 2131820658;
        /**
         * The consent_ group holds seven ids, 2131820659 to 2131820665. Because the underscore
         * sorts before s, consent_version_tag at 2131820664 comes just ahead of consent_versions
         * at 2131820665.
         */
        public static int consent_body = 2131820659;
        public static int consent_checkbox = 2131820660;
        public static int consent_continue = 2131820661;
        public static int consent_timeout = 2131820662;
        public static int consent_title = 2131820663;
        public static int consent_version_tag = 2131820664;
        public static int consent_versions = 2131820665;
        /**
         * The two date_ ids are adjacent, 2131820666 and 2131820667.
         */
        public static int date_today = 2131820666;
        public static int date_yesterday = 2131820667;
        /**
         * The id steps by three from date_yesterday at 2131820667 to delete_account_error at
         * 2131820670. Then disabled at 2131820671 and the doc_ ids at 2131820672 to 2131820674
         * continue in steps of one.
         */
        public static int delete_account_error = 2131820670;
        public static int disabled = 2131820671;
        public static int doc_empty = 2131820672;
        public static int doc_offline = 2131820673;
        public static int doc_retry = 2131820674;
        /**
         * The earn_ group has ten consecutive ids, 2131820676 to 2131820685. A longer name follows
         * its own prefix, so earn_no_credits_hint at 2131820681 sits right after earn_no_credits
         * at 2131820680.
         */
        public static int earn_ad_loading = 2131820676;
        public static int earn_for_ad = 2131820677;
        public static int earn_history = 2131820678;
        public static int earn_hour_added = 2131820679;
        public static int earn_no_credits = 2131820680;
        public static int earn_no_credits_hint = 2131820681;
        public static int earn_one_hour = 2131820682;
        public static int earn_premium_headline = 2131820683;
        public static int earn_premium_until_label = 2131820684;
        public static int earn_remaining = 2131820685;
        /**
         * Position here comes from spelling alone: enabled sorts after earn_ (n after a) and
         * before error_ (n before r), so it gets 2131820686. That puts it fifteen ids away from
         * its counterpart disabled at 2131820671.
         */
        public static int enabled = 2131820686;
        /**
         * Ids in the error_ group rise in steps of one, two or three. For example,
         * error_connect_failed at 2131820695 is followed by error_connect_unreachable at
         * 2131820697, and that by error_consent_required_connect at 2131820700. Code must name
         * each error id by field and never compute it.
         */
        public static int error_account_not_registered = 2131820687;
        public static int error_ads_unavailable = 2131820688;
        public static int error_ads_unavailable_detail = 2131820689;
        public static int error_auth_check_failed = 2131820690;
        public static int error_autoconnect_failed = 2131820691;
        public static int error_battery_settings = 2131820692;
        public static int error_bot_open = 2131820693;
        public static int error_connect_denied = 2131820694;
        public static int error_connect_failed = 2131820695;
        public static int error_connect_unreachable = 2131820697;
        public static int error_consent_required_connect = 2131820700;
        public static int error_consent_updated = 2131820701;
        public static int error_earn_daily_limit = 2131820702;
        public static int error_earn_failed = 2131820703;
        public static int error_earn_offline = 2131820704;
        public static int error_network_settings = 2131820705;
        public static int error_no_profiles_home = 2131820706;
        public static int error_no_share_app = 2131820707;
        public static int error_no_time = 2131820709;
        public static int error_reconnect_failed = 2131820711;
        public static int error_refresh_failed = 2131820713;
        public static int error_store_unavailable = 2131820714;
        public static int error_subscription_required = 2131820715;
        public static int error_support_open = 2131820717;
        public static int error_switch_failed = 2131820718;
        public static int error_system_settings = 2131820719;
        public static int error_vpn_settings = 2131820721;
        /**
         * The five force_update_ ids are consecutive, 2131820724 to 2131820728.
         */
        public static int force_update_action = 2131820724;
        public static int force_update_body = 2131820725;
        public static int force_update_retry = 2131820726;
        public static int force_update_title = 2131820727;
        public static int force_update_why = 2131820728;
        /**
         * The general_ group is contiguous, with twenty-two ids from 2131820730 to 2131820751.
         * Inside it, general_delete_account_confirm_message at 2131820736 precedes
         * general_delete_account_sub at 2131820737 because c sorts before s.
         */
        public static int general_autostart = 2131820730;
        public static int general_autostart_sub = 2131820731;
        public static int general_background = 2131820732;
        public static int general_background_sub_need = 2131820733;
        public static int general_background_sub_ok = 2131820734;
        public static int general_delete_account = 2131820735;
        public static int general_delete_account_confirm_message = 2131820736;
        public static int general_delete_account_sub = 2131820737;
        public static int general_lockdown = 2131820738;
        public static int general_lockdown_body = 2131820739;
        public static int general_lockdown_open = 2131820740;
        public static int general_lockdown_sub = 2131820741;
        public static int general_lockdown_title = 2131820742;
        public static int general_permissions = 2131820743;
        public static int general_permissions_sub = 2131820744;
        public static int general_reset = 2131820745;
        public static int general_reset_confirm_message = 2131820746;
        /**
         * This id, 2131820747, is separate from general_reset_confirm_message at 2131820746.
         * Choosing which of the two to show is up to the caller; neither id refers to the other.
         */
        public static int general_reset_confirm_message_subscription = 2131820747;
        public static int general_reset_sub = 2131820748;
        public static int general_system_vpn = 2131820749;
        public static int general_system_vpn_sub = 2131820750;
        public static int general_title = 2131820751;
        /**
         * The home_ group is contiguous, with fifty-three ids from 2131820756 to 2131820808,
         * ordered by name and not by where the text appears on screen.
         */
        public static int home_autopilot_coach_body = 2131820756;
        public static int home_autopilot_coach_title = 2131820757;
        public static int home_autopilot_ping = 2131820758;
        public static int home_cancel = 2131820759;
        public static int home_connecting = 2131820760;
        public static int home_disconnecting = 2131820761;
        public static int home_error = 2131820762;
        public static int home_failover_switched = 2131820763;
        public static int home_no_subscription = 2131820764;
        public static int home_no_subscription_sub = 2131820765;
        public static int home_overlay_body = 2131820766;
        public static int home_overlay_route = 2131820767;
        public static int home_overlay_stage_pick = 2131820768;
        public static int home_overlay_stage_tunnel = 2131820769;
        public static int home_overlay_stage_verify = 2131820770;
        public static int home_overlay_title = 2131820771;
        public static int home_pick_server = 2131820772;
        public static int home_ping = 2131820773;
        public static int home_ping_label = 2131820774;
        public static int home_premium_badge = 2131820775;
        public static int home_premium_unlimited = 2131820776;
        public static int home_speed = 2131820777;
        public static int home_split_badge = 2131820778;
        public static int home_split_badge_sub = 2131820779;
        public static int home_split_info_body = 2131820780;
        public static int home_split_info_ok = 2131820781;
        public static int home_split_info_title = 2131820782;
        public static int home_status_active = 2131820783;
        public static int home_status_inactive = 2131820784;
        public static int home_sub_blocked_body = 2131820785;
        public static int home_sub_blocked_pill = 2131820786;
        public static int home_sub_blocked_title = 2131820787;
        public static int home_sub_body_linked = 2131820788;
        public static int home_sub_body_unlinked = 2131820789;
        public static int home_sub_choose_plan = 2131820790;
        public static int home_sub_inactive_title = 2131820791;
        public static int home_sub_label = 2131820792;
        public static int home_sub_left = 2131820793;
        public static int home_sub_limit_body = 2131820794;
        public static int home_sub_limit_pill = 2131820795;
        public static int home_sub_limit_title = 2131820796;
        public static int home_sub_login = 2131820797;
        public static int home_sub_manage_devices = 2131820798;
        public static int home_sub_needed_pill = 2131820799;
        public static int home_sub_open_bot = 2131820800;
        public static int home_sub_plans = 2131820801;
        /**
         * home_switching_to at 2131820803 directly follows home_switching at 2131820802, since a
         * prefix sorts before its longer forms.
         */
        public static int home_switching = 2131820802;
        public static int home_switching_to = 2131820803;
        public static int home_time_left = 2131820804;
        public static int home_traffic = 2131820805;
        public static int home_vpn_off = 2131820806;
        public static int home_vpn_on = 2131820807;
        public static int home_watch_ad = 2131820808;
        /**
         * The inbox_ group runs without gaps over thirteen ids, 2131820810 to 2131820822.
         */
        public static int inbox_all_read = 2131820810;
        public static int inbox_center_title = 2131820811;
        public static int inbox_channel_news = 2131820812;
        public static int inbox_channel_system = 2131820813;
        public static int inbox_empty = 2131820814;
        public static int inbox_empty_hint = 2131820815;
        public static int inbox_greeting_later = 2131820816;
        public static int inbox_greeting_ok = 2131820817;
        public static int inbox_greeting_open = 2131820818;
        public static int inbox_mark_all = 2131820819;
        public static int inbox_title = 2131820820;
        /**
         * Although its name refers to a count, this id (2131820821) is in the string block and not
         * among the plurals, so it must be fetched as a string resource.
         */
        public static int inbox_unread_count = 2131820821;
        public static int inbox_untitled = 2131820822;
        /**
         * The five language_ ids are consecutive, 2131820824 to 2131820828, and sorted by name, so
         * the two language names are not next to each other.
         */
        public static int language_applied = 2131820824;
        public static int language_english = 2131820825;
        public static int language_picker_sub = 2131820826;
        public static int language_picker_title = 2131820827;
        public static int language_russian = 2131820828;
        /**
         * The seven link_ ids run from 2131820829 to 2131820835. The ok_ entries come before the
         * stale_ entries, and each trio is sorted as body, cta, title.
         */
        public static int link_close = 2131820829;
        public static int link_ok_body = 2131820830;
        public static int link_ok_cta = 2131820831;
        public static int link_ok_title = 2131820832;
        public static int link_stale_body = 2131820833;
        public static int link_stale_cta = 2131820834;
        public static int link_stale_title = 2131820835;
        /**
         * The logs_ ids (2131820836 to 2131820838) are immediately followed by the six low_time_
         * ids (2131820839 to 2131820844).
         */
        public static int logs_cleared = 2131820836;
        public static int logs_empty = 2131820837;
        public static int logs_empty_toast = 2131820838;
        public static int low_time_body = 2131820839;
        public static int low_time_body_generic = 2131820840;
        public static int low_time_title = 2131820841;
        /**
         * Digit suffixes sort as text, not as numbers: low_time_title_1 is 2131820842,
         * low_time_title_10 is 2131820843 and low_time_title_5 is 2131820844. Do not pick one by
         * assuming ids rise with the number in the name.
         */
        public static int low_time_title_1 = 2131820842;
        public static int low_time_title_10 = 2131820843;
        public static int low_time_title_5 = 2131820844;
        /**
         * The ids jump by fifty-eight here, from 2131820844 to 2131820902. After that, the more_
         * group fills thirteen consecutive ids up to 2131820914.
         */
        public static int more_connection_check_sub = 2131820902;
        public static int more_logs = 2131820903;
        public static int more_logs_sub = 2131820904;
        public static int more_rate = 2131820905;
        public static int more_rate_sub = 2131820906;
        public static int more_share = 2131820907;
        public static int more_share_sub = 2131820908;
        public static int more_support = 2131820909;
        public static int more_support_sub = 2131820910;
        public static int more_title = 2131820911;
        public static int more_updates = 2131820912;
        /**
         * more_updates_available at 2131820913 falls between more_updates and more_updates_sub,
         * because a sorts before s.
         */
        public static int more_updates_available = 2131820913;
        public static int more_updates_sub = 2131820914;
        /**
         * The six nav_ ids, 2131820915 to 2131820920, are in name order.
         */
        public static int nav_home = 2131820915;
        public static int nav_more = 2131820916;
        public static int nav_servers = 2131820917;
        public static int nav_settings = 2131820918;
        public static int nav_time = 2131820919;
        public static int nav_tunnel = 2131820920;
        /**
         * The eight network_ ids run from 2131820922 to 2131820929, with network_none_caption
         * placed right after network_none.
         */
        public static int network_connected = 2131820922;
        public static int network_ethernet = 2131820923;
        public static int network_mobile = 2131820924;
        public static int network_none = 2131820925;
        public static int network_none_caption = 2131820926;
        public static int network_vpn = 2131820927;
        public static int network_vpn_tunnel = 2131820928;
        public static int network_wifi = 2131820929;
        /**
         * ping_na stands alone at 2131820931, two above the last network_ id.
         */
        public static int ping_na = 2131820931;
        /**
         * The premium_ group is contiguous, with sixty-five ids from 2131820932 to 2131820996.
         * That makes it the largest prefix group in the class.
         */
        public static int premium_active_perks = 2131820932;
        public static int premium_benefits = 2131820933;
        public static int premium_benefits_list = 2131820934;
        public static int premium_buy = 2131820935;
        public static int premium_buy_hint = 2131820936;
        public static int premium_card_title = 2131820937;
        public static int premium_checkout = 2131820938;
        public static int premium_checkout_pending = 2131820939;
        public static int premium_chip_bypass = 2131820940;
        public static int premium_chip_devices = 2131820941;
        public static int premium_chip_servers = 2131820942;
        public static int premium_choose_plan = 2131820943;
        public static int premium_close = 2131820944;
        public static int premium_club_active = 2131820945;
        public static int premium_club_active_sub = 2131820946;
        public static int premium_club_join = 2131820947;
        public static int premium_club_join_sub = 2131820948;
        public static int premium_devices_tab = 2131820949;
        public static int premium_earn = 2131820950;
        public static int premium_extend_title = 2131820951;
        public static int premium_id_copied = 2131820952;
        public static int premium_id_for_payment = 2131820953;
        /**
         * premium_left_days and premium_left_hours are separate string ids, 2131820954 and
         * 2131820955. The month count premium_months is in the plurals block instead, at
         * 2131689474.
         */
        public static int premium_left_days = 2131820954;
        public static int premium_left_hours = 2131820955;
        public static int premium_link_first_body = 2131820956;
        public static int premium_link_first_title = 2131820957;
        public static int premium_login_telegram = 2131820958;
        public static int premium_login_telegram_sub = 2131820959;
        public static int premium_manage = 2131820960;
        public static int premium_pay_cta = 2131820961;
        public static int premium_pay_cta_devices = 2131820962;
        public static int premium_per_month = 2131820963;
        public static int premium_perk_ads = 2131820964;
        public static int premium_perk_ads_sub = 2131820965;
        public static int premium_perk_servers = 2131820966;
        public static int premium_perk_servers_sub = 2131820967;
        public static int premium_perk_speed = 2131820968;
        public static int premium_perk_speed_sub = 2131820969;
        /**
         * Plan ids follow text order, not duration. premium_plan_12m is 2131820970, then
         * premium_plan_1m is 2131820971, premium_plan_3m is 2131820972 and premium_plan_6m is
         * 2131820973. Sorting by id would put the twelve-month entry first.
         */
        public static int premium_plan_12m = 2131820970;
        public static int premium_plan_1m = 2131820971;
        public static int premium_plan_3m = 2131820972;
        public static int premium_plan_6m = 2131820973;
        public static int premium_plan_best = 2131820974;
        public static int premium_plan_max = 2131820975;
        public static int premium_plan_per_month = 2131820976;
        public static int premium_plan_save = 2131820977;
        public static int premium_plans_hint = 2131820978;
        public static int premium_plans_loading = 2131820979;
        public static int premium_plans_retry = 2131820980;
        public static int premium_plans_unavailable = 2131820981;
        public static int premium_price = 2131820982;
        public static int premium_progress_hint = 2131820983;
        public static int premium_renew_cta = 2131820984;
        public static int premium_renew_cta_devices = 2131820985;
        public static int premium_save_badge = 2131820986;
        public static int premium_screen_title = 2131820987;
        public static int premium_status_active = 2131820988;
        public static int premium_status_expired = 2131820989;
        public static int premium_status_inactive = 2131820990;
        public static int premium_support_id = 2131820991;
        public static int premium_tariffs_hint = 2131820992;
        public static int premium_tariffs_label = 2131820993;
        public static int premium_title = 2131820994;
        public static int premium_until = 2131820995;
        public static int premium_until_short = 2131820996;
        /**
         * The five profile_ ids run from 2131820997 to 2131821001.
         */
        public static int profile_empty_all = 2131820997;
        public static int profile_empty_favorites = 2131820998;
        public static int profile_empty_recent = 2131820999;
        public static int profile_list_refreshed = 2131821000;
        public static int profile_switching = 2131821001;
        /**
         * The ids step by twelve from 2131821001 to 2131821013. The server_ group then holds
         * twenty-two consecutive ids up to 2131821034.
         */
        public static int server_autopilot = 2131821013;
        public static int server_autopilot_sub = 2131821014;
        public static int server_backup = 2131821015;
        /**
         * Name suffixes do not map to ids: server_bypass1 is 2131821016 and server_bypass3 is
         * 2131821017, consecutive even though the digits differ by two.
         */
        public static int server_bypass1 = 2131821016;
        public static int server_bypass3 = 2131821017;
        public static int server_bypass_selectel = 2131821018;
        public static int server_bypass_yandex = 2131821019;
        public static int server_country_russia = 2131821020;
        public static int server_direct_amsterdam = 2131821021;
        public static int server_generic = 2131821022;
        public static int server_hint_backup = 2131821023;
        public static int server_hint_banks = 2131821024;
        public static int server_hint_bypass_selectel = 2131821025;
        public static int server_hint_bypass_yandex = 2131821026;
        public static int server_hint_cdn = 2131821027;
        public static int server_hint_direct = 2131821028;
        public static int server_hint_direct_nl = 2131821029;
        public static int server_hint_primary = 2131821030;
        public static int server_hint_relay = 2131821031;
        public static int server_netherlands = 2131821032;
        public static int server_vpn_moscow = 2131821033;
        public static int server_vpn_moscow_alt = 2131821034;
        /**
         * The servers_ group comes after every server_ entry because s sorts above the underscore.
         * That places servers_done at 2131821035, right after 2131821034.
         */
        public static int servers_done = 2131821035;
        public static int servers_group_bypass = 2131821036;
        public static int servers_group_regular = 2131821037;
        public static int servers_group_special = 2131821038;
        /**
         * The settings_ group is contiguous, with twenty-one ids from 2131821039 to 2131821059.
         */
        public static int settings_about = 2131821039;
        public static int settings_autoconnect = 2131821040;
        public static int settings_autoconnect_sub = 2131821041;
        public static int settings_cache_temp = 2131821042;
        public static int settings_cache_used = 2131821043;
        public static int settings_clear_cache = 2131821044;
        public static int settings_general = 2131821045;
        public static int settings_general_sub = 2131821046;
        public static int settings_kill_switch = 2131821047;
        public static int settings_kill_switch_sub = 2131821048;
        public static int settings_language = 2131821049;
        public static int settings_more = 2131821050;
        public static int settings_more_sub = 2131821051;
        public static int settings_notifications = 2131821052;
        public static int settings_notifications_sub = 2131821053;
        public static int settings_premium_active = 2131821054;
        public static int settings_premium_inactive = 2131821055;
        public static int settings_reset_done = 2131821056;
        public static int settings_title = 2131821057;
        public static int settings_tunnel = 2131821058;
        public static int settings_user_id = 2131821059;
        /**
         * share_app_text at 2131821060, the three sort_ ids at 2131821061 to 2131821063 and the
         * six splash_ ids at 2131821064 to 2131821069 form one unbroken run.
         */
        public static int share_app_text = 2131821060;
        public static int sort_by_default = 2131821061;
        public static int sort_by_name = 2131821062;
        public static int sort_by_ping = 2131821063;
        public static int splash_almost_ready = 2131821064;
        public static int splash_checking_account = 2131821065;
        public static int splash_hint = 2131821066;
        public static int splash_starting = 2131821067;
        public static int splash_syncing = 2131821068;
        public static int splash_tagline = 2131821069;
        /**
         * The ids step by four from 2131821069 to 2131821073. The ten stats_ ids then run without
         * gaps to 2131821082.
         */
        public static int stats_current_speed = 2131821073;
        public static int stats_network = 2131821074;
        public static int stats_safe = 2131821075;
        public static int stats_safe_caption = 2131821076;
        public static int stats_status = 2131821077;
        public static int stats_title = 2131821078;
        public static int stats_tunnel_off = 2131821079;
        public static int stats_unsafe = 2131821080;
        public static int stats_upload_speed = 2131821081;
        public static int stats_used = 2131821082;
        /**
         * The sync_ pair sits at 2131821089 and 2131821090. After a step of two, the three tab_
         * ids follow at 2131821092 to 2131821094.
         */
        public static int sync_offline = 2131821089;
        public static int sync_retry = 2131821090;
        public static int tab_all = 2131821092;
        public static int tab_favorites = 2131821093;
        public static int tab_recent = 2131821094;
        /**
         * This prompt group holds seven consecutive ids, 2131821095 to 2131821101, and its three
         * bullet entries sit between body and login in name order.
         */
        public static int telegram_prompt_body = 2131821095;
        public static int telegram_prompt_bullet_pay = 2131821096;
        public static int telegram_prompt_bullet_support = 2131821097;
        public static int telegram_prompt_bullet_sync = 2131821098;
        public static int telegram_prompt_login = 2131821099;
        public static int telegram_prompt_skip = 2131821100;
        public static int telegram_prompt_title = 2131821101;
        /**
         * The tunnel_ group is contiguous, with thirty-two ids from 2131821105 to 2131821136.
         */
        public static int tunnel_applied = 2131821105;
        public static int tunnel_applying = 2131821106;
        public static int tunnel_apps_section_title = 2131821107;
        public static int tunnel_exclude = 2131821108;
        public static int tunnel_exclude_vpn = 2131821109;
        public static int tunnel_full = 2131821110;
        public static int tunnel_full_hint_body = 2131821111;
        public static int tunnel_full_hint_cta = 2131821112;
        public static int tunnel_full_hint_title = 2131821113;
        public static int tunnel_full_sub = 2131821114;
        public static int tunnel_full_title = 2131821115;
        public static int tunnel_include_only = 2131821116;
        public static int tunnel_include_vpn = 2131821117;
        public static int tunnel_install_hint = 2131821118;
        public static int tunnel_loading_apps = 2131821119;
        public static int tunnel_no_apps = 2131821120;
        /**
         * The four tunnel_preset_banks ids, 2131821121 to 2131821124, are consecutive, with the
         * bare name first and its suffixed forms after it.
         */
        public static int tunnel_preset_banks = 2131821121;
        public static int tunnel_preset_banks_applied = 2131821122;
        public static int tunnel_preset_banks_chip = 2131821123;
        public static int tunnel_preset_banks_none = 2131821124;
        public static int tunnel_reconnecting = 2131821125;
        public static int tunnel_route_autopilot_sub = 2131821126;
        public static int tunnel_route_autopilot_title = 2131821127;
        public static int tunnel_route_full_vpn_sub = 2131821128;
        public static int tunnel_route_full_vpn_title = 2131821129;
        public static int tunnel_route_section_title = 2131821130;
        public static int tunnel_saved = 2131821131;
        public static int tunnel_search = 2131821132;
        public static int tunnel_search_empty = 2131821133;
        public static int tunnel_search_hint = 2131821134;
        public static int tunnel_split_sub = 2131821135;
        public static int tunnel_split_title = 2131821136;
        /**
         * The update_ group holds thirty-four consecutive ids, 2131821137 to 2131821170. That
         * makes update_whats_new the highest string id in this class.
         */
        public static int update_badge_mandatory = 2131821137;
        public static int update_badge_new = 2131821138;
        public static int update_cancel_download = 2131821139;
        public static int update_check_available = 2131821140;
        public static int update_check_failed = 2131821141;
        public static int update_check_latest = 2131821142;
        public static int update_check_running = 2131821143;
        public static int update_check_title = 2131821144;
        public static int update_check_version = 2131821145;
        public static int update_download_here = 2131821146;
        public static int update_downloading = 2131821147;
        public static int update_error_checksum = 2131821148;
        public static int update_error_download = 2131821149;
        public static int update_error_install = 2131821150;
        public static int update_error_storage = 2131821151;
        public static int update_error_unavailable = 2131821152;
        public static int update_install = 2131821153;
        public static int update_later = 2131821154;
        public static int update_mandatory_note = 2131821155;
        public static int update_meta = 2131821156;
        public static int update_meta_no_size = 2131821157;
        public static int update_only_telegram = 2131821158;
        public static int update_permission_body = 2131821159;
        public static int update_permission_open = 2131821160;
        public static int update_permission_title = 2131821161;
        public static int update_progress = 2131821162;
        public static int update_progress_unknown = 2131821163;
        public static int update_ready = 2131821164;
        public static int update_retry = 2131821165;
        public static int update_size_mb = 2131821166;
        public static int update_title = 2131821167;
        public static int update_title_mandatory = 2131821168;
        public static int update_via_telegram = 2131821169;
        public static int update_whats_new = 2131821170;
        /**
         * As in the other holders, the private constructor keeps this class static-only, so its
         * ids are read as AppResources.string fields and never through an instance.
         */
        private string() {}
    }
}
