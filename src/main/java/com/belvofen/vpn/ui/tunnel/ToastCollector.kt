/*
 * Copies each flow emission into a Compose state, so the newest toast message replaces the
 * previous one.
 */
package com.belvofen.vpn.ui.tunnel

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class ToastCollector(
    private val toast: MutableState<String?>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        toast.value = value
    }
}
