/*
 * Two repositories over separate MultiProcessStore instances act as the UI process and the VPN
 * process: one writes and the other reads. The file on disk is then read as raw text.
 */
package com.belvofen.vpn.settings

import AndroidKeyStoreStub
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.security.SecretBox
import com.belvofen.vpn.settings.store.MultiProcessStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings written by one store are read by another over the same file (the app's two processes). */
@RunWith(RobolectricTestRunner::class)
class MultiProcessStoreTest {
    @Test
    fun settingsCrossInstancesAndSecretsAreSealedOnDisk() = runBlocking {
        // Secrets are sealed in the file, which needs a key store provider, so the stub is
        // installed before any store is created.
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val ui = SettingsRepositoryImpl(MultiProcessStore(context))
        val vpn = SettingsRepositoryImpl(MultiProcessStore(context))

        ui.setKillSwitch(false)
        ui.setVpnUuid("uuid-secret-1")
        ui.setPendingLinkToken("link-secret-2")

        // The second instance sees the first instance's writes without any explicit sync step.
        val seen = vpn.getSettings()
        assertFalse(seen.killSwitch)
        assertEquals("uuid-secret-1", seen.vpnUuid)
        assertEquals("link-secret-2", vpn.getPendingLinkToken())

        // state.json under filesDir/vaia-state is the file both instances share.
        val raw = File(context.filesDir, "vaia-state/state.json").readText()
        // Plain settings appear by key, while secrets appear only as SecretBox-prefixed values,
        // and neither secret's plaintext is in the file.
        assertTrue(raw.contains("kill_switch") && raw.contains(SecretBox.PREFIX))
        assertFalse(raw.contains("uuid-secret-1"))
        assertFalse(raw.contains("link-secret-2"))
    }
}
