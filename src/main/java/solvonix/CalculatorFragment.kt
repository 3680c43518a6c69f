/*
 * Shows a screen where the user enters a count and a per-period amount, shows a total computed by
 * the view model, and registers that pace before pushing a result screen. Amounts are entered on a
 * child number-pad fragment inside a bottom sheet. Tapping the amount opens the sheet, and the pad
 * calls back into sendAmount, which checks a minimum, reformats the amount and closes the sheet.
 * The count field is filtered to digits and checked on every change, and both paths set the action
 * button and refresh the total. Count and amount are re-parsed from the field text each time, so
 * the views themselves hold the input state.
 */
package solvonix

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.presentation.view.contract.CalculatorContract
import app.binding.LifePlanCalculatorBinding
import app.storage.InsetsUtils
import app.storage.KeyboardPaddingHelper
import app.preferences.DateUtils
import app.money.CurrencyFormatter
import app.viewmodel2.MainViewModelFactory
import app.review.CalculatorViewModel
import auth.AuthResult

/**
 * Also the listener for the number-pad child: entered amounts arrive through sendAmount, the
 * currency warning callback returns false, and special-button presses do nothing.
 */
class CalculatorFragment : Fragment(), CalculatorContract.Listener {

    /**
     * Digits-only filter. At position 0 leading zeros are stripped, so typing "05" into an empty
     * field leaves "5", "10" stays "10", and the count never starts with 0.
     */
    private class InputDigitsFilter : InputFilter {
        /**
         * The returned digits-only string replaces what was typed, so commas or signs are dropped.
         * Only inserts at offset 0 are trimmed: pasting "007" at the start gives "7", and
         * inserting "0" before "5" gives nothing, while appending "0" after "1" still yields "10".
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // 先頭には 0 を入力させない
            val pattern = "[^0-9]"
            val digits = source.replace(pattern.toRegex(), "")
            return if (dstart > 0) digits else digits.trimStart('0')
        }
    }

    /**
     * Assigned in onCreateView. The binding accessor throws while this is null, so view helpers
     * must only run once the view exists.
     */
    private var _binding: LifePlanCalculatorBinding? = null
    private val binding get() = _binding!!
    /**
     * Wraps calculatorContent and is assigned in onViewCreated, so hideOverlay, openCalculator and
     * onOverlayClick rely on onViewCreated having run.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    /**
     * The number-pad child found by id numberPad in onViewCreated. openCalculator forwards the
     * amount and currency to it.
     */
    private lateinit var calculator: CalculatorContract.View

    /**
     * The last registration coroutine, kept so onMonthlyClick can tell whether one is still
     * active.
     */
    private var registerJob: Job? = null

    /**
     * Created lazily on first access with the factory from the application object, so the fragment
     * must be attached when viewModel is first used.
     */
    private val viewModel: CalculatorViewModel by viewModels {
        MainViewModelFactory.getInstance3(
            requireActivity().application as ZaimApplication
        )
    }

    /**
     * Re-parsed on each read by stripping non-digits, so "1,200" gives 1200. It throws
     * NumberFormatException if no digit remains or the value is beyond Int range.
     */
    private val count: Int
        get() = binding.inputField.text.replace("[^0-9]".toRegex(), "").toInt()

    /**
     * Reads the formatted amount text, so a shown "3,000" becomes 3000 and symbols or grouping
     * never reach the total. A text with no digits throws.
     */
    private val amount: Long
        get() = binding.dateText.text.replace("[^0-9]".toRegex(), "").toLong()

    /**
     * システムバーの下端インセット分を calculatorContent の下パディングに設定する。
     */
    private fun applyWindowInsets() {
        // The listener returns the insets unconsumed so child views still receive them. Only the
        // bottom padding is replaced; the other three sides are kept.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val inset = InsetsUtils.systemBarsInsets(insets)
            binding.calculatorContent.setPadding(
                binding.calculatorContent.paddingLeft,
                binding.calculatorContent.paddingTop,
                binding.calculatorContent.paddingRight,
                inset.bottom
            )
            insets
        }
    }

    /**
     * Acts only when the sheet is fully expanded. It fades the dim view from 0.75 to 0 over 225 ms
     * and hides the view once the fade ends, while the sheet is hidden at once.
     */
    private fun hideOverlay() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            ObjectAnimator.ofFloat(binding.dividerOne, "alpha", 0.75f, 0f).setDuration(225)
                .apply {
                    interpolator = DecelerateInterpolator()
                }.also {
                    it.start()
                    // GONE is set only in onAnimationEnd, so the view stays visible and still
                    // takes clicks during the fade.
                    it.addListener(object : android.animation.Animator.AnimatorListener {
                        override fun onAnimationStart(animation: android.animation.Animator) {}
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            binding.dividerOne.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: android.animation.Animator) {}
                        override fun onAnimationRepeat(animation: android.animation.Animator) {}
                    })
                }
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * True only when both fields contain at least one digit and both input backgrounds are
     * enabled. This guards the parses in count and amount that updateTotal performs.
     */
    private fun isInputValid(): Boolean {
        return binding.dateText.text.replace("[^0-9]".toRegex(), "").isNotBlank()
            && binding.inputField.text.replace("[^0-9]".toRegex(), "").isNotBlank()
            && binding.dividerTwo.isEnabled
            && binding.separatorView.isEnabled
    }

    /**
     * Hides the keyboard using the root view's window token, then opens the pad seeded with the
     * shown amount's digits; "2,500" passes 2500.0 with currency code JPY.
     */
    private fun onCalculateClick(view: View, v: View) {
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        openCalculator(
            binding.dateText.text.replace("[^0-9]".toRegex(), "").toDouble(),
            "JPY"
        )
    }

    private fun onMonthlyClick(v: View) {
        // A tap while the registration is still running is ignored, so the pace is sent once and
        // one result screen is pushed.
        if (registerJob?.isActive == true) return
        // Launched in the view lifecycle scope, so the registration and its collector are
        // cancelled when the view is destroyed.
        registerJob = viewLifecycleOwner.lifecycleScope.launch {
            // The returned array is read as the year at index 0 and a 1-based month at index 1.
            val startDate = DateUtils.getStartYearMonth(requireContext())
            val startYear = startDate[0]
            val startMonth = startDate[1]

            val calendar = java.util.Calendar.getInstance()
            calendar.set(java.util.Calendar.YEAR, startYear)
            // Calendar months are 0-based, hence the minus one. Adding 11 months gives the last
            // month of a twelve-month span that includes the start: start month 4 of year Y ends
            // at month 3 of Y+1, and start month 1 ends at month 12 of the same year.
            calendar.set(java.util.Calendar.MONTH, startMonth - 1)
            calendar.add(java.util.Calendar.MONTH, 11)

            val endYear = calendar.get(java.util.Calendar.YEAR)
            // Converted back to a 1-based month for the view model.
            val endMonth = calendar.get(java.util.Calendar.MONTH) + 1

            // The total is truncated to Int before sending, and collectLatest handles each result
            // the returned flow emits.
            viewModel.registerPace(
                viewModel.calculateTotal(count, amount).toInt(),
                startYear, startMonth, endYear, endMonth
            ).collectLatest {
                    result ->
                when (result) {
                    is AuthResult.Success<*> -> {
                        // On success the session is handed to the view model first. Then the total
                        // is reformatted and the result screen replaces this one in
                        // fragmentContainer, and addToBackStack lets Back return here.
                        viewModel.onPaceRegistered(
                            (requireContext().applicationContext as ZaimApplication).session()
                        )

                        val formattedTotal = CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(
                            viewModel.calculateTotal(count, amount)
                        )
                        parentFragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainer, PaceAmountFragment2.newInstance(formattedTotal))
                            .addToBackStack(null)
                            .commit()
                    }

                    is AuthResult.Failure -> {
                        // A failed registration only shows a short toast and leaves this screen
                        // and its fields as they are.
                        Toast.makeText(
                            context,
                            R.string.auth_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is AuthResult.Idle -> {
                        // No op
                    }
                }
            }
        }
    }

    /**
     * Taps on the dim view close the sheet; hideOverlay repeats the same state check.
     */
    private fun onOverlayClick(v: View) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideOverlay()
        }
    }

    /**
     * Returns silently when isInputValid fails, leaving the last total on screen, so an erased
     * field never reaches a parse that throws.
     */
    private fun updateTotal() {
        if (!isInputValid()) {
            return
        }

        binding.titleText.text = getString(
            R.string.total,
            CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(
                viewModel.calculateTotal(count, amount)
            )
        )
    }

    /**
     * Acts only when the sheet is hidden, so repeated taps on the amount do not restart the fade
     * or reseed the pad. The dim view is reset to alpha 0 and made visible before it fades in to
     * 0.75.
     */
    private fun openCalculator(amount: Double, currencyCode: String) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            KeyboardPaddingHelper.hideKeyboard(binding.calculatorContent)
            binding.dividerOne.alpha = 0f
            binding.dividerOne.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(binding.dividerOne, "alpha", 0f, 0.75f).setDuration(225)
                .apply {
                    interpolator = DecelerateInterpolator()
                }.start()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

            calculator.openCalculateWithAmountAndCurrency(amount, currencyCode)
        }
    }

    /**
     * Home pops this fragment off the parent back stack, and the superclass result is returned
     * either way.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
                parentFragmentManager.popBackStack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyWindowInsets()

        // STARTED の間、ペース情報を監視して表示を更新する
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null value is skipped. Each non-null value resets both fields and the total
                // from the view model's initial values, overwriting anything the user had typed.
                viewModel.amountState()
                    .collectLatest { amount ->
                        if (amount == null) return@collectLatest
                        binding.subtitleText.text = getString(
                            R.string.pace_info,
                            viewModel.periodCount().toString(),
                            CurrencyFormatter.getInstance(context)
                                .formatWithSymbolAndExcludeFloat(amount)
                        )
                        val totalAmount = viewModel.initialCount()
                        binding.inputField.setText(totalAmount.toString())
                        // This block runs on every emission, so the filter is appended only once.
                        // On the first emission the setText above runs before the filter is
                        // attached.
                        if (binding.inputField.filters.none { it is InputDigitsFilter }) {
                            binding.inputField.filters =
                                binding.inputField.filters.plus(InputDigitsFilter())
                        }

                        val paceAmount = viewModel.initialAmount()
                        // dateText shows the formatted amount, and amount later re-parses it by
                        // stripping non-digits.
                        binding.dateText.text =
                            CurrencyFormatter.getInstance(context)
                                .formatWithSymbolAndExcludeFloat(paceAmount)

                        // The total here is computed from the raw initial values, not by
                        // re-parsing the fields.
                        binding.titleText.text = getString(
                            R.string.total,
                            CurrencyFormatter.getInstance(context)
                                .formatWithSymbolAndExcludeFloat(
                                    viewModel.calculateTotal(totalAmount, paceAmount)
                                )
                        )
                    }
            }
        }
        viewModel.load()

        // Runs on every edit, including the setText from the state collector, so the button and
        // total also follow text set in code.
        binding.inputField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    val totalAmount =
                        if (s != null && s.isNotBlank()) {
                            // The filter already removes non-digits, and stripping again also
                            // covers text set before the filter was attached.
                            s.replace("[^0-9]".toRegex(), "").toInt()
                        } else {
                            // 空欄の toInt() による NumberFormatException を避ける
                            0
                        }

                    // The action button's enabled state is driven here by the count alone, and
                    // also by sendAmount, which checks both the amount and the count.
                    if (!viewModel.isValidCount(totalAmount)) {
                        // An invalid count shows the error background and hint. INVISIBLE rather
                        // than GONE keeps the hint's space, so the layout does not shift.
                        binding.dividerTwo.background =
                            resources.getDrawable(R.drawable.mc_et_err)
                        binding.hintText.visibility = View.VISIBLE
                        binding.actionButton.isEnabled = false
                    } else {
                        binding.dividerTwo.background =
                            resources.getDrawable(R.drawable.mc_et)
                        binding.hintText.visibility = View.INVISIBLE
                        binding.actionButton.isEnabled = true
                    }

                    // Called after the button update; it returns early unless both fields parse
                    // and both backgrounds are enabled.
                    updateTotal()
                }

                override fun afterTextChanged(s: android.text.Editable?) {
                }
            }
        )

        // Tapping the amount opens the pad, and the fragment's root view supplies the window token
        // for hiding the keyboard.
        binding.dateText.setOnClickListener { v ->
            onCalculateClick(view, v)
        }
        binding.actionButton.setOnClickListener { v ->
            onMonthlyClick(v)
        }

        binding.dividerOne.setOnClickListener { v ->
            onOverlayClick(v)
        }

        // BottomSheetBehavior.from throws unless calculatorContent is a child of a
        // CoordinatorLayout with a BottomSheetBehavior set.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.calculatorContent)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.dividerOne.alpha = 0.75f
                        binding.dividerOne.visibility = View.VISIBLE
                    }
                    // A drag is forced back to expanded, so the user cannot drag the sheet closed;
                    // it closes through hideOverlay.
                    BottomSheetBehavior.STATE_DRAGGING ->
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    else -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // The sheet starts hidden before the content is made visible, and it stays off screen
        // until openCalculator expands it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        binding.calculatorContent.visibility = View.VISIBLE

        // The cast needs the child at numberPad to implement the contract and to be added by the
        // time onViewCreated runs. Currency display is hidden on it and special-button type 0 is
        // set.
        calculator =
            childFragmentManager.findFragmentById(R.id.numberPad) as CalculatorContract.View
        calculator.hideCurrency()
        calculator.setSpecialButtonType(0)
    }

    /**
     * The pad delivers the amount as a decimal string, which must be non-null and parse as a
     * Double. It is converted to minor units before the minimum check.
     */
    override fun sendAmount(amount: String?, currencyCode: String?) {
        val numberFormat = CurrencyFormatter.getInstance(context)
        val scaledAmount = numberFormat.toMinorUnit(amount!!.toDouble())

        // Below the minimum, the error background and message show and the button is disabled
        // whatever the count. At or above it, the button follows isValidCount on the current
        // count, with an empty field counted as 0.
        if (scaledAmount < viewModel.minimumAmount()) {
            binding.separatorView.background =
                resources.getDrawable(R.drawable.mc_et_err)
            binding.categoryText.visibility = View.VISIBLE
            binding.actionButton.isEnabled = false
        } else {
            binding.separatorView.background = resources.getDrawable(R.drawable.mc_et)
            binding.categoryText.visibility = View.INVISIBLE
            binding.actionButton.isEnabled = viewModel.isValidCount(
                binding.inputField.text.replace("[^0-9]".toRegex(), "").toIntOrNull() ?: 0
            )
        }

        // The field is rewritten with the formatted minor-unit value whether or not it passed.
        // Then the total is refreshed and the sheet closed.
        binding.dateText.setText(
            CurrencyFormatter.getInstance(context)
                .formatWithSymbolAndExcludeFloat(scaledAmount)
        )

        updateTotal()
        hideOverlay()
    }

    /**
     * Always returns false, so the pad is never asked to warn about the currency selector.
     */
    override fun showWarningForCurrencySelector(): Boolean {
        return false
    }

    /**
     * Special-button presses from the pad are ignored.
     */
    override fun sendSpecialButtonClick(
        type: Int,
        amount: String?,
        currencyCode: String?
    ) {
    }

    /**
     * Inflates the layout without a parent and stores the binding for the accessor. It also
     * enables the Up arrow and turns on the options menu, so onOptionsItemSelected receives home.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): CoordinatorLayout {
        val binding = LifePlanCalculatorBinding.inflate(inflater)
        _binding = binding

        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        setHasOptionsMenu(true)

        return binding.root
    }

    companion object {
        /**
         * Creates the fragment without arguments; its data comes from the view model.
         */
        fun newInstance(): CalculatorFragment =
            CalculatorFragment()
    }
}
