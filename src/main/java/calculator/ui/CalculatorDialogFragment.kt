/*
 * Shows a full-screen, non-cancelable dialog where the user sets an amount and saves twelve times
 * that amount as a one-year savings entry. The amount is kept only as formatted text in titleText.
 * getEnteredAmount parses that text back, and the yearly line is built from the parsed value.
 * Tapping actionRow expands a hidden bottom sheet that holds a child calculator. The calculator
 * answers through sendAmount, which validates the amount, rewrites both texts and collapses the
 * sheet. secondaryButton sends the yearly total to the view model, whose observed result either
 * dismisses the dialog and pushes a summary screen or shows a toast, while topDivider acts as a
 * scrim that fades in and out with the sheet.
 */
package calculator.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import solvonix.PaceAmountFragment
import app.binding.DetailActionBinding
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.R
import app.review.SavingsViewModel2
import app.storage.KeyboardPaddingHelper
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.obsavan.android.ZaimApplication
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.ui.calculator.CalculatorFragment

class CalculatorDialogFragment : DialogFragment(), CalculatorContract.Listener {
    /**
     * The factory comes from the companion, so the view model is scoped to this fragment but built
     * from the application object.
     */
    private val viewModel: SavingsViewModel2 by viewModels { Companion.createViewModelFactory(this) }
    /**
     * Non-null only between onCreateView and onDestroyView, and getBinding throws outside that
     * window.
     */
    private var binding: DetailActionBinding? = null
    /**
     * Assigned in onViewCreated, and every handler that reads it relies on that having run.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var calculator: CalculatorContract.View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): CoordinatorLayout {
        val newBinding = DetailActionBinding.inflate(inflater)
        binding = newBinding

        return newBinding.root
    }

    override fun onDestroyView() {
        try {
            // Removes the child calculator before the view goes. An IllegalStateException from the
            // transaction, such as a commit after state is saved, is ignored so that teardown
            // still finishes.
            childFragmentManager.beginTransaction().remove(this.calculator as CalculatorFragment).commit()
        } catch (e: IllegalStateException) {

        }

        // Cleared before super so the binding does not outlive the view.
        binding = null
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as ComponentDialog

        // The callback is tied to the fragment's lifecycle, so back presses go to handleBackPress
        // instead of closing the dialog outright.
        dialog.onBackPressedDispatcher.addCallback(this) {
            handleBackPress()
        }

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Makes the window fill the screen with a transparent background, applied in onStart
        // because the dialog window exists by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Outside touches and back cannot cancel the dialog, so closing happens only through
        // dismiss calls in this class.
        isCancelable = false

        // Until sendAmount writes a formatted amount here, getEnteredAmount parses this string and
        // yields 0 if it holds no digits.
        getBinding().titleText.text = getString(R.string.daily_allowance_title)

        getBinding().actionRow.setOnClickListener(::onCurrencyButtonClick)
        getBinding().subtitleText.text = getYearlyAmountText()
        getBinding().secondaryButton.setOnClickListener(::onCalculatorButtonClick)
        getBinding().primaryButton.setOnClickListener(::onCloseClick)
        getBinding().topDivider.setOnClickListener(::onSheetToggleClick)

        // The container must sit in a CoordinatorLayout with a BottomSheetBehavior, or from()
        // throws.
        bottomSheetBehavior = BottomSheetBehavior.from(getBinding().container)
        // Required so that the sheet can be put into STATE_HIDDEN below and in collapseSheet.
        bottomSheetBehavior.isHideable = true

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        getBinding().topDivider.alpha = 0.75f
                        getBinding().topDivider.visibility = View.VISIBLE
                    }

                    BottomSheetBehavior.STATE_DRAGGING -> {
                        // Any drag snaps back to expanded, so the sheet only closes through
                        // collapseSheet.
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        })

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        getBinding().container.visibility = View.VISIBLE

        // The layout must declare the calculator under this id, or the cast fails.
        calculator = childFragmentManager.findFragmentById(R.id.calculator_fragment) as CalculatorContract.View
        calculator.hideCurrency()
        calculator.setSpecialButtonType(CalculatorContract.SELECT_NONE)

        // Success dismisses the dialog and opens the summary, and Failure shows a toast.
        viewModel.savingsResult.observe(this) { result ->
            onResultChanged(result)
        }
    }

    // ── Button handlers ───────────────────────────────────────────────────────

    private fun handleBackPress() {
        // The first back press closes an open calculator sheet, and the next one dismisses the
        // dialog.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapseSheet()
        } else {
            dismiss()
        }
    }

    private fun onCurrencyButtonClick(view: View) {
        // Seeds the calculator with the current parsed amount and a fixed currency code.
        openCalculatorWithAmount(getEnteredAmount(), "JPY")
    }

    private fun onCalculatorButtonClick(view: View) {
        // The first element is taken as the year and the second as the month.
        val yearMonth = DateUtils.getYearMonth(requireContext())
        val year = yearMonth[0]
        val month = yearMonth[1]

        // Saves a span that ends in the same month one year later. For example, a title of ¥1,500
        // sends 18000, and toInt truncates the yearly Double.
        viewModel.addSavings(getYearlyAmount().toInt(), year, month, year + 1, month)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onSheetToggleClick(view: View) {
        // A tap on the scrim acts only on an expanded sheet and does nothing in any other state.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapseSheet()
        }
    }

    // ── CalculatorContract.Listener ───────────────────────────────────────────

    override fun showWarningForCurrencySelector(): Boolean = false

    override fun sendAmount(amount: String?, currencyCode: String?) {
        val formatter = CurrencyFormatter.getInstance(context)
        // amount must be non-null numeric text or this throws, and the normalised value drives
        // both validation and display.
        val longam = formatter.normalizeAmount(amount!!.toDouble())
        // Values below 500 get the error divider, show totalText and disable saving. For example,
        // 499 is flagged while 500 passes.
        if (500 > longam) {
            getBinding().bottomDivider.background = context!!.getDrawable(R.drawable.calculator_divider_bottom_error)
            getBinding().totalText.visibility = View.VISIBLE
            getBinding().secondaryButton.isEnabled = false
        } else {
            getBinding().bottomDivider.background = context!!.getDrawable(R.drawable.calculator_divider_bottom)
            getBinding().totalText.visibility = View.INVISIBLE
            getBinding().secondaryButton.isEnabled = true
        }
        // The title must be written before the yearly text, because getYearlyAmountText parses it
        // again.
        getBinding().titleText.text = formatAmount(longam)
        getBinding().subtitleText.text = getYearlyAmountText()
        collapseSheet()
    }

    override fun sendSpecialButtonClick(type: Int, amount: String?, currencyCode: String?) {
    }

    // ── State helpers ─────────────────────────────────────────────────────────

    private fun openCalculatorWithAmount(amount: Double, currencyCode: String) {
        // Opens only from HIDDEN, so taps made while the sheet is expanded or settling are
        // ignored.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) return

        KeyboardPaddingHelper.hideKeyboard(getBinding().container)

        // Starts the scrim transparent and fades it to the same 0.75 alpha that onStateChanged
        // sets.
        getBinding().topDivider.alpha = 0f
        getBinding().topDivider.visibility = View.VISIBLE
        val fade = ObjectAnimator.ofFloat(getBinding().topDivider, "alpha", 0f, 0.75f).setDuration(225)
        fade.interpolator = DecelerateInterpolator()
        fade.start()

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        calculator.openCalculateWithAmountAndCurrency(amount, currencyCode)
    }

    private fun showSummary() {
        // Pushes the summary onto the parent's fragment_container with a back-stack entry, passing
        // the amount parsed from the title and formatted again.
        this.parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, PaceAmountFragment.newInstance(formatAmount(getEnteredAmount())))
            .addToBackStack(null)
            .commit()
    }

    private fun collapseSheet() {
        // Collapses only an expanded sheet, which makes a second call a no-op.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) return

        val fade = ObjectAnimator.ofFloat(getBinding().topDivider, "alpha", 0.75f, 0.0f).setDuration(225)
        fade.interpolator = DecelerateInterpolator()
        fade.start()
        fade.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {

                    }

                    // Once the fade ends, the scrim goes GONE so that it stops taking clicks.
                    override fun onAnimationEnd(animation: Animator) {
                        getBinding().topDivider.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }

                })
        // The sheet hides at once while the scrim fade is still running.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    // ── Formatting helpers ────────────────────────────────────────────────────

    private fun formatAmount(amount: Double): String =
        CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(amount)

    /**
     * For example, a parsed 1500 gives 18000.0.
     */
    private fun getYearlyAmount(): Double = getEnteredAmount() * 12

    private fun getYearlyAmountText(): String =
        String.format(getString(R.string.yearly_cost), formatAmount(getYearlyAmount()))

    // ── ViewModel observation ─────────────────────────────────────────────────

    private fun onResultChanged(result: AuthResult) {
        when (result) {
            is AuthResult.Success<*> -> {
                dismiss()
                showSummary()
            }
            is AuthResult.Failure -> Toast.makeText(context, R.string.auth_failed, Toast.LENGTH_SHORT).show()
            is AuthResult.Idle -> return
        }
    }

    /**
     * Throws if called while no view exists.
     */
    private fun getBinding() = binding!!

    // Reads the displayed amount, keeping only its digits
    private fun getEnteredAmount(): Double {
        var elem = getBinding().titleText.text
        if (elem.length == 0) {
            elem = "0"
        }
        // Drops every non-digit, so "¥1,500" becomes 1500.0, and text with no digits falls back to
        // 0 through ifEmpty.
        val cleaned = Regex("[^0-9]").replace(elem, "")
        return cleaned.ifEmpty { "0" }.toDouble()
    }

    companion object {
        /**
         * The application object must be of the cast type, or this throws ClassCastException.
         */
        private fun createViewModelFactory(fragment: CalculatorDialogFragment): ViewModelProvider.Factory {
            return MainViewModelFactory.getInstance3(fragment
                .requireActivity()
                .getApplication() as ZaimApplication
            )
        }
    }
}
