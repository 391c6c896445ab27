/*
 * After waiting hold milliseconds, clears the pending phase, records the latest state as shown and
 * sends it on the channel.
 */
package com.belvofen.vpn.ui.home

import android.util.Log

import com.belvofen.vpn.domain.model.VpnSessionState

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay

internal class HoldThenShowSession(
    private val hold: Long,
    private val pendingPhase: Ref.ObjectRef<SessionPhase?>,
    private val shown: Ref.ObjectRef<VpnSessionState?>,
    private val latest: Ref.ObjectRef<VpnSessionState?>,
    private val channel: ProducerScope<VpnSessionState>,
) {
    suspend fun run() {
        delay(hold)
        pendingPhase.element = null
        // Reads latest after the delay, so the state shown is whichever arrived last during the
        // hold, not the one that started it.
        if (shown.element?.phase() != latest.element!!.phase()) {
            Log.i("VaiaHome", "show ${latest.element!!.phase()} (after hold)")
        }
        shown.element = latest.element
        channel.send(latest.element!!)
    }
}
