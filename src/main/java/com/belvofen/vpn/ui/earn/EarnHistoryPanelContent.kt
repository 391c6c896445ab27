/*
 * Renders the credit history as rows inside the caller's column, with thin dividers between them.
 * Which row is expanded lives in the openStamp state passed in from outside and is keyed by entry
 * timestamp. Each row compares its own timestamp with that state and gets a toggle that writes
 * back to it.
 */
package com.belvofen.vpn.ui.earn

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.domain.model.TimeCreditEntry
import com.belvofen.vpn.ui.theme.BorderSubtle

/**
 * Glass card content listing the credit history, separated by thin dividers.
 */
internal class EarnHistoryPanelContent(
    private val entries: List<TimeCreditEntry>,
    private val openStamp: MutableState<Long?>,
) {
    @Composable
    public operator fun invoke(
        scope: ColumnScope,
    ) {
        // Dividers go only before rows after the first, so three entries draw two dividers and an
        // empty list draws nothing.
        entries.forEachIndexed { index, item ->
            if (index > 0) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp)
                        .height(1.dp)
                        .background(BorderSubtle))
            }
            val timestamp = item.timestampMillis
            // Because openStamp holds a single value, at most one timestamp is open, but entries
            // sharing a timestamp would show as open together.
            val isOpen = openStamp.value == timestamp
            // Tapping an open row closes it, tapping another row opens that one.
            val onToggle = remember(item) {
                {
                    // The stamp is read from the captured item, and remember(item) gives a
                    // replaced entry a fresh lambda.
                    val stamp: Long = item.timestampMillis
                    openStamp.value = if (openStamp.value == stamp) null else stamp
                }
            }
            HistoryRow(item, isOpen, onToggle)
        }
    }
}
