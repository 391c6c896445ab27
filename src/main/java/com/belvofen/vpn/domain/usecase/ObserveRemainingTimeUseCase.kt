/*
 * Provides the remaining time credit as a Flow of milliseconds, taken unchanged from
 * TimeCreditRepository.observeRemainingMillis.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.TimeCreditRepository
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class ObserveRemainingTimeUseCase @Inject constructor(
    private val timeCreditRepository: TimeCreditRepository
) {
    operator fun invoke(): Flow<Long> = timeCreditRepository.observeRemainingMillis()
}
