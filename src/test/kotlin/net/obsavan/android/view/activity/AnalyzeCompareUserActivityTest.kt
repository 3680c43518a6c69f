package net.obsavan.android.view.activity

import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.binding.ProgressScrollBinding
import app.money.CurrencyFormatter
import app.repository.provider.CompareDataRepositoryHolder
import app.zaim.ApiFactory
import net.obsavan.android.data.model.CompareDataModel
import net.obsavan.android.data.source.remote.MoneyRemoteDataSource
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnalyzeCompareUserActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun restoredComparisonShowsEachAmountAndItsShareOfTheLargest() {
        val saved = Bundle().apply {
            putSerializable("compareDataKey", CompareDataModel(readable = true, compareMe = 150, compareUser = 300, compareAll = 400))
        }
        // The app's screens have set up the currency formatter by the time this one opens.
        CurrencyFormatter.getInstance(ApplicationProvider.getApplicationContext())
        val intent = AnalyzeCompareUserActivity.createIntent(ApplicationProvider.getApplicationContext(), 101L, false)
        val activity = Robolectric.buildActivity(AnalyzeCompareUserActivity::class.java, intent).create(saved).get()
        val screen = DataBindingUtil.getBinding<ProgressScrollBinding>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        screen.executePendingBindings()
        // Everyone, households like the user's, the user: each bar is its share of the largest amount.
        assertEquals(listOf(100, 75, 37), listOf(screen.progressFirst, screen.progressSecond, screen.progressThird).map { it.progress })
        val money = CurrencyFormatter()
        assertEquals(listOf(400.0, 300.0, 150.0).map { money.formatWithSymbolScaled(it) },
            listOf(screen.subtitleFirst, screen.subtitleSecond, screen.subtitleFourth).map { it.text.toString() })
    }

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Opens the comparison of genre 19905, where the user has two payments this month and a second household none. */
    private fun openTheComparison(): ActivityController<AnalyzeCompareUserActivity> {
        signTheApp(app)
        ApiFactory.clear()
        CompareDataRepositoryHolder.clear()
        // the user's two payments in the genre this month; a second household with none
        val money = ApiFactory[app].createApi(MoneyRemoteDataSource::class)
        for (amount in listOf("1200", "800")) {
            money.postMoney("payment", mapOf("amount" to amount, "category_id" to "199", "genre_id" to "19905", "date" to DateTime.now().toString("yyyy-MM-dd"))).execute()
        }
        backend.server.addUser("neighbour")
        CurrencyFormatter.getInstance(app)
        return Robolectric.buildActivity(AnalyzeCompareUserActivity::class.java, AnalyzeCompareUserActivity.createIntent(app, 19905L, false)).setup()
    }

    private fun screenOf(activity: AnalyzeCompareUserActivity) =
        DataBindingUtil.getBinding<ProgressScrollBinding>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    @Test
    fun theComparisonIsTheMonthsPaymentsInTheGenreOfTheHouseholdsTheServerHolds() {
        val activity = openTheComparison().get()
        val screen = screenOf(activity)
        val deadline = System.currentTimeMillis() + 10_000
        while (screen.subtitleFourth.text.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            screen.executePendingBindings()
        }

        // everyone and households like the user's: the average of the two; the user: 2,000
        assertEquals(listOf(1000.0, 1000.0, 2000.0).map { CurrencyFormatter().formatWithSymbolScaled(it) },
            listOf(screen.subtitleFirst, screen.subtitleSecond, screen.subtitleFourth).map { it.text.toString() })
    }

    /** Closed before the comparison arrives, the screen is not filled by the fetch it started. */
    @Test
    fun aComparisonArrivingAfterTheScreenClosedIsDropped() {
        // the background work waits until the screen is closed
        val background = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { background }
        try {
            val controller = openTheComparison()
            val screen = screenOf(controller.get())
            controller.pause().stop().destroy()
            background.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            screen.executePendingBindings()
            assertEquals("", screen.subtitleFourth.text.toString())
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
