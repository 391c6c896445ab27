/*
 * Ad provider with no real ad network behind it, where availability depends only on the app's
 * debuggable flag, read again on each access. In debug builds, shows succeed after a short delay,
 * and a rewarded show calls the reward callback first. In other builds, interstitials report false
 * and rewarded shows fail with IllegalStateException. Loading does nothing.
 */
package com.belvofen.vpn.ads

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

import com.belvofen.vpn.domain.repository.AdProvider

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.delay

@Singleton
class StubAdProvider @Inject constructor(
    @ApplicationContext private val context: Context
) : AdProvider {
    private val tag = "StubAdProvider"

    private val debuggable: Boolean
        get() = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override suspend fun initialize() {
        // The let swaps in the debug message when debuggable and keeps the release message
        // otherwise.
        Log.i(tag, "Ads disabled until AdMob (release)".let { if (debuggable) "Stub ads (debug)" else it })
    }

    override fun isInterstitialReady() = debuggable
    override fun isRewardedReady() = debuggable

    override suspend fun loadInterstitial() {}
    override suspend fun loadRewarded() {}

    override suspend fun showInterstitial(activity: Any?): Result<Boolean> {
        if (!debuggable) return Result.success(false)
        delay(200)
        return Result.success(true)
    }

    override suspend fun showRewarded(activity: Any?, onRewardEarned: () -> Unit): Result<Boolean> {
        if (!debuggable) {
            Log.w(tag, "Rewarded refused: AdMob not configured for release")
            return Result.failure(IllegalStateException("ads_unavailable"))
        }
        delay(1_600)
        // The reward callback runs before success is returned, so AdsRepositoryImpl sees granted
        // already set.
        onRewardEarned()
        Log.i(tag, "Stub rewarded completed → +1 hour")
        return Result.success(true)
    }
}
