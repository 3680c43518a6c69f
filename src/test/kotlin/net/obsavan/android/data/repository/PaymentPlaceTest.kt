package net.obsavan.android.data.repository

import android.content.ContentValues
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.PlaceRepositoryFactory
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.BackendStandIn

/** A payment's place, typed as a new one on the input screen, becomes one of the user's places once the payment is uploaded. */
@RunWith(RobolectricTestRunner::class)
class PaymentPlaceTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun payment(amount: Long, place: String) = ContentValues().apply {
        put("mode", "payment")
        put("date", System.currentTimeMillis())
        put("amount", amount)
        put("original_amount", amount)
        put("currency_code", "JPY")
        put("category_id", 101L)
        put("genre_id", 10101L)
        put("from_account_id", 0L)
        put("calc_flag", 10)
        put("place", place)
    }

    @Test
    fun theUploadedPaymentsPlacesAreKeptAndListed() {
        MoneyRepositoryProvider.reset()
        val money = MoneyRepositoryProvider.get(context, 1)
        money.saveNewHistory(payment(900, "Cafe Blue"))
        money.saveNewHistory(payment(450, "Book Shop"))
        money.saveNewHistory(payment(300, "Cafe Blue"))

        money.uploadLocalData()

        val places = PlaceRepositoryFactory.create(context, 1).findAll().blockingGet()
        assertEquals(listOf("Book Shop", "Cafe Blue"), places.map { it.name }.sorted())
        assertEquals(2, places.first { it.name == "Cafe Blue" }.count)
        // the server keeps them too: the place sync and the picker's search find them
        assertEquals(listOf("Cafe Blue", "Book Shop"), backend.server.records(1, "place").map { it["name"] })
    }
}
