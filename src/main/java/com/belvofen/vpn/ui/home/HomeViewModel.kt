/*
 * Drives the home screen's connect toggle. It merges session, settings, remaining time, profiles,
 * busy flag, idle ping, subscription state and a local coach-mark flag into one uiState, and sends
 * one-off errors and permission requests through events. Connect and disconnect share connectGate
 * and the busy and stopping flags, so only one tunnel action runs at a time; each path claims the
 * gate, does its work and releases it in finally. A connect runs its checks in a fixed order:
 * local settings, VPN permission, user ID, backend authorization, profile presence, and then the
 * connect use case.
 */
package com.belvofen.vpn.ui.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.core.chaos.ChaosMode
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.util.userFacingError
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.usecase.ConnectVpnUseCase
import com.belvofen.vpn.domain.usecase.DisconnectVpnUseCase
import com.belvofen.vpn.domain.usecase.GetProfilesUseCase
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.PrepareVpnUseCase
import com.belvofen.vpn.domain.usecase.ShowInterstitialUseCase
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * Hilt injects the dependencies. Constructor parameters without val, such as the observe and
 * getProfiles use cases, are used only while construction builds the flows and runs init, so they
 * are not kept as properties.
 */
@HiltViewModel
class HomeViewModel
    @Inject
    constructor(
        @param:ApplicationContext internal val context: Context,
        observeSession: ObserveSessionUseCase,
        observeSettings: ObserveSettingsUseCase,
        observeRemaining: ObserveRemainingTimeUseCase,
        getProfiles: GetProfilesUseCase,
        internal val connectVpn: ConnectVpnUseCase,
        internal val disconnectVpn: DisconnectVpnUseCase,
        internal val prepareVpn: PrepareVpnUseCase,
        private val showInterstitial: ShowInterstitialUseCase,
        internal val statsCollector: ConnectionStatsCollector,
        private val adminApi: AdminApi,
        private val settingsRepository: SettingsRepository,
        private val profileRepository: ProfileRepository,
    ) : ViewModel() {
        // Obtained once at construction; uiState uses this same flow instance for its whole
        // lifetime.
        private val profilesFlow = getProfiles()

        // Created with no replay and no buffer. emit suspends until every current collector has
        // taken the event, and an event emitted while nothing collects is dropped.
        internal val _events = MutableSharedFlow<HomeEvent>()
        val events: SharedFlow<HomeEvent> = _events.asSharedFlow()

        // True while a connect or disconnect is in progress; it feeds uiState, while stopping is
        // set only during teardown.
        internal val busy = MutableStateFlow(false)
        internal val stopping = MutableStateFlow(false)

        /** Reentrancy gate for connect/disconnect, claimed with compare-and-set. */
        internal val connectGate = AtomicBoolean(false)

        /** Job of the connect attempt that last claimed [connectGate]. */
        private var connectJob: Job? = null

        /** Last measured server ping shown while idle ([-1] = no sample yet). */
        internal val idlePing = MutableStateFlow(-1L)

        /**
         * Local coach-mark dismiss — flipped instantly on tap, then persisted via
         * [SettingsRepository.setAutopilotCoachMarkShown].
         */
        private val coachMarkDismissedLocally = MutableStateFlow(false)

        // Only connectionState, errorMessage, profileId and stats decide whether a new session
        // value passes, so changes to any other VpnSessionState field are swallowed here.
        private val steadySession =
            channelFlow {
                SteadySessionProducer(observeSession, this@HomeViewModel).collectInto(this)
            }.distinctUntilChanged { old, new ->
                old.connectionState == new.connectionState &&
                    old.errorMessage == new.errorMessage &&
                    old.profileId == new.profileId &&
                    old.stats == new.stats
            }

        // combine has typed overloads for up to five flows, so these six go through the array
        // form; the casts must follow the argument order. selectedProfile is the profile whose id
        // matches settings.selectedProfileId, or null when none matches. The coach mark counts as
        // shown if it was persisted or dismissed locally. WhileSubscribed(5_000) keeps upstream
        // alive for five seconds after the last collector leaves, but the init collectors already
        // hold it for the view model's life.
        val uiState =
            combine(
                combine(steadySession, observeSettings(), observeRemaining(), profilesFlow, busy, idlePing) { values ->
                    @Suppress("UNCHECKED_CAST")
                    HomeUiState(
                        session = values[0] as VpnSessionState,
                        settings = values[1] as AppSettings,
                        remainingMillis = values[2] as Long,
                        profiles = values[3] as List<Nothing>,
                        busy = values[4] as Boolean,
                        idlePingMs = values[5] as Long,
                    ).let { it.copy(selectedProfile = it.profiles.firstOrNull { p -> p.id == it.settings.selectedProfileId }) }
                },
                profileRepository.observeSubscriptionState(),
            ) { base, sub ->
                UiStateSubscriptionCombiner().combine(base, sub)
            }.combine(coachMarkDismissedLocally) { base, dismissedHere ->
                AutopilotCoachMarkCombiner().combine(
                    base.copy(settings = base.settings.copy(autopilotCoachMarkShown = base.settings.autopilotCoachMarkShown || dismissedHere)),
                    base.busy,
                )
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeUiState())

        // Every task runs in viewModelScope and is cancelled when the view model is cleared;
        // uiState is already built because property initializers declared above run first.
        init {
            viewModelScope.launch { maybeAutoConnect(observeSettings, observeSession, observeRemaining) }
            viewModelScope.launch { disconnectWhenBlocked(observeSettings, observeSession) }
            measureIdlePing()
            observeRouteSwitches()
        }

        /** Latch so the user is notified once per route-switch epoch. */
        internal var lastAnnouncedRouteSwitchEpoch = 0L

        // resolveAuthorize returns one of these, and startConnect maps Allowed and OfflineAllow to
        // proceeding and each other decision to its own error message.
        sealed interface AuthDecision {
            data object Allowed : AuthDecision
            data object OfflineAllow : AuthDecision
            data object DeniedBlocked : AuthDecision
            data object DeniedConsent : AuthDecision
            data object DeniedSubscription : AuthDecision
            data object DeniedOther : AuthDecision
            data object DeniedUnreachable : AuthDecision
        }

        /**
         * Decide whether the backend lets this user connect. Soft-offline: when the authorize call
         * fails we return [AuthDecision.OfflineAllow] instead of blocking. We only hard-deny on
         * authoritative responses, a cached block, or when there is no cached identity.
         */
        private suspend fun resolveAuthorize(userId: String): AuthDecision {
            // The vpnUuid is stored whenever the backend returns a non-blank one, even on a
            // denial; that cached value is what later lets an unreachable authorize fall back to
            // OfflineAllow.
            return adminApi.authorizeVpn(userId).fold(
                onSuccess = { a ->
                    if (a.vpnUuid.isNotBlank()) settingsRepository.setVpnUuid(a.vpnUuid)
                    when {
                        // Checks run top to bottom, so a response with allowed set wins even if
                        // blocked or another flag is also set.
                        a.allowed -> AuthDecision.Allowed
                        a.blocked -> {
                            // Persisting the block makes later attempts fail the local guard in
                            // startConnect and the offline fallback below without reaching the
                            // backend.
                            settingsRepository.setAccountBlocked(true, a.blockReason)
                            AuthDecision.DeniedBlocked
                        }
                        a.consentRequired -> AuthDecision.DeniedConsent
                        a.subscriptionRequired -> {
                            // Clears the stored premium end time so local state matches the
                            // backend's verdict.
                            settingsRepository.setPremiumUntilMillis(0L)
                            AuthDecision.DeniedSubscription
                        }
                        else -> AuthDecision.DeniedOther
                    }
                },
                onFailure = { e ->
                    DiagLogger.w("HomeVM", "authorize unreachable — soft-offline: ${e.message}")
                    val s = settingsRepository.getSettings()
                    when {
                        // Example: with no cached block and a stored vpnUuid the result is
                        // OfflineAllow; with a blank vpnUuid it is DeniedUnreachable; a cached
                        // block beats both.
                        s.accountBlocked -> AuthDecision.DeniedBlocked
                        s.vpnUuid.isBlank() -> AuthDecision.DeniedUnreachable
                        else -> AuthDecision.OfflineAllow
                    }
                },
            )
        }

        private suspend fun startConnect(
            activity: Any,
            permissionGranted: Boolean = false,
        ) {
            // If another connect or disconnect holds the gate, this call returns at once without
            // emitting any event.
            if (!connectGate.compareAndSet(false, true)) return
            // Recorded so onCancelConnect can cancel and await this attempt.
            connectJob = currentCoroutineContext()[Job]
            busy.value = true
            try {
                // One snapshot feeds all the checks below; settings that change while this
                // function is suspended are not seen until the next attempt.
                val state = uiState.value
                val s = state.settings
                /**
                 * Early-exit guards: a blocked account, missing consent or an inactive subscription
                 * are rejected before prepareVpn(), so the system VPN dialog is not shown for an
                 * attempt that cannot succeed. An unregistered user (blank user ID) is rejected too.
                 * Each guard emits ShowError and returns.
                 */
                if (s.accountBlocked || s.consentRequired) {
                    val msg =
                        if (s.accountBlocked) {
                            // A blank server-supplied reason falls back to the generic blocked
                            // text.
                            s.blockReason.ifBlank { context.getString(R.string.account_blocked_body) }
                        } else {
                            context.getString(R.string.error_consent_required_connect)
                        }
                    _events.emit(HomeEvent.ShowError(msg))
                    return
                }
                if (!s.isPremiumActive) {
                    _events.emit(HomeEvent.ShowError(context.getString(R.string.error_subscription_required)))
                    return
                }
                // True when called from onVpnPermissionGranted, where the system dialog has
                // already been accepted, so prepareVpn is skipped.
                if (!permissionGranted) {
                    val permitted = prepareVpn()
                    // A failed call and a false result are handled alike: the UI is asked to show
                    // the permission dialog, and the flow restarts through onVpnPermissionGranted.
                    if (permitted.isFailure || permitted.getOrNull() == false) {
                        _events.emit(HomeEvent.RequestVpnPermission)
                        return
                    }
                }
                if (s.userId.isBlank()) {
                    _events.emit(HomeEvent.ShowError(context.getString(R.string.error_account_not_registered)))
                    return
                }
                val denied = when (resolveAuthorize(s.userId)) {
                    AuthDecision.Allowed, AuthDecision.OfflineAllow -> null
                    AuthDecision.DeniedBlocked -> s.blockReason.ifBlank { context.getString(R.string.account_blocked_body) }
                    AuthDecision.DeniedConsent -> context.getString(R.string.error_consent_updated)
                    AuthDecision.DeniedSubscription -> context.getString(R.string.error_subscription_required)
                    AuthDecision.DeniedOther -> context.getString(R.string.error_connect_denied)
                    AuthDecision.DeniedUnreachable -> context.getString(R.string.error_connect_unreachable)
                }
                if (denied != null) {
                    _events.emit(HomeEvent.ShowError(denied))
                    return
                }
                // When nothing is stored, one refresh from the subscription is tried, and the list
                // is read again before giving up.
                val profileSnapshot = profileRepository.getProfiles()
                if (profileSnapshot.isEmpty()) {
                    profileRepository.refreshFromSubscription()
                    if (profileRepository.getProfiles().isEmpty()) {
                        _events.emit(HomeEvent.ShowError(context.getString(R.string.error_no_profiles_home)))
                        return
                    }
                }
                // selectedProfileId is passed as stored and may be null.
                connectWithFailover(s.selectedProfileId, activity)
            } finally {
                // finally runs on the early returns, on exceptions and on cancellation, so
                // onCancelConnect cancelling this job still releases the gate.
                busy.value = false
                connectGate.set(false)
            }
        }

        /**
         * Calls [ConnectVpnUseCase] once, without retrying. On failure the tunnel is torn down and
         * the user sees an error.
         */
        private suspend fun connectWithFailover(preferredProfileId: String?, activity: Any) {
            // When this flag is set, the failure message is emitted without calling connectVpn.
            if (ChaosMode.forceVpnNodeFail) {
                _events.emit(HomeEvent.ShowError(context.getString(R.string.error_connect_failed)))
                return
            }
            // Result's onSuccess and onFailure take inline lambdas, which is why the suspending
            // emit can run inside them; runCatching keeps a failing teardown from hiding the
            // connect error.
            connectVpn(preferredProfileId)
                .onSuccess { maybeShowInterstitial(activity) }
                .onFailure { error ->
                    runCatching { disconnectVpn() }
                    DiagLogger.w("HomeViewModel", "connect failed", error)
                    _events.emit(HomeEvent.ShowError(userFacingError(error, context.getString(R.string.error_connect_failed))))
                }
        }

        /**
         * While the tunnel is not up, periodically measures the selected server's ping into
         * [idlePing]; measuring restarts when the selected profile or the up state changes.
         */
        private fun measureIdlePing() {
            // collectLatest cancels the endless polling loop on each input change and starts it
            // again for the new input.
            viewModelScope.launch {
                // distinctUntilChanged drops repeated inputs, so polling restarts only when an
                // input really changes and not on every uiState emission.
                uiState
                    .idlePingInputs()
                    .distinctUntilChanged()
                    .collectLatest { measureIdlePing(it) }
            }
        }

        /**
         * Announces when the control plane moves an up session to another route, once per
         * route-switch epoch.
         */
        private fun observeRouteSwitches() {
            viewModelScope.launch {
                // Each value from RouteSwitchFlow is handed to a new
                // ObserveRouteSwitchesAnnouncement built with this view model.
                RouteSwitchFlow(uiState).collect { ObserveRouteSwitchesAnnouncement(this@HomeViewModel)(it) }
            }
        }

        /** User dismissed the coach-mark — instant local hide + persisted so it never returns. */
        fun dismissAutopilotCoachMark() {
            // Feeds the last combine step, so uiState hides the coach mark at once, before the
            // persisted write lands.
            coachMarkDismissedLocally.value = true
            // The write is launched and not awaited; if it fails, the local flag still hides the
            // mark for this view model's life.
            viewModelScope.launch { settingsRepository.setAutopilotCoachMarkShown(true) }
        }

        // Reads the current uiState snapshot. Outside the UP phase, only DISCONNECTED or ERROR
        // start a connect and every other state ignores the tap; in the UP phase the tap
        // disconnects.
        fun onConnectToggle(activity: Any) {
            viewModelScope.launch {
                val state = uiState.value
                val phase = state.session.phase()
                if (phase != SessionPhase.UP) {
                    if (state.session.connectionState == ConnectionState.DISCONNECTED ||
                        state.session.connectionState == ConnectionState.ERROR
                    ) {
                        startConnect(activity)
                    }
                    return@launch
                }
                // If a connect or another disconnect holds the gate, the tap is ignored.
                if (connectGate.compareAndSet(false, true)) {
                    busy.value = true
                    stopping.value = true
                    try {
                        disconnectVpn.invoke()
                        // Runs after the tunnel is torn down, inside try, so an exception here
                        // still clears the flags.
                        maybeShowInterstitial(activity)
                    } finally {
                        stopping.value = false
                        busy.value = false
                        connectGate.set(false)
                    }
                }
            }
        }

        /**
         * Abort a stuck connecting / stopping attempt: tears down the tunnel, then clears the UI
         * spinners plus the connect reentrancy gate so the user can tap Connect again.
         */
        fun onCancelConnect() {
            // A running connect attempt is cancelled and awaited first, then the gate is held
            // during teardown and cleared unconditionally afterwards.
            viewModelScope.launch {
                // cancelAndJoin returns after the running startConnect has finished its finally
                // block, so its gate release cannot land after the teardown below has claimed the
                // gate; with no job or a finished one it returns immediately.
                connectJob?.cancelAndJoin()
                connectGate.set(true)
                stopping.value = true
                try {
                    disconnectVpn()
                } finally {
                    stopping.value = false
                    busy.value = false
                    connectGate.set(false)
                }
            }
        }

        // Re-enters the connect flow after the system permission dialog, repeating every other
        // check against a fresh uiState snapshot.
        fun onVpnPermissionGranted(activity: Any) {
            viewModelScope.launch { startConnect(activity, permissionGranted = true) }
        }

        /** Currently a no-op. */
        private suspend fun maybeShowInterstitial(activity: Any) {
        }
    }
