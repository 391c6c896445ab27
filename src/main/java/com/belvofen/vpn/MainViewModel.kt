package com.belvofen.vpn

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.account.AccountSync
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.health.HealthMonitor
import com.belvofen.vpn.core.health.HealthStatus
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.PushEvent
import com.belvofen.vpn.notifications.PremiumReminderScheduler
import com.belvofen.vpn.settings.InboxStore
import com.belvofen.vpn.ui.launch.LaunchPhase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Drives the launch sequence, the account sync and the foreground event poller.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext context: Context,
    observeSettings: ObserveSettingsUseCase,
    private val accountSync: AccountSync,
    private val adminApi: AdminApi,
    private val premiumReminderScheduler: PremiumReminderScheduler,
    private val settingsRepository: SettingsRepository,
    private val inboxStore: InboxStore,
) : ViewModel() {
    private val _syncStatus = MutableStateFlow(SyncUiStatus.Idle)
    val syncStatus: StateFlow<SyncUiStatus> = _syncStatus.asStateFlow()

    private val appVersionCode: Int = runCatching {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        // toInt keeps only the low 32 bits of longVersionCode. If the lookup fails, the code is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toInt() else @Suppress("DEPRECATION") pi.versionCode
    }.getOrDefault(0)
    private val _forceUpdate = MutableStateFlow(RuntimeConfig.requiresForceUpdate(appVersionCode))

    private val _launchPhase = MutableStateFlow(LaunchPhase.Starting)
    val launchPhase: StateFlow<LaunchPhase> = _launchPhase.asStateFlow()

    /** User settings as a state flow; the gate and the AMOLED flag are derived from it. */
    val settings: StateFlow<AppSettings> = observeSettings()
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    /** Warm start = a user id was already stored when this view model was created. */
    val warmStart: Boolean = settings.value.userId.isNotBlank()

    val amoled: StateFlow<Boolean> = settings.map { it.amoledTheme }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Gate order: force update -> blocked -> consent -> Telegram prompt -> ready.
     */
    val gate: StateFlow<AppGate> = combine(settings, _forceUpdate) { s, forceUpdate ->
        when {
            forceUpdate -> AppGate.ForceUpdate
            s.accountBlocked -> AppGate.Blocked
            // A server version of 0 never asks for consent. With server terms 3 and accepted 2,
            // the gate is Consent.
            s.consentRequired || (s.serverTermsVersion > 0 && s.acceptedTermsVersion < s.serverTermsVersion) ||
                (s.serverPrivacyVersion > 0 && s.acceptedPrivacyVersion < s.serverPrivacyVersion) ->
                AppGate.Consent
            !s.telegramPromptShown -> AppGate.TelegramPrompt
            else -> AppGate.Ready
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, AppGate.Ready)

    fun dismissTelegramPrompt() {
        viewModelScope.launch { settingsRepository.setTelegramPromptShown(true) }
    }

    suspend fun acceptConsent(versionName: String) = accountSync.acceptConsent(versionName)

    fun applyLocale(tag: String) = accountSync.applyLocale(tag)

    /**
     * One-shot manual re-check of the account-block state.
     */
    fun checkUnblock(appVersion: String) {
        viewModelScope.launch {
            runCatching { accountSync.refreshFromPush(appVersion) }
                .onSuccess { DiagLogger.i(TAG, "manual unblock check done") }
                .onFailure { DiagLogger.w(TAG, "manual unblock check failed", it) }
        }
    }

    private val _linkNotice = MutableStateFlow<Boolean?>(null)
    /** Latest account-link outcome for the UI; null when nothing is to be shown. */
    val linkNotice: StateFlow<Boolean?> = _linkNotice.asStateFlow()

    init {
        viewModelScope.launch {
            accountSync.linkOutcomes.collect { _linkNotice.value = it }
        }
    }

    fun dismissLinkNotice() {
        _linkNotice.value = null
    }

    /**
     * Stages a deep-link token for account linking, then runs a full sync.
     */
    fun consumeLink(token: String, appVersion: String) {
        viewModelScope.launch {
            accountSync.stagePendingLinkToken(token)
            // The token is staged first so that the full sync started here can see it.
            retrySync(appVersion)
        }
    }
    private val startOnce = AtomicBoolean(false)

    // Serializes applying polled events.
    private val pushMutex = Mutex()
    // The foreground event poller; cancelled when the app goes to the background.
    private var pollJob: Job? = null

    /** On every app foreground: start the event poll. The first foreground runs the full sync, later ones a lightweight one. */
    fun onForeground(appVersion: String) {
        // compareAndSet lets only the first foreground of this view model run the full sync, even
        // if two calls race. Every later call gets the lightweight one.
        if (startOnce.compareAndSet(false, true)) {
            retrySync(appVersion)
        } else {
            refreshLightweight(appVersion)
        }
        startFastPoll(appVersion)
    }

    /** Foreground poller: pulls events after the last known ID and applies them. */
    private fun startFastPoll(appVersion: String) {
        // Cancelling the old job keeps at most one poller running across repeated foregrounds.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // Without a stored cursor, archived events are skipped page by page until a partial page arrives.
            var skipArchived = lastEventId.get() == 0L
            // Stays true while full pages keep coming; subscription events then don't set refreshSubscription.
            var catchingUp = true
            while (isActive) {
                val uid = settings.value.userId
                // With no user id yet, the loop checks again every second without calling the
                // server.
                if (uid.isBlank()) { delay(1_000); continue }
                val res = adminApi.pollEvents(uid, lastEventId.get())
                res.onSuccess { (cursor, events) ->
                    if (cursor > lastEventId.get()) {
                        lastEventId.set(cursor)
                        eventPrefs.edit().putLong(KEY_LAST_EVENT_ID, cursor).apply()
                    }
                    when {
                        skipArchived -> {
                            if (events.isNotEmpty()) {
                                DiagLogger.i(
                                    TAG,
                                    "poll: first run, ${events.size} archived events skipped",
                                )
                            }
                            // A page shorter than EVENTS_PAGE_SIZE means the backlog is drained.
                            // For example, pages of 32, 32 and 10 skip all 74 events, and polling
                            // is live from the next request.
                            if (events.size < EVENTS_PAGE_SIZE) skipArchived = false
                        }
                        events.isNotEmpty() -> {
                            DiagLogger.i(TAG, "poll events=${events.map { it.type }}")
                            // Subscription events set refreshSubscription only once a partial page has
                            // been seen, so backlog pages are applied without it.
                            val subscriptionChanged =
                                !catchingUp && events.any { it.type in SUBSCRIPTION_EVENTS }
                            applyPush(appVersion, events, refreshSubscription = subscriptionChanged)
                            // After a subscription change the poller counts as catching up again.
                            // If this batch was a partial page, the check below clears the flag
                            // straight away.
                            if (subscriptionChanged) catchingUp = true
                        }
                    }
                    // This runs for the skip branch too, so the first partial page ends both
                    // skipping and catching up.
                    if (events.size < EVENTS_PAGE_SIZE) catchingUp = false
                }.onFailure { e ->
                    DiagLogger.w(TAG, "poll failed: ${e.message}")
                }
                // The interval depends on whether the account is blocked.
                delay(RuntimeConfig.effectivePollIntervalMs((settings.value.accountBlocked)))
            }
        }
    }

    /**
     * Applies polled events through the account sync, one batch at a time.
     */
    private suspend fun applyPush(
        appVersion: String,
        events: List<PushEvent>,
        refreshSubscription: Boolean,
    ) {
        // The mutex keeps batches from overlapping, so events are applied in poll order.
        pushMutex.withLock {
            runCatching {
                accountSync.applyPushEvents(
                    appVersion,
                    events,
                    refreshSubscription,
                )
            }
                .onSuccess {
                    _syncStatus.value = SyncUiStatus.Ok
                    _forceUpdate.value = RuntimeConfig.requiresForceUpdate(appVersionCode)
                    // The reminder call is wrapped so that its failure can't escape onSuccess and
                    // end the coroutine after the status is already Ok.
                    runCatching { premiumReminderScheduler.reschedule(settings.value.premiumUntilMillis) }
                }
                .onFailure { DiagLogger.w(TAG, "push refresh failed", it) }
        }
    }

    /** Repeat-foreground sync without launch-phase updates. */
    private fun refreshLightweight(appVersion: String) {
        viewModelScope.launch {
            DiagLogger.i(TAG, "light sync v=${appVersion}")
            runCatching { accountSync.bootstrapAndSync(versionName = appVersion) }
                .onSuccess {
                    _syncStatus.value = SyncUiStatus.Ok
                    _forceUpdate.value = RuntimeConfig.requiresForceUpdate(appVersionCode)
                    runCatching { premiumReminderScheduler.reschedule(settings.value.premiumUntilMillis) }
                }
                .onFailure { DiagLogger.w(TAG, "light sync failed", it) }
        }
    }

    /** Back to background: stop the poller. */
    fun onBackground() {
        pollJob?.cancel()
        pollJob = null
    }

    /** Full sync with launch-phase progress. */
    fun retrySync(appVersion: String) {
        viewModelScope.launch {
            _syncStatus.value = SyncUiStatus.Syncing
            _launchPhase.value = LaunchPhase.Starting
            DiagLogger.i(TAG, "sync start v=$appVersion")
            // Advance the launch phase while the sync runs.
            val ticker = launch {
                _launchPhase.value = LaunchPhase.CheckingAccount
                delay(700)
                if (_syncStatus.value == SyncUiStatus.Syncing) _launchPhase.value = LaunchPhase.Syncing
                delay(900)
                if (_syncStatus.value == SyncUiStatus.Syncing) _launchPhase.value = LaunchPhase.AlmostReady
            }
            val result = runCatching { accountSync.bootstrapAndSync(versionName = appVersion) }
            // The ticker is stopped before the phase is set, so it can't overwrite AlmostReady,
            // which is set whether the sync succeeded or failed.
            ticker.cancel()
            _launchPhase.value = LaunchPhase.AlmostReady
            result
                .onSuccess {
                    _syncStatus.value = SyncUiStatus.Ok
                    _forceUpdate.value = RuntimeConfig.requiresForceUpdate(appVersionCode)
                    HealthMonitor.reportSync(HealthStatus.OK)
                    DiagLogger.i(TAG, "sync ok")
                    // Reschedule the premium-expiry reminder after every sync.
                    runCatching { premiumReminderScheduler.reschedule(settings.value.premiumUntilMillis) }
                }
                .onFailure { e ->
                    _syncStatus.value = SyncUiStatus.Offline
                    // Only the exception's class name goes to the health report, not its message.
                    HealthMonitor.reportSync(HealthStatus.DEGRADED, e::class.java.simpleName.orEmpty())
                    DiagLogger.w(TAG, "sync offline", e)
                }
        }
    }

    fun recheckForceUpdate(appVersion: String) {
        // The gate is updated from the local version before the sync finishes.
        _forceUpdate.value = RuntimeConfig.requiresForceUpdate(appVersionCode)
        retrySync(appVersion)
    }

    // Last applied event ID, persisted across launches.
    private val eventPrefs = context.getSharedPreferences(PREFS_EVENTS, Context.MODE_PRIVATE)
    /**
     * This reads the stored cursor when the view model is built. The poller starts only from
     * onForeground, after construction, so it never sees an uninitialised value. Zero means no
     * cursor was stored.
     */
    private val lastEventId = AtomicLong(eventPrefs.getLong(KEY_LAST_EVENT_ID, 0L))

    /** App opened from a campaign push: focus the inbox item (if any) and report the open to the server. */
    fun openFromPush(campaignId: Long, inboxItemId: Long, openedFromPush: Boolean) {
        // Focus happens only for pushes with a positive item id. The open is reported whenever
        // campaignId is positive, even if openedFromPush is false.
        if (openedFromPush && inboxItemId > 0) inboxStore.requestFocus(inboxItemId)
        if (campaignId <= 0) return
        viewModelScope.launch {
            val uid = settingsRepository.getSettings().userId
            // With no user id, the open is not reported.
            if (uid.isNotBlank()) adminApi.reportCampaignOpened(uid, campaignId, "push")
        }
    }

    private companion object {
        const val TAG = "MainViewModel"

        const val PREFS_EVENTS = "vaia_events"

        const val KEY_LAST_EVENT_ID = "last_event_id"

        /**
         * A poll returning fewer events than this is taken as the last page for now.
         */
        const val EVENTS_PAGE_SIZE = 32

        val SUBSCRIPTION_EVENTS = setOf("servers", "premium")
    }

}
