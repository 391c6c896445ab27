/*
 * Maps a flat string-to-string settings store onto the AppSettings model and back. Every value is
 * stored as text: booleans and numbers through toString, enums by name, and string lists as a JSON
 * array. toAppSettings parses each key back with a default, so a missing or malformed entry never
 * fails a read. Reads use either the store's snapshot or its state flow. Writes use put for single
 * keys and edit blocks where several keys, or a read followed by a write, belong together.
 * ensureUserId creates an id marked provisional, and only confirmUserId clears that mark so
 * confirmedUserId and accountUserId report it.
 */
package com.belvofen.vpn.settings

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.RouteMode
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.settings.store.MultiProcessStore
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray

/**
 * Singleton scope gives every injection site one instance over the same store.
 */
@Singleton
class SettingsRepositoryImpl @Inject constructor(
    private val store: MultiProcessStore,
) : SettingsRepository {

    /**
     * Confirmed user id (non-blank and not provisional) from a settings map, else null.
     */
    private fun confirmedUserId(map: Map<String, String>): String? = map[KEY_USER_ID]?.takeIf { it.isNotBlank() && map[KEY_USER_ID_PROVISIONAL] != "1" }

    /** Parses a JSON array of strings, dropping blank entries; empty on missing or malformed input. */
    private fun decode(raw: String?): List<String> {
        // Null or blank input returns early without building a JSONArray.
        if (raw.isNullOrBlank()) return emptyList()
        // runCatching turns a JSONException from malformed text such as "abc" into an empty list.
        // optString renders non-string elements as text, so [1,"a",""] decodes to ["1","a"].
        return runCatching {
            val arr = JSONArray(raw)
            List(arr.length()) { arr.optString(it) }.filter { it.isNotBlank() }
        }.getOrDefault(emptyList())
    }

    /**
     * Inverse of decode, but blank entries are written and then dropped on decode, so ["a",""]
     * round-trips to ["a"].
     */
    private fun encode(values: List<String>): String = JSONArray().apply { values.forEach { put(it) } }.toString()

    /**
     * toBooleanStrictOrNull accepts only exactly "true" or "false", so "TRUE" or "1" falls back to
     * the default. valueOf throws on an unknown enum name, and runCatching replaces that with the
     * default. userId stays "" while the stored id is still provisional.
     */
    private fun toAppSettings(map: Map<String, String>): AppSettings = AppSettings(
        selectedProfileId = map[KEY_SELECTED_PROFILE_ID] ?: "preset_osnovnoy",
        autopilotEnabled = map[KEY_AUTOPILOT_ENABLED]?.toBooleanStrictOrNull() ?: true,
        tunnelMode = map[KEY_TUNNEL_MODE]?.let { runCatching { TunnelMode.valueOf(it) }.getOrNull() }
            ?: TunnelMode.FULL_TUNNEL,
        splitTunnelMode = map[KEY_SPLIT_TUNNEL_MODE]?.let { runCatching { SplitTunnelMode.valueOf(it) }.getOrNull() }
            ?: SplitTunnelMode.OFF,
        routeMode = map[KEY_ROUTE_MODE]?.let { runCatching { RouteMode.valueOf(it) }.getOrNull() }
            ?: RouteMode.AUTO,
        autopilotCoachMarkShown = map[KEY_AUTOPILOT_COACH_SHOWN]?.toBooleanStrictOrNull() ?: false,
        selectedPackages = decode(map[KEY_SELECTED_PACKAGES]).toSet(),
        remainingMillis = map[KEY_REMAINING_MILLIS]?.toLongOrNull() ?: 3_600_000L,
        onboardingDone = map[KEY_ONBOARDING_DONE]?.toBooleanStrictOrNull() ?: false,
        telegramPromptShown = map[KEY_TELEGRAM_PROMPT_SHOWN]?.toBooleanStrictOrNull() ?: false,
        telegramLinked = map[KEY_TELEGRAM_LINKED]?.toBooleanStrictOrNull() ?: false,
        telegramUsername = map[KEY_TELEGRAM_USERNAME] ?: "",
        autoConnect = map[KEY_AUTO_CONNECT]?.toBooleanStrictOrNull() ?: false,
        startOnBoot = map[KEY_START_ON_BOOT]?.toBooleanStrictOrNull() ?: false,
        amoledTheme = map[KEY_AMOLED_THEME]?.toBooleanStrictOrNull() ?: false,
        killSwitch = map[KEY_KILL_SWITCH]?.toBooleanStrictOrNull() ?: true,
        notificationsEnabled = map[KEY_NOTIFICATIONS_ENABLED]?.toBooleanStrictOrNull() ?: true,
        favoriteProfileIds = decode(map[KEY_FAVORITE_PROFILES]).toSet(),
        recentProfileIds = decode(map[KEY_RECENT_PROFILES]),
        totalTrafficBytes = map[KEY_TOTAL_TRAFFIC_BYTES]?.toLongOrNull() ?: 0L,
        userId = confirmedUserId(map) ?: "",
        localeTag = map[KEY_LOCALE_TAG] ?: "ru",
        premiumUntilMillis = map[KEY_PREMIUM_UNTIL_MILLIS]?.toLongOrNull() ?: 0L,
        lastAnnouncementId = map[KEY_LAST_ANNOUNCEMENT_ID]?.toLongOrNull() ?: 0L,
        accountBlocked = map[KEY_ACCOUNT_BLOCKED]?.toBooleanStrictOrNull() ?: false,
        blockReason = map[KEY_BLOCK_REASON] ?: "",
        vpnUuid = map[KEY_VPN_UUID] ?: "",
        consentRequired = map[KEY_CONSENT_REQUIRED]?.toBooleanStrictOrNull() ?: false,
        serverTermsVersion = map[KEY_SERVER_TERMS_VER]?.toIntOrNull() ?: 0,
        serverPrivacyVersion = map[KEY_SERVER_PRIVACY_VER]?.toIntOrNull() ?: 0,
        acceptedTermsVersion = map[KEY_ACCEPTED_TERMS_VER]?.toIntOrNull() ?: 0,
        acceptedPrivacyVersion = map[KEY_ACCEPTED_PRIVACY_VER]?.toIntOrNull() ?: 0,
    )

    /**
     * distinctUntilChanged drops consecutive AppSettings values that are equal by equals, for
     * example those produced by writes to keys this mapping never reads.
     */
    override val settings: Flow<AppSettings> = store.state.map { toAppSettings(it) }.distinctUntilChanged()

    /**
     * One-off read through the same parsing and defaults as the settings flow.
     */
    override suspend fun getSettings(): AppSettings = toAppSettings(store.snapshot())

    /**
     * A null id is stored as an empty string.
     */
    override suspend fun setSelectedProfileId(id: String?) { store.put(KEY_SELECTED_PROFILE_ID, id.orEmpty()) }

    override suspend fun setAutopilotCoachMarkShown(seen: Boolean) { store.put(KEY_AUTOPILOT_COACH_SHOWN, seen.toString()) }

    override suspend fun setSelectedPackages(packages: Set<String>) { store.putStringList(KEY_SELECTED_PACKAGES, packages.toList()) }

    /**
     * Negative input is clamped, so -500 is stored as "0".
     */
    override suspend fun setRemainingMillis(millis: Long) { store.put(KEY_REMAINING_MILLIS, millis.coerceAtLeast(0L).toString()) }

    /**
     * Uses the same 3_600_000 default as toAppSettings, so a missing key reads identically on both
     * paths.
     */
    override suspend fun getRemainingMillis(): Long = store.long(KEY_REMAINING_MILLIS, 3_600_000L)

    override suspend fun setOnboardingDone(done: Boolean) { store.put(KEY_ONBOARDING_DONE, done.toString()) }

    override suspend fun setTelegramPromptShown(shown: Boolean) { store.put(KEY_TELEGRAM_PROMPT_SHOWN, shown.toString()) }

    /**
     * Linking also marks the Telegram prompt as shown. Unlinking leaves that flag as it was.
     */
    override suspend fun setTelegramLink(linked: Boolean, username: String) { store.edit {
        it[KEY_TELEGRAM_LINKED] = linked.toString()
        it[KEY_TELEGRAM_USERNAME] = username.trim()
        if (linked) it[KEY_TELEGRAM_PROMPT_SHOWN] = "true"
    } }

    override suspend fun setAutoConnect(auto: Boolean) { store.put(KEY_AUTO_CONNECT, auto.toString()) }

    override suspend fun setStartOnBoot(start: Boolean) { store.put(KEY_START_ON_BOOT, start.toString()) }

    override suspend fun setAmoledTheme(amoled: Boolean) { store.put(KEY_AMOLED_THEME, amoled.toString()) }

    /**
     * Stored by enum name, so renaming a constant makes previously stored values fall back to
     * FULL_TUNNEL on read.
     */
    override suspend fun setTunnelMode(mode: TunnelMode) { store.put(KEY_TUNNEL_MODE, mode.name) }

    override suspend fun setSplitTunnelMode(mode: SplitTunnelMode) { store.put(KEY_SPLIT_TUNNEL_MODE, mode.name) }

    override suspend fun setKillSwitch(enabled: Boolean) { store.put(KEY_KILL_SWITCH, enabled.toString()) }

    override suspend fun setNotificationsEnabled(enabled: Boolean) { store.put(KEY_NOTIFICATIONS_ENABLED, enabled.toString()) }

    /**
     * A missing key starts from 3_600_000 before delta is applied. For example, delta -4_000_000
     * on a missing key yields 0 because of the clamp. Returns the Long produced by updateLong.
     */
    override suspend fun addRemainingMillis(delta: Long): Long = store.updateLong(KEY_REMAINING_MILLIS, 3_600_000L) { cur ->
        (cur + delta).coerceAtLeast(0L)
    }

    /**
     * Consume airtime, clamping at zero, through the same updateLong path as [addRemainingMillis].
     */
    override suspend fun consumeRemainingMillis(consumed: Long): Long = store.updateLong(KEY_REMAINING_MILLIS, 3_600_000L) { current ->
        (current - consumed).coerceAtLeast(0L)
    }

    /**
     * MutableSet.add returns false when the id is already present, which turns this into a toggle.
     * toMutableSet keeps insertion order, so the encoded order stays stable apart from the toggled
     * id.
     */
    override suspend fun toggleFavorite(id: String) { store.edit {
        val current = decode(it[KEY_FAVORITE_PROFILES]).toMutableSet()
        if (!current.add(id)) current.remove(id)
        it[KEY_FAVORITE_PROFILES] = encode(current.toList())
    } }

    /**
     * Builds a most-recent-first list in one edit. Marking "x" on [a..h] gives [x,a..g], because
     * the ninth entry h is dropped. Marking "c" moves c to the front with no drop.
     */
    override suspend fun markRecentlyUsed(id: String) { store.edit {
        val recents =
            decode(it[KEY_RECENT_PROFILES])
                .toMutableList()
        recents.remove(id)
        recents.add(0, id)
        // A loop rather than a single removal also trims a stored list that is already longer than
        // RECENT_LIMIT.
        while (recents.size > RECENT_LIMIT) recents.removeAt(recents.size - 1)
        it[KEY_RECENT_PROFILES] = encode(recents)
    } }

    override suspend fun addTrafficBytes(delta: Long) {
        // Zero and negative deltas are ignored, so this running total never decreases.
        if (delta <= 0L) return
        store.updateLong(KEY_TOTAL_TRAFFIC_BYTES, 0L) { cur -> cur + delta }
    }

    /**
     * The fast path returns any stored id, whether provisional or confirmed.
     */
    override suspend fun ensureUserId(): String {
        val existing = store.snapshot()[KEY_USER_ID] ?: ""
        if (existing.isNotBlank()) return existing
        // Takes the first 8 hex characters of a random UUID without dashes, uppercased, e.g.
        // "VAIA-3F9A0C1B".
        val generated = "VAIA-" + UUID.randomUUID().toString().replace("-", "").take(8).uppercase()
        var result = generated
        // Rechecks inside edit, because another writer may have stored an id after the snapshot.
        // In that case the existing id is returned and nothing is written. Only a newly generated
        // id gets the provisional flag.
        store.edit {
            val again = it[KEY_USER_ID] ?: ""
            if (again.isNotBlank()) {
                result = again
            } else {
                it[KEY_USER_ID] = generated
                it[KEY_USER_ID_PROVISIONAL] = "1"
            }
        }
        return result
    }

    override suspend fun setLocaleTag(localeTag: String) { store.put(KEY_LOCALE_TAG, localeTag) }

    override suspend fun setPremiumUntilMillis(untilMillis: Long) { store.put(KEY_PREMIUM_UNTIL_MILLIS, untilMillis.coerceAtLeast(0L).toString()) }

    /**
     * Premium users neither count nor trigger. A stored "4" becomes 5, which resets the counter to
     * "0" and returns true, so true comes once per five ads. A negative or unparsable count is
     * treated as 0.
     */
    override suspend fun recordAdWatched(): Boolean {
        if (getSettings().isPremiumActive) return false
        var reached = false
        store.edit {
            val watched = (it[KEY_ADS_SINCE_UPSELL]?.toIntOrNull() ?: 0).coerceAtLeast(0)
            val next = watched + 1
            if (next >= 5) {
                it[KEY_ADS_SINCE_UPSELL] = "0"
                reached = true
            } else {
                it[KEY_ADS_SINCE_UPSELL] = next.toString()
            }
        }
        return reached
    }

    override suspend fun setLastAnnouncementId(id: Long) { store.put(KEY_LAST_ANNOUNCEMENT_ID, id.coerceAtLeast(0L).toString()) }

    override suspend fun setAutopilotEnabled(enabled: Boolean) { store.put(KEY_AUTOPILOT_ENABLED, enabled.toString()) }

    override suspend fun setRouteMode(mode: RouteMode) { store.put(KEY_ROUTE_MODE, mode.name) }

    /**
     * Removed keys fall back to their toAppSettings defaults, e.g. the kill switch becomes true
     * and the tunnel mode FULL_TUNNEL. Account fields, airtime, favorites, recents and the user id
     * are not touched.
     */
    override suspend fun resetPreferences() { store.edit {
        it.remove(KEY_TUNNEL_MODE)
        it.remove(KEY_SPLIT_TUNNEL_MODE)
        it.remove(KEY_ROUTE_MODE)
        it.remove(KEY_AUTOPILOT_COACH_SHOWN)
        it.remove(KEY_SELECTED_PACKAGES)
        it.remove(KEY_AUTO_CONNECT)
        it.remove(KEY_START_ON_BOOT)
        it.remove(KEY_AMOLED_THEME)
        it.remove(KEY_KILL_SWITCH)
        it.remove(KEY_NOTIFICATIONS_ENABLED)
        it.remove(KEY_AUTOPILOT_ENABLED)
        it[KEY_SELECTED_PROFILE_ID] = "preset_osnovnoy"
    } }

    override suspend fun setLastGoodRoute(serverId: String) { store.edit {
        // Stores "serverId|currentTimeMillis". A blank serverId clears the entry instead.
        if (serverId.isBlank()) it.remove(KEY_LAST_GOOD_ROUTE) else it[KEY_LAST_GOOD_ROUTE] = "$serverId|${System.currentTimeMillis()}"
    } }

    /**
     * "srv1|12345" yields ("srv1", 12345). A missing key, a blank server id, or a missing or
     * non-numeric timestamp yields null.
     */
    override suspend fun getLastGoodRoute(): Pair<String, Long>? {
        val raw = store.snapshot()[KEY_LAST_GOOD_ROUTE] ?: return null
        val serverId = raw.substringBefore('|').ifBlank { return null }
        val at = raw.substringAfter('|', "").toLongOrNull() ?: return null
        return serverId to at
    }

    /**
     * Leaves the provisional flag alone, so an id that was provisional stays unconfirmed. A blank
     * id throws IllegalArgumentException from require.
     */
    override suspend fun setUserId(userId: String) {
        val id = userId.trim()
        require(id.isNotBlank()) { "userId blank" }
        store.put(KEY_USER_ID, id)
    }

    /**
     * Writes the id and clears the provisional flag in one edit, which makes it visible through
     * confirmedUserId.
     */
    override suspend fun confirmUserId(userId: String) {
        val id = userId.trim()
        require(id.isNotBlank()) { "userId blank" }
        store.edit {
            it[KEY_USER_ID] = id
            it.remove(KEY_USER_ID_PROVISIONAL)
        }
    }

    /**
     * Returns at once if the snapshot already holds a confirmed id. Otherwise it waits on the
     * state flow for the first map with one, and returns null after waitMillis.
     */
    override suspend fun accountUserId(waitMillis: Long): String? {
        confirmedUserId(store.snapshot())?.let { return it }
        return withTimeoutOrNull(waitMillis) { store.state.map { confirmedUserId(it) }.filterNotNull().first() }
    }

    override suspend fun getPendingLinkToken(): String = store.snapshot()[KEY_PENDING_LINK_TOKEN] ?: ""

    override suspend fun setPendingLinkToken(token: String) { store.put(KEY_PENDING_LINK_TOKEN, token.trim()) }

    /**
     * Two separate puts, so a settings observer may see the blocked flag change before the reason
     * does.
     */
    override suspend fun setAccountBlocked(blocked: Boolean, reason: String) {
        store.put(KEY_ACCOUNT_BLOCKED, blocked.toString())
        store.put(KEY_BLOCK_REASON, reason)
    }

    override suspend fun setVpnUuid(vpnUuid: String) { store.put(KEY_VPN_UUID, vpnUuid.trim()) }

    /**
     * Server versions are clamped at 0. A negative accepted version means "leave the stored value
     * unchanged", so -1 keeps whatever was accepted before.
     */
    override suspend fun setConsentState(required: Boolean, serverTermsVer: Int, serverPrivacyVer: Int, acceptedTermsVer: Int, acceptedPrivacyVer: Int) {
        store.put(KEY_CONSENT_REQUIRED, required.toString())
        store.put(KEY_SERVER_TERMS_VER, serverTermsVer.coerceAtLeast(0).toString())
        store.put(KEY_SERVER_PRIVACY_VER, serverPrivacyVer.coerceAtLeast(0).toString())
        if (acceptedTermsVer >= 0) store.put(KEY_ACCEPTED_TERMS_VER, acceptedTermsVer.toString())
        if (acceptedPrivacyVer >= 0) store.put(KEY_ACCEPTED_PRIVACY_VER, acceptedPrivacyVer.toString())
    }

    /**
     * These strings are the persisted key names, so renaming one leaves existing data under the
     * old name unread.
     */
    private companion object {
        private const val KEY_ACCEPTED_PRIVACY_VER = "accepted_privacy_ver"

        private const val KEY_ACCEPTED_TERMS_VER = "accepted_terms_ver"

        private const val KEY_ACCOUNT_BLOCKED = "account_blocked"

        private const val KEY_ADS_SINCE_UPSELL = "ads_since_upsell"

        private const val KEY_AMOLED_THEME = "amoled_theme"

        private const val KEY_AUTOPILOT_COACH_SHOWN = "autopilot_coach_shown"

        private const val KEY_AUTOPILOT_ENABLED = "autopilot_enabled"

        private const val KEY_AUTO_CONNECT = "auto_connect"

        private const val KEY_BLOCK_REASON = "block_reason"

        private const val KEY_CONSENT_REQUIRED = "consent_required"

        private const val KEY_FAVORITE_PROFILES = "favorite_profiles"

        private const val KEY_KILL_SWITCH = "kill_switch"

        private const val KEY_LAST_ANNOUNCEMENT_ID = "last_announcement_id"

        private const val KEY_LAST_GOOD_ROUTE = "last_good_route"

        private const val KEY_LOCALE_TAG = "locale_tag"

        private const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"

        private const val KEY_ONBOARDING_DONE = "onboarding_done"

        private const val KEY_PENDING_LINK_TOKEN = "pending_link_token"

        private const val KEY_PREMIUM_UNTIL_MILLIS = "premium_until_millis"

        private const val KEY_RECENT_PROFILES =
            "recent_profiles"

        private const val KEY_REMAINING_MILLIS =
            "remaining_millis"

        private const val KEY_ROUTE_MODE = "route_mode"

        private const val KEY_SELECTED_PACKAGES = "selected_packages"

        private const val KEY_SELECTED_PROFILE_ID = "selected_profile_id"

        private const val KEY_SERVER_PRIVACY_VER = "server_privacy_ver"

        private const val KEY_SERVER_TERMS_VER = "server_terms_ver"

        private const val KEY_SPLIT_TUNNEL_MODE = "split_tunnel_mode"

        private const val KEY_START_ON_BOOT = "start_on_boot"

        private const val KEY_TELEGRAM_LINKED = "telegram_linked"

        private const val KEY_TELEGRAM_PROMPT_SHOWN = "telegram_prompt_shown"

        private const val KEY_TELEGRAM_USERNAME = "telegram_username"

        private const val KEY_TOTAL_TRAFFIC_BYTES = "total_traffic_bytes"

        private const val KEY_TUNNEL_MODE = "tunnel_mode"

        private const val KEY_USER_ID = "user_id"

        private const val KEY_USER_ID_PROVISIONAL = "user_id_provisional"

        private const val KEY_VPN_UUID = "vpn_uuid"

        /**
         * Maximum length of the recent-profiles list kept by markRecentlyUsed.
         */
        const val RECENT_LIMIT = 8
    }
}
