package net.obsavan.android.ui.insurance.detail

import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.InsuranceAccountModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn
import testsupport.unstickComposeMainDispatcher

/** An insurance account as the balance tab opens it (InsuranceAccountDetailActivity.newIntent): its insurances. */
@RunWith(RobolectricTestRunner::class)
class InsuranceAccountDetailActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("01"))
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        unstickComposeMainDispatcher()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    private fun insurance(id: Long, name: String) =
        InsuranceAccountModel.Insurance(id, "N-$id", name, "2020-04-01", null, null, null, null, null, null, null, 12000, 10, 1)

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun texts(view: View): List<String> {
        val root = (view as ViewGroup).getChildAt(0) as? ViewRootForTest ?: return emptyList()
        root.forceAccessibilityForTesting(true)
        root.measureAndLayoutForTest()
        val out = ArrayList<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach { walk(it) }
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    @Test
    fun theAccountShowsItsInsurances() {
        val account = InsuranceAccountModel(1, 5, 7, "Life Insurer", 10, 0, 1, listOf(insurance(1, "Term life"), insurance(2, "Pension plan")))
        val controller = Robolectric.buildActivity(InsuranceAccountDetailActivity::class.java,
            InsuranceAccountDetailActivity.newIntent(app, account)).setup()
        // The content holds the ComposeView, whose child is the Compose root.
        val content = controller.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // The screen shows its list once the user is read; the texts are read after that.
        var shown = emptyList<String>()
        for (attempt in 0 until 5) {
            repeat(60) {
                androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(10)
            }
            shown = texts(content)
            if (shown.contains("Pension plan")) break
        }
        assertTrue(shown.toString(), shown.containsAll(listOf("Life Insurer", "2 insurances", "Term life", "Pension plan")))
        controller.pause().stop().destroy()
    }
}
