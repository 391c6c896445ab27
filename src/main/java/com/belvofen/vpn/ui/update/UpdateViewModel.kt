package com.belvofen.vpn.ui.update

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.network.update.ApkDownloadError
import com.belvofen.vpn.network.update.ApkDownloadState
import com.belvofen.vpn.network.update.ApkDownloader
import com.belvofen.vpn.network.update.AppUpdateCheck
import com.belvofen.vpn.network.update.AppUpdateInfo
import com.belvofen.vpn.network.update.AppUpdateRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drives the update dialog's state machine. [autoCheck] runs at most once per view model and
 * stays silent when no check is due or it fails; [checkNow] (the manual entry point) reports a
 * failure as an [UpdateUiState.Error].
 */
@HiltViewModel
class UpdateViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val repository: AppUpdateRepository,
    private val downloader: ApkDownloader,
) : ViewModel() {
    private val _state = MutableStateFlow<UpdateUiState>(UpdateUiState.Idle)

    /** The update dialog's current state. */
    val state: StateFlow<UpdateUiState> = _state.asStateFlow()

    private val _dialogVisible = MutableStateFlow(false)

    /** Whether the update dialog is currently visible. */
    val dialogVisible: StateFlow<Boolean> = _dialogVisible.asStateFlow()

    private val _channelUrl = MutableStateFlow("https://t.me/example_channel")

    /** URL of the Telegram fallback channel offered by the dialog. */
    val channelUrl: StateFlow<String> = _channelUrl.asStateFlow()

    private val _knownUpdate = MutableStateFlow<AppUpdateInfo?>(null)

    /** The update found by the last check, if any. */
    val knownUpdate: StateFlow<AppUpdateInfo?> = _knownUpdate.asStateFlow()

    /** The installed build's public version name, shown next to the new one. */
    val installedVersionName: String = repository.installedVersionName()

    /**
     * A buffered channel keeps effects sent while no collector is active and delivers each one
     * once.
     */
    private val effectChannel = Channel<UpdateEffect>(Channel.BUFFERED)

    /** One-shot UI actions (external navigation and launching the installer). */
    val effects: Flow<UpdateEffect> = effectChannel.receiveAsFlow()

    private var autoChecked = false

    /** Whether a download that finishes successfully should be installed without asking again. */
    private var installWhenDownloaded = false

    init {
        // Start from the result of the last check, if one was cached.
        viewModelScope.launch { repository.cachedCheck()?.let(::adopt) }

        viewModelScope.launch {
            // Collects for the view model's lifetime; the downloader's current state arrives
            // first.
            downloader.state.collect(::onDownloadState)
        }
    }

    /** Runs the update check if it is due and opens the dialog if a newer version is available. */
    fun autoCheck() {
        // The flag is set before the coroutine starts, so repeated calls start only one check; it
        // is never reset, so a silent check that fails or finds nothing due is not retried by this
        // view model.
        if (autoChecked) return
        autoChecked = true
        viewModelScope.launch {
            // Drop downloads of builds that are already installed, before the due check.
            val installedVersionCode = repository.installedVersionCode()
            withContext(Dispatchers.IO) { downloader.pruneInstalled(installedVersionCode) }
            val check = repository.checkIfDue() ?: return@launch
            adopt(check)

            val update = check.update
            val pending = withContext(Dispatchers.IO) { repository.pendingInstallVersionCode() }
            if (update == null) {
                // Nothing is offered anymore, so a recorded pending install (non-zero) is cleared
                // and cannot resume later.
                if (pending != 0L) repository.setPendingInstall(null)
                return@launch
            }

            // "Later" silences only the automatic path; the manual entry point still informs.
            val autoInstall = pending == update.versionCode
            val dismissed = withContext(Dispatchers.IO) { repository.isDismissed(update.versionCode) }
            // Mandatory updates are always shown; a dismissed optional one is skipped only when no
            // install is waiting for it.
            if (!check.mandatory && !autoInstall && dismissed) return@launch

            present(update, check.mandatory)
            _dialogVisible.value = true
            // Resume an install that was left waiting for this version.
            if (autoInstall && _state.value is UpdateUiState.ReadyToInstall) install()
        }
    }

    /** Runs the update check on demand; a failure is reported as [UpdateUiState.Error]. */
    fun checkNow() {
        when (_state.value) {
            is UpdateUiState.Checking -> return
            // A download is already running; only show the dialog again.
            is UpdateUiState.Downloading -> {
                _dialogVisible.value = true
                return
            }
            else -> Unit
        }
        viewModelScope.launch {
            // viewModelScope runs on Dispatchers.Main.immediate, so Checking is set before the
            // first suspension and a second call on the main thread returns at the guard above.
            _state.value = UpdateUiState.Checking
            val result = repository.checkNow()
            if (result.isFailure) {
                _state.value = UpdateUiState.Error(UpdateErrorReason.Check)
                return@launch
            }
            val check = result.getOrThrow()
            adopt(check)
            val update = check.update
            if (update == null) {
                _state.value = UpdateUiState.UpToDate
                return@launch
            }
            present(update, check.mandatory)
            _dialogVisible.value = true
        }
    }

    /** Starts downloading the update; it is installed once the file has been verified. */
    fun download() {
        val current = _state.value
        // States without update info have nothing to download.
        val info = current.info ?: return
        if (!info.canDownloadHere) {
            _state.value = UpdateUiState.Error(UpdateErrorReason.Unavailable, info, current.mandatory)
            return
        }
        // Installation starts on its own once the file has been verified.
        installWhenDownloaded = true
        // Starts at zero of the advertised size so progress shows before the first Running event.
        _state.value = UpdateUiState.Downloading(info = info, mandatory = current.mandatory, bytes = 0L, total = info.sizeBytes)
        downloader.start(info)
    }

    /** Stops the download in progress. */
    fun cancelDownload() {
        // Cleared first so a Verified event arriving after the cancel does not start an install.
        installWhenDownloaded = false
        downloader.cancel()
    }

    /** Hands the downloaded file to the system installer, or prompts for install permission first. */
    fun install() {
        val current = _state.value
        val info = current.info ?: return
        viewModelScope.launch {
            // Without a verified file this falls back to download(), which sets
            // installWhenDownloaded, so the install resumes after verification.
            val apk = downloader.findVerified(info) ?: run {
                download()
                return@launch
            }
            if (!canInstallPackages()) {
                // Remembered so the install can be resumed after the permission is granted.
                repository.setPendingInstall(info.versionCode)
                _state.value = UpdateUiState.NeedsInstallPermission(info, current.mandatory)
                return@launch
            }
            repository.setPendingInstall(null)
            _state.value = UpdateUiState.ReadyToInstall(info, current.mandatory)
            DiagLogger.i(TAG, "launching installer vc=${info.versionCode}")
            // send suspends on a full buffer rather than dropping the effect, unlike the trySend
            // calls below.
            effectChannel.send(UpdateEffect.LaunchInstaller(apk))
        }
    }

    /** Resumes the pending installation once the user returns from the permission screen. */
    fun onResume() {
        // Permission is checked again because the user may return without granting it.
        if (_state.value is UpdateUiState.NeedsInstallPermission && canInstallPackages()) install()
    }

    /** Defers a non-mandatory update and closes the dialog. */
    fun later() {
        val current = _state.value
        // Mandatory updates cannot be deferred.
        if (current.mandatory) return
        // "Later" also stops a download that is still running.
        if (current is UpdateUiState.Downloading) cancelDownload()
        // Dismissal is stored per version code, so a newer version is offered again.
        current.info?.let { repository.dismiss(it.versionCode) }
        // Clearing the pending version stops autoCheck from resuming the install.
        repository.setPendingInstall(null)
        _dialogVisible.value = false
    }

    /** Reports that no installer could be launched for the downloaded file. */
    fun onInstallerUnavailable() {
        val current = _state.value
        _state.value = UpdateUiState.Error(UpdateErrorReason.Install, current.info, current.mandatory)
    }

    /** Asks the UI to open install-permission settings for this package. */
    fun openInstallPermissionSettings() {
        val info = _state.value.info ?: return
        // Recorded before leaving the app, so a later autoCheck treats this version as an install
        // to resume.
        repository.setPendingInstall(info.versionCode)
        effectChannel.trySend(UpdateEffect.OpenInstallPermissionSettings)
    }

    /** Asks the UI to open the Telegram fallback channel. */
    fun openTelegram() {
        effectChannel.trySend(UpdateEffect.OpenUrl(_channelUrl.value))
    }

    /** Re-runs the download on error; a failed check restarts the check instead. */
    fun retry() {
        val current = _state.value
        // Only a failed check produces an Error without info; every other error retries the
        // download.
        if (current is UpdateUiState.Error && current.info == null) checkNow() else download()
    }

    private fun adopt(check: AppUpdateCheck) {
        _channelUrl.value = check.channelUrl
        _knownUpdate.value = check.update
    }

    /**
     * Any exception is treated as no permission.
     */
    private fun canInstallPackages(): Boolean = runCatching {
        appContext.packageManager.canRequestPackageInstalls()
    }.getOrDefault(false)

    /**
     * Mirrors the downloader's state into the dialog for the update it currently shows.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun onDownloadState(downloadState: ApkDownloadState) {
        val current = _state.value
        // While no update is shown, downloader events are ignored.
        val info = current.info ?: return
        val mandatory = current.mandatory
        when (downloadState) {
            is ApkDownloadState.Running ->
                if (downloadState.versionCode == info.versionCode) {
                    _state.value = UpdateUiState.Downloading(info, mandatory, downloadState.bytes, downloadState.total)
                }

            is ApkDownloadState.Verified ->
                // A retained file for another version completing must not jump the dialog
                // to ReadyToInstall for this one.
                if (downloadState.versionCode == info.versionCode &&
                    (current is UpdateUiState.Downloading || current is UpdateUiState.Available)
                ) {
                    _state.value = UpdateUiState.ReadyToInstall(info, mandatory)
                    // The flag is cleared before install() so a repeated Verified event cannot
                    // launch the installer twice.
                    if (installWhenDownloaded) {
                        installWhenDownloaded = false
                        install()
                    }
                }

            is ApkDownloadState.Failed ->
                if (downloadState.versionCode == info.versionCode && current is UpdateUiState.Downloading) {
                    installWhenDownloaded = false
                    _state.value = UpdateUiState.Error(downloadState.reason.toUiReason(), info, mandatory)
                }

            // The download was cancelled while the dialog showed its progress.
            ApkDownloadState.Idle ->
                if (current is UpdateUiState.Downloading) {
                    _state.value = UpdateUiState.Available(info, mandatory)
                }
        }
    }

    private fun ApkDownloadError.toUiReason(): UpdateErrorReason = when (this) {
        ApkDownloadError.Network -> UpdateErrorReason.Network
        ApkDownloadError.Checksum -> UpdateErrorReason.Checksum
        ApkDownloadError.Storage -> UpdateErrorReason.Storage
        ApkDownloadError.Unavailable -> UpdateErrorReason.Unavailable
    }

    /**
     * Presents [update], resuming a download that is running or already verified instead of
     * offering a second one.
     */
    private suspend fun present(update: AppUpdateInfo, mandatory: Boolean) {
        // A running download of the same version is shown as progress instead of offering a second
        // download; one for another version falls through.
        when (val running = downloader.state.value) {
            is ApkDownloadState.Running ->
                if (running.versionCode == update.versionCode) {
                    _state.value = UpdateUiState.Downloading(update, mandatory, running.bytes, running.total)
                    return
                }
            else -> Unit
        }
        _state.value = if (downloader.findVerified(update) != null) {
            UpdateUiState.ReadyToInstall(update, mandatory)
        } else {
            UpdateUiState.Available(update, mandatory)
        }
    }

    private companion object {
        const val TAG = "UpdateVM"
    }
}
