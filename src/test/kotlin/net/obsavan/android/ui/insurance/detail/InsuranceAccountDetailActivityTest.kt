/*
 * Opens InsuranceAccountDetailActivity with an account model and waits for its view model to reach
 * ListState. setUp signs the app, starts a FirebaseApp with test options only if none exists yet,
 * applies unstickComposeMainDispatcher and sets user 1. tearDown drains the main looper and then
 * deletes every FirebaseApp, so the next test can start a new one. The test itself saves user 1 as
 * the current user and inserts a matching user row before building the activity.
 */
package net.obsavan.android.ui.insurance.detail

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.UserLocalEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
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
        signTheApp(app)
        // FirebaseApp.initializeApp throws if the default app already exists, hence the isEmpty
        // check.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
        unstickComposeMainDispatcher()
        app.setUserId(1)
    }

    @After
    fun tearDown() {
        // Fifty rounds that each advance the looper clock by 20 ms and sleep let pending work
        // finish before the Firebase apps are deleted.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        FirebaseApp.getApps(app).forEach { it.delete() }
    }

    /**
     * Only the id and name vary; the id also makes the number, so id 2 gives "N-2". Every other
     * field is fixed.
     */
    private fun insurance(id: Long, name: String) =
        InsuranceAccountModel.Insurance(id, "N-$id", name, "2020-04-01", null, null, null, null, null, null, null, 12000, 10, 1)

    @Test
    fun theAccountShowsItsInsurances() {
        // The signed-in user (not premium).
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(1)
        ZaimDatabase.getInstance(app).userDao().insertAll(listOf(UserLocalEntity(
            null, null, 1, "login", "Hanako", null, null, 0, 0, "JPY", 0, null, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, "", null, null,
            null, null, 1, null, null, null, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null, 1, null, 0, 0,
        )))
        // The account carries two insurances, whose names the assertion expects in this order.
        val account = InsuranceAccountModel(1, 5, 7, "Life Insurer", 10, 0, 1, listOf(insurance(1, "Term life"), insurance(2, "Pension plan")))
        val controller = Robolectric.buildActivity(InsuranceAccountDetailActivity::class.java,
            InsuranceAccountDetailActivity.newIntent(app, account)).setup()
        // The screen's state once the user is read: the account's name and its insurances.
        val viewModel = ViewModelProvider(controller.get(), InsuranceDetailViewModel.factory)[InsuranceDetailViewModel::class.java]
        // There are up to 150 rounds: each one sends Compose snapshot changes, advances the looper
        // by 20 ms, and stops once the state is ListState. If that never happens, the cast below
        // throws.
        for (i in 0 until 150) {
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (viewModel.uiState.value is InsuranceUiState.ListState) break
            Thread.sleep(10)
        }
        val state = viewModel.uiState.value as InsuranceUiState.ListState
        assertEquals("Life Insurer", state.accountName)
        assertEquals(listOf("Term life", "Pension plan"), state.insurances.map { it.contractName })
        // The activity is ended here so its collectors stop before the next test.
        controller.pause().stop().destroy()
    }
}
