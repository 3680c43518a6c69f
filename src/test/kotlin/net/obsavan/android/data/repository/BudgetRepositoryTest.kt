/*
 * Checks how a month budget for one category combines with the general budgets of categories.
 * Categories carrying a budget field are posted and synced first. Then a month budget for Food is
 * saved through the budget repository and synced into the database. The month and year lookups
 * show that the month budget replaces Food's general budget only in March 2026, while Rent keeps
 * its own.
 */
package net.obsavan.android.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.zaim.ApiFactory
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.BackendStandIn
import org.robolectric.RobolectricTestRunner

/**
 * The budget repository as the app gets it (BudgetRepositoryHolder), against the backend stand-in
 * and the Room database.
 */
@RunWith(RobolectricTestRunner::class)
class BudgetRepositoryTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        CategoryRepositoryHolder.clear()
        BudgetRepositoryHolder.clear()
    }

    @Test
    fun aMonthsBudgetSetForACategoryOverridesItsGeneralBudgetInThatMonthOnly() {
        val categories = ApiFactory[context].createApi(CategoryRemoteDataSource::class)
        val food = categories.createCategory(mapOf("mode" to "payment", "name" to "Food", "budget" to "30000")).execute().body()!!.category
        val rent = categories.createCategory(mapOf("mode" to "payment", "name" to "Rent", "budget" to "80000")).execute().body()!!.category
        // The category sync runs before the budget repository is used, so both categories and
        // their general budgets of 30000 and 80000 are stored locally.
        CategoryRepositoryHolder.getRepository(context, 1).syncRemoteToLocal("", false)
        val repository = BudgetRepositoryHolder.getRepository(context, 1)

        val saved = repository.updateRemoteBudget(
            mapOf("category_id" to food.id.toString(), "year" to "2026", "month" to "3", "amount" to "45000", "active" to "1")
        ).blockingGet()
        // The month budget saved on the server reaches the database through this sync; the single
        // insert counted is that March row.
        val stats = repository.syncRemoteToLocal("", false)

        assertEquals(listOf(45000L), saved.map { it.amount })
        assertEquals(1, stats.numInserts)
        val march = repository.getBudgetOfMonthByCategory(2026, 3)
        assertEquals(45000L, march.get(food.id))
        // Rent has no month budget, so March falls back to its general 80000.
        assertEquals(80000L, march.get(rent.id))
        // In April Food has no month budget, so its general 30000 applies.
        assertEquals(30000L, repository.getBudgetOfMonthByCategory(2026, 4).get(food.id))
        // Food's year total is eleven months at the general 30000 plus March's 45000: 330000 +
        // 45000 = 375000.
        assertEquals(11 * 30000L + 45000L, repository.getBudgetOfYearByCategory(2026).get(food.id))
    }
}
