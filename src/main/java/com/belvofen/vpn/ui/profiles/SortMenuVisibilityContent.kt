/*
 * Reads sort and refreshing from the shared UI state and passes them to SortMenu. Each callback is
 * wrapped so that the ViewModel call runs first and menuOpen is then set to false.
 */
package com.belvofen.vpn.ui.profiles

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/** Content of the animated sort menu; every action closes the menu afterwards. */
internal class SortMenuVisibilityContent(
    private val viewModel: ProfilesViewModel,
    private val state: State<ProfilesUiState>,
    private val menuOpen: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Reading state.value during composition subscribes this content, so a change to sort or
        // refreshing recomposes the menu.
        val sort = state.value.sort
        val refreshing = state.value.refreshing
        SortMenu(
            sort = sort,
            refreshing = refreshing,
            onSort = remember(viewModel) {
                { order: ProfileSort -> setSortAndClose(viewModel, menuOpen, order) }
            },
            onMeasure = remember(viewModel) { { pingAllAndClose(viewModel, menuOpen) } },
            onRefresh = remember(viewModel) { { refreshAndClose(viewModel, menuOpen) } }
        )
    }
    companion object {
        /**
         * The sort is applied before the menu is closed.
         */
        private fun setSortAndClose(model: ProfilesViewModel, menuOpen: MutableState<Boolean>, order: ProfileSort) { model.setSort(order); menuOpen.value = false }
        private fun pingAllAndClose(model: ProfilesViewModel, menuOpen: MutableState<Boolean>) { model.pingAll(); menuOpen.value = false }
        private fun refreshAndClose(model: ProfilesViewModel, menuOpen: MutableState<Boolean>) { model.refresh(); menuOpen.value = false }
    }
}
