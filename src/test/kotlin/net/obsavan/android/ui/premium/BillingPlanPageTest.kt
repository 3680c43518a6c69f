package net.obsavan.android.ui.premium

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.premium.PremiumViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import factory.ViewModelFactoryProvider
import net.obsavan.android.R
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.view.fragment.BillingSelectionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.AppIds
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The premium screen's plan page with the plans its view model holds: both plan blocks show the
 * store's prices, a tap on the month card picks that plan, and the purchase button asks the store,
 * which (no Play billing here) answers "not connected": the error shows and nothing is bought.
 */
@RunWith(RobolectricTestRunner::class)
class BillingPlanPageTest {
    @get:Rule
    val backend = BackendStandIn()

    /** A store product as the store sends it: one base offer with a fixed-count price phase. */
    private fun product(id: String, price: String): ProductDetails {
        val json = """{"productId":"$id","type":"subs","title":"$id","name":"$id","description":"",
            "subscriptionOfferDetails":[{"basePlanId":"$id","offerIdToken":"token-$id","offerTags":[],
            "pricingPhases":[{"formattedPrice":"$price","priceAmountMicros":480000000,"priceCurrencyCode":"JPY",
            "billingPeriod":"P1M","recurrenceMode":2,"billingCycleCount":1}]}]}"""
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(json)
    }

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    private lateinit var viewModel: PremiumViewModel

    /** The screen opened with the plans in its model, its plan page shown as the screen shows it to a user without a contract (state 4). */
    private fun showPlanPage(comeback: Boolean): Pair<androidx.fragment.app.Fragment, BillingSelectionFragment> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        signTheApp(context)
        val activity = Robolectric.buildActivity(
            BillingPremiumActivity::class.java, BillingPremiumActivity.createIntent(context, "test"),
        ).setup().get()
        idle()
        viewModel = ViewModelFactoryProvider.of(activity).get(PremiumViewModel::class.java)
        // The store offers no products here, so the plans are put into the model as its load would.
        viewModel.premiumModel = PremiumModel(
            PremiumModel.STATUS_CANCELED, null, emptyList(), PremiumModel.CanTrialModel(false, false, false),
        )
        viewModel.monthDetails = product("month", "¥480")
        viewModel.yearDetails = product("year", "¥4,800")
        if (comeback) {
            viewModel.comebackDetails = product("comeback", "¥3,600")
            viewModel.selectComebackPlan()
        }
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.layoutContent, BillingContainerFragment.newInstance("test"), "premium_fragment")
            .commitNow()
        val page = activity.supportFragmentManager.findFragmentByTag("premium_fragment")!!
        return page to page.childFragmentManager.findFragmentById(AppIds.topSelectionFragment) as BillingSelectionFragment
    }

    @Test
    fun thePageShowsTheModelsPlansAndAPurchaseAsksTheStoreWhichLeavesTheUserUnpaid() {
        val (page, top) = showPlanPage(comeback = false)

        // Month and year prices, and the yen month price times twelve struck out by the year plan.
        assertEquals("¥480", top.requireBinding().labelText.text.toString())
        assertEquals("¥4,800", top.requireBinding().saveText.text.toString())
        assertEquals("￥5,760", top.requireBinding().resetText.text.toString())

        top.requireBinding().backButton.performClick()
        assertEquals(PremiumViewModel.PLAN_MONTH, viewModel.planType)
        assertEquals("¥480 / month", top.requireBinding().phoneText.text.toString())

        // The fixed purchase button at the bottom of the page.
        page.requireView().findViewById<android.view.View>(R.id.scrollDetectSecondLayout).performClick()
        idle()
        assertEquals(2, viewModel.statusCode)
        assertEquals(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, viewModel.statusDetail)
        assertFalse(viewModel.hasContract())
    }

    @Test
    fun duringTheComebackCampaignTheMonthPlanIsHiddenAndTheYearCardPicksTheCampaign() {
        val (_, top) = showPlanPage(comeback = true)
        assertEquals(android.view.View.GONE, top.requireBinding().headerLayout.visibility)

        top.requireBinding().moreButton.performClick()
        assertEquals(PremiumViewModel.PLAN_COMEBACK, viewModel.planType)
    }
}
