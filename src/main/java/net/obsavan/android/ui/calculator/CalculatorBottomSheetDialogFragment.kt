/*
 * Creates an empty FrameLayout as the container, puts CalculatorFragment into it on a fresh start,
 * and on the first onStart passes the amount and currency from the arguments to the calculator.
 * The calculator reports back through CalculatorContract.Listener; only sendAmount forwards
 * anything, first to the parent fragment, else to the activity.
 */
package net.obsavan.android.ui.calculator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.res.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.obsavan.android.presentation.view.contract.CalculatorContract

/**
 * Bottom sheet that holds the calculator and hands the chosen amount to the parent fragment (or
 * the activity) through [Listener].
 */
class CalculatorBottomSheetDialogFragment : BottomSheetDialogFragment(), CalculatorContract.Listener {

    interface Listener {
        fun sendAmount(amount: String, currencyCode: String)
    }

    // The start amount is handed to the calculator once; after a re-creation it restores its own.
    private var amountAssigned = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // This id is the one onViewCreated and onStart use to place and find the calculator.
        return FrameLayout(requireContext()).apply { id = ResourceIds.calculatorFragment }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        amountAssigned = savedInstanceState != null
        if (savedInstanceState == null) {
            // commitNow, not commit, so the calculator is already in place when onStart looks it
            // up.
            childFragmentManager.beginTransaction()
                .replace(ResourceIds.calculatorFragment, CalculatorFragment.newFragment())
                .commitNow()
        }
    }

    override fun onStart() {
        super.onStart()
        // Later starts, such as returning from the background, leave the calculator's current
        // amount alone.
        if (amountAssigned) return
        amountAssigned = true
        // A missing amount reads as 0.0 and a missing currency as an empty string.
        val args = requireArguments()
        (childFragmentManager.findFragmentById(ResourceIds.calculatorFragment) as? CalculatorContract.View)
            ?.openCalculateWithAmountAndCurrency(args.getDouble(KEY_AMOUNT), args.getString(KEY_CURRENCY_CODE).orEmpty())
    }

    override fun sendAmount(amount: String?, currencyCode: String?) {
        // The parent fragment wins over the activity; when neither implements Listener the amount
        // is dropped, and null values arrive as empty strings.
        val listener = (parentFragment as? Listener) ?: (activity as? Listener)
        listener?.sendAmount(amount.orEmpty(), currencyCode.orEmpty())
    }

    override fun sendSpecialButtonClick(specialButtonType: Int, amount: String?, symbol: String?) {}

    override fun showWarningForCurrencySelector(): Boolean = false

    companion object {
        private const val KEY_AMOUNT = "key_amount"
        private const val KEY_CURRENCY_CODE = "key_currency_code"

        fun newInstance(amount: Double, currencyCode: String): CalculatorBottomSheetDialogFragment {
            return CalculatorBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putDouble(KEY_AMOUNT, amount)
                    putString(KEY_CURRENCY_CODE, currencyCode)
                }
            }
        }
    }
}
