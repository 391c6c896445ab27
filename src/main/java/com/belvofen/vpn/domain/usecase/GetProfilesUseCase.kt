/*
 * Exposes VPN profiles in two forms, both taken unchanged from ProfileRepository: a Flow from
 * observeProfiles for ongoing observation, and a suspending current() for a single snapshot.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.repository.ProfileRepository
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class GetProfilesUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) {
    operator fun invoke(): Flow<List<VpnProfile>> = profileRepository.observeProfiles()
    suspend fun current(): List<VpnProfile> = profileRepository.getProfiles()
}
