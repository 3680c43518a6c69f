/*
 * Seeds two payment categories and four payments for user 7, hosts the analysis screen in a bare
 * activity, then polls the main looper until the balance category page's list has at least three
 * rows, and checks each row's name and amount texts. Categories go in through the remote category
 * API and are synced into the local store. Payments are saved through the money repository before
 * the screen is built, so the page reads them on its first load. The category pages are read again
 * after polling to build the failure message, and the screen is torn down before the assertion
 * runs.
 */
package net.obsavan.android.ui.analyze

import android.content.ContentValues
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analyze.balance.BalanceAnalyzeFragment
import app.money.CurrencyFormatter
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.res.R
import app.zaim.ApiFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import net.obsavan.android.ui.analyze.balance.category.BalanceCategoryFragment
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The analysis tab in a host activity (budget tab off, so the balance page shows): the category
 * page lists each payment category with what was paid in it this month, an entry of last year
 * left out.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyzeScreenFragmentTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * Sets the theme before super.onCreate so the inflated views take it. Commits the fragment
     * with commitNow, so it is attached by the time the activity controller's setup returns. The
     * tab-change callback is left empty since nothing here reacts to it.
     */
    class Host : AppCompatActivity(), AnalyzeScreenFragment.OnAnalyzeScreenListener {
        override val isEnableBudget = false
        override fun onTabChange(visibility: Int) {}
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(R.layout.fragment_container)
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, AnalyzeScreenFragment()).commitNow()
        }
    }

    /**
     * Walks the view tree depth first and gathers, in child order, the text of each TextView with
     * the given id. When every row holds one of each id, the name list and the amount list built
     * by two calls line up row by row.
     */
    private fun texts(view: View, id: Int): List<String> =
        if (view.id == id && view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) } else emptyList()

    @Test
    fun theBalancePageShowsThisMonthsTotalOfEachCategory() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // The repository holders and providers are emptied first, so the repositories taken below
        // are obtained afresh for user 7 in this test.
        listOf(SettingRepositoryHolder::clear, UserRepositoryProvider::clearRepository, CategoryRepositoryHolder::clear,
            MoneyRepositoryProvider::reset).forEach { it() }
        signTheApp(app)
        app.setUserId(7)
        // The user row is stored locally and named as the current user in the settings: the same
        // id 7 that every repository below is asked for.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        // Categories are created through the remote category API served by the backend rule. Each
        // call returns the new category's id, which the payments below use as category_id.
        val api = ApiFactory[app].createApi(CategoryRemoteDataSource::class)
        fun category(name: String) = api.createCategory(
            mapOf("mode" to "payment", "name" to name, "calc" to "on", "parent_category_id" to "0")
        ).execute().body()!!.category.id
        val food = category("Food")
        val rent = category("Rent")
        // Copies the remote categories into the local store; the page's local queries would not
        // find Food or Rent otherwise.
        CategoryRepositoryHolder.getRepository(app, 7).syncRemoteToLocal("", false)
        val money = MoneyRepositoryProvider.get(app, 7)
        val today = DateTime.now().withTimeAtStartOfDay()
        // Saves one JPY payment on the given date, with genre id and both account ids set to 0.
        fun pay(categoryId: Long, amount: Long, date: DateTime) = money.saveNewHistory(ContentValues().apply {
            put("mode", "payment"); put("date", date.millis); put("amount", amount); put("original_amount", amount)
            put("currency_code", "JPY"); put("category_id", categoryId); put("genre_id", 0L)
            put("from_account_id", 0L); put("to_account_id", 0L); put("calc_flag", 10)
        })
        // Food gets 1,200 + 300 = 1,500 today and Rent gets 80,000 today. The 5,000 Rent payment a
        // year back falls outside this month, so Rent must show 80,000 rather than 85,000.
        pay(food, 1200, today)
        pay(food, 300, today)
        pay(rent, 80000, today)
        pay(rent, 5000, today.minusYears(1))

        val screen = Robolectric.buildActivity(Host::class.java).setup()
        val activity = screen.get()
        val yen = CurrencyFormatter.getInstance(app)
        var rows = emptyList<String>()
        // Polls up to 300 times. Each pass runs the main looper's queued work and sleeps 20 ms so
        // background loads can finish, about six seconds at most. Once three rows are read, the
        // remaining passes do nothing.
        repeat(300) {
            if (rows.size < 3) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
                // The pager's tab listener may instantiate a second balance page: read the one showing rows.
                val pages = activity.supportFragmentManager.fragments.filterIsInstance<BalanceAnalyzeFragment>()
                    .flatMap { it.childFragmentManager.fragments.filterIsInstance<BalanceCategoryFragment>() }
                // Of the category pages that have a view, takes the list with the most adapter
                // items. The result is null while no page has a view yet, and that pass reads
                // nothing.
                val list = pages.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }
                    .maxByOrNull { it.adapter?.itemCount ?: 0 }
                if (list != null) {
                    // Measures the list at a fixed 1,080 px width with an unspecified height and
                    // lays it out at the height it asks for, so the layout manager binds rows to
                    // views before their texts are read.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    list.layout(0, 0, 1080, list.measuredHeight)
                    rows = texts(list, R.id.category_text).zip(texts(list, R.id.category_data)).map { "${it.first} ${it.second}" }
                }
            }
        }

        val pages = activity.supportFragmentManager.fragments.filterIsInstance<BalanceAnalyzeFragment>()
            .flatMap { it.childFragmentManager.fragments.filterIsInstance<BalanceCategoryFragment>() }
        // Records each category page's filter and item count for the assertion message. It is read
        // before the screen is destroyed, while the views still exist.
        val state = "pages=${pages.map { "${it.filter} ${it.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount}" }}"
        // The screen is closed so that no work of it is left on the main looper for the next test.
        screen.pause().stop().destroy()
        // Runs the work that the teardown queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Expects the Other row at zero first, then Food at 1,500 and Rent at 80,000. Each amount
        // is formatted by the app's currency formatter with symbol and no fraction, and only the
        // first three rows are compared.
        assertEquals(state, listOf("Other ${yen.formatWithSymbolAndExcludeFloat(0.0)}", "Food ${yen.formatWithSymbolAndExcludeFloat(1500.0)}", "Rent ${yen.formatWithSymbolAndExcludeFloat(80000.0)}"), rows.take(3))
    }
}
