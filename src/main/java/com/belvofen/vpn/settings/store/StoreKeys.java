/*
 * Holds the string keys under which onboarding, connection, account, subscription, consent and
 * profile data are stored, so code can refer to one shared literal per entry instead of repeating
 * it.
 */
package com.belvofen.vpn.settings.store;

public final class StoreKeys {
    /**
     * Private so no other class can construct it; the class only holds constants, and INSTANCE is
     * the one object created here.
     */
    private StoreKeys() {
    }

    /**
     * Each value is a compile-time constant, so callers compiled against it embed the literal;
     * changing a string requires rebuilding those callers, and entries written under the old
     * string are no longer found through this constant.
     */
    public static final String ONBOARDING_DONE = "onboarding_done";
    public static final String LOGS = "event_logs";
    public static final String USER_ID = "user_id";
    /**
     * A separate key from USER_ID, so the two values are stored and read independently.
     */
    public static final String USER_ID_PROVISIONAL = "user_id_provisional";
    public static final String TOTAL_TRAFFIC = "total_traffic_bytes";
    public static final String AUTO_CONNECT = "auto_connect";
    public static final String START_ON_BOOT = "start_on_boot";
    public static final String KILL_SWITCH = "kill_switch";
    public static final String SPLIT_MODE = "split_tunnel_mode";
    public static final String SELECTED_PACKAGES = "selected_packages";
    public static final String NOTIFICATIONS = "notifications_enabled";
    public static final String LOCALE_TAG = "locale_tag";
    public static final String AMOLED_THEME = "amoled_theme";
    public static final String TUNNEL_MODE = "tunnel_mode";
    public static final String ROUTE_MODE = "route_mode";
    public static final String LAST_ANNOUNCEMENT = "last_announcement_id";
    public static final String ADS_SINCE_UPSELL = "ads_since_upsell";
    public static final String AUTOPILOT_ENABLED = "autopilot_enabled";
    public static final String SUBSCRIPTION_URL = "subscription_url";
    public static final String ACCOUNT_BLOCKED = "account_blocked";
    public static final String BLOCK_REASON = "block_reason";
    public static final String AUTOPILOT_COACH_SHOWN = "autopilot_coach_shown";
    public static final String LAST_GOOD_ROUTE = "last_good_route";
    public static final String TELEGRAM_LINKED = "telegram_linked";
    public static final String TELEGRAM_USERNAME = "telegram_username";
    public static final String TELEGRAM_PROMPT_SHOWN = "telegram_prompt_shown";
    public static final String SUBSCRIPTION_STATE = "subscription_state";
    public static final String PENDING_LINK_TOKEN = "pending_link_token";
    public static final String REMAINING_MILLIS = "remaining_millis";
    public static final String TIME_HISTORY = "time_history";
    /**
     * The server and accepted versions for terms and privacy each have their own key, so all four
     * values can sit side by side in the store.
     */
    public static final String SERVER_TERMS_VER = "server_terms_ver";
    public static final String SERVER_PRIVACY_VER = "server_privacy_ver";
    public static final String ACCEPTED_TERMS_VER = "accepted_terms_ver";
    public static final String ACCEPTED_PRIVACY_VER = "accepted_privacy_ver";
    public static final String CONSENT_REQUIRED = "consent_required";
    public static final String VPN_UUID = "vpn_uuid";
    public static final String PREMIUM_UNTIL = "premium_until_millis";
    public static final String SELECTED_PROFILE = "selected_profile_id";
    public static final String RECENT = "recent_profiles";
    public static final String FAVORITES = "favorite_profiles";
    public static final String PROFILE_META = "profile_meta_json";
    public static final String PROFILE_META_VERSION = "profile_meta_version";

    /**
     * Cached servers list (JSON).
     */
    public static final String SERVERS_CACHE = "servers_cache_json";

    /**
     * A single instance built through the private constructor, giving callers an object reference
     * to the class; every key stays static and needs no instance.
     */
    public static final StoreKeys INSTANCE = new StoreKeys();
}
