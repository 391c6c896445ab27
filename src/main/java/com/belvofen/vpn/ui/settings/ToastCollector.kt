/*
 * Writes each string from a flow into a Compose state, so each new message replaces the previous
 * toast value.
 */
package com.belvofen.vpn.ui.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ToastCollector(
    private val toast: MutableState<String?>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        toast.value = value
    }
}
