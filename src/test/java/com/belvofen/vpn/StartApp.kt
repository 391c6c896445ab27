/*
 * Starts the app under Robolectric with native graphics against a local StubServer. It drives the
 * main looper and the Compose clock by hand until the launch sync finishes, prints every text on
 * screen and writes a PNG of the window. StartApp owns the server's lifetime through class-level
 * hooks. AppScreen holds the steps other tests reuse in a fixed order: launch, then settle or
 * waitFor, then text or screenshot. launch switches the Compose clock to manual, so every later
 * step must move it through step, or nothing recomposes or animates.
 */
package com.belvofen.vpn

import AndroidKeyStoreStub
import StubServer
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.RuntimeConfig
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the app starts in Robolectric as Android starts it (VaiaApp, the
 * manifest's application, then the manifest's launcher activity) against the stand-in server
 * stubs/StubServer.java, prints the text on screen and writes a screenshot PNG. Not a test: surefire
 * runs it only when named (-Dtest=StartApp). -Dstart.png=FILE sets the PNG (default target/start-screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * The empty rule starts no activity itself; ActivityScenario launches one, and the rule only
     * reads that window's semantics tree and drives its clock.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // use closes the scenario when the block ends, even if printing or drawing throws, so the
        // activity is torn down before the server stops.
        AppScreen.launch(stub, compose).use { scenario ->
            AppScreen.settle(compose, scenario)
            println(AppScreen.text(compose).joinToString("\n"))
            // The system property wins over the default path; absoluteFile keeps the printed path
            // independent of the working directory.
            val png = File(System.getProperty("start.png", "target/start-screen.png")).absoluteFile
            AppScreen.screenshot(scenario, png)
            println("screenshot: $png")
        }
    }

    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic fun startStub() {
            // The device keystore stand-in must be there before the app seals anything.
            AndroidKeyStoreStub.install()
            // Tests read the server's address through httpBase() when they launch, never from a
            // fixed value.
            stub = StubServer.start(0, 0)
        }

        @AfterClass @JvmStatic fun stopStub() = stub.stop()
    }
}

/** Starts MainActivity from the launcher intent and reads what it shows. */
object AppScreen {
    /**
     * VaiaApp is up (Robolectric made it from the config); the admin base is set, then [intent] starts:
     * by default the launcher intent, else one the app was opened with (a notification's, a link's).
     */
    fun launch(stub: StubServer, compose: ComposeTestRule, intent: Intent = launcherIntent()): ActivityScenario<MainActivity> {
        // Frames move only with waitFor: the home screen draws frame after frame and never idles.
        compose.mainClock.autoAdvance = false
        // The admin base must be in place before ActivityScenario.launch creates the activity; the
        // current environment is passed back unchanged and only the base moves.
        RuntimeConfig.bootstrap(RuntimeConfig.environment, stub.httpBase())
        return ActivityScenario.launch(intent)
    }

    fun launcherIntent(): Intent {
        val app = ApplicationProvider.getApplicationContext<VaiaApp>()
        // The !! fails at once if the package has no launcher activity in its manifest.
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** A first start taken to Home: the sync done, consent accepted and the Telegram prompt dismissed; returns the user id. */
    fun startToHome(stub: StubServer, compose: ComposeTestRule): String = launch(stub, compose).use { scenario ->
        settle(compose, scenario)
        val vm = viewModel(scenario)
        // acceptConsent suspends, so runBlocking holds the test thread until it returns.
        runBlocking { vm.acceptConsent(BuildConfig.VERSION_NAME) }
        vm.dismissTelegramPrompt()
        // The gate only changes while the looper runs, so waitFor keeps it moving; after 30 s
        // without Ready it still returns, and userId is read regardless.
        waitFor(compose) { vm.gate.value == AppGate.Ready }
        vm.settings.value.userId
    }

    fun viewModel(scenario: ActivityScenario<MainActivity>): MainViewModel {
        lateinit var vm: MainViewModel
        // onActivity runs the block on the main thread before it returns, so vm is set by the next
        // line; ViewModelProvider on the activity hands back the same instance the activity holds.
        scenario.onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
        return vm
    }

    /** Runs the main looper (its clock too) while the network calls finish, until the sync is done. */
    fun settle(compose: ComposeTestRule, scenario: ActivityScenario<MainActivity>) {
        val vm = viewModel(scenario)
        // Any status other than Idle and Syncing counts as done, so a failed sync ends the wait as
        // well as a successful one.
        waitFor(compose) { vm.syncStatus.value.let { it != SyncUiStatus.Idle && it != SyncUiStatus.Syncing } }
    }

    /** Runs the main looper, its clock moving, until [done] holds (or 30 s pass), then lets it rest. */
    fun waitFor(compose: ComposeTestRule, done: () -> Boolean) {
        // The 30 000 ms bound is wall-clock time; each pass advances 50 ms of simulated time and
        // sleeps 20 ms of real time so network threads can answer.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end && !done()) {
            step(compose, 50)
            Thread.sleep(20)
        }
        // rest runs even when done() already held on entry, so 2 s of frames always follow.
        rest(compose)
    }

    /** Two seconds of frames and main-looper time. */
    fun rest(compose: ComposeTestRule) = repeat(40) { step(compose, 50) }

    private fun step(compose: ComposeTestRule, ms: Long) {
        // Looper tasks run first, then the Compose clock catches up to the same 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        compose.mainClock.advanceTimeBy(ms)
    }

    /** Every text of every window (dialogs too), top to bottom as the tree holds them. */
    fun text(compose: ComposeTestRule): List<String> =
        compose.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = false)
            .flatMap { root -> texts(root) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }

    /** Draws the activity's window into a bitmap, as the screen shows it. */
    fun screenshot(scenario: ActivityScenario<MainActivity>, png: File) {
        // mkdirs lets the default target/ path work on a clean checkout.
        png.parentFile?.mkdirs()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // createBitmap rejects a width or height of 0, so the window must already be laid out.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // PNG is lossless, so the quality argument of 100 has no effect.
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
