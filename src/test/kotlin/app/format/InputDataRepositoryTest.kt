/*
 * Saves a payment split into two receipt items through InputDataRepositoryImpl for user 1. It then
 * checks that the money repository holds one row per item under the payment's receiptId, and
 * reopens the entry by the returned id to check its date, total and items. Before each test, all
 * Room tables are cleared, the money provider is reset and the app is signed.
 */
package app.format

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.inputdata.InputReceiptItem
import app.repository.provider.MoneyRepositoryProvider
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.signTheApp

/**
 * The input form's repository as the screens build it (InputDataRepositoryImpl(context, userId)),
 * on the Room database.
 */
@RunWith(RobolectricTestRunner::class)
class InputDataRepositoryTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun clear() {
        // Clearing all tables keeps rows from other tests out of getSameIdItem's result.
        ZaimDatabase.getInstance(context).clearAllTables()
        // The reset drops any cached money repository, so get builds one on the emptied database.
        MoneyRepositoryProvider.reset()
        // The user repository keeps its cookies in storage keyed by the app's signature.
        signTheApp(context)
    }

    @Test
    fun aPaymentSplitIntoReceiptItemsIsSavedAsOneRowPerItemAndOpensAgainWithItsTotal() {
        // User id 1 matches the id later given to MoneyRepositoryProvider.get, so both read the
        // same user's rows.
        val repository = InputDataRepositoryImpl(context, 1)
        val payment = repository.getDefaultPaymentInputData().apply {
            dateTime = "2026-03-10"
            currency = "JPY"
            inputReceiptItems = arrayListOf(
                InputReceiptItem(amount = 1200.0, name = "Lunch", categoryId = 101, genreId = 10101),
                InputReceiptItem(amount = 300.0, name = "Coffee", categoryId = 101, genreId = 10102),
            )
        }

        val id = repository.saveInputData(payment, HashSet())

        val rows = MoneyRepositoryProvider.get(context, 1).getSameIdItem(payment.receiptId)
        // Item amounts entered as doubles come back as Long row amounts: 1200.0 becomes 1200L, in
        // the order the items were given.
        assertEquals(listOf("Lunch" to 1200L, "Coffee" to 300L), rows.map { it.itemName to it.amount })
        // The id returned by saveInputData is the history id used to reopen the entry.
        val opened = repository.getInputDataByHistoryId(id, true)
        assertEquals(id, opened.inputId)
        assertEquals("2026-03-10", opened.dateTime)
        // The reopened amount is the sum of the items, 1200 + 300 = 1500, compared exactly with a
        // delta of 0.0.
        assertEquals(1500.0, opened.amount, 0.0)
        assertEquals(listOf("Lunch", "Coffee"), opened.inputReceiptItems.map { it.name })
    }
}
