/*
 * Shows one account's alert settings: an on/off toggle, an overusing threshold and, for "bank" and
 * "ec" accounts only, a decreasing-balance threshold. Tapping a threshold row stores which one is
 * being edited in viewModel.selectedRemoteId and slides up a bottom sheet that holds a calculator
 * child fragment. The calculator reports the entered amount back through sendAmount, which writes
 * it onto the account, saves it and hides the sheet. Because selectedRemoteId lives in the view
 * model, a recreated view reopens the sheet. handleBack closes the open sheet before it leaves the
 * screen. The account comes first from the arguments and then from each accountLiveData value.
 */
package solvonix

import alert.ImageLoader
import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.binding.DetailScreenBinding
import app.res.DrawableIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import app.storage.KeyboardPaddingHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import app.money.CurrencyFormatter
import kotlinx.coroutines.Job
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.viewmodel.AccountAlertViewModel
import provider.ViewModelFactoryProvider

class AccountAlertFragment : Fragment(), CalculatorContract.Listener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so getBinding throws outside that window.
     */
    private var binding: DetailScreenBinding? = null
    /**
     * Runs the delayed calculator opening. Its pending callbacks are dropped in onDestroyView so
     * they cannot reach a null binding.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val getBinding get() = binding!!
    private lateinit var viewModel: AccountAlertViewModel
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var calculator: CalculatorContract.View
    /**
     * The toggle and sendAmount change this object in place before handing it to
     * saveAlertSettings.
     */
    private lateinit var account: AccountModel

    companion object Factory {
        private const val KEY = "key_alert_account"
        /**
         * These two values name which threshold the sheet edits. They are stored in
         * viewModel.selectedRemoteId and compared in sendAmount and openCalculator.
         */
        private const val REMOTE_ID_OVERUSING = "overusing_value_setting"
        private const val REMOTE_ID_ENOUGH_BALANCE = "decreasing_balance_value_setting"

        fun newInstance(accountAlert: AccountModel?): AccountAlertFragment {
            val fragment = AccountAlertFragment()
            val args = Bundle()
            args.putSerializable(KEY, accountAlert)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only the latest save job is kept. Each save replaces it, and onDestroy cancels just that
     * one.
     */
    private var job: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DetailScreenBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    /**
     * Rootビューに適用されたWindowInsetsを、この画面のレイアウトに合わせて設定します。
     */
    private fun applyWindowInsets() {
        // The left, right and bottom insets go onto both the scroll view and the sheet container,
        // while their top padding is left alone. The insets are returned as they are, so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(getBinding.root) { _, insets ->
            // ユーティリティを使い、インセットをパディング値に変換
            val padding = InsetsUtils.toInsets(insets)

            // このFragmentのレイアウトに合わせて、パディングを適用
            getBinding.scrollView.setPadding(
                padding.left,
                getBinding.scrollView.paddingTop, // 上は変更しない
                padding.right,
                padding.bottom
            )
            getBinding.contentFrame.setPadding(
                padding.left,
                getBinding.contentFrame.paddingTop, // 上は変更しない
                padding.right,
                padding.bottom
            )

            insets
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyWindowInsets()

        viewModel = ViewModelFactoryProvider.of(this)[AccountAlertViewModel::class.java]

        // The account has to be set here, before setupViews, because setupViews and refreshViews
        // read this lateinit field.
        arguments?.let {
            account = it.getSerializable(KEY) as AccountModel
        }

        // Each emitted account replaces the field and redraws the rows. A null value throws at the
        // !!.
        viewModel.accountLiveData.observe(viewLifecycleOwner, { account ->
            this.account = account!!
            refreshViews()
        })

        setupViews()
        setupBottomSheet()
    }

    /**
     * While a threshold is selected (the sheet is open), back only hides the sheet; otherwise the
     * screen is popped.
     */
    fun handleBack() {
        val sheetState = viewModel.selectedRemoteId
        if (sheetState.isNullOrEmpty()) {
            requireActivity().supportFragmentManager.popBackStack()
        } else {
            hideSheet()
        }
    }

    /**
     * Left empty; setupBottomSheet sets the calculator's special button type to 0.
     */
    override fun sendSpecialButtonClick(
        buttonType: Int,
        amountString: String?,
        currencyCode: String?
    ) {
    }

    private fun setupViews() {

        // This first refresh runs before the toggle listener is attached, so setting isChecked
        // here neither saves nor logs. A later refresh that flips the state does fire the
        // listener.
        refreshViews()

        ImageLoader.loadAccountIcon(requireContext(), account, getBinding.icon)
        getBinding.subtitle.text = account.name

        getBinding.toggle.setOnCheckedChangeListener { _, isChecked ->
            FirebaseAnalytics.getInstance(requireContext()).run {
                AnalyticsHelper.logSettingPushOnlineAccountAlert(this, isChecked)
            }

            // The handler does not call refreshViews itself, so the row enabling and text colours
            // change only on the next refreshViews.
            account.alertFlag = if (isChecked) 1 else 0
            job = viewModel.saveAlertSettings(account)
        }

        getBinding.infoLayout.setOnClickListener {
            viewModel.selectedRemoteId = REMOTE_ID_OVERUSING
            openCalculator(viewModel.selectedRemoteId)
        }

        // Other account groups hide the row, so REMOTE_ID_ENOUGH_BALANCE is never selected for
        // them.
        if (account.accountGroup == "bank" ||
            account.accountGroup == "ec") {
            getBinding.contentLayout.setOnClickListener {
                viewModel.selectedRemoteId = REMOTE_ID_ENOUGH_BALANCE
                openCalculator(viewModel.selectedRemoteId)
            }
        } else {
            getBinding.contentLayout.visibility = View.GONE
        }
    }

    private fun setupBottomSheet() {
        getBinding.let { binding ->

            bottomSheetBehavior = BottomSheetBehavior.from(binding.contentFrame)
            bottomSheetBehavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            // Being hideable allows the STATE_HIDDEN that hideSheet and the initial state below
            // use.
            bottomSheetBehavior.isHideable = true
            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            getBinding.divider.alpha = 0.75f
                            getBinding.divider.visibility = View.VISIBLE
                        }
                        // A drag is forced straight back to expanded, so the user cannot swipe the
                        // sheet away; it closes through hideSheet.
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                        else -> {
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })

            // A threshold left selected (for example when the view is recreated with the sheet
            // open) restores the sheet expanded with the divider shown; otherwise the sheet starts
            // hidden.
            val s = viewModel.selectedRemoteId
            if (s.isNullOrEmpty()) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                getBinding.divider.alpha = 0f
                getBinding.divider.visibility = View.GONE
            } else {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                getBinding.divider.alpha = 0.75f
                getBinding.divider.visibility = View.VISIBLE
            }

            getBinding.divider.setOnClickListener {
                // Sheetのタップハンドリングを奪う
            }

            getBinding.contentFrame.visibility = View.VISIBLE

            // The calculator is found by id among the child fragments; the cast throws if it is
            // absent or of another type.
            calculator = (childFragmentManager.findFragmentById(ResourceIds.calculatorFragment) as CalculatorContract.View)
            calculator.hideCurrency()
            calculator.setSpecialButtonType(0)
        }
    }

    override fun sendAmount(amountString: String?, currencyCode: String?) {
        val currencyFormatter = CurrencyFormatter.getInstance(requireContext())
        val amount = currencyFormatter.toMinorUnit(amountString!!.toDouble()).toInt()

        val selectedId = viewModel.selectedRemoteId
        if (selectedId == REMOTE_ID_OVERUSING) {
            account.overusingAlertValue = amount
        } else if (selectedId == REMOTE_ID_ENOUGH_BALANCE) {
            account.decreasingBalanceAlertValue = amount
        }

        job = viewModel.saveAlertSettings(account)

        hideSheet()
    }

    override fun showWarningForCurrencySelector(): Boolean {
        return false
    }

    private fun hideSheet() {
        // Only an expanded sheet is closed; in any other state selectedRemoteId stays as it is.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            return
        }

        // The divider fades from 0.75 to 0 over 225 ms and is set to GONE when the fade ends.
        ObjectAnimator.ofFloat(getBinding.divider, "alpha", 0.75f, 0.0f).apply {
            duration = 225
            interpolator = DecelerateInterpolator()
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    getBinding.divider.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }

        // Clearing the selection makes the next back press pop the screen and a recreated view
        // start with the sheet hidden.
        viewModel.selectedRemoteId = null

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

    }

    /**
     * アラートの ON/OFF に応じた文字色を返す
     */
    private fun getTextColor(): Int {
        // Reads the toggle's current state, so refreshViews sets the toggle before it recolours
        // the labels.
        return if (getBinding.toggle.isChecked) {
            ContextCompat.getColor(requireContext(), DrawableIds.alertOnText)
        } else {
            ContextCompat.getColor(requireContext(), DrawableIds.alertOffText)
        }
    }

    private fun openCalculator(value: String?) {
        // Taps while the sheet is not hidden are ignored, though the caller has already
        // overwritten selectedRemoteId.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            return
        }

        KeyboardPaddingHelper.hideKeyboard(getBinding.contentFrame)

        // The sheet opens 100 ms after the keyboard hide call: the divider fades in from 0 to
        // 0.75, the sheet expands, and the calculator starts from the selected threshold's stored
        // value in the formatter's currency.
        handler.postDelayed({
            val currencyCode =
                CurrencyFormatter.getInstance(requireContext()).getCurrency().code

            getBinding.divider.alpha = 0f
            getBinding.divider.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(getBinding.divider, "alpha", 0f, 0.75f).apply {
                duration = 225
                interpolator = DecelerateInterpolator()
                start()
            }

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)

            if (value == REMOTE_ID_OVERUSING) {
                calculator.openCalculateWithAmountAndCurrency(account.overusingAlertValue.toDouble(), currencyCode)
            } else if (value == REMOTE_ID_ENOUGH_BALANCE) {
                calculator.openCalculateWithAmountAndCurrency(account.decreasingBalanceAlertValue.toDouble(), currencyCode)
            }
        }, 100)
    }

    private fun refreshViews() {
        // Both thresholds are shown whatever the toggle state, but their rows accept taps only
        // while the alert is on.
        getBinding.toggle.isChecked = account.isAlertOn
        getBinding.footerText.text = getString(ResourceIds2.overusingAlertValueFormat, account.overusingAlertValue)
        getBinding.summaryText.text = getString(ResourceIds2.decreasingBalanceAlertValueFormat, account.decreasingBalanceAlertValue)

        getBinding.infoLayout.isEnabled = getBinding.toggle.isChecked
        getBinding.contentLayout.isEnabled = getBinding.toggle.isChecked

        getBinding.noteText.setTextColor(getTextColor())
        getBinding.footerText.setTextColor(getTextColor())
        getBinding.detailText.setTextColor(getTextColor())
        getBinding.summaryText.setTextColor(getTextColor())
    }
}
