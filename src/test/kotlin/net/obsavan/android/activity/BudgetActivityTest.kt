package net.obsavan.android.activity

import android.content.Context
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.res.R
import app.zaim.ApiFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import net.obsavan.android.ui.budget.BudgetMonthListFragment
import net.obsavan.android.ui.budget.BudgetParentFragment
import net.obsavan.android.ui.budget.BudgetYearListFragment
import net.obsavan.android.ui.budget.category.CategoryBudgetListFragment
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

/**
 * The budget screen as the budget-alert notification opens it (createIntent): the category page
 * shows the total of the categories' budgets, the month page lists the year's months with each
 * month's budget from the local database, a month with its own budget marked as such.
 */
@RunWith(RobolectricTestRunner::class)
class BudgetActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * The holders are cleared so that repositories are built for this test's signed user and
     * backend, not kept from earlier tests.
     */
    @Before
    fun start() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(context)
        CategoryRepositoryHolder.clear()
        BudgetRepositoryHolder.clear()
    }

    @Test
    fun theScreenShowsTheTotalBudgetAndEachMonthsBudget() {
        val userId = (context as ZaimApplication).currentUserId()
        val categories = ApiFactory[context].createApi(CategoryRemoteDataSource::class)
        // Each call creates a payment category that is counted in the budget ("calc" on) and has
        // no parent; the test reads the created category from the response body.
        fun post(name: String, budget: Int) = categories.createCategory(
            mapOf("mode" to "payment", "name" to name, "budget" to "$budget", "calc" to "on", "parent_category_id" to "0")
        ).execute().body()!!.category
        // The defaults are Food 30000 and Rent 80000, which gives a default total of 30000 + 80000
        // = 110000.
        val food = post("Food", 30000)
        post("Rent", 80000)
        // Categories must be local before the budgets are synced, and both must be local before
        // the activity opens.
        CategoryRepositoryHolder.getRepository(context, userId).syncRemoteToLocal("", false)
        val year = DateUtils.currentYearMonth(context)[0]
        val budgets = BudgetRepositoryHolder.getRepository(context, userId.toLong())
        // March is given its own Food budget of 45000, so March's total is 45000 + 80000 = 125000.
        budgets.updateRemoteBudget(mapOf("category_id" to food.id.toString(), "year" to "$year", "month" to "3", "amount" to "45000", "active" to "1")).blockingGet()
        budgets.syncRemoteToLocal("", false)

        val activity = Robolectric.buildActivity(BudgetActivity::class.java, BudgetActivity.createIntent(context)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val money = CurrencyFormatter.getInstance(context)
        val fragments = activity.supportFragmentManager.fragments
        val categoryPage = fragments.filterIsInstance<CategoryBudgetListFragment>().single()
        // The category page's subtitle shows the default total, formatted the way the app's
        // CurrencyFormatter formats money.
        assertEquals(money.formatWithSymbolScaled(110000.0), categoryPage.requireView().findViewById<TextView>(R.id.subtitle_text).text.toString())

        // Moving the pager to page 1 brings up the month page.
        activity.findViewById<ViewPager>(R.id.budget_pager).currentItem = 1
        val monthPage = fragments.filterIsInstance<BudgetParentFragment>().single()
        shadowOf(Looper.getMainLooper()).idle()
        val years = monthPage.childFragmentManager.fragments.filterIsInstance<BudgetYearListFragment>().single().requireView() as ListView
        // Clicking position 1 of the year list opens that year's month list as a child fragment.
        years.performItemClick(null, 1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val months = monthPage.childFragmentManager.fragments.filterIsInstance<BudgetMonthListFragment>().single().requireView() as ListView
        // Month rows are zero-based, so position 2 is March and position 3 is April.
        val march = months.adapter.getView(2, null, months)
        val april = months.adapter.getView(3, null, months)

        // March has its own budget and shows 125000; April falls back to the default total of
        // 110000.
        assertEquals(listOf("March", "Set for this month", money.formatWithSymbolScaled(125000.0)),
            listOf(R.id.four_text_first_text, R.id.four_text_third_text, R.id.four_text_fourth_text).map { march.findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("April", "Default", money.formatWithSymbolScaled(110000.0)),
            listOf(R.id.four_text_first_text, R.id.four_text_third_text, R.id.four_text_fourth_text).map { april.findViewById<TextView>(it).text.toString() })
    }
}
