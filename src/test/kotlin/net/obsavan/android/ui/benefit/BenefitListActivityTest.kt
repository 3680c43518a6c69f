package net.obsavan.android.ui.benefit

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.zaim.ApiFactory
import benefit.BenefitPersonalIdResolver
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.BenefitPersonalId
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.impl.BenefitRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.BenefitLocalDataSource
import net.obsavan.android.data.source.local.entity.BenefitLocalEntity
import net.obsavan.android.data.source.local.entity.BenefitPersonalLocalEntity
import net.obsavan.android.ui.analytics.AnalyticsService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.net.HttpURLConnection
import java.net.URL

/** The benefit list the home screen opens: the household's yearly income from the server's groups, the benefit cards of the user's city. */
@RunWith(RobolectricTestRunner::class)
class BenefitListActivityTest {
    /**
     * The rule's server is what signIn adds the user to and what postGroup posts to through its
     * base URL.
     */
    @get:Rule
    val backend = BackendStandIn()

    private val app = ApplicationProvider.getApplicationContext<ZaimApplication>()

    /**
     * The holders and the API factory are cleared before the user row is inserted and the current
     * id is saved, so the setting repository that saves the id is fetched afresh inside this call.
     */
    private fun signIn(cityId: String?) {
        signTheApp(app)
        // The id the server gives back is used three times: as the app's user id, as the local
        // row's remoteId and as the saved current user.
        val userId = backend.server.addUser("hanako").toInt()
        app.setUserId(userId)
        ApiFactory.clear()
        GroupRepositoryProvider.reset()
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        // A null cityId gives the first test a user with no city, and the second test passes one.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId, cityId = cityId).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)
    }

    /**
     * Sends one group member as a form to /home/group, with month as income_month and bonus as
     * income_bonus. The test fails unless the server answers 200.
     */
    private fun postGroup(month: Long, bonus: Long) {
        val connection = URL(backend.server.baseUrl() + "/home/group").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // use closes the request body before responseCode is read below, which is when the request
        // is actually completed.
        connection.outputStream.use {
            it.write("name=member&role=self&birth_date=1990-01-01&gender_id=1&job_id=1&income_month=$month&income_bonus=$bonus".toByteArray())
        }
        assertEquals(200, connection.responseCode)
    }

    /**
     * Makes up to 400 rounds, 25 ms apart: each round runs pending main-looper tasks and then
     * returns the first Loaded state found. After about 10 s it throws with the last state seen.
     * The lambda may return null to keep waiting, which the second test uses to wait for a later
     * Loaded state.
     */
    private fun awaitLoaded(state: () -> BenefitListUiState?): BenefitListUiState.Loaded {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            (state() as? BenefitListUiState.Loaded)?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no loaded state: ${state()}")
    }

    @Test
    fun theScreenShowsTheYearlyIncomeOfTheServersGroups() {
        signIn(cityId = null)
        // The two groups sum to a monthly income of 300,000 + 100,000 = 400,000 and bonuses of
        // 600,000 + 0.
        postGroup(month = 300_000, bonus = 600_000)
        postGroup(month = 100_000, bonus = 0)

        // setup takes the activity through create, start and resume. ViewModelProvider then
        // returns the view model the activity already holds for this class, not a new one.
        val activity = Robolectric.buildActivity(BenefitListActivity::class.java, BenefitListActivity.newIntent(app)).setup().get()
        val viewModel = ViewModelProvider(activity, BenefitListViewModel.factory)[BenefitListViewModel::class.java]
        var state: BenefitListUiState? = null
        // The collector keeps overwriting state with the latest emission, and awaitLoaded reads it
        // between looper idles.
        viewModel.viewModelScope.launch { viewModel.uiState.collect { state = it } }
        val loaded = awaitLoaded { state }

        // The yearly income is the monthly sum times 12 plus the bonuses: 400,000 × 12 + 600,000 =
        // 5,400,000, compared with zero tolerance.
        assertEquals(400_000.0 * 12 + 600_000, loaded.income!!, 0.0)
        // no city: no benefits
        assertEquals(emptyList<BenefitCardItem>(), loaded.items)
    }

    /**
     * An analytics service whose methods do nothing, handed to the view model built in the second
     * test.
     */
    private val noAnalytics = object : AnalyticsService {
        override fun logEvent(event: app.analytics.AnalyticsEvent) {}
        override fun setUserProperty(userProperty: String, value: String) {}
    }

    @Test
    fun tenRankedBenefitsThenShowAllThenTheWholeList() {
        signIn(cityId = "13101")
        // Records each city id that personalisation is asked for; the test expects exactly one
        // request, for the signed-in user's city.
        val asked = mutableListOf<String>()
        // An in-memory source that always returns twelve benefit entries with ids 1 to 12,
        // whatever city is asked for.
        val local = object : BenefitLocalDataSource {
            override suspend fun getEntities(cityId: String) = BenefitLocalEntity(
                (1L..12L).map { BenefitLocalEntity.Data(it, "care", "#00ff00", "benefit $it", "yen", null, "none", "1000", "office", "https://benefit.example/$it") },
            )

            // Each benefit's sort is 13 minus its id, so id 12 gets 1 and id 1 gets 12, all with
            // matchRate 3. The expected order below follows from this.
            override suspend fun getPersonalize(id: BenefitPersonalId, cityId: String): List<BenefitPersonalLocalEntity> {
                asked += cityId
                // ranked in reverse: benefit 12 first
                return (1L..12L).map { BenefitPersonalLocalEntity(it, sort = (13 - it).toInt(), matchRate = 3) }
            }
        }
        // The view model is built directly so it can use the in-memory source, and the resolver
        // shares its user and group repositories.
        val users = UserRepositoryProvider.getUserRepository(app)
        val groups = GroupRepositoryProvider.get(app)
        val viewModel = BenefitListViewModel(
            users, groups, BenefitRepositoryImpl(local), SettingRepositoryHolder.getRepository(app),
            BenefitPersonalIdResolver(users, groups), noAnalytics,
        )
        var state: BenefitListUiState? = null
        viewModel.viewModelScope.launch { viewModel.uiState.collect { state = it } }

        val first = awaitLoaded { state }
        // Maps each card to its model id, or to null for items that are not benefit entries.
        val ids = { items: List<BenefitCardItem> -> items.map { (it as? BenefitCardItem.BenefitCardItemEntry)?.model?.id } }
        assertEquals(listOf("13101"), asked)
        // The first Loaded state holds ten entries, ids 12 down to 3, followed by one non-entry
        // item, the comparator card.
        assertEquals(listOf(12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L, null), ids(first.items))
        assertEquals(BenefitCardItem.BenefitCardItemComparator, first.items.last())

        // After requestReview, the list is expected to hold all twelve entries in ranked order and
        // end with BenefitCardItemCompleted.
        viewModel.requestReview()
        // takeIf yields null until the list has 13 items, so polling continues past the ten-entry
        // state already held.
        val all = awaitLoaded { state.takeIf { (it as? BenefitListUiState.Loaded)?.items?.size == 13 } }
        assertEquals((12L downTo 1L).toList() + null, ids(all.items))
        assertEquals(BenefitCardItem.BenefitCardItemCompleted, all.items.last())
    }
}
