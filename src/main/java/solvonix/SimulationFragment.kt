/*
 * Lets the user pick one of three monthly savings paces, shows the yearly total for the chosen
 * one, and saves a twelve-month plan through SavingsViewModel. onCreateView inflates the layout
 * and turns on the action bar's up button. onViewCreated labels the options, preselects the second
 * one, and wires up the radio group, the buttons and the result observer. Submitting sends the
 * yearly amount with the start and end year and month. The observed result then either replaces
 * this screen with PaceAmountFragment or shows an error toast. amountForId maps the checked option
 * to its monthly amount and is shared by the display, the submit and the navigation.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.OptionsLayoutBinding
import calculator.ui.CalculatorDialogFragment
import app.livedata.LiveDataExtensions
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.ResourceIds
import app.res.ResourceStrings
import app.review.SavingsViewModel
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import net.obsavan.android.ZaimApplication
import java.util.Calendar

@StabilityInferred(parameters = 0)
class SimulationFragment : Fragment() {
    private var _binding: OptionsLayoutBinding? = null
    private val binding: OptionsLayoutBinding get() = _binding!!
    /**
     * Scoped to this fragment and built by createViewModelFactory on first access, which here is
     * the observe call in onViewCreated.
     */
    private val viewModel: SavingsViewModel by viewModels { createViewModelFactory() }

    // Keeps the content above the system bars at the bottom.
    private fun bindInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bars = InsetsUtils.getSystemBarsInsets(insets)
            val root = binding.root
            // Only the bottom padding is replaced with the bars' bottom inset. The insets are
            // returned unchanged, so child views still receive them.
            root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bars.bottom)
            insets
        }
    }

    private fun formatAmount(amount: Double): String = CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(amount)

    private fun formatPace(pace: Double): String = String.format(getString(ResourceStrings.pace_amount_format), formatAmount(pace))

    /**
     * Multiplies the monthly amount by 12 before formatting, so 30,000 is shown as 360,000 inside
     * the yearly format string.
     */
    private fun formatYearlyAmount(amount: Double): String = String.format(getString(ResourceStrings.yearly_amount_format), formatAmount(amount = amount * 12))

    /**
     * Any id other than the first two maps to 80,000, including the third option and -1 when
     * nothing is checked.
     */
    private fun amountForId(id: Int): Double = when (id) {
        ResourceIds.first_option -> 10_000.0
        ResourceIds.second_option -> 30_000.0
        else -> 80_000.0
    }

    private fun onAmountChecked(group: RadioGroup, checkedId: Int) { binding.titleText.text = formatYearlyAmount(amount = amountForId(id = checkedId)) }

    private fun onInfoClick(view: View) { CalculatorDialogFragment().show(parentFragmentManager, CalculatorDialogFragment::class.simpleName) }

    // Saves a twelve-month plan starting at the current budget month.
    private fun onSubmitClick(view: View) {
        val startParts = DateUtils.getYearAndMonth(requireContext())
        val startYear = startParts[0]
        val startMonth = startParts[1]
        val endCalendar = Calendar.getInstance()
        var endMonth: Int
        var endYear: Int
        endCalendar.apply {
            set(Calendar.YEAR, startYear)
            set(Calendar.MONTH, startMonth - 1)
            // Adding 11 gives the twelfth month of the plan: a start at month 3 of a year ends at
            // month 2 of the next year.
            add(Calendar.MONTH, 11)
            endYear = get(Calendar.YEAR)
            endMonth = get(Calendar.MONTH) + 1
        }
        // Sends the yearly total as an Int, so 30,000 per month becomes 360,000.
        viewModel.addSavings((amountForId(id = binding.optionGroup.checkedRadioButtonId) * 12).toInt(), startYear, startMonth, endYear, endMonth)
    }

    private fun handleCourseEvent(event: AuthResult) {
        // Only Success moves on and only Failure shows a toast, while Idle needs no action.
        when (event) {
            is AuthResult.Success<*> -> showNextScreen()
            is AuthResult.Failure -> Toast.makeText(context, ResourceStrings.add_savings_error, Toast.LENGTH_SHORT).show()
            is AuthResult.Idle -> {}
        }
    }

    /**
     * Passes the formatted monthly amount on, and adds the transaction to the back stack so Back
     * returns to this screen.
     */
    private fun showNextScreen() { parentFragmentManager.beginTransaction().replace(ResourceIds.fragment_container, PaceAmountFragment.newInstance(formatAmount(amount = amountForId(id = binding.optionGroup.checkedRadioButtonId)))).addToBackStack(null).commit() }

    private fun createViewModelFactory(): ViewModelProvider.Factory = MainViewModelFactory.create(requireActivity().application as ZaimApplication)

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws until a new view is created.
        _binding = null
    }

    @Deprecated(message = "Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up pops this fragment but still returns the superclass result.
        if (item.itemId == android.R.id.home) parentFragmentManager.popBackStack()
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindInsets()
        binding.firstOption.text = formatPace(10_000.0)
        binding.secondOption.text = formatPace(30_000.0)
        // The preselection runs before the listener is attached below, so it does not trigger
        // onAmountChecked. That is why the title is set explicitly after it.
        binding.optionGroup.check(binding.secondOption.id)
        binding.thirdOption.text = formatPace(80_000.0)
        binding.titleText.text = formatYearlyAmount(amount = amountForId(id = binding.optionGroup.checkedRadioButtonId))
        binding.optionGroup.setOnCheckedChangeListener(::onAmountChecked)
        binding.secondaryButton.setOnClickListener(::onInfoClick)
        binding.primaryButton.setOnClickListener(::onSubmitClick)
        // Observing with viewLifecycleOwner ties result handling to this view's lifetime.
        LiveDataExtensions.observe(viewModel.getResult(), viewLifecycleOwner, ::handleCourseEvent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ScrollView = OptionsLayoutBinding.inflate(inflater).run {
            _binding = this; (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
            (activity as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)
            // Required so that onOptionsItemSelected receives the home item.
            setHasOptionsMenu(true)
            root
        }
    companion object {
        fun newInstance(): SimulationFragment = SimulationFragment()
    }

}
