/*
 * Declares the profile source: flows for the profile list and subscription state, a subscription
 * refresh that reports failure through Result, and one-shot profile lookups.
 */
package com.belvofen.vpn.domain.repository

import com.belvofen.vpn.domain.model.SubscriptionState
import com.belvofen.vpn.domain.model.VpnProfile
import kotlinx.coroutines.flow.Flow

interface ProfileRepository {
    fun observeProfiles(): Flow<List<VpnProfile>>
    fun observeSubscriptionState(): Flow<SubscriptionState>
    suspend fun refreshFromSubscription(force: Boolean = false): Result<List<VpnProfile>>
    suspend fun getProfiles(): List<VpnProfile>
    suspend fun getSelectedProfile(): VpnProfile?
    suspend fun getProfile(profileId: String): VpnProfile?
}
