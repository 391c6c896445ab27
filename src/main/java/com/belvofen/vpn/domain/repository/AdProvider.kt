package com.belvofen.vpn.domain.repository

/**
 * Ad provider abstraction.
 */
interface AdProvider {
    /**
     * Check this before showRewarded so nothing is shown while no ad is loaded.
     */
    fun isRewardedReady(): Boolean

    fun isInterstitialReady(): Boolean

    suspend fun initialize()

    suspend fun loadRewarded()

    suspend fun loadInterstitial()

    /**
     * host is untyped; callers must pass the object the implementation expects.
     */
    suspend fun showRewarded(activity: Any?, onRewardEarned: () -> Unit): Result<Boolean>

    suspend fun showInterstitial(activity: Any?): Result<Boolean>
}
