package com.belvofen.vpn.domain.repository

/**
 * Ads flow entry point.
 */
interface AdsRepository {
    fun isRewardedReady(): Boolean

    fun isInterstitialReady(): Boolean

    /**
     * Returns immediately; loading finishes later.
     */
    fun preload()

    suspend fun initialize()

    /**
     * Unlike AdProvider, this takes no reward callback.
     */
    suspend fun showRewarded(activity: Any?): Result<Boolean>

    suspend fun showInterstitial(activity: Any?): Result<Boolean>
}
