/*
 * Saves three payments for user 1, on 5 March, 10 March and 3 April 2026. It then asks
 * CourseReviewViewModel for the record last changed in March and expects the id of the 10 March
 * save. The view model delivers its answer through LiveData, which the test polls while idling the
 * main looper.
 */
package app.review

import android.content.ContentValues
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/**
 * The course review page asks for the record last changed within the reviewed month and shows its
 * date (CourseReviewViewModel as MainViewModelFactory builds it).
 */
@RunWith(RobolectricTestRunner::class)
class CourseReviewViewModelTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Builds the values of a JPY payment whose amount and original_amount are equal.
     */
    private fun record(date: DateTime, amount: Long) = ContentValues().apply {
        put("mode", "payment")
        put("date", date.millis)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", 101L)
        put("genre_id", 10101L)
        put("from_account_id", 1L)
        put("calc_flag", 10)
    }

    @Test
    fun latestModifiedIsTheLastRecordChangedInThePeriod() {
        MoneyRepositoryProvider.reset()
        val money = MoneyRepositoryProvider.get(context, 1)
        val march = DateTime(2026, 3, 1, 0, 0)
        money.saveNewHistory(record(march.plusDays(4), 1200))
        // The 10 March record is the last one saved inside March; the April record is saved after
        // it but lies outside the period.
        val last = money.saveNewHistory(record(march.plusDays(9), 800))
        money.saveNewHistory(record(march.plusMonths(1).plusDays(2), 500))
        val viewModel = CourseReviewViewModel(UserRepositoryProvider.getUserRepository(context), money)

        // The period ends one millisecond before 1 April (31 March 23:59:59.999), so the 3 April
        // record is excluded.
        viewModel.loadLatestModified(march, march.plusMonths(1).minusMillis(1))
        // Polls up to 200 times, 10 ms apart. Each idle runs main-thread work that may set
        // latestModified, and the loop stops as soon as it is set.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (viewModel.latestModified.value != null) break
            Thread.sleep(10)
        }

        // If latestModified is still unset after the loop, the id is null and the assertion fails.
        assertEquals(last, viewModel.latestModified.value?.id)
    }
}
