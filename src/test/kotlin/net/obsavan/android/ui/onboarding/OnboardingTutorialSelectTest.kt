package net.obsavan.android.ui.onboarding

import app.onboarding.select.OnboardingTutorialSelectRoute
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.BackendStandIn

/**
 * The last onboarding question (how to record first) as the graph shows it: the user's state comes
 * from the server stand-in; the choice made ends onboarding and leads to its tutorial.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingTutorialSelectTest {
    @get:Rule
    val backend = BackendStandIn()
    private lateinit var host: OnboardingScreenHost
    private val opened = mutableListOf<String>()

    @After
    fun tearDown() = host.close()

    @Test
    fun aVerifiedUserChoosesTheReceiptAndOnboardingEnds() {
        // the signed-in user, known to the server and kept on the device since the first sync
        val userId = backend.server.addUser("hanako").toInt()
        host = OnboardingScreenHost(userId)
        ZaimDatabase.getInstance(host.app).userDao().insert(listOf(UserModel(remoteId = userId).toLocalEntity()))
        host.show {
            OnboardingTutorialSelectRoute(
                navigateToAddAccount = { opened += "account" },
                navigateToReceiptTutorialStarting = { opened += "receipt" },
                navigateToManualInput = { opened += "input" },
            )
        }
        // the server says the mail address is confirmed: linking an account is offered too
        host.idle { host.shows("記録方法は三種類🖋️") }
        assertTrue(host.shows("よく使う銀行・カードを選ぶ"))
        assertEquals(false, host.read { isOnboardingCompleted(userId) })

        host.tap("レシート撮影")
        host.tap("次へ")
        host.idle { opened.isNotEmpty() }
        assertEquals(listOf("receipt"), opened)
        assertEquals(true, host.read { isOnboardingCompleted(userId) })
    }
}
