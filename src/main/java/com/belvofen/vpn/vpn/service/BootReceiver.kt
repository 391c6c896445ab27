/*
 * On boot or after this app's package is replaced, reads the stored settings off the main thread
 * and starts VaiaVpnService with the selected profile. It does this only when start-on-boot is on,
 * the account is not blocked, no consent is required, premium is active and VPN permission is
 * already granted. goAsync keeps the broadcast alive while the coroutine runs, and the finally
 * block releases it on every path.
 */
package com.belvofen.vpn.vpn.service

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.belvofen.vpn.domain.repository.SettingsRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BootReceiver : Hilt_BootReceiver() {

    @Inject lateinit var settingsRepository: SettingsRepository

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt_BootReceiver.onReceive injects the fields.
        super.onReceive(context, intent)
        val action = intent.action
        if (action != Intent.ACTION_BOOT_COMPLETED && action != Intent.ACTION_MY_PACKAGE_REPLACED) return

        val pending = goAsync()
        val appContext = context.applicationContext
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val s = settingsRepository.getSettings()
                if (!s.startOnBoot) return@launch
                if (s.accountBlocked || s.consentRequired || !s.isPremiumActive) return@launch
                // A non-null result means VPN permission is not granted yet, and a receiver has no
                // screen to ask for it.
                if (VpnService.prepare(appContext) != null) return@launch
                VaiaVpnService.startConnect(appContext, s.selectedProfileId)
            } finally {
                pending.finish()
            }
        }
    }
}
