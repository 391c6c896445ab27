/*
 * Tests SecretBox sealing over a keystore key, with AndroidKeyStoreStub installed before each
 * test. A sealed blob starts with PREFIX and hides the plain text. A second box over the same key
 * file opens it, and changing a single bit makes open return null. SealedFields is checked to seal
 * only the named slot and leave the others as plain text.
 */
package com.belvofen.vpn.core.security

import AndroidKeyStoreStub
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecretBoxTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun keystore() = AndroidKeyStoreStub.install()

    @Test
    fun sealsOpensAndRefusesTamperedValue() {
        val box = SecretBox.forApp(context)
        // The same second argument is given to seal and to every open of this blob.
        val blob = box.seal("device-token-42", "device_api_token")!!
        assertTrue(blob.startsWith(SecretBox.PREFIX))
        assertFalse(blob.contains("device-token-42"))

        // A second box over the same device key opens it (no cache involved).
        val other = SecretBox(AndroidKeystoreKeys(File(context.noBackupFilesDir, "secretbox.lock")), pause = {})
        assertEquals("device-token-42", other.open(blob, "device_api_token"))

        val raw = Base64.getDecoder().decode(blob.removePrefix(SecretBox.PREFIX))
        // Flips the lowest bit of the last byte; re-encoding with PREFIX means only the payload
        // differs from the good blob.
        raw[raw.size - 1] = (raw[raw.size - 1].toInt() xor 1).toByte()
        val tampered = SecretBox.PREFIX + Base64.getEncoder().encodeToString(raw)
        assertNull(other.open(tampered, "device_api_token"))
        assertNull(box.open(tampered, "device_api_token"))
        // Plain values pass through unsealed.
        assertEquals("plain", box.open("plain", "x"))
    }

    @Test
    fun sealedFieldsSealOnlySensitiveSlots() {
        val fields = SealedFields(setOf("vpn_uuid"), SecretBox.forApp(context))
        val opened = fields.open(mapOf("vpn_uuid" to "u-1", "locale_tag" to "ru"))
        // needsMigration is true because vpn_uuid is still stored unsealed.
        assertTrue(opened.needsMigration)
        // seal takes the raw values, the opened result and its draft; only vpn_uuid comes back
        // sealed.
        val stored = fields.seal(mapOf("vpn_uuid" to "u-1", "locale_tag" to "ru"), opened, fields.draft(opened))
        assertTrue(stored.getValue("vpn_uuid").startsWith(SecretBox.PREFIX))
        assertEquals("ru", stored["locale_tag"])
        // Opening the stored map gives back the original values.
        assertEquals(mapOf("vpn_uuid" to "u-1", "locale_tag" to "ru"), fields.open(stored).values)
    }
}
