/*
 * Exercises how RuntimeConfig handles remote client config: validation and sanitizing, applying
 * feature flags, persisting through ClientConfigStore, refusing a bad payload and falling back to
 * a good one, and restoring from storage. RuntimeConfig is process-wide, so each step in the first
 * test sees what the previous step left.
 */
package com.belvofen.vpn.core.config

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClientConfigTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun remoteConfigIsValidatedAppliedPersistedAndRolledBack() {
        // Expected sanitizing: interval 500 is raised to 1000; " Example.RU " and "example.ru"
        // collapse to "example.ru"; "bad domain" is dropped; the http base is dropped and the
        // trailing slash is removed.
        val v1 = RemoteClientConfig(
            configVersion = 1,
            pollIntervalMs = 500L,
            ruDirectDomains = listOf(" Example.RU ", "bad domain", "example.ru"),
            adminApiBases = listOf("https://api.example.net/native/", "http://plain.example.net"),
            flags = mapOf(FeatureFlag.ADS_ENABLED.key to false),
        )
        assertTrue(RuntimeConfig.applyRemote(v1, persist = true, context = context))
        // Sanitized: clamped interval, normalised domains, https bases only.
        assertEquals(1_000L, RuntimeConfig.remote.pollIntervalMs)
        assertEquals(listOf("example.ru"), RuntimeConfig.effectiveRuDirectDomains())
        assertEquals(listOf("https://api.example.net/native"), RuntimeConfig.effectiveAdminApiBases())
        assertFalse(RuntimeConfig.flags.isEnabled(FeatureFlag.ADS_ENABLED))
        assertEquals(RuntimeConfig.remote, ClientConfigStore.load(context))

        val v2 = RemoteClientConfig(configVersion = 2, flags = mapOf(FeatureFlag.ADS_ENABLED.key to true))
        assertTrue(RuntimeConfig.applyRemote(v2, persist = true, context = context))
        assertTrue(RuntimeConfig.flags.isEnabled(FeatureFlag.ADS_ENABLED))

        // A payload out of range is refused and the previous good config comes back.
        assertFalse(RuntimeConfig.applyRemote(RemoteClientConfig(configVersion = 3, rewardMillis = 1L), context = context))
        assertEquals("reward_millis out of range", RuntimeConfig.lastApplyError)
        assertEquals(1, RuntimeConfig.remote.configVersion)
        assertFalse(RuntimeConfig.flags.isEnabled(FeatureFlag.ADS_ENABLED))

        // The store keeps last and previous good: one rollback step restores v1 and keeps it.
        assertEquals(1, ClientConfigStore.rollback(context)?.configVersion)
        assertEquals(1, ClientConfigStore.load(context)?.configVersion)
        // persist = false changes only memory; restorePersisted then brings back the stored
        // version 1.
        RuntimeConfig.applyRemote(RemoteClientConfig(configVersion = 9), persist = false)
        RuntimeConfig.restorePersisted(context)
        assertEquals(1, RuntimeConfig.remote.configVersion)
    }

    @Test
    fun validatorRejectsOutOfRangeValues() {
        // Limits: interval 499 and version -1 fail, as does maxFreeMillis 60 000; interval 60 000
        // passes but is lowered to 30 000.
        assertFalse(ClientConfigValidator.validate(RemoteClientConfig(pollIntervalMs = 499L)).ok)
        assertFalse(ClientConfigValidator.validate(RemoteClientConfig(configVersion = -1)).ok)
        assertFalse(ClientConfigValidator.validate(RemoteClientConfig(maxFreeMillis = 60_000L)).ok)
        val ok = ClientConfigValidator.validate(RemoteClientConfig(pollIntervalMs = 60_000L))
        assertEquals(30_000L, ok.sanitized?.pollIntervalMs)
    }
}
