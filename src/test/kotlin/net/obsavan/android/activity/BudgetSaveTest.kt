/*
 * Opens BudgetActivity for a new account that has its single payment category synced, and types
 * budgets into the pages. First the category page's Save must store 50000 as the category's
 * default on the backend. Then December 2026's page must store a month budget of 30000 both
 * locally and on the server, leaving the default unchanged. Saves finish asynchronously, so each
 * step polls with idleUntil before it asserts anything.
 */
package net.obsavan.android.activity

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.res.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.budget.BudgetParentFragment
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
import java.time.Duration

/**
 * Budgets saved from the budget screen: the category page's Save keeps the typed total as the
 * category's default; a month's Save keeps that month's own budget, the default left as it was.
 */
@RunWith(RobolectricTestRunner::class)
class BudgetSaveTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        signTheApp(context)
        CategoryRepositoryHolder.clear()
        BudgetRepositoryHolder.clear()
    }

    /**
     * idleFor moves the main looper's clock forward by 100 ms on each round, so delayed work also
     * runs; after 10 s the loop gives up and lets the assertions fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theCategoryPageSavesTheDefaultAndAMonthItsOwnBudget() {
        val userId = (context as ZaimApplication).currentUserId()
        // the new account's payment category (199, Other), as the first sync stores it
        CategoryRepositoryHolder.getRepository(context, userId).syncRemoteToLocal("", false)
        val activity = Robolectric.buildActivity(BudgetActivity::class.java, BudgetActivity.createIntent(context)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the backend's category record with id 199 afresh on every call, so each check sees
        // the server's current state.
        fun other() = backend.server.records(1, "category").single { it["id"] == 199L }

        val categoryPage = activity.supportFragmentManager.fragments.filterIsInstance<CategoryBudgetListFragment>().single()
        categoryPage.sendAmount("50000", "JPY")
        val save = categoryPage.requireView().findViewById<View>(R.id.action_button)
        // The Save button must be visible once an amount has been entered, or the click below
        // would do nothing.
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
        // The save reaches the server asynchronously, so the test polls until the record's budget
        // becomes 50000.
        idleUntil { other()["budget"] == 50000L }
        assertEquals(50000L, other()["budget"])

        val monthPage = activity.supportFragmentManager.fragments.filterIsInstance<BudgetParentFragment>().single()
        // Opening December 2026 puts a second CategoryBudgetListFragment into the month page's
        // child fragments, and that is where the month's own budget is typed.
        monthPage.onClickMonth(2026, 12)
        shadowOf(Looper.getMainLooper()).idle()
        val december = monthPage.childFragmentManager.fragments.filterIsInstance<CategoryBudgetListFragment>().single()
        december.sendAmount("30000", "JPY")
        december.requireView().findViewById<View>(R.id.action_button).performClick()
        val budgets = BudgetRepositoryHolder.getRepository(context, userId.toLong())
        // The test waits for the local month budget rather than the server's, because the
        // assertions below read the local data first.
        idleUntil { budgets.getItemsByMonth(2026, 12).isNotEmpty() }

        // Exactly one month item exists, for category 199 with 30000; the server holds exactly one
        // budget record, for 2026/12; and the default is still 50000.
        assertEquals(listOf(199L to 30000L), budgets.getItemsByMonth(2026, 12).map { it.categoryId to it.amount })
        assertEquals(listOf(2026L to 12L), backend.server.records(1, "budget").map { it["year"] to it["month"] })
        assertEquals(50000L, other()["budget"])
    }
}
