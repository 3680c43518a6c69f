/*
 * Checks the spent-money view model that the application hands out, under Robolectric. Setting a
 * period emits it once on the period event and emits a matching title on the title event, and
 * later calls return the same instance.
 */
package net.obsavan.android.viewmodel

import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import net.obsavan.android.ZaimApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpentMoneyViewModelTest {

    @Test
    fun periodChoiceGivesTitleAndReachesTheAnalysisOnce() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        val viewModel = app.spentMoneyViewModel()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val periods = mutableListOf<String>()
        val titles = mutableListOf<String>()
        // This observer acknowledges each period through onPeriodApplied as soon as it arrives.
        // The assertions then expect the observer added later to receive nothing.
        viewModel.periodEvent().observe(activity) { periods += it; viewModel.onPeriodApplied() }
        viewModel.periodTitleEvent().observe(activity) { titles += it }

        viewModel.setPeriod("week")
        // a screen that starts observing later does not get the applied period again
        viewModel.periodEvent().observe(activity) { periods += "again:$it" }

        assertEquals(listOf("week"), periods)
        assertEquals(listOf("Spent this week"), titles)
        // A second call to the application must return the very same view model, not a new one.
        assertEquals(viewModel, app.spentMoneyViewModel())
        controller.pause().stop().destroy()
    }
}
