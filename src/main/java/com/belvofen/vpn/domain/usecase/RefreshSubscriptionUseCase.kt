/*
 * Passes a subscription refresh to the profile repository, with force false by default, and
 * returns the repository's result as it is.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.ProfileRepository

import javax.inject.Inject

class RefreshSubscriptionUseCase @Inject constructor(private val profileRepository: ProfileRepository) {
    suspend operator fun invoke(force: Boolean = false) = profileRepository.refreshFromSubscription(force)
}
