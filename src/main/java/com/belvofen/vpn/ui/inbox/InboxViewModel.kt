/*
 * Exposes the local inbox store's items, unread count, greeting banner and focus target as
 * StateFlows, and turns user actions into store updates followed by server reports. Each action
 * changes the store synchronously first, then launches a coroutine in viewModelScope that reads
 * the user id from settings and calls AdminApi only when that id is not blank. Campaign opens are
 * reported only for items whose campaign id is positive.
 */
package com.belvofen.vpn.ui.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.settings.InboxStore
import com.belvofen.vpn.settings.LocalInboxItem

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class InboxViewModel @Inject constructor(
    private val inboxStore: InboxStore,
    private val settingsRepository: SettingsRepository,
    private val adminApi: AdminApi
) : ViewModel() {
    /**
     * Ids already sent by onGreetingShown; held only in memory, so a new ViewModel instance
     * reports them again.
     */
    private val reportedShown = mutableSetOf<Long>()

    /**
     * Keeps the store collected for 5 seconds after the last collector leaves, and starts as an
     * empty list.
     */
    public val items: StateFlow<List<LocalInboxItem>> = inboxStore.items.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000L),
        listOf()
    )

    /**
     * Counts unread entries, e.g. read flags false, true, false give 2.
     */
    public val unreadCount: StateFlow<Int> = inboxStore.items.map { list -> list.count { !it.read } }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000L),
        0
    )

    /** Запись для баннера-приветствия. */
    public val pendingGreeting: StateFlow<LocalInboxItem?> = inboxStore.pendingGreeting

    /** Запись, которую нужно открыть на экране. */
    public val focusId: StateFlow<Long?> = inboxStore.focusId

    public fun onGreetingShown(id: Long) {
        // add returns false for a repeated id, so each greeting is reported at most once per
        // ViewModel.
        if (!reportedShown.add(id)) return
        viewModelScope.launch {
            val userId = settingsRepository.getSettings().userId
            if (!userId.isBlank()) adminApi.markInboxShown(userId, id)
        }
    }

    /** Закрыть баннер-приветствие. */
    public fun dismissGreeting() {
        inboxStore.dismissGreeting()
    }

    public fun markAllRead() {
        // The highest id is taken before marking read; an empty list returns here with no store or
        // server call.
        val maxId = inboxStore.items.value.maxOfOrNull { it.id } ?: return
        inboxStore.markAllRead()
        viewModelScope.launch {
            val userId = settingsRepository.getSettings().userId
            if (!userId.isBlank()) adminApi.markAllInboxRead(userId, maxId)
        }
    }

    public fun markRead(itemId: Long) {
        // Looked up before markRead so the campaign id is still at hand; a missing item is still
        // marked and synced, only the open report is skipped.
        val item: LocalInboxItem? = inboxStore.find(itemId)
        inboxStore.markRead(itemId)
        syncRead(itemId)
        item?.let { it ->
            val campaignId = it.campaignId
            if (campaignId > 0) reportOpened(campaignId, "inbox")
        }
    }

    public fun consumeGreeting() {
        // Captured before consumeGreeting; when it is null nothing is synced or reported.
        val greeting: LocalInboxItem? = pendingGreeting.value
        inboxStore.consumeGreeting()
        greeting?.let { it ->
            syncRead(it.id)
            val campaignId = it.campaignId
            if (campaignId > 0) reportOpened(campaignId, "banner")
        }
    }

    public fun consumeFocus(id: Long) {
        // Unlike markRead, no campaign open is reported for a focused item.
        inboxStore.clearFocus()
        inboxStore.markRead(id)
        syncRead(id)
    }

    private fun syncRead(itemId: Long) {
        viewModelScope.launch {
            val userId = settingsRepository.getSettings().userId
            if (!userId.isBlank()) adminApi.markInboxRead(userId, itemId)
        }
    }

    private fun reportOpened(campaignId: Long, source: String) {
        viewModelScope.launch {
            val userId = settingsRepository.getSettings().userId
            if (!userId.isBlank()) adminApi.reportCampaignOpened(userId, campaignId, source)
        }
    }
}
