/*
 * Checks the category repository against the remote API. Categories are posted, pulled into the
 * database by syncRemoteToLocal, and read back per mode, per remote id, or after a remote rename.
 * CategoryRepositoryHolder is cleared before each test, and the repository is then fetched for
 * user 1 while the BackendStandIn rule is active. The second test shows that a hide the server
 * rejects is handed back to the caller as a value and does not change the stored row.
 */
package net.obsavan.android.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.CategoryRepositoryHolder
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.impl.CategoryRepositoryImpl
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.BackendStandIn
import org.robolectric.RobolectricTestRunner

/**
 * The category repository as the app gets it (CategoryRepositoryHolder), against the backend
 * stand-in and the Room database.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryRepositoryTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        CategoryRepositoryHolder.clear()
    }

    /**
     * A getter, so every use asks ApiFactory for the API again with the current context.
     */
    private val api get() = ApiFactory[context].createApi(CategoryRemoteDataSource::class)

    /**
     * Posts one category and returns the category from the response body; the !! fails the test at
     * once if the body is missing.
     */
    private fun postCategory(mode: String, name: String) =
        api.createCategory(mapOf("mode" to mode, "name" to name, "calc" to "on", "parent_category_id" to "0"))
            .execute().body()!!.category

    @Test
    fun syncPullsTheServersCategoriesIntoTheDatabaseAndLaterUpdatesThem() {
        // Records another device put on the server.
        val food = postCategory("payment", "Food")
        postCategory("payment", "Rent")
        postCategory("income", "Salary")
        val repository = CategoryRepositoryHolder.getRepository(context, 1)

        val first = repository.syncRemoteToLocal("", false)

        // The account's own default categories come with them.
        assertEquals(5, first.numInserts)
        // The count of 5 is the three posted categories plus one Other in each mode. Payment names
        // are sorted before comparing, so only membership is checked there, while income names are
        // compared in the order returned.
        assertEquals(listOf("Food", "Other", "Rent"), repository.findAllPaymentSync().map { it.name }.sortedBy { it })
        assertEquals(listOf("Other", "Salary"), repository.findAllIncomeSync().map { it.name })

        api.updateCategory(food.id, mapOf("name" to "Groceries")).execute()
        // The second sync counts all five rows as updates, not just the renamed one. The payment
        // count staying at 3 shows the rename changed a row and did not add one.
        val second = repository.syncRemoteToLocal("", false)

        assertEquals(5, second.numUpdates)
        assertEquals("Groceries", repository.findByRemoteIdSync(food.id)!!.name)
        assertEquals(3, repository.findAllPaymentSync().size)
    }

    /**
     * The copy keeps the stored row's fields but points hide at remote id 999. Afterwards the row
     * is looked up by its real remote id.
     */
    @Test
    fun anErrorAnswerWhenHidingReachesTheCallerAsHideExceptionAndLeavesTheRowAsItWas() {
        postCategory("payment", "Food")
        val repository = CategoryRepositoryHolder.getRepository(context, 1)
        repository.syncRemoteToLocal("", false)
        val stored = repository.findAllPaymentSync().single { it.name == "Food" }

        // The server knows no category 999: it answers 404.
        val error = repository.hide(stored.copy(remoteId = 999)).blockingGet()

        assertTrue(error is CategoryRepositoryImpl.HideException)
        // active is still 1, so the failed hide left the local row unchanged.
        assertEquals(1, repository.findByRemoteIdSync(stored.remoteId)!!.active)
    }
}
