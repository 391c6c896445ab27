/*
 * Shows an interstitial ad unless premium is active, and reports whether the ad was shown and
 * whether a premium upsell should follow.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.AdsRepository
import com.belvofen.vpn.domain.repository.SettingsRepository

import javax.inject.Inject

class ShowInterstitialUseCase @Inject constructor(
    private val adsRepository: AdsRepository,
    private val settingsRepository: SettingsRepository,
) {
    data class Outcome(val shown: Boolean, val showPremiumUpsell: Boolean = false)

    suspend operator fun invoke(activityRef: Any?): Result<Outcome> {
        val settings = settingsRepository.getSettings()
        /**
         * Premium users never reach the ads repository and get a successful not-shown outcome.
         */
        if (settings.isPremiumActive) return Result.success(Outcome(shown = false))

        // A failed ad load is passed on unchanged
        return adsRepository.showInterstitial(activityRef).map { shown ->
            if (!shown) return@map Outcome(shown = false)
            // Only a shown ad is recorded, and the repository's boolean answer becomes the upsell
            // flag.
            val upsell = settingsRepository.recordAdWatched()
            Outcome(shown = true, showPremiumUpsell = upsell)
        }
    }
}
