/*
 * Shows the connecting overlay for the current attempt's name and routes its cancel action to the
 * view model.
 */
package com.belvofen.vpn.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belvofen.vpn.domain.model.VpnSessionState

@Composable
internal fun AnimatedVisibilityScope.HomeConnectingContent(
    session: VpnSessionState,
    viewModel: HomeViewModel
) {
    // The lambda is kept across recompositions and is only rebuilt when viewModel changes.
    val cancelConnect = remember(viewModel) { { viewModel.onCancelConnect() } }
    ConnectingOverlay(session.attemptName, cancelConnect)
}
