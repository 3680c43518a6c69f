/*
 * Runs a scrolling premium purchase page that holds two child selection fragments (top and bottom)
 * and a fixed bottom button. onCreateView inflates the binding, gets the PremiumViewModel through
 * the host activity, reads trial availability, looks up both child fragments, then calls
 * setupViews to wire scrolling, header images, prices and plan highlighting. Plan clicks from the
 * child fragments update the view model's plan type and then call refreshPlans, which restyles
 * both fragments and rebinds all three purchase buttons. Register, restore and URL clicks go to
 * the host activity listener cast in onAttach, and the scroll offset is kept in the view model and
 * restored in onResume.
 */
package net.obsavan.android.ui.premium

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import billing.findBaseOffer
import billing.findFinitePhase
import billing.findFreeTrialOffer
import billing.findRecurringPhase
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.ProfileFormBinding
import app.binding.ScrollDetectBinding
import app.firebase.AppContextHolder
import logging.Logger
import net.obsavan.android.customview.ScrollDetectView
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.listener.BillingFragmentOnClickListener
import net.obsavan.android.view.fragment.BillingSelectionFragment
import org.joda.time.Period
import app.premium.PremiumViewModel
import resources.AppDimens
import resources.AppDrawables
import resources.AppIds
import resources.AppStrings
import app.storage.InsetsUtils
import app.storage.PremiumRemoteConfig
import factory.ViewModelFactoryProvider

// Plan types used by the view model: 2 = monthly, 3 = yearly, 4 = comeback campaign (yearly).
class BillingContainerFragment : PremiumStatusBaseFragment(), BillingSelectionFragment.OnClickListener {

    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: ScrollDetectBinding? = null
    /**
     * Assigned in onCreateView before any other view work; supplies the plan type, product
     * details, premium model and the saved scroll offset.
     */
    private lateinit var viewModel: PremiumViewModel

    /**
     * The host activity, cast in onAttach; it receives the register, restore and URL clicks.
     */
    private lateinit var listener: BillingFragmentOnClickListener

    /**
     * Set from premiumModel.canTrial.google in onCreateView and again in bindPremiumModel; it
     * picks trial or charge button texts and analytics values. bindPremiumModel changes only this
     * flag, so the views show the new value at the next refreshPlans.
     */
    private var trialAvailable: Boolean = false

    /**
     * Both are found by ID in initSelectionFragments, which must run before setupViews touches
     * their bindings.
     */
    private lateinit var topSelectionFragment: BillingSelectionFragment
    private lateinit var bottomSelectionFragment: BillingSelectionFragment
    private lateinit var selectionFragments: List<BillingSelectionFragment>
    /**
     * Read from arguments in onCreate; it picks the top header image when the trial campaign image
     * is not shown.
     */
    private var fromTag: String? = null


    /**
     * The base padding is read once, so each insets dispatch sets padding to base plus inset
     * instead of adding to it. For example, base 16 and a 48 px bar give 64 on every pass.
     */
    private fun installInsetsListener() {
        val baseContentBottomPadding = requireBinding().contentLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root) { _, windowInsets ->
            val insets = InsetsUtils.systemBarsInsets(windowInsets)
            requireBinding().scrollView.updatePadding(bottom = insets.bottom)
            requireBinding().contentLayout.updatePadding(
                bottom = baseContentBottomPadding + insets.bottom,
            )
            // Returning the insets without consuming them lets dispatch continue to child views.
            windowInsets
        }
    }

    /**
     * Fills one button's title and price from the current plan type and trial flag, then sets its
     * click handler. refreshPlans calls this for each of the three buttons.
     */
    private fun bindPurchaseButton(
        purchaseButton: LinearLayout,
        purchaseButtonTitle: TextView,
        purchaseButtonPrice: TextView,
        analyticsValue: String,
    ) {
        // Only used here to read the trial length; plan type 4 reads the comeback product.
        val selectedDetails: ProductDetails? =
            when (viewModel.planType) {
                2 -> viewModel.monthDetails
                3 -> viewModel.yearDetails
                4 -> viewModel.comebackDetails
                else -> null
            }
        // Displayed prices always come from the base offer's finite phase of the month or year
        // product, whatever the selected plan.
        val monthOffer = viewModel.monthDetails.findBaseOffer()?.findFinitePhase()
        val yearOffer = viewModel.yearDetails.findBaseOffer()?.findFinitePhase()

        if (trialAvailable) {
            // Trial length comes from the selected product's free-trial billing period, such as
            // "P14D" giving 14. A missing offer or a parse failure falls back to 7 days.
            val days =
                selectedDetails?.findFreeTrialOffer()?.findRecurringPhase()?.billingPeriod
                    ?.let {
                        try {
                            Period.parse(it).toStandardDays().days
                        } catch (e: Exception) {
                            Logger.of(AppContextHolder.instance).logException(e)
                            7
                        }
                    } ?: 7
            // Integer division: 14 days gives 0, so the days text is used; 60 days gives 2, so the
            // months text is used.
            val months = days / 30
            val period =
                if (months > 0) {
                    getString(AppStrings.trialPeriodMonths, months)
                } else {
                    getString(AppStrings.trialPeriodDays, days)
                }
            // Only plan types 2 and 3 have branches here, so for type 4 the button texts stay as
            // they were.
            when (viewModel.planType) {
                2 -> {
                    purchaseButtonTitle.text = getString(
                        AppStrings.purchaseButtonTitleTrial,
                        getString(AppStrings.planNameMonth),
                    )
                    // When the month offer is missing, the price text keeps its previous value.
                    monthOffer?.let {
                        purchaseButtonPrice.text = getString(
                            AppStrings.purchaseButtonPriceTrial,
                            it.formattedPrice,
                            getString(AppStrings.priceUnitMonth),
                            period,
                        )
                    }
                }

                3 -> {
                    purchaseButtonTitle.text = getString(
                        AppStrings.purchaseButtonTitleTrial,
                        getString(AppStrings.planNameYear),
                    )
                    yearOffer?.let {
                        purchaseButtonPrice.text = getString(
                            AppStrings.purchaseButtonPriceTrial,
                            it.formattedPrice,
                            getString(AppStrings.priceUnitYear),
                            period,
                        )
                    }
                }
            }
        } else {
            when (viewModel.planType) {
                2 -> {
                    purchaseButtonTitle.text = getString(
                        AppStrings.purchaseButtonTitle,
                        getString(AppStrings.planNameMonth),
                    )
                    monthOffer?.let {
                        purchaseButtonPrice.text = getString(
                            AppStrings.purchaseButtonPrice,
                            it.formattedPrice,
                            getString(AppStrings.priceUnitMonth),
                        )
                    }
                }

                3 -> {
                    purchaseButtonTitle.text = getString(
                        AppStrings.purchaseButtonTitle,
                        getString(AppStrings.planNameYear),
                    )
                    yearOffer?.let {
                        purchaseButtonPrice.text = getString(
                            AppStrings.purchaseButtonPrice,
                            it.formattedPrice,
                            getString(AppStrings.priceUnitYear),
                        )
                    }
                }
            }
        }

        // Setting a listener replaces the old one, so rebinding on each refreshPlans leaves one
        // handler per button.
        purchaseButton.setOnClickListener {
            val analytics = FirebaseAnalytics.getInstance(requireContext())
            AnalyticsHelper.logPremiumCvChange(
                analytics,
                analyticsValue,
            )

            // Value by plan type: 3 gives the trial or charge year value by trial flag, 4 gives
            // keep-using or comeback by isKeepUsing, and any other type gives the month values.
            AnalyticsHelper.logPremiumCvValue(
                analytics,
                when (viewModel.planType) {
                    3 -> {
                        if (trialAvailable) {
                            "trial_year"
                        } else {
                            "charge_year"
                        }
                    }
                    4 -> {
                        if (viewModel.isKeepUsing) {
                            "trial_keep_using_campaign_year"
                        } else {
                            "trial_comeback_campaign_year"
                        }
                    }
                    else -> {
                        if (trialAvailable) {
                            "trial_month"
                        } else {
                            "charge_month"
                        }
                    }
                },
            )
            // Goes straight to the host listener, the same target as onClickRegister.
            listener.onClickRegister()
        }
    }

    /**
     * Runs once per view creation and ends by filling prices and plan styling.
     */
    private fun setupViews() {
        requireBinding().scrollView.setOnScrollListener(
            object : ScrollDetectView.OnScrollChangedListener {
                override fun onScrollChanged(
                    l: Int,
                    t: Int,
                    oldl: Int,
                    oldt: Int,
                ) {
                    // Saves the live scroll offset so onResume can scroll back to it.
                    viewModel.retryCount = requireBinding().scrollView.scrollY

                    // True only while more content lies below and the header or close image is
                    // still partly visible.
                    var isSuspended = false
                    val bounds = Rect()
                    requireBinding().scrollView.getHitRect(bounds)
                    if (requireBinding().scrollView.canScrollVertically(1)) {
                        if (requireBinding().headerImage.getLocalVisibleRect(bounds) ||
                            requireBinding().closeImage.getLocalVisibleRect(bounds)
                        ) {
                            isSuspended = true
                        }
                    }
                    // Divider and content layout are shown or hidden together, following
                    // isSuspended.
                    requireBinding().divider.visibility =
                        if (isSuspended) View.VISIBLE else View.GONE
                    requireBinding().contentLayout.visibility =
                        if (isSuspended) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                    // Records which sections of the page have been scrolled to.
                    val scrollY = requireBinding().scrollView.scrollY
                    // Codes 1, 2 and 3 mark scrolling past the header top, the close image top,
                    // and the close image bottom. The adds repeat on every scroll event past a
                    // threshold, so the collection's type decides whether duplicates are kept.
                    if (scrollY >= requireBinding().headerImage.top) {
                        viewModel.pendingCodes.add(1)
                    }
                    if (scrollY >= requireBinding().closeImage.top) {
                        viewModel.pendingCodes.add(2)
                    }
                    // Code 3 is also added when the view cannot scroll further down, so a page
                    // shorter than the screen still records it.
                    if (scrollY >= requireBinding().closeImage.bottom || !requireBinding().scrollView.canScrollVertically(
                            1,
                        )
                    ) {
                        viewModel.pendingCodes.add(3)
                    }
                }
            },
        )

        // When remote config allows the campaign, both avatars load the same remote image.
        // Otherwise local drawables are used, and only the top one depends on fromTag.
        if (PremiumRemoteConfig.shouldShowTrialCampaign(
                requireContext(),
                viewModel.premiumModel.canTrial.google,
            )
        ) {
            Glide.with(requireContext())
                .load(PremiumRemoteConfig.trialCampaignImageUrl)
                .into(topSelectionFragment.requireBinding().avatar)
            Glide.with(requireContext())
                .load(PremiumRemoteConfig.trialCampaignImageUrl)
                .into(bottomSelectionFragment.requireBinding().avatar)
        } else {
            // The three bank-related tags share one header image. Any unknown or null tag gets the
            // default image.
            when (fromTag) {
                "update_bank_setting",
                "update_online_account_campaign_home",
                "update_bank_balance",
                ->
                    with(topSelectionFragment.requireBinding().avatar) {
                        layoutParams.height =
                            context.resources.getDimensionPixelSize(AppDimens.selectionImageHeightTop)
                        setImageResource(AppDrawables.premiumHeaderBank)
                    }

                "from_onboarding" ->
                    with(topSelectionFragment.requireBinding().avatar) {
                        layoutParams.height =
                            context.resources.getDimensionPixelSize(AppDimens.selectionImageHeightTop)
                        setImageResource(AppDrawables.premiumHeaderOnboarding)
                    }

                else ->
                    with(topSelectionFragment.requireBinding().avatar) {
                        layoutParams.height =
                            context.resources.getDimensionPixelSize(AppDimens.selectionImageHeightTop)
                        setImageResource(AppDrawables.premiumHeaderDefault)
                    }
            }

            // The bottom avatar uses its own height dimension and the footer image, whatever the
            // tag.
            with(bottomSelectionFragment.requireBinding().avatar) {
                layoutParams.height =
                    context.resources.getDimensionPixelSize(AppDimens.selectionImageHeightBottom)
                setImageResource(AppDrawables.premiumFooterImage)
            }
        }

        // The title is shown only when a trial is available.
        requireBinding().titleText.isVisible = trialAvailable

        updatePrices()
        refreshPlans()
    }

    /**
     * Only the year offer's currency decides the JPY case, even though the yearly total is
     * computed from the month price.
     */
    private fun updatePrices() {
        val yearPrice = viewModel.yearDetails.findBaseOffer()?.findFinitePhase()?.formattedPrice
        val monthPrice = viewModel.monthDetails.findBaseOffer()?.findFinitePhase()?.formattedPrice
        val currencyCode = viewModel.yearDetails.findBaseOffer()
            ?.findFinitePhase()?.priceCurrencyCode
        val isJPY = currencyCode == "JPY"

        // Both selection fragments show the same prices.
        selectionFragments.forEach {
            val binding = it.requireBinding()
            updatePlanPrices(binding, yearPrice, monthPrice, isJPY)
        }
    }

    /**
     * Restyles each selection fragment for the current plan type, then rebinds the top, bottom and
     * fixed-bottom purchase buttons.
     */
    private fun refreshPlans() {
        selectionFragments.forEach {
            when (viewModel.planType) {
                2 -> {
                    with(it.requireBinding()) {
                        backButton.setBackgroundResource(AppDrawables.planSelectedBackground)
                        moreButton.setBackgroundResource(AppDrawables.planUnselectedBackground)
                        headerLayout.setBackgroundResource(AppDrawables.planHeaderSelected)
                        footerLayout.setBackgroundResource(AppDrawables.planHeaderUnselected)
                        cityText.setBackgroundResource(AppDrawables.planIndicatorMonth)
                    }
                }

                // Comeback plan 4 uses the same year styling as plan 3.
                3, 4 -> {
                    with(it.requireBinding()) {
                        backButton.setBackgroundResource(AppDrawables.planUnselectedBackground)
                        moreButton.setBackgroundResource(AppDrawables.planSelectedBackground)
                        headerLayout.setBackgroundResource(AppDrawables.planHeaderUnselected)
                        footerLayout.setBackgroundResource(AppDrawables.planHeaderSelected)
                        cityText.setBackgroundResource(AppDrawables.planIndicatorYear)
                    }
                }

                else -> {
                    // For any other plan type this calls selectYearPlan and styles nothing in that
                    // pass. planType is read again for the second fragment, so it may see the new
                    // value.
                    viewModel.selectYearPlan()
                }
            }
            // The header layout is hidden only for the comeback plan.
            it.requireBinding().headerLayout.isVisible = (viewModel.planType != 4)
        }

        // Each button gets its own analytics label, which is logged on click.
        with(topSelectionFragment.requireBinding()) {
            bindPurchaseButton(detailsLayout, addressText, phoneText, "charge_via_top")
        }

        with(bottomSelectionFragment.requireBinding()) {
            bindPurchaseButton(detailsLayout, addressText, phoneText, "charge_via_bottom")
        }

        with(requireBinding()) {
            bindPurchaseButton(footerLayout, noteText, subtitleText, "charge_via_fixed_bottom")
        }
    }

    /**
     * Throws NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): ScrollDetectBinding = binding!!

    /**
     * Writes the year and month prices into one selection binding and, for JPY only, shows a
     * yearly total of the month price.
     */
    private fun updatePlanPrices(
        binding: ProfileFormBinding,
        yearPrice: String?,
        monthPrice: String?,
        isJPY: Boolean,
    ) {
        // The total and its divider start hidden and are shown only after a successful JPY parse,
        // so a failed parse leaves them hidden.
        binding.resetText.visibility = View.GONE
        binding.divider.visibility = View.GONE

        yearPrice?.let {
            binding.saveText.text = it
        }
        monthPrice?.let {
            binding.labelText.text = it

            if (isJPY) {
                try {
                    // All characters except digits and dots are stripped. For example, "￥480"
                    // becomes 480, times 12 is 5760, shown as "￥5,760" using the default locale's
                    // grouping.
                    val price = it.replace(Regex("[^0-9.]"), "").toDouble().toLong()
                    binding.resetText.text = String.format("￥%,d", price * 12)
                    binding.resetText.visibility = View.VISIBLE
                    binding.divider.visibility = View.VISIBLE
                } catch (e: Exception) {
                    Logger.of(AppContextHolder.instance).logException(e)
                }
            }
        }
    }

    /**
     * Both casts fail if either child fragment is missing from childFragmentManager.
     */
    private fun initSelectionFragments() {
        topSelectionFragment = childFragmentManager.findFragmentById(AppIds.topSelectionFragment)
            as BillingSelectionFragment

        bottomSelectionFragment = childFragmentManager.findFragmentById(AppIds.bottomSelectionFragment)
            as BillingSelectionFragment

        selectionFragments = listOf(topSelectionFragment, bottomSelectionFragment)
    }

    /**
     * Logs "lp_pv" once per onCreateView.
     */
    private fun trackPageView(context: Context) {
        AnalyticsHelper.logPremiumCvValue(
            FirebaseAnalytics.getInstance(context),
            "lp_pv",
        )
    }

    /**
     * Updates only the trial flag; nothing is redrawn here.
     */
    override fun bindPremiumModel(premiumModel: PremiumModel) {
        trialAvailable = premiumModel.canTrial.google
    }

    /**
     * A host that does not implement BillingFragmentOnClickListener fails at attach time, with its
     * class name in the message.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = activity as BillingFragmentOnClickListener
        } catch (e: ClassCastException) {
            val errorMsg = "${activity?.localClassName} should implement BillingFragmentOnClickListener!"
            throw ClassCastException(errorMsg)
        }
    }

    override fun onClickMonthPlan() {
        viewModel.selectMonthPlan()
        refreshPlans()
    }

    override fun onClickRegister() {
        listener.onClickRegister()
    }

    override fun onClickRestore() {
        listener.onClickRestore()
    }

    /**
     * The year click selects the comeback plan when the view model is in comeback mode, then
     * redraws.
     */
    override fun onClickYearPlan() {
        if (viewModel.isComeback) {
            viewModel.selectComebackPlan()
        } else {
            viewModel.selectYearPlan()
        }
        refreshPlans()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once per fragment creation; null when no tag was passed to newInstance.
        fromTag = arguments?.getString("arg_from_tag")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        FirebaseCrashlytics.getInstance().log("D/BillingContainerFragment onCreateView")
        binding = ScrollDetectBinding.inflate(inflater, container, false)
        // Order matters: the view model must exist before trialAvailable is read, and both child
        // fragments must be found before setupViews uses them.
        viewModel = ViewModelFactoryProvider.of(requireActivity())
            .get(PremiumViewModel::class.java)
        trialAvailable = viewModel.premiumModel.canTrial.google

        initSelectionFragments()
        setupViews()
        trackPageView(requireContext())
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding avoids holding the destroyed view; later requireBinding calls
        // throw.
        binding = null
    }

    override fun onOpenUrl(url: String) {
        listener.onOpenUrl(url)
    }

    override fun onResume() {
        super.onResume()

        // Posting defers the scroll until the scroll view has been laid out, so the saved offset
        // can be applied.
        requireBinding().scrollView.post {
            requireBinding().scrollView.scrollY = viewModel.retryCount
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Installed once the view exists; the padding baseline is taken at this point.
        installInsetsListener()
    }

    companion object {
        /**
         * Stores the tag under "arg_from_tag", the key onCreate reads; a null tag leads to the
         * default header.
         */
        fun newInstance(from: String?): BillingContainerFragment =
            BillingContainerFragment().apply {
                arguments =
                    Bundle().apply {
                        putString("arg_from_tag", from)
                    }
            }
    }
}
