/*
 * Feeds a producer channel with smoothed session states. It creates the refs that one
 * SteadySessionCollector shares with its delayed jobs, then collects the session use case's flow
 * into that collector, suspending until the flow ends or the producer is cancelled.
 */
package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope

internal class SteadySessionProducer(
    private val observeSession: ObserveSessionUseCase,
    private val viewModel: HomeViewModel,
) {
    suspend fun collectInto(channel: ProducerScope<VpnSessionState>) {
        val shown = Ref.ObjectRef<VpnSessionState?>()
        val latest = Ref.ObjectRef<VpnSessionState?>()
        latest.element = VpnSessionState()
        val pendingPhase = Ref.ObjectRef<SessionPhase?>()
        val pending = Ref.ObjectRef<Job?>()
        observeSession().collect(
            SteadySessionCollector(latest, shown, viewModel, pending, pendingPhase, channel),
        )
    }
}
