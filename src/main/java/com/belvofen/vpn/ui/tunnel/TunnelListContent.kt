/*
 * Picks the tunnel app list body: a loading panel while loading, an empty panel when nothing is
 * visible, otherwise a lazy list of rows, checked when their package is selected, that toggle
 * through the view model.
 */
package com.belvofen.vpn.ui.tunnel

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.belvofen.vpn.domain.model.AppPackageInfo

@Composable
private fun ColumnScope.TunnelListContent(
    visibleApps: List<AppPackageInfo>,
    state: State<TunnelUiState>,
    viewModel: TunnelViewModel,
) {
    when {
        state.value.loading -> LoadingPanel()
        // Loading is tested first, so an empty list while loading still shows the loading panel;
        // searching is true once the query has a non-whitespace character.
        visibleApps.isEmpty() -> EmptyPanel(searching = state.value.query.isNotBlank())
        else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Package-name keys keep each row's composition state with its app as the list
            // changes.
            items(visibleApps, key = { it.packageName }) { app ->
                val checked = app.packageName in state.value.settings.selectedPackages
                AppRow(
                    packageName = app.packageName,
                    label = app.label,
                    checked = checked,
                    onClick = { viewModel.togglePackage(app.packageName) },
                )
            }
        }
    }
}
