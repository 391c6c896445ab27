/*
 * Drives the settings screen by merging the settings flow, the log flow and a local cache label
 * into one StateFlow of SettingsUiState, and by turning user actions into coroutine calls on the
 * preference, log and account use cases. One-off feedback strings go out through messages, a
 * SharedFlow without replay. Most actions launch in viewModelScope and return at once, while
 * clearCache and exportLogs suspend the caller instead. Account deletion runs in a separate
 * application scope, guarded by the deletingAccount flag.
 */
package com.belvofen.vpn.ui.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.core.di.ApplicationScope
import com.belvofen.vpn.core.util.AppProcesses
import com.belvofen.vpn.core.util.SpeedFormatter
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.usecase.DeleteAccountUseCase
import com.belvofen.vpn.domain.usecase.ObserveLogsUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.UpdatePreferencesUseCase
import com.belvofen.vpn.ui.AppResources as R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    observeSettings: ObserveSettingsUseCase,
    private val observeLogs: ObserveLogsUseCase,
    private val preferences: UpdatePreferencesUseCase,
    private val deleteAccountUseCase: DeleteAccountUseCase,
    @ApplicationScope private val appScope: CoroutineScope,
) : ViewModel() {

    /**
     * Holds the formatted size from the latest cache clear and stays empty until
     * reportCacheCleared runs; it is the third source combined into uiState.
     */
    private val cacheLabel = MutableStateFlow("")

    /**
     * Created with no replay and no extra buffer, so emit waits until current collectors take the
     * value, and a message emitted while nothing collects is dropped.
     */
    private val _messages = MutableSharedFlow<String>()
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    private val _deletingAccount = MutableStateFlow(false)
    val deletingAccount: StateFlow<Boolean> = _deletingAccount

    /**
     * combine emits only after all three sources have emitted once, so until then subscribers see
     * the default SettingsUiState(). WhileSubscribed(5_000) keeps the upstream running for five
     * seconds after the last collector leaves, so a short gap such as a configuration change does
     * not restart it.
     */
    val uiState = combine(observeSettings(), observeLogs(), cacheLabel) { settings, logs, label ->
        SettingsUiState(settings = settings, logs = logs, cacheLabel = label)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = SettingsUiState(),
    )

    fun notify(message: String) {
        viewModelScope.launch { _messages.emit(message) }
    }

    fun ensureUserId() {
        viewModelScope.launch { preferences.ensureUserId() }
    }

    fun setLocale(tag: String) {
        viewModelScope.launch { preferences.setLocaleTag(tag) }
    }

    fun setAutoConnect(enabled: Boolean) {
        viewModelScope.launch { preferences.setAutoConnect(enabled) }
    }

    fun setKillSwitch(enabled: Boolean) {
        viewModelScope.launch { preferences.setKillSwitch(enabled) }
    }

    fun setNotifications(enabled: Boolean) {
        viewModelScope.launch { preferences.setNotifications(enabled) }
    }

    fun setStartOnBoot(enabled: Boolean) {
        viewModelScope.launch { preferences.setStartOnBoot(enabled) }
    }

    fun clearLogs() {
        viewModelScope.launch {
            observeLogs.clear()
            _messages.emit(context.getString(R.string.logs_cleared))
        }
    }

    suspend fun exportLogs(): String = observeLogs.export()

    /**
     * Empties the app's cache directory off the main thread and reports the freed size.
     */
    suspend fun clearCache() {
        reportCacheCleared(withContext(Dispatchers.IO) { context.cacheDir.clearCache() })
    }

    fun reportCacheCleared(bytes: Long) {
        cacheLabel.value = SpeedFormatter.formatBytes(bytes)
        viewModelScope.launch {
            _messages.emit(context.getString(R.string.cache_cleared, cacheLabel.value))
        }
    }

    fun resetSettings() {
        viewModelScope.launch {
            preferences.resetPreferences()
            _messages.emit(context.getString(R.string.settings_reset_done))
        }
    }

    fun deleteAccountPermanently() {
        // Calls are ignored while the flag is true. On success the flag is never reset, so it
        // stays true through AppProcesses.restartFresh. Because the work is launched in appScope,
        // cancelling viewModelScope does not cancel the deletion.
        if (_deletingAccount.value) return
        // Runs in the application scope rather than the ViewModel scope.
        appScope.launch {
            _deletingAccount.value = true
            val result = deleteAccountUseCase()
            if (result.isSuccess) {
                AppProcesses.restartFresh(context)
            } else {
                _deletingAccount.value = false
                _messages.emit(context.getString(R.string.delete_account_error))
            }
        }
    }
}

/**
 * The when is exhaustive over SplitTunnelMode, so a new mode will not compile until it is handled
 * here. OFF ignores selectedPackages, and the other two modes pass its size as the format
 * argument; for example, 3 selected packages pass 3.
 */
fun SettingsUiState.splitSummary(context: Context): String = when (settings.splitTunnelMode) {
    SplitTunnelMode.OFF -> context.getString(R.string.tunnel_full)
    SplitTunnelMode.INCLUDE_ONLY -> context.getString(R.string.tunnel_include_only, settings.selectedPackages.size)
    SplitTunnelMode.EXCLUDE_SELECTED -> context.getString(R.string.tunnel_exclude, settings.selectedPackages.size)
}
