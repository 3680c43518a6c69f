package app.premium

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import factory.ViewModelFactoryProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The premium screen's model as the screen makes and connects it: with no store on the device
 * (no Play billing) the screen gets the store error and the user stays without a contract.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumViewModelTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun withoutAStoreTheScreenShowsTheStoreErrorAndNoContract() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        signTheApp(context)
        val viewModel = ViewModelFactoryProvider.getFactory(context).create(PremiumViewModel::class.java)
        val states = mutableListOf<Int>()
        viewModel.stateLiveData.observeForever { states += it }
        val setup = mutableListOf<Int>()
        val listener = object : PurchasesUpdatedListener, BillingClientStateListener {
            override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {}
            override fun onBillingSetupFinished(result: BillingResult) { setup += result.responseCode }
            override fun onBillingServiceDisconnected() {}
        }

        viewModel.connectBilling(context, "test", listener)
        repeat(100) { if (states.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        // The store answers "billing unavailable"; the screen shows its store (Play) error with that code.
        assertEquals(listOf(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), setup)
        assertEquals(listOf(0), states)
        assertEquals(2, viewModel.statusCode)
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, viewModel.statusDetail)
        assertFalse(viewModel.hasContract())
    }
}
