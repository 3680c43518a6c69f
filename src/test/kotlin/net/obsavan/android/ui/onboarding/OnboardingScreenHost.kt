package net.obsavan.android.ui.onboarding

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.unstickComposeMainDispatcher

/**
 * Test host of the onboarding screens: a shown activity of the app (signed in as [userId]) whose
 * content is one screen's route; taps go through the screen's own semantics (what a finger's tap
 * runs), and Compose's late work is drained when the host closes.
 */
class OnboardingScreenHost(val userId: Int = 5) {
    val app: ZaimApplication = ApplicationProvider.getApplicationContext()
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)
    val activity: ComponentActivity get() = controller.get()
    val settings: SettingRepository get() = SettingRepositoryHolder.getRepository(app)

    /** An error no one catches fails the test here instead of ending the test JVM (the crash reporter's handler exits). */
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
    private var crash: Throwable? = null

    init {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (crash == null) crash = e }
        unstickComposeMainDispatcher()
        signTheApp(app)
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        net.obsavan.android.data.source.ZaimDatabase.getInstance(app).clearAllTables()
        settings.saveCurrentUserId(userId)
    }

    fun show(content: @Composable () -> Unit): OnboardingScreenHost {
        controller.get().setTheme(R.style.AppTheme)
        controller.setup()
        activity.setContent(content = content)
        idle()
        return this
    }

    /** Lets the main thread and the settings' background work run until [done] holds (or ~2 s). */
    fun idle(done: () -> Boolean = { false }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun root(): SemanticsNode {
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    fun shows(text: String): Boolean = root().all().any { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
    }

    /** Taps the element that shows [text]: the nearest clickable node at or above it. */
    fun tap(text: String) {
        var node: SemanticsNode? = root().all().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun <T> read(block: suspend SettingRepository.() -> T): T = runBlocking { settings.block() }

    fun close() {
        controller.pause().stop().destroy()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        crash?.let { throw AssertionError("uncaught on the screen's work", it) }
    }
}
