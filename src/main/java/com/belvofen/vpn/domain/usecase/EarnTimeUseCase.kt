/*
 * Grants extra connection time and reports the new balance. Premium users are credited one hour
 * directly. Everyone else must get a reward ticket, watch a rewarded ad and have the ticket
 * redeemed, in that order, before the ad watch is recorded to decide the premium upsell. Any
 * failing step returns its own failure and skips the steps after it.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.AdRewardTicket
import com.belvofen.vpn.domain.repository.AdsRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import kotlinx.coroutines.delay
import javax.inject.Inject

/**
 * Начисление времени: для премиума - сразу час, иначе тикет на награду,
 * Rewarded-реклама и подтверждение тикета на сервере.
 */
class EarnTimeUseCase @Inject constructor(
    private val adsRepository: AdsRepository,
    private val timeCreditRepository: TimeCreditRepository,
    private val settingsRepository: SettingsRepository
) {

    /**
     * grantedMillis is 3,600,000 for premium and the ticket's rewardMillis otherwise;
     * showPremiumUpsell is always false on the premium path.
     */
    data class Outcome(
        val remainingMillis: Long,
        val showPremiumUpsell: Boolean,
        val grantedMillis: Long = 0
    )

    suspend operator fun invoke(placement: Any?): Result<Outcome> {
        val settings = settingsRepository.getSettings()
        // У премиума реклама не показывается - сразу начисляется час.
        if (settings.isPremiumActive) {
            val remaining = timeCreditRepository.addRewardHour("Premium")
            return Result.success(Outcome(remaining, false, 3_600_000L))
        }

        /**
         * Each getOrElse returns that step's own failure from invoke, so a failed ticket request
         * means no ad is shown.
         */
        val ticket = timeCreditRepository.requestAdRewardTicket().getOrElse { return Result.failure(it) }
        val shown = adsRepository.showRewarded(placement).getOrElse { return Result.failure(it) }
        /**
         * A successful showRewarded call that reports false still counts as a failure, and the
         * ticket is never redeemed.
         */
        if (!shown) return Result.failure(IllegalStateException("Награда не получена"))

        // Реклама показана, но серверное подтверждение может не пройти с первого раза.
        val remaining = redeemWithRetry(ticket).getOrElse { return Result.failure(it) }

        /**
         * Runs only after a successful redeem, and its result becomes showPremiumUpsell.
         */
        val upsell = settingsRepository.recordAdWatched()
        return Result.success(Outcome(remaining, upsell, ticket.rewardMillis))
    }

    /** Несколько попыток с паузой между ними. Возвращает первый успех или последнюю ошибку. */
    private suspend fun redeemWithRetry(ticket: AdRewardTicket): Result<Long> {
        var lastError: Throwable = IllegalStateException("Не удалось подтвердить награду")
        repeat(REDEEM_RETRY_ATTEMPTS) { attempt ->
            val attemptResult = timeCreditRepository.redeemAdRewardTicket(ticket)
            val error = attemptResult.exceptionOrNull() ?: return attemptResult
            lastError = error
            // Pauses only between attempts, so three attempts give at most two 1,500 ms waits, 3 s
            // in total.
            if (attempt < REDEEM_RETRY_ATTEMPTS - 1) delay(REDEEM_RETRY_DELAY_MS)
        }
        return Result.failure(lastError)
    }

    private companion object {
        const val REDEEM_RETRY_ATTEMPTS = 3
        const val REDEEM_RETRY_DELAY_MS = 1_500L
    }
}
