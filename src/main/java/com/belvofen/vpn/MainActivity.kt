package com.belvofen.vpn

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.compose.rememberNavController
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.locale.LocalePrefs
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.notifications.RemotePushPresenter
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.account.BlockedScreen
import com.belvofen.vpn.ui.components.ConfirmDialog
import com.belvofen.vpn.ui.consent.ConsentScreen
import com.belvofen.vpn.ui.consent.TelegramPromptScreen
import com.belvofen.vpn.ui.home.SyncOfflineBanner
import com.belvofen.vpn.ui.launch.LaunchSplash
import com.belvofen.vpn.ui.more.LegalDocumentScreen
import com.belvofen.vpn.ui.navigation.Routes
import com.belvofen.vpn.ui.navigation.VaiaNavHost
import com.belvofen.vpn.ui.theme.VaiaTheme
import com.belvofen.vpn.ui.update.ForceUpdateScreen
import com.belvofen.vpn.ui.update.UpdatePrompt
import dagger.hilt.android.AndroidEntryPoint

/**
 * The launcher activity: splash, first sync, the gates in MainViewModel's order, then the app's
 * navigation. Intents may ask for the earn screen, an inbox message or an account-link token.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    private val viewModel: MainViewModel by viewModels()

    private val appVersion: String = BuildConfig.VERSION_NAME

    /** Route an intent asked for; taken once the navigation host is shown. */
    private var pendingRoute by mutableStateOf<String?>(null)

    // BooleanResultListener implements the raw callback type.
    @Suppress("UNCHECKED_CAST")
    private val notificationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        BooleanResultListener() as ActivityResultCallback<Boolean>,
    )

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocalePrefs.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The system splash stays until the first sync has started; LaunchSplash then shows its
        // phases.
        installSplashScreen().setKeepOnScreenCondition(MainActivityBooleanSupplier(this))
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        requestNotificationPermission()
        setContent {
            val amoled by viewModel.amoled.collectAsState()
            VaiaTheme(darkTheme = amoled) {
                val lifecycleOwner = LocalLifecycleOwner.current
                DisposableEffect(lifecycleOwner) {
                    val observer = LifecycleEventObserver { _, event ->
                        when (event) {
                            Lifecycle.Event.ON_START -> viewModel.onForeground(appVersion)
                            Lifecycle.Event.ON_STOP -> viewModel.onBackground()
                            else -> Unit
                        }
                    }
                    lifecycleOwner.lifecycle.addObserver(observer)
                    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
                }
                val gate by viewModel.gate.collectAsState()
                val phase by viewModel.launchPhase.collectAsState()
                val syncStatus by viewModel.syncStatus.collectAsState()
                val settings by viewModel.settings.collectAsState()
                val linkNotice by viewModel.linkNotice.collectAsState()
                var consentDoc by remember { mutableStateOf<String?>(null) }
                // Stays false on a first start until its first sync is done: the gates need the
                // account state that the sync brings.
                var started by remember { mutableStateOf(viewModel.warmStart) }
                LaunchedEffect(syncStatus) { if (syncStatus == SyncUiStatus.Ok) started = true }
                Box(Modifier.fillMaxSize()) {
                    when {
                        !started -> Box(Modifier.fillMaxSize()) {
                            LaunchSplash(phase)
                            if (syncStatus == SyncUiStatus.Offline) {
                                Box(Modifier.align(Alignment.BottomCenter).padding(24.dp)) {
                                    SyncOfflineBanner(onRetry = { viewModel.retrySync(appVersion) })
                                }
                            }
                        }
                        gate == AppGate.ForceUpdate ->
                            ForceUpdateScreen(
                                message = RuntimeConfig.remote.message,
                                onRetry = { viewModel.recheckForceUpdate(appVersion) },
                            )
                        gate == AppGate.Blocked ->
                            BlockedScreen(
                                userId = settings.userId,
                                reason = settings.blockReason,
                                onCheck = { viewModel.checkUnblock(appVersion) },
                            )
                        gate == AppGate.Consent && consentDoc != null ->
                            LegalDocumentScreen(
                                docKey = consentDoc.orEmpty(),
                                fallbackTitle = stringResource(if (consentDoc == "terms") R.string.about_terms else R.string.about_privacy),
                                onBack = { consentDoc = null },
                            )
                        gate == AppGate.Consent ->
                            ConsentScreen(
                                termsVersion = settings.serverTermsVersion,
                                privacyVersion = settings.serverPrivacyVersion,
                                onAccept = { viewModel.acceptConsent(appVersion) },
                                onOpenTerms = { consentDoc = "terms" },
                                onOpenPrivacy = { consentDoc = "privacy" },
                            )
                        gate == AppGate.TelegramPrompt ->
                            TelegramPromptScreen(onDismissed = { viewModel.dismissTelegramPrompt() })
                        else -> {
                            val navController = rememberNavController()
                            VaiaNavHost(
                                navController = navController,
                                preferDark = amoled,
                                onBack = { finish() },
                                syncOffline = syncStatus == SyncUiStatus.Offline,
                                onRetrySync = { viewModel.retrySync(appVersion) },
                            )
                            LaunchedEffect(pendingRoute) {
                                pendingRoute?.let { route ->
                                    pendingRoute = null
                                    navController.navigate(route) { launchSingleTop = true }
                                }
                            }
                        }
                    }
                    // The automatic update check and the update dialog; the force-update gate shares its view model.
                    UpdatePrompt(enabled = started)
                    linkNotice?.let { linked ->
                        ConfirmDialog(
                            title = stringResource(if (linked) R.string.link_ok_title else R.string.link_stale_title),
                            message = stringResource(if (linked) R.string.link_ok_body else R.string.link_stale_body),
                            confirmLabel = stringResource(if (linked) R.string.link_ok_cta else R.string.link_stale_cta),
                            onConfirm = { viewModel.dismissLinkNotice() },
                            onDismiss = { viewModel.dismissLinkNotice() },
                            showDismiss = false,
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    /** open_earn opens the earn screen; a push opens the inbox; a link token links the account. */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.getBooleanExtra(EXTRA_OPEN_EARN, false)) {
            intent.removeExtra(EXTRA_OPEN_EARN)
            pendingRoute = Routes.Earn.route
        }
        val inboxItemId = intent.getLongExtra(RemotePushPresenter.EXTRA_INBOX_ITEM_ID, 0L)
        val campaignId = intent.getLongExtra(RemotePushPresenter.EXTRA_CAMPAIGN_ID, 0L)
        if (inboxItemId > 0 || campaignId > 0) {
            intent.removeExtra(RemotePushPresenter.EXTRA_INBOX_ITEM_ID)
            intent.removeExtra(RemotePushPresenter.EXTRA_CAMPAIGN_ID)
            viewModel.openFromPush(campaignId, inboxItemId, true)
            pendingRoute = Routes.Inbox.route
        }
        val token = intent.data?.getQueryParameter(LINK_TOKEN_PARAM)
        if (!token.isNullOrBlank()) {
            intent.data = null
            viewModel.consumeLink(token, appVersion)
        }
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) return
        notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    companion object {
        private const val TAG = "MainActivity"
        const val EXTRA_OPEN_EARN = "open_earn"
        private const val LINK_TOKEN_PARAM = "token"

        /** Splash keep-condition (MainActivityBooleanSupplier): the first sync has not started. */
        @JvmStatic
        fun isSplashPending(activity: MainActivity): Boolean =
            activity.viewModel.syncStatus.value == SyncUiStatus.Idle

        /** Result of the notification-permission request (BooleanResultListener). */
        @JvmStatic
        fun onNotificationPermissionResult(granted: Boolean) {
            DiagLogger.i(TAG, "notification permission granted=$granted")
        }
    }
}
