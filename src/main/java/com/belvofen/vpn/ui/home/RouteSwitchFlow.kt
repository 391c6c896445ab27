/*
 * Each collection collects upstream anew, wrapping the collector so every home state arrives as
 * its route-switch triple.
 */
package com.belvofen.vpn.ui.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RouteSwitchFlow(private val upstream: Flow<HomeUiState>) : Flow<Triple<Boolean, Long, String?>> {
    override suspend fun collect(collector: FlowCollector<Triple<Boolean, Long, String?>>) {
        upstream.collect(RouteSwitchCollector(collector))
    }
}
