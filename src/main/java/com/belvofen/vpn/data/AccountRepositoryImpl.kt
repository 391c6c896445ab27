package com.belvofen.vpn.data

import android.content.Context
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.push.PushTokens
import com.belvofen.vpn.core.util.AppProcesses
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.repository.AccountRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.VpnController
import com.belvofen.vpn.network.AdminApi
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Permanently removes the account on the panel, then clears the on-device
 * data. The local wipe itself runs on [Dispatchers.IO].
 */
@Singleton
class AccountRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val adminApi: AdminApi,
    private val settingsRepository: SettingsRepository,
    private val vpnController: VpnController,
    private val localDataWiper: LocalDataWiper,
    private val pushTokens: PushTokens,
) : AccountRepository {

    /** Stop the tunnel (with a budget), drop the push token (best-effort
     * with a budget), kill the other processes, wipe state — in that order. */
    private suspend fun wipeLocal() {
        // Any state other than DISCONNECTED, including one still in progress, counts as connected,
        // so a disconnect is attempted.
        val wasConnected = vpnController.sessionState.value.connectionState != ConnectionState.DISCONNECTED
        // Bounded waits add up to at most 16 s for the disconnect plus 5 s for the push token, so
        // the kill and wipe start within about 21 s.
        teardown(
            wasConnected = wasConnected,
            disconnect = {
                kotlinx.coroutines.withTimeoutOrNull(DISCONNECT_BUDGET_MS) { vpnController.disconnect() }
            },
            deletePushToken = {
                // Best-effort but bounded: a timeout counts as "not deleted".
                kotlinx.coroutines.withTimeoutOrNull(PUSH_TOKEN_BUDGET_MS) { pushTokens.delete() } == true
            },
            killOthers = {
                AppProcesses.killOthers(context).takeIf { it.isNotEmpty() }
                    ?.let { DiagLogger.i(TAG, "killed $it") }
            },
            wipe = {
                withContext(Dispatchers.IO) { localDataWiper.wipe() }
            },
            log = { DiagLogger.w(TAG, it) },
        )
    }

    override suspend fun deleteAccountPermanently(): Result<Unit> {
        val userId = settingsRepository.getSettings().userId
        // Empty or whitespace-only ids skip the server call and always report success.
        if (userId.isBlank()) {
            // Unsigned (or id not captured): nothing to delete server-side.
            wipeLocal()
            return Result.success(Unit)
        }
        // On failure nothing is wiped and the failure goes back to the caller unchanged.
        val result = adminApi.deleteAccount(userId)
        // Server deletion confirmed → wipe everything locally.
        if (result.isSuccess) wipeLocal()
        return result
    }

    companion object {
        private const val TAG = "AccountRepository"

        /** A slow push-token deletion must never hang account deletion. */
        private const val PUSH_TOKEN_BUDGET_MS = 5_000L

        /** Time allowed for the tunnel to drop before the wipe goes ahead anyway. */
        private const val DISCONNECT_BUDGET_MS = 16_000L

        /**
         * The teardown sequence, with every effect injected:
         *
         *  - if connected, stop the tunnel and await it BEFORE wiping;
         *  - delete the push token BEFORE the data is wiped;
         *  - kill the other processes BEFORE the wipe;
         *  - wipe everything.
         *
         * [disconnect] returns null when it timed out; each effect may be
         * best-effort and failures are only logged.
         */
        internal suspend fun teardown(
            wasConnected: Boolean,
            disconnect: suspend () -> Result<Unit>?,
            deletePushToken: suspend () -> Boolean,
            killOthers: () -> Unit,
            wipe: suspend () -> Unit,
            log: (String) -> Unit,
        ) {
            if (wasConnected) {
                // Wiping proceeds on timeout or failure regardless.
                val outcome = disconnect()
                // Null means the disconnect budget ran out.
                if (outcome == null || outcome.isFailure) {
                    // Still proceed.
                    log("tunnel still up while wiping: $outcome")
                }
            }
            // False covers both a timeout (the null result is not equal to true) and a delete that
            // reported false.
            if (!deletePushToken()) {
                log("push token not deleted")
            }
            // A throw from killOthers is caught so the wipe still runs; an exception from wipe is
            // not caught and reaches the caller.
            runCatching { killOthers() }.onFailure { log("killing the other processes failed: $it") }
            wipe()
        }
    }
}
