/*
 * Builds the sort menu's body inside a column. Three sort options mark the current ProfileSort as
 * selected and report a choice through onSort. A thin divider set between two 6dp spacers comes
 * next. Two actions follow: one starts ping measurement and one reloads the list. All state comes
 * in through the constructor and all results leave through the callbacks, so the class only draws
 * and forwards.
 */
package com.belvofen.vpn.ui.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.theme.BorderSubtle

/** Card body of the sort menu: sort options, a divider and the refresh actions. */
internal class SortMenuContent(
    private val sort: ProfileSort,
    private val onSort: (ProfileSort) -> Unit,
    private val onMeasure: () -> Unit,
    private val refreshing: Boolean,
    private val onRefresh: () -> Unit
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Keying remember on onSort keeps the same click lambda across recompositions and rebuilds
        // it only when a different onSort arrives. The same holds for the other two options.
        MenuOption(
            text = stringResource(R.string.sort_by_default),
            selected = sort == ProfileSort.DEFAULT,
            onClick = remember(onSort) { { sortByDefault(onSort) } }
        )
        MenuOption(
            text = stringResource(R.string.sort_by_ping),
            selected = sort == ProfileSort.PING,
            onClick = remember(onSort) { { sortByPing(onSort) } }
        )
        MenuOption(
            text = stringResource(R.string.sort_by_name),
            selected = sort == ProfileSort.NAME,
            onClick = remember(onSort) { { sortByName(onSort) } }
        )
        Spacer(
            modifier = Modifier.height(6.dp)
        )
        // The divider is a full-width box 1dp tall, filled with BorderSubtle.
        Box(
            modifier = Modifier
                .fillMaxWidth(1f)
                .height(1.dp)
                .background(
                    color = BorderSubtle,
                    shape = RectangleShape
                )
        )
        Spacer(
            modifier = Modifier.height(6.dp)
        )
        // onMeasure is passed straight through and not wrapped, so no remember is needed here.
        MenuAction(
            title = stringResource(R.string.action_refresh_ping),
            icon = Icons.Rounded.Speed,
            onClick = onMeasure
        )
        // The label switches to the refreshing text while refreshing is true. The click still goes
        // to onRefresh in both states.
        MenuAction(
            title = if (refreshing) stringResource(R.string.action_refreshing) else stringResource(R.string.action_refresh_list),
            icon = Icons.Rounded.Refresh,
            onClick = onRefresh
        )
    }
    /**
     * Each helper sends one fixed ProfileSort value, so the remembered lambdas capture only
     * onSort.
     */
    companion object {
        private fun sortByDefault(onSort: (ProfileSort) -> Unit) = onSort(ProfileSort.DEFAULT)
        private fun sortByPing(onSort: (ProfileSort) -> Unit) = onSort(ProfileSort.PING)
        private fun sortByName(onSort: (ProfileSort) -> Unit) = onSort(ProfileSort.NAME)
    }
}
