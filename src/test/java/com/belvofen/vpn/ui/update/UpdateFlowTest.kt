/*
 * Exercises the in-app update flow against builds published on the stub server: the settings row's
 * check, the offer dialog, a resumed download into a .part file, checksum verification, the
 * installer session and its status broadcast, and the mandatory gate. Each test publishes seeded
 * random bytes, so the content and its hash repeat from run to run. It then drives an
 * UpdateViewModel taken from a ScreensGraph. Several waits idle the main looper themselves,
 * because the view model advances its state on the main thread.
 */
package com.belvofen.vpn.ui.update

import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.settings.ScreensGraph
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper

/** The update flow from the settings row and the force-update gate, against the stand-in update server. */
@RunWith(RobolectricTestRunner::class)
// The stand-in serves the APK over the JDK's TLS in this JVM; Conscrypt as first provider breaks its EC setup.
@ConscryptMode(ConscryptMode.Mode.OFF)
class UpdateFlowTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val graph by lazy { ScreensGraph(rule.activity.applicationContext, stub) }
    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    /**
     * A substring match, so text such as the version name is found inside a longer line.
     */
    private fun shows(t: String) = rule.onAllNodes(hasText(t, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun tapInDialog(t: String) = rule.onNode(hasText(t) and hasAnyAncestor(isDialog())).performClick()

    /** What a cut download leaves: the first bytes of the APK in its .part file. */
    private fun cut(versionCode: Long, sha: String, head: ByteArray) =
        File(graph.context.cacheDir, "updates/vaia-$versionCode-${sha.take(12)}.apk.part").apply { parentFile!!.mkdirs(); writeBytes(head) }

    @Test
    fun offeredUpdateDownloadsResumesChecksAndStartsTheInstaller() {
        // Random(7) makes the 200 000 bytes the same on every run; publishUpdate returns their
        // sha, which cut uses in the file name.
        val apk = Random(7).nextBytes(200_000)
        val sha = stub.publishUpdate(900_101, "9.1.1", apk, "fixes", false)
        // The first 80 000 bytes are already on disk, so the download should resume from offset
        // 80000.
        cut(900_101, sha, apk.copyOf(80_000))
        // With installs allowed, the flow goes on to an installer session instead of stopping to
        // ask for the permission.
        shadowOf(graph.context.packageManager).setCanRequestPackageInstalls(true)
        val vm = graph.updateViewModel()
        rule.setContent { UpdateSettingsRow(model = vm) }

        rule.onNodeWithText(text(R.string.update_check_title)).performClick()
        rule.waitUntil(10_000) { shows(text(R.string.update_title)) }
        assertTrue(shows("9.1.1"))
        tapInDialog(text(R.string.update_download_here))
        // Read right after the tap, before the looper has run the download, so the state is still
        // Downloading with progress 0.
        val downloading = vm.state.value as UpdateUiState.Downloading
        val installer = graph.context.packageManager.packageInstaller
        // The view model follows the download on the main thread, so the wait lets it run.
        rule.waitUntil(20_000) { ShadowLooper.idleMainLooper(); installer.allSessions.isNotEmpty() }

        assertEquals(0f, downloading.progress)
        // Exactly one request reached the file, and bytes=80000- asks for everything from offset
        // 80000 to the end.
        assertEquals("bytes=80000-", stub.calls("files/vaia-900101.apk").single()["Range"])
        assertTrue(vm.state.value is UpdateUiState.ReadyToInstall)
        // The installer asks the user through the session's status broadcast: InstallStatusReceiver shows its screen.
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        graph.context.sendBroadcast(
            Intent(InstallStatusReceiver.ACTION).setClass(graph.context, InstallStatusReceiver::class.java)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm),
        )
        // Runs the receiver, so the confirmation activity is started before the test reads it.
        ShadowLooper.idleMainLooper()
        assertEquals(confirm.action, shadowOf(rule.activity.application).nextStartedActivity.action)
    }

    @Test
    fun damagedDownloadShowsItsReason() {
        val apk = Random(8).nextBytes(120_000)
        val sha = stub.publishUpdate(900_102, "9.1.2", apk, "", false)
        // The .part holds 60 000 bytes from another seed; appending the correct 60 000-byte tail
        // to it gives a file of the right length whose hash cannot match.
        cut(900_102, sha, Random(9).nextBytes(60_000))
        val vm = graph.updateViewModel()
        rule.setContent { UpdateSettingsRow(model = vm) }
        rule.onNodeWithText(text(R.string.update_check_title)).performClick()
        rule.waitUntil(10_000) { shows(text(R.string.update_download_here)) }
        tapInDialog(text(R.string.update_download_here))
        rule.waitUntil(20_000) { shows(text(R.string.update_error_checksum)) }
        rule.onNodeWithText(text(R.string.update_retry)).assertExists()
    }

    @Test
    fun apkRebuiltUnderTheSameVersionCodeIsNotTakenAsVerified() {
        stub.publishUpdate(900_104, "9.1.4", Random(11).nextBytes(50_000), "", false)
        // Without install permission the flow stops at NeedsInstallPermission after the download.
        shadowOf(graph.context.packageManager).setCanRequestPackageInstalls(false)
        val vm = graph.updateViewModel()
        rule.setContent { UpdateSettingsRow(model = vm) }
        rule.onNodeWithText(text(R.string.update_check_title)).performClick()
        rule.waitUntil(10_000) { shows(text(R.string.update_download_here)) }
        tapInDialog(text(R.string.update_download_here))
        rule.waitUntil(20_000) { ShadowLooper.idleMainLooper(); vm.state.value is UpdateUiState.NeedsInstallPermission }

        // The server now offers other bytes under the same version code: the file on disk is not that build.
        stub.publishUpdate(900_104, "9.1.4", Random(12).nextBytes(50_000), "", false)
        // A new check must compare the file on disk with the new hash; since it does not match,
        // the build is offered as Available again and not taken as already verified.
        vm.checkNow()
        rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); vm.state.value !is UpdateUiState.Checking }
        // The state's toString is the failure message, so a failure shows which state was reached.
        assertTrue(vm.state.value.toString(), vm.state.value is UpdateUiState.Available)
    }

    @Test
    fun mandatoryUpdateFromTheForceUpdateGateCannotBePutOff() {
        // Only this build is published with the last argument true, the mandatory one.
        stub.publishUpdate(900_103, "9.1.3", Random(10).nextBytes(10_000), "", true)
        val vm = graph.updateViewModel()
        var retries = 0
        // As the app shows the gate: the update prompt (the dialog host) sits beside it on the same view model.
        rule.setContent {
            ForceUpdateScreen(message = "", onRetry = { retries++ }, model = vm)
            UpdatePrompt(enabled = true, model = vm)
        }
        rule.onNodeWithText(text(R.string.force_update_title)).assertExists()
        rule.onNodeWithText(text(R.string.force_update_retry)).performClick()
        // Each tap on retry calls onRetry once.
        assertEquals(1, retries)
        rule.onNodeWithText(text(R.string.force_update_action)).performClick()
        rule.waitUntil(10_000) { shows(text(R.string.update_title_mandatory)) }
        // A mandatory offer shows no update_later option, so it cannot be dismissed.
        assertTrue(!shows(text(R.string.update_later)))
    }

    companion object {
        @ClassRule @JvmField val server = StubServerRule(trusted = true)
        val stub get() = server.stub
    }
}
