/*
 * Checks the money repository's local-first flow. saveNewHistory stores a record and returns its
 * local id, and hasSyncWait reports pending work. uploadLocalData sends that work to the server,
 * and getMoneyListByPeriod reads records back by date range. MoneyRepositoryProvider is reset
 * before each test and then builds the repository for user 1. Deleting shows two cases: a record
 * the server has is kept until the next upload, and a record it never had is removed at once.
 */
package net.obsavan.android.data.repository

import android.content.ContentValues
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import java.util.Calendar
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.BackendStandIn
import org.robolectric.RobolectricTestRunner

/**
 * The money repository as the app gets it (MoneyRepositoryProvider), against the backend stand-in
 * and the Room database.
 */
@RunWith(RobolectricTestRunner::class)
class MoneyRepositoryTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        MoneyRepositoryProvider.reset()
    }

    /**
     * Returns epoch millis for a day of 2026 in the default time zone. month is a zero-based
     * Calendar constant, and clear() zeroes the time fields. With endOfDay it moves to the next
     * midnight and subtracts 1 ms. For example, MARCH, 31 gives April 1 00:00:00.000 minus 1, the
     * last millisecond of March 31.
     */
    private fun millis(month: Int, day: Int, endOfDay: Boolean = false): Long = Calendar.getInstance().run {
        clear()
        set(2026, month, day, 0, 0, 0)
        if (endOfDay) add(Calendar.DAY_OF_MONTH, 1)
        timeInMillis - if (endOfDay) 1 else 0
    }

    /**
     * Builds the column values that saveNewHistory takes. A payment draws from account 1 via
     * from_account_id and an income goes to account 1 via to_account_id, with the other side set
     * to 0.
     */
    private fun record(mode: String, date: Long, amount: Long) = ContentValues().apply {
        put("mode", mode)
        put("date", date)
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", if (mode == "payment") 101L else 11L)
        put("genre_id", if (mode == "payment") 10101L else 1101L)
        put("from_account_id", if (mode == "payment") 1L else 0L)
        put("to_account_id", if (mode == "income") 1L else 0L)
        put("calc_flag", 10)
    }

    @Test
    fun recordedPaymentAndIncomeComeBackInTheirMonthAndReachTheServer() {
        val repository = MoneyRepositoryProvider.get(context, 1)
        // saveNewHistory returns the new row's local id, which is compared below with the ids
        // listed for March.
        val payment = repository.saveNewHistory(record("payment", millis(Calendar.MARCH, 10), 1200))
        val income = repository.saveNewHistory(record("income", millis(Calendar.MARCH, 25), 300000))
        // An April payment outside the March period, to check the period's upper bound.
        repository.saveNewHistory(record("payment", millis(Calendar.APRIL, 1), 800))
        // Records saved locally are pending until uploadLocalData runs.
        assertTrue(repository.hasSyncWait())

        repository.uploadLocalData()

        // The period runs from March 1 00:00 to the last millisecond of March 31, so the April 1
        // payment stays out.
        val march = repository.getMoneyListByPeriod(millis(Calendar.MARCH, 1), millis(Calendar.MARCH, 31, endOfDay = true))
        assertEquals(listOf(payment, income), march.map { it.id })
        assertEquals(listOf("payment" to 1200L, "income" to 300000L), march.map { it.mode to it.amount })
        // Uploaded: each row now carries the id the server gave it.
        val rows = ZaimDatabase.getInstance(context).moneyLocalDataSource().fetchByLocalIds(listOf(payment, income))
        assertTrue(rows.all { (it.remoteId ?: 0) > 0 && it.sync == 1 })
        assertFalse(repository.hasSyncWait())
        // Only the 1200 payment counts: the income has another mode and the April payment lies
        // outside the period. 0.0 is the allowed delta.
        assertEquals(1200.0, repository.getTotalAmountDeprecated(millis(Calendar.MARCH, 1), millis(Calendar.MARCH, 31, true), "payment", 0), 0.0)
    }

    @Test
    fun deletingKeepsAnUploadedRecordUntilTheServerIsToldAndDropsALocalOneAtOnce() {
        val repository = MoneyRepositoryProvider.get(context, 1)
        val uploaded = repository.saveNewHistory(record("payment", millis(Calendar.MARCH, 10), 1200))
        repository.uploadLocalData()
        val localOnly = repository.saveNewHistory(record("payment", millis(Calendar.MARCH, 11), 500))

        // One id has a copy on the server and the other was never uploaded; both are deleted in a
        // single call.
        repository.deleteHistories(listOf(uploaded, localOnly))

        // Neither record is listed any more, whatever its upload state.
        assertEquals(emptyList<Long>(), repository.getMoneyListByPeriod(millis(Calendar.MARCH, 1), millis(Calendar.MARCH, 31, true)).map { it.id })
        val source = ZaimDatabase.getInstance(context).moneyLocalDataSource()
        // Only the uploaded row is still stored, held back until the server learns of the
        // deletion; the local-only row is already gone.
        assertEquals(listOf(uploaded), source.fetchByLocalIds(listOf(uploaded, localOnly)).map { it.id })
        // The pending deletion counts as sync work until the next upload sends it.
        assertTrue(repository.hasSyncWait())
        repository.uploadLocalData()
        assertFalse(repository.hasSyncWait())
    }
}
