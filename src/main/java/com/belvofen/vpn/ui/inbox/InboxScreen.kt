package com.belvofen.vpn.ui.inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.settings.LocalInboxItem
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.components.TextActionButton
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary

/**
 * The message list. Tapping a message opens its full text and marks it read; a message opened
 * from a notification (the store's focus id) is opened, marked read and scrolled to.
 */
@Composable
fun InboxScreen(
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: InboxViewModel = hiltViewModel(),
) {
    val items = viewModel.items.collectAsState()
    val unread by viewModel.unreadCount.collectAsState()
    val focusId by viewModel.focusId.collectAsState()
    val opened = remember { mutableStateOf<Long?>(null) }
    val listState = rememberLazyListState()

    LaunchedEffect(focusId, items.value) {
        val id = focusId ?: return@LaunchedEffect
        val index = items.value.indexOfFirst { it.id == id }
        // The focus stays pending until the message has arrived in the list.
        if (index < 0) return@LaunchedEffect
        opened.value = id
        viewModel.consumeFocus(id)
        listState.scrollToItem(index)
    }

    Column(modifier.fillMaxSize().background(AppBackgroundBrush).statusBarsPadding()) {
        ScreenHeader(stringResource(R.string.inbox_title), onNavigateBack)
        if (unread > 0) {
            Row(
                Modifier.fillMaxWidth().padding(start = 20.dp, end = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.inbox_unread_count, unread),
                    modifier = Modifier.weight(1f),
                    color = TextMuted,
                    style = CardSubtitleStyle,
                )
                TextActionButton(stringResource(R.string.inbox_mark_all), onClick = viewModel::markAllRead)
            }
        }
        if (items.value.isEmpty()) {
            Column(
                Modifier.fillMaxSize().padding(horizontal = 30.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(stringResource(R.string.inbox_empty), color = TextSecondary, style = CardTitleStyle)
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(R.string.inbox_empty_hint),
                    color = TextMuted,
                    style = CardSubtitleStyle,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            LazyColumn(
                state = listState,
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                inboxListItems(items, viewModel, opened)
            }
        }
    }
}

private fun LazyListScope.inboxListItems(
    items: State<List<LocalInboxItem>>,
    viewModel: InboxViewModel,
    opened: MutableState<Long?>,
) {
    items(items.value, key = { it.id }) { item ->
        InboxRow(
            item = item,
            onClick = {
                // A second tap closes the message again.
                opened.value = if (opened.value == item.id) null else item.id
                if (!item.read) viewModel.markRead(item.id)
            },
            expanded = opened.value == item.id,
        )
    }
    item(content = ComposableSingletonsInboxScreenKt.spacerItem)
}

@Composable
private fun InboxRow(item: LocalInboxItem, onClick: () -> Unit, expanded: Boolean) {
    GlassCard(modifier = Modifier.fillMaxWidth(), onClick = onClick, tinted = !item.read, padding = 14.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (!item.read) {
                Box(Modifier.size(7.dp).background(NeonGreen, CircleShape))
                Spacer(Modifier.width(8.dp))
            }
            Text(
                stringResource(if (item.channel == "news") R.string.inbox_channel_news else R.string.inbox_channel_system),
                modifier = Modifier.weight(1f),
                color = TextMuted,
                style = CardSubtitleStyle,
            )
            Text(item.createdAt, color = TextMuted, style = CardSubtitleStyle)
        }
        Spacer(Modifier.height(6.dp))
        Text(
            item.title.ifBlank { stringResource(R.string.inbox_untitled) },
            color = TextPrimary,
            style = CardTitleStyle,
        )
        if (item.body.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(
                item.body,
                color = TextSecondary,
                style = CardSubtitleStyle,
                maxLines = if (expanded) Int.MAX_VALUE else 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
