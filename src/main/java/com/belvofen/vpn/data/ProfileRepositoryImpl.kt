package com.belvofen.vpn.data

import android.os.SystemClock
import com.belvofen.vpn.core.cache.CacheBucket
import com.belvofen.vpn.core.cache.CacheManager
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.domain.model.ProfileMetaRule
import com.belvofen.vpn.domain.model.SubscriptionState
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.SubscriptionGateway
import com.belvofen.vpn.network.SubscriptionLinkResult
import com.belvofen.vpn.settings.store.MultiProcessStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Owns the cached VPN profiles and refreshes them from the subscription link.
 * The cache is a JSON blob in [MultiProcessStore].
 */
@Singleton
class ProfileRepositoryImpl @Inject constructor(
    private val adminApi: AdminApi,
    private val gateway: SubscriptionGateway,
    private val settingsRepository: SettingsRepository,
    private val store: MultiProcessStore,
) : ProfileRepository {

    private companion object {
        const val TAG = "Profiles"
        /**
         * Coalescing window for subscription refreshes: a refresh inside this
         * window is served from the last result instead of re-hitting the
         * portal and gateway.
         */
        const val COALESCE_MS = 5_000L
    }

    /**
     * In-process coalescing for [refreshFromSubscription]. Process-scoped
     * (app singleton): a cold start always fetches.
     */
    private val refreshes = SingleFlight<String, Result<List<VpnProfile>>>(
        windowMs = COALESCE_MS,
        clock = { SystemClock.elapsedRealtime() },
    )

    /**
     * Fields in the stored JSON that the classes don't declare are skipped instead of failing the
     * decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Cached profiles as delivered by the gateway.
     */
    @Serializable
    data class ServersCache(
        val servers: List<VpnProfile> = emptyList(),
    )

    /**
     * Display-only metadata from [AdminApi.fetchProfileMeta], stored beside the
     * servers cache. Versioned independently in [MultiProcessStore]
     * (`profile_meta_version`): a fetch carrying the version already stored is a
     * no-op, except for version 0, which is always stored — see
     * [refreshProfileMeta]. Only the rules are kept.
     */
    @Serializable
    data class MetaCache(
        val rules: List<ProfileMetaRule> = emptyList(),
    )

    override suspend fun getProfiles(): List<VpnProfile> {
        val snapshot = store.snapshot()
        return merged(
            serversJson = snapshot["servers_cache_json"].orEmpty(),
            metaJson = snapshot["profile_meta_json"].orEmpty(),
        )
    }

    /**
     * Both keys are paired before distinctUntilChanged, so writes to unrelated store keys don't
     * re-decode or re-emit. A change to either servers or metadata does.
     */
    override fun observeProfiles(): Flow<List<VpnProfile>> =
        store.state
            .map { it["servers_cache_json"].orEmpty() to it["profile_meta_json"].orEmpty() }
            .distinctUntilChanged()
            .map { (serversJson, metaJson) ->
                merged(
                    serversJson = serversJson,
                    metaJson = metaJson,
                )
            }

    /**
     * What [getProfiles] delivers: the cached servers with the stored profile
     * metadata applied by [ProfileMetaMerger].
     */
    internal fun merged(serversJson: String, metaJson: String): List<VpnProfile> =
        ProfileMetaMerger.apply(decode(serversJson), decodeMeta(metaJson))

    override suspend fun getSelectedProfile(): VpnProfile {
        val selectedId = settingsRepository.getSettings().selectedProfileId
        val profiles = getProfiles()
        // The stored selection wins, then the first autopilot-eligible profile, then the first
        // profile by sortOrder. With an empty cache, first() throws NoSuchElementException.
        return profiles.firstOrNull { it.id == selectedId }
            ?: profiles.firstOrNull { it.autopilotEligible }
            ?: profiles.first()
    }

    override fun observeSubscriptionState(): Flow<SubscriptionState> =
        store.state.map { it["subscription_state"].orEmpty() }.distinctUntilChanged().map { stored ->
            SubscriptionState.entries.find { it.name == stored }
                ?: SubscriptionState.UNKNOWN
        }

    override suspend fun getProfile(id: String): VpnProfile? = getProfiles().firstOrNull { it.id == id }

    override suspend fun refreshFromSubscription(force: Boolean): Result<List<VpnProfile>> {
        // The fingerprint is the current userId. An account with no userId reaches
        // fetchSubscription with a blank id.
        val result = refreshes.get(
            shared = force,
            key = { settingsRepository.getSettings().userId },
            fetch = { userId ->
                DiagLogger.i(TAG, "subscription refresh: fetching (force=$force)")
                fetchSubscription(userId)
            },
        )
        // A non-FETCHED source means no portal/gateway request happened for this call.
        if (result.source != SingleFlight.Source.FETCHED) {
            DiagLogger.i(TAG, "subscription refresh (force=$force): ${result.source.name.lowercase()} result, no request")
        }
        return result.value
    }

    internal suspend fun fetchSubscription(userId: String): SingleFlight.Outcome<Result<List<VpnProfile>>> {
        // Display-only labels first, independent of the subscription link;
        // every outcome is handled inside.
        refreshProfileMeta()

        // Metadata has already been refreshed by this point, so labels update even before an
        // account exists. This failure is unsettled, so a refresh inside the coalescing window
        // tries again.
        if (userId.isBlank()) {
            return retryable(Result.failure(IllegalStateException("no account yet")))
        }

        val url = when (val linkResult = adminApi.fetchSubscriptionLink(userId)) {
            is SubscriptionLinkResult.Ok -> {
                val link = linkResult.link
                val url = link.url
                // The expiry is recorded only for a live link, even one without a url. Any
                // non-live status resets it to 0 before the empty result.
                settingsRepository.setPremiumUntilMillis(if (link.isLive) link.expiresAtMillis else 0L)
                if (!link.isLive || url == null) {
                    DiagLogger.i(TAG, "no live subscription (status=${link.status})")
                    clear(SubscriptionState.NO_SUBSCRIPTION)
                    return settled(Result.success(emptyList()))
                }
                // Kept so a later TokenRejected or Unavailable answer can still reach the gateway
                // through the branch below.
                store.put("subscription_url", url)
                url
            }
            SubscriptionLinkResult.NotLinked -> {
                clear(SubscriptionState.NOT_LINKED)
                return settled(Result.success(emptyList()))
            }
            SubscriptionLinkResult.TokenRejected, SubscriptionLinkResult.Unavailable -> {
                // Portal hiccup: a stored link keeps delivery alive.
                val cachedUrl = store.snapshot()["subscription_url"].orEmpty()
                // With no stored link there is nothing to fall back to. The failure stays
                // unsettled, so it is retried.
                if (cachedUrl.isBlank()) {
                    return retryable(Result.failure(IllegalStateException("subscription link unavailable")))
                }
                cachedUrl
            }
        }
        // Every gateway outcome, including Revoked and failures, is wrapped as settled. A refresh
        // inside the coalescing window therefore reuses it rather than refetching.
        return settled(gatewayResult(url))
    }

    private suspend fun gatewayResult(url: String): Result<List<VpnProfile>> =
        when (val delivery = gateway.fetch(url)) {
            is SubscriptionGateway.Result.Ok -> {
                save(delivery.profiles)
                setState(SubscriptionState.READY)
                CacheManager.markFresh(CacheBucket.SERVERS)
                // Reads back through getProfiles so the caller gets the list sorted by sortOrder
                // with metadata applied, not the raw delivery.
                Result.success(getProfiles())
            }
            SubscriptionGateway.Result.DeviceLimit -> {
                clear(SubscriptionState.DEVICE_LIMIT)
                Result.success(emptyList())
            }
            SubscriptionGateway.Result.Expired -> {
                settingsRepository.setPremiumUntilMillis(0L)
                clear(SubscriptionState.NO_SUBSCRIPTION)
                Result.success(emptyList())
            }
            SubscriptionGateway.Result.Blocked -> {
                clear(SubscriptionState.DEVICE_BLOCKED)
                Result.success(emptyList())
            }
            SubscriptionGateway.Result.Revoked -> {
                // Forget the rejected url so it is never fetched again.
                store.edit { it.remove("subscription_url") }
                Result.failure(IllegalStateException("subscription link revoked"))
            }
            SubscriptionGateway.Result.HwidRequired -> {
                // The cached profiles stay; an empty cache is a visible failure.
                DiagLogger.w(TAG, "gateway wants X-HWID — keeping cached profiles")
                // Goes through getProfiles, so cached profiles come back sorted and with metadata
                // applied.
                val cached = getProfiles()
                if (cached.isNotEmpty()) {
                    Result.success(cached)
                } else {
                    Result.failure(IllegalStateException("hwid required"))
                }
            }
            is SubscriptionGateway.Result.Failed -> {
                // Keep the last cached profiles; only when nothing is cached
                // is the failure visible.
                val cached = getProfiles()
                if (cached.isEmpty()) {
                    Result.failure(IllegalStateException(delivery.reason))
                } else {
                    Result.success(cached)
                }
            }
        }

    /**
     * An unsettled outcome, so the next refresh in the coalescing window retries.
     */
    private fun retryable(result: Result<List<VpnProfile>>): SingleFlight.Outcome<Result<List<VpnProfile>>> =
        SingleFlight.Outcome(result, reusable = false)

    private fun settled(result: Result<List<VpnProfile>>): SingleFlight.Outcome<Result<List<VpnProfile>>> =
        SingleFlight.Outcome(result, reusable = true)

    /**
     * Fetches display-only labels and stores them when their version differs
     * from the stored one; version 0 is always stored. Best effort: a failed
     * fetch is logged and leaves the previously stored labels in place.
     */
    private suspend fun refreshProfileMeta() {
        adminApi.fetchProfileMeta()
            .onSuccess { meta ->
                val oldVersion = store.snapshot()["profile_meta_version"]?.toLongOrNull()
                // A missing or unparsable stored version reads as null and never equals the
                // fetched one, so the first successful fetch is always stored. Version 0 is
                // rewritten on every fetch.
                if (oldVersion != meta.version || meta.version == 0L) {
                    store.edit {
                        it.put("profile_meta_json", json.encodeToString(MetaCache(rules = meta.rules)))
                        it.put("profile_meta_version", meta.version.toString())
                    }
                    DiagLogger.i(TAG, "profile meta v=${meta.version} rules=${meta.rules.size}")
                }
            }
            .onFailure { DiagLogger.w(TAG, "profile meta fetch failed", it) }
    }

    private fun save(profiles: List<VpnProfile>) {
        // The subscription state isn't touched here. The caller sets READY after saving.
        store.put("servers_cache_json", json.encodeToString(ServersCache(servers = profiles)))
    }

    private fun decode(cacheJson: String): List<VpnProfile> =
        if (cacheJson.isBlank()) {
            emptyList()
        } else {
            // A cache that fails to parse reads as empty rather than throwing. Sorting happens on
            // every read, so save keeps gateway order.
            runCatching { json.decodeFromString<ServersCache>(cacheJson).servers }
                .getOrDefault(emptyList())
                .sortedBy { it.sortOrder }
        }

    private fun decodeMeta(cacheJson: String): List<ProfileMetaRule> =
        if (cacheJson.isBlank()) {
            emptyList()
        } else {
            // An unparsable metadata blob yields no rules, so profiles are delivered without
            // metadata applied.
            runCatching { json.decodeFromString<MetaCache>(cacheJson).rules }
                .getOrDefault(emptyList())
        }

    private fun setState(state: SubscriptionState) {
        store.put("subscription_state", state.name)
    }

    /** Drops the cached servers and records [state]. */
    private fun clear(state: SubscriptionState) {
        // Done in one edit so that observers of the store see the cleared servers and the new
        // state together.
        store.edit {
            it.remove("servers_cache_json")
            it.put("subscription_state", state.name)
        }
    }
}
