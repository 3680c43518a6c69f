/*
 * Shows the user's premium subscription status. onCreateView inflates the screen and caches its
 * views and a PremiumViewModel; bindPremiumModel later fills them from a PremiumModel. Binding
 * picks one of three header states (canceled, paused, or active with or without duplicated
 * contracts), gives the main contract plus any duplicates to the payment list adapter, and sets
 * visibility, text and click handlers for the plan-change, card-change, cancel and FAQ entries by
 * payment gateway. Link clicks go through onOpenUrlWithOneTimeKey, which opens the store's
 * subscription page itself and passes every other URL to the host activity through
 * OnItemClickListener. The host activity must implement that interface, and onCreateView must
 * finish before bindPremiumModel runs.
 */
package net.obsavan.android.ui.premium

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.premium.PremiumViewModel
import app.storage.InsetsUtils
import factory.ViewModelFactoryProvider
import billing.findBaseOffer
import billing.findFinitePhase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.Constants
import net.obsavan.android.R
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.view.adapter.PremiumStatusPaymentListAdapter
import io.reactivex.disposables.CompositeDisposable

class PremiumStatusFragment : PremiumStatusBaseFragment(), PremiumStatusPaymentListAdapter.OnListItemClickListener {
    companion object

    /**
     * Host activity cast in onAttach; click handlers dereference it with !!.
     */
    private var listener: OnItemClickListener? = null
    private lateinit var viewModel: PremiumViewModel
    private lateinit var premiumStatusHeaderImage: ImageView
    private lateinit var premiumStatusHeaderLayout: RelativeLayout
    private lateinit var premiumStatusHeaderText: TextView
    private lateinit var premiumStatusHeaderPaused: RelativeLayout
    private lateinit var premiumStatusHeaderPausedText: TextView
    private lateinit var premiumStatusHeaderCanceled: RelativeLayout
    private lateinit var premiumStatusHeaderCanceledText: TextView
    private lateinit var paymentListAdapter: PremiumStatusPaymentListAdapter
    private lateinit var premiumFaqLayout: TextView
    private lateinit var premiumPlanChangeLayout: TextView
    private lateinit var premiumCardChangeLayout: TextView
    private lateinit var premiumCancelLayout: TextView
    private val dialogHandler: DialogHandler = DialogHandler()
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast is to a nullable type, so a null activity is stored as null; only a
            // non-null activity that lacks the interface throws here.
            this.listener = activity as OnItemClickListener?
        } catch (e: ClassCastException) {
            // Rethrown with the activity's class name so the missing interface is clear at attach
            // time.
            throw ClassCastException("${activity!!.localClassName} must implement PremiumStatusFragment#OnItemClickListener.")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_premium_status, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        FirebaseCrashlytics.getInstance().log("D/PremiumStatusFragment onCreateView")
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_premium_status, container, false)
        // These early returns hand back the view without setting the lateinit fields below, so
        // bindPremiumModel would fail if it ran after either return.
        val currentActivity = activity ?: return view
        viewModel = ViewModelFactoryProvider.of(currentActivity).get(PremiumViewModel::class.java)
        val currentContext = context ?: return view
        premiumStatusHeaderImage = view.findViewById(R.id.premium_status_header_image)
        premiumStatusHeaderLayout = view.findViewById(R.id.premium_status_header_layout)
        premiumStatusHeaderText = view.findViewById(R.id.premium_status_header_text)
        premiumStatusHeaderPaused = view.findViewById(R.id.premium_status_header_paused)
        premiumStatusHeaderPausedText = view.findViewById(R.id.premium_status_header_text_paused)
        premiumStatusHeaderCanceled = view.findViewById(R.id.premium_status_header_canceled)
        premiumStatusHeaderCanceledText = view.findViewById(R.id.premium_status_header_text_canceled)
        val paymentList = view.findViewById<RecyclerView>(R.id.premium_status_stripe_payment_list)
        paymentList.layoutManager = LinearLayoutManager(currentContext)
        paymentListAdapter = PremiumStatusPaymentListAdapter(currentContext, this)
        paymentList.adapter = paymentListAdapter
        premiumFaqLayout = view.findViewById(R.id.premium_status_faq_text)
        premiumPlanChangeLayout = view.findViewById(R.id.premium_status_plan_change_text)
        premiumCardChangeLayout = view.findViewById(R.id.premium_status_card_change_text)
        premiumCancelLayout = view.findViewById(R.id.premium_status_cancel_text)

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_premium_status_restore -> viewModel.onRestoreClicked()
            else -> {
                // If we got here, the user's action was not recognized. Invoke the superclass to handle it.
            }
        }
        // The superclass result is returned even after a restore click, so the item is still
        // passed on.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets(view)
    }

    private fun setupWindowInsets(view: View) {
        val scrollView = view.findViewById<ScrollView>(R.id.premium_status_scroll)

        // Only the bottom padding changes, to the bottom inset; the other sides keep their layout
        // padding. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val insetsPadding = InsetsUtils.getInsets(insets)
            scrollView.setPadding(
                scrollView.paddingLeft,
                scrollView.paddingTop,
                scrollView.paddingRight,
                insetsPadding.bottom
            )
            insets
        }
    }

    override fun onResume() {
        super.onResume()
        // The fragment manager is set again on every resume, before resume(), because
        // parentFragmentManager belongs to the current attachment.
        dialogHandler.setFragmentManager(parentFragmentManager)
        dialogHandler.resume()
    }

    override fun onPause() {
        // Paused before super.onPause(), while the fragment is still in its resumed state.
        dialogHandler.pause()
        super.onPause()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onOpenUrlWithOneTimeKey(url: String) {
        // Only the store's subscription-management page opens in a plain ACTION_VIEW intent; any
        // other URL goes to the activity, which receives it as an authenticated URL.
        if (url == "https://play.google.com/store/account/subscriptions") {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
            return
        }
        listener!!.onOpenAuthenticatedUrl(url)
    }

    override fun bindPremiumModel(premiumModel: PremiumModel) {
        // With no contract, nothing is rebound and the views keep their previous state.
        val contract = premiumModel.contract ?: return
        if (contract.isTrial) {
            premiumStatusHeaderImage.setImageResource(R.drawable.img_subscription)
        } else {
            premiumStatusHeaderImage.setImageResource(R.drawable.img_subscription)
        }
        val isCanceled = premiumModel.status == "canceled"
        val isPaused = premiumModel.status == "paused"
        val duplicatedContracts = premiumModel.duplicatedContracts
        // Elvis binds tighter than >, so this reads (size ?: 0) > 0: a null list gives 0 and
        // false, a list of 2 gives true.
        val isUnregistered = duplicatedContracts?.size ?: 0 > 0
        // The branches are exclusive and canceled is checked first. Status cannot equal both
        // strings, so in this branch the paused header is always hidden and the canceled header
        // shown.
        if (isCanceled) {
            premiumStatusHeaderImage.visibility = if (isCanceled) View.GONE else View.VISIBLE
            premiumStatusHeaderLayout.visibility = View.GONE
            premiumStatusHeaderPaused.visibility = if (isPaused) View.VISIBLE else View.GONE
            premiumStatusHeaderCanceled.visibility = if (isCanceled) View.VISIBLE else View.GONE
            paymentListAdapter.canceled = isCanceled
            paymentListAdapter.showCancelAction = isUnregistered
            paymentListAdapter.highlighted = false
        } else if (isPaused) {
            premiumStatusHeaderImage.visibility = View.GONE
            premiumStatusHeaderLayout.visibility = View.GONE
            premiumStatusHeaderPaused.visibility = if (isPaused) View.VISIBLE else View.GONE
            premiumStatusHeaderCanceled.visibility = if (isCanceled) View.VISIBLE else View.GONE
            paymentListAdapter.canceled = isCanceled
            paymentListAdapter.showCancelAction = isUnregistered
            // Only the paused state highlights the payment list.
            paymentListAdapter.highlighted = isPaused
        } else {
            // Active state: the image and the header layout swap, so the image shows with no
            // duplicates and the layout shows when there are any.
            premiumStatusHeaderImage.visibility = if (!isUnregistered) View.VISIBLE else View.GONE
            premiumStatusHeaderLayout.visibility = if (isUnregistered) View.VISIBLE else View.GONE
            premiumStatusHeaderPaused.visibility = if (isPaused) View.VISIBLE else View.GONE
            premiumStatusHeaderCanceled.visibility = View.GONE
            paymentListAdapter.canceled = isCanceled
            paymentListAdapter.showCancelAction = isUnregistered
            paymentListAdapter.highlighted = false
        }
        // The main contract always comes first in the list, followed by any duplicates.
        val contractList = ArrayList<PremiumModel.PremiumContractModel>()
        contractList.add(contract)
        if (isUnregistered) {
            // isUnregistered is only true when the list is non-null, so this return is never
            // taken.
            contractList.addAll(duplicatedContracts ?: return)
        }
        paymentListAdapter.setItems(contractList)
        premiumStatusHeaderImage.setOnClickListener {
            onOpenUrlWithOneTimeKey(Constants.MANUALS_CATEGORY_7_URL)
            // The URL opens first; the analytics event is skipped if the fragment is already
            // detached.
            val activity = activity ?: return@setOnClickListener
            AnalyticsHelper.logPremiumCvValue(
                FirebaseAnalytics.getInstance(activity),
                "usage_banner"
            )
        }
        premiumFaqLayout.setOnClickListener { onOpenUrlWithOneTimeKey(Constants.questionsUrl) }
        // For a "month" contract the text offers the other cycle, priced from yearDetails. The
        // price is null if either lookup returns null.
        val monthlySkuDetails = viewModel.yearDetails.findBaseOffer()
        val monthlyPlan = monthlySkuDetails?.findFinitePhase()
        val monthlyPrice = monthlyPlan?.formattedPrice

        // For a "year" contract the price comes from monthDetails.
        val yearlySkuDetails = viewModel.monthDetails.findBaseOffer()
        val yearlyPlan = yearlySkuDetails?.findFinitePhase()

        val yearlyPrice = yearlyPlan?.formattedPrice

        premiumPlanChangeLayout.text = when (contract.cycle) {
            "month" -> getString(R.string.premium_status_plan_year, monthlyPrice)
            "year" -> getString(R.string.premium_status_plan_month, yearlyPrice)
            else -> getString(R.string.premium_status_plan)
        }

        // For an active webpay contract the priced text is replaced by the generic plan text.
        if (contract.gateway == "webpay" && !isUnregistered && !isPaused && !isCanceled) {
            premiumPlanChangeLayout.text = getString(R.string.premium_status_plan)
        }
        // && binds tighter than ||, so the entry shows only for a google or webpay contract that
        // is neither duplicated, paused nor canceled. Example: an active webpay contract with no
        // duplicates shows it; an itunes contract hides it.
        premiumPlanChangeLayout.visibility = if (contract.gateway != "google" && contract.gateway != "webpay" || isUnregistered || isPaused || isCanceled) View.GONE else View.VISIBLE

        premiumPlanChangeLayout.setOnClickListener {
            // google calls onPlanChange on the activity, webpay opens the subscriptions URL, and
            // any other gateway also calls onPlanChange.
            if (contract.gateway == "google") {
                listener!!.onPlanChange()
            } else if (contract.gateway == "webpay") {
                onOpenUrlWithOneTimeKey(Constants.SUBSCRIPTIONS_URL)
            } else {
                listener!!.onPlanChange()
            }
        }
        // Card change shows only for webpay, and not when there are duplicated contracts, whether
        // or not the contract is paused or canceled.
        premiumCardChangeLayout.visibility = if (contract.gateway == "webpay" && !isUnregistered) View.VISIBLE else View.GONE
        premiumCardChangeLayout.setOnClickListener { onOpenUrlWithOneTimeKey(Constants.CARDS_URL) }
        // Shown only for itunes, webpay or google, and hidden whenever duplicated contracts exist.
        premiumCancelLayout.visibility = if ((contract.gateway != "itunes" && contract.gateway != "webpay" && contract.gateway != "google") || isUnregistered) View.GONE else View.VISIBLE
        // Canceled and paused both show the detail text; otherwise google gets the platform
        // wording and the other gateways the plain cancel text.
        premiumCancelLayout.text = if (isCanceled) getString(R.string.premium_status_cancel_detail) else if (isPaused) getString(R.string.premium_status_cancel_detail) else if (contract.gateway == "google") getString(R.string.premium_status_cancel_platform) else getString(R.string.premium_status_cancel)
        // The URL is computed once, at bind time, from the gateway, so the handler uses the
        // gateway that was current then.
        val premiumCancelUrl = PremiumStatusPaymentListAdapter.getUrlForGateway(contract.gateway)
        premiumCancelLayout.setOnClickListener {
            onOpenUrlWithOneTimeKey(premiumCancelUrl)
            val activity = activity ?: return@setOnClickListener
            // Logged as "churn" after the cancel link opens, and only while the fragment still has
            // an activity.
            AnalyticsHelper.logPremiumCvValue(
                FirebaseAnalytics.getInstance(activity),
                "churn"
            )
        }
    }

    /**
     * Must be implemented by the host activity, as onAttach requires; it carries plan changes and
     * every URL other than the store subscription page.
     */
    interface OnItemClickListener {
        fun onPlanChange()
        fun onOpenAuthenticatedUrl(url: String)
    }
}
