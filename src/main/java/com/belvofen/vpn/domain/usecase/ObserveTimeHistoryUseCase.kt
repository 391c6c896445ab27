/*
 * Returns TimeCreditRepository.observeHistory() as is. Its return type is inferred, so it follows
 * whatever that method declares.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.TimeCreditRepository
import javax.inject.Inject

class ObserveTimeHistoryUseCase @Inject constructor(
    private val timeCreditRepository: TimeCreditRepository
) {
    operator fun invoke() = timeCreditRepository.observeHistory()
}
