/*
 * Inserts a category and one of its genres straight into the local database for user 7 and saves a
 * 2,000 payment in that genre today. It then opens the detail activity for the category and polls
 * until the genre name and the formatted amount both appear among the window's texts. The polling
 * advances the looper clock in 100 ms steps under a ten-second wall-clock limit. On failure, the
 * message lists every text found.
 */
package net.obsavan.android.ui.analyze.detail

import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.money.CurrencyFormatter
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity
import net.obsavan.android.data.source.local.entity.GenreLocalEntity
import org.joda.time.DateTime
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn
import java.time.Duration

/** The analysis detail of a category (the analysis page's category row): its genres with this month's payments. */
@RunWith(RobolectricTestRunner::class)
class AnalyzeDetailActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * Collects the text of every TextView in the tree, depth first, with no id filter.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCategorysGenresAreListedWithTheMonthsPayments() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        listOf(SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository, CategoryRepositoryHolder::clear,
            MoneyRepositoryProvider::reset, GenreRepositoryProvider::reset).forEach { it() }
        signTheApp(app)
        app.setUserId(7)
        val database = ZaimDatabase.getInstance(app)
        database.userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        // Written locally with remote id 101 for user 7 rather than through the API, so no sync
        // step comes before the screen reads it.
        database.categoryLocalDataSource().insert(
            CategoryLocalEntity(null, 101, 7, 0, "payment", "Food", 0, "#ff0000", "icon", "on", 1, 1, 1, 0, "2024-01-01", "2024-01-01"),
        )
        // The genre's remote id 10101 and its category id 101 tie it to Food; the payment below
        // names both.
        database.genreLocalDataSource().insert(
            listOf(GenreLocalEntity(null, 10101, 7L, 101, 0, 0, "Lunch", 1, 1, 1, "2024-01-01", "2024-01-01")),
        )
        MoneyRepositoryProvider.get(app, 7).saveNewHistory(ContentValues().apply {
            put("mode", "payment"); put("date", DateTime.now().withTimeAtStartOfDay().millis); put("amount", 2000L)
            put("original_amount", 2000L); put("currency_code", "JPY"); put("category_id", 101L); put("genre_id", 10101L)
            put("from_account_id", 1L); put("to_account_id", 0L); put("calc_flag", 10)
        })

        // newIntent is given the category's remote id and name, and setup runs the activity to
        // resumed.
        val screen = Robolectric.buildActivity(AnalyzeDetailActivity::class.java, AnalyzeDetailActivity.newIntent(app, 101, "Food")).setup().get()
        val amount = CurrencyFormatter.getInstance(app).formatWithSymbolAndExcludeFloat(2000.0)
        // Matches whole texts, so the amount must appear exactly as the currency formatter renders
        // 2,000 with symbol and no fraction.
        val shown = { texts(screen.window.decorView).let { "Lunch" in it && amount in it } }
        val deadline = System.currentTimeMillis() + 10_000
        while (!shown() && System.currentTimeMillis() < deadline) {
            // idleFor advances the main looper's clock as well as running due tasks, so delayed
            // posts fire. The sleep gives background work time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(texts(screen.window.decorView).toString(), shown())
    }
}
