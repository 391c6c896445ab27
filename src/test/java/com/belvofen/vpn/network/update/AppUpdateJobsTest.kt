package com.belvofen.vpn.network.update

import StubServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory
import java.io.File
import java.security.MessageDigest
import kotlin.random.Random
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Update check and APK download through the app's own client, against stubs/StubServer (APK over https). */
@RunWith(RobolectricTestRunner::class)
class AppUpdateJobsTest {
    private lateinit var context: Context
    private lateinit var repo: AppUpdateRepository
    private lateinit var downloader: ApkDownloader

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        val client = NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(context)
        repo = AppUpdateRepository_Factory.newInstance(context, client, ClientUserAgent(context))
        downloader = ApkDownloader_Factory.newInstance(context, client, ClientUserAgent(context))
    }

    private fun found(): AppUpdateInfo = runBlocking {
        val check = repo.checkNow().getOrThrow()
        assertTrue(check.updateAvailable)
        check.update!!
    }

    private fun finish(info: AppUpdateInfo): ApkDownloadState = runBlocking {
        downloader.start(info)
        withTimeout(20_000) { downloader.state.first { it is ApkDownloadState.Verified || it is ApkDownloadState.Failed } }
    }

    @Test
    fun updateFoundDownloadedAndResumedAfterCut() {
        val apk = Random(1).nextBytes(300_000)
        val sha = stub.publishUpdate(900_001, "9.0.1", apk, "fixes", false)
        val info = found()
        assertEquals(sha, info.sha256)
        assertTrue(info.canDownloadHere)
        // What a cut download leaves behind: the first 100 000 bytes in the .part file.
        val part = File(context.cacheDir, "updates/vaia-900001-${sha.take(12)}.apk.part")
        part.parentFile!!.mkdirs()
        part.writeBytes(apk.copyOf(100_000))
        val done = finish(info) as ApkDownloadState.Verified
        assertTrue(done.file.readBytes().contentEquals(apk))
        assertEquals(1, stub.hits("files/vaia-900001.apk"))
        assertEquals("bytes=100000-", stub.calls("files/vaia-900001.apk").single()["Range"])
    }

    @Test
    fun apkRefusedOnWrongSha256() {
        val apk = Random(2).nextBytes(50_000)
        stub.publishUpdate(900_002, "9.0.2", apk, "", false)
        val info = found().copy(sha256 = sha256(apk.copyOf(49_999)))
        val failed = finish(info) as ApkDownloadState.Failed
        assertEquals(ApkDownloadError.Checksum, failed.reason)
        assertFalse(downloader.fileFor(900_002).exists())
    }

    private fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

    companion object {
        @ClassRule @JvmField val server = StubServerRule(trusted = true)
        val stub get() = server.stub
    }
}
