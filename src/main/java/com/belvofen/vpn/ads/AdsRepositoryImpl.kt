/*
 * Passes ad calls through to the injected AdProvider and reloads ads after each show. The show
 * methods wait for the provider's result and then call preload. preload launches a reload of the
 * rewarded and interstitial ads on its own main-thread scope, and runCatching keeps any load
 * failure away from the caller.
 */
package com.belvofen.vpn.ads

import com.belvofen.vpn.domain.repository.AdProvider
import com.belvofen.vpn.domain.repository.AdsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdsRepositoryImpl @Inject constructor(
    private val adProvider: AdProvider
) : AdsRepository {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override suspend fun initialize() = adProvider.initialize()
    override fun isInterstitialReady() = adProvider.isInterstitialReady()
    override fun isRewardedReady() = adProvider.isRewardedReady()

    override fun preload() {
        scope.launch {
            runCatching { adProvider.loadRewarded() }
            runCatching { adProvider.loadInterstitial() }
        }
    }

    override suspend fun showInterstitial(activity: Any?): Result<Boolean> {
        val result = adProvider.showInterstitial(activity)
        preload()
        return result
    }

    override suspend fun showRewarded(activity: Any?): Result<Boolean> {
        var granted = false
        // The callback may set granted while showRewarded is running; the flag is read only after
        // it returns.
        val result = adProvider.showRewarded(activity) { granted = true }
        preload()
        // A reward callback counts as success even if the provider reported false
        return result.map { granted || it }
    }
}
