package app.review

import android.content.ContentValues
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.DayOfMonthMemoRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.Job
import net.obsavan.android.ZaimApplication
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import state.RecordCountState.TotalRecordCount
import testsupport.signTheApp

/**
 * The review page counts the user's records up to the review date and celebrates the first time
 * the count reaches 50; once the page has saved the count it showed, the same count no longer does.
 */
@RunWith(RobolectricTestRunner::class)
class ReviewCountViewModelTest {

    private fun finish(job: Job) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (job.isCompleted) break
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fiftyRecordsAreCelebratedOnceTheShownCountIsSaved() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        signTheApp(app)
        val userId = app.getUserId()
        val money = MoneyRepositoryProvider.get(app, userId)
        val now = DateTime.now()
        // 52 payments, and a balance record that the count leaves out.
        for (i in 1..53) {
            money.saveNewItem(ContentValues().apply {
                put("remote_id", i.toLong())
                put("mode", if (i == 53) "balance" else "payment")
                put("date", now.minusDays(i).millis)
                put("currency_code", "JPY")
                put("amount", 100L)
            }, true)
        }
        // The view model as the factory builds it for the review page.
        val viewModel = ReviewCountViewModel(
            money,
            DayOfMonthMemoRepositoryProvider.get(app, userId),
            SettingRepositoryHolder.getRepository(app)
        )

        finish(viewModel.loadCountsUntil(now))
        val shown = viewModel.countLiveData.value!!
        assertEquals(TotalRecordCount(52, true), shown)

        // The page saves the count it showed; the next visit counts the same records uncelebrated.
        finish(viewModel.saveLastDisplayedCount(shown.count))
        finish(viewModel.loadCountsUntil(now))
        assertEquals(TotalRecordCount(52, false), viewModel.countLiveData.value)
    }
}
