/*
 * Smooths session updates before they reach the UI. Each new state is stored as latest, then
 * either sent at once or delayed by a hold that SessionSmoothing derives from the shown and next
 * phases. The shared refs carry state between emissions and the delayed job: shown is what was
 * last sent, pending is the delayed job, and pendingPhase is the phase it waits to show.
 */
package com.belvofen.vpn.ui.home

import android.util.Log

import com.belvofen.vpn.domain.model.VpnSessionState

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class SteadySessionCollector(
    private val latest: Ref.ObjectRef<VpnSessionState?>,
    private val shown: Ref.ObjectRef<VpnSessionState?>,
    private val viewModel: HomeViewModel,
    private val pending: Ref.ObjectRef<Job?>,
    private val pendingPhase: Ref.ObjectRef<SessionPhase?>,
    private val channel: ProducerScope<VpnSessionState>,
) : FlowCollector<VpnSessionState> {
    override suspend fun emit(value: VpnSessionState) {
        latest.element = value
        val displayed = shown.element
        // The first state has nothing shown yet, so it gets a zero hold and goes out immediately.
        val hold = if (displayed == null) {
            0L
        } else {
            SessionSmoothing.holdMillis(
                shown = displayed.phase(),
                next = value.phase(),
                switching = viewModel.busy.value && !viewModel.stopping.value,
                skipHold = viewModel.stopping.value,
            )
        }
        // No hold: show the new state at once and drop any pending delayed one.
        if (hold == 0L) {
            if (pending.element != null) {
                Log.i("VaiaHome", "hold dropped: back to ${value.phase()}")
            }
            pending.element?.cancel()
            pending.element = null
            pendingPhase.element = null
            if (displayed?.phase() != value.phase()) {
                Log.i("VaiaHome", "show ${value.phase()}")
            }
            shown.element = value
            channel.send(value)
        } else if (pendingPhase.element != value.phase()) {
            pending.element?.cancel()
            pendingPhase.element = value.phase()
            Log.i("VaiaHome", "hold ${value.phase()} for ${hold}ms")
            pending.element = channel.launch {
                HoldThenShowSession(hold, pendingPhase, shown, latest, channel).run()
            }
        }
    }
}
