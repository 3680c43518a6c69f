/*
 * A Fragment, despite its name, that builds its own layout in code: a title and three text views
 * that it later finds by their resource ids. While the view is at least STARTED it collects
 * CalculatorViewModel's amount state. Each non-null amount rewrites all three texts from that
 * amount and from the age, goal and total the view model gives at that moment.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.money.CurrencyFormatter
import app.review.CalculatorViewModel
import app.viewmodel2.MainViewModelFactory
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication

/**
 * The life plan simulation page of the asset course review (the pager creates it without
 * arguments): the user's assets now, the goal the life plan calculator proposes for the target
 * age, and the planned amount that reaches it, all from CalculatorViewModel.
 */
class CourseSavingViewModel : Fragment() {

    /**
     * The view model is scoped to this fragment and is built by the application's factory.
     */
    private val viewModel: CalculatorViewModel by viewModels {
        MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Converts 16 dp to pixels, truncated: a density of 2.0 gives 32 px, and 2.625 gives 42.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.course_life_plan_title) })
            // These ids are set on views made here, so the findViewById calls in onViewCreated
            // depend on them.
            addView(TextView(context).apply { id = R.id.course_life_plan_current })
            addView(TextView(context).apply { id = R.id.course_life_plan_goal })
            addView(TextView(context).apply { id = R.id.course_life_plan_total })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val format = CurrencyFormatter.getInstance(requireContext())
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and begins again when it returns,
            // so the texts update only while the page is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.amountState().collect { amount ->
                    if (amount == null) return@collect
                    // The age and goal are read again on every emission, and the total is
                    // calculateTotal of exactly these two values, so all three lines agree with
                    // each other.
                    val age = viewModel.initialCount()
                    val goal = viewModel.initialAmount()
                    view.findViewById<TextView>(R.id.course_life_plan_current).text =
                        getString(R.string.course_life_plan_current, format.formatWithSymbolAndExcludeFloat(amount))
                    view.findViewById<TextView>(R.id.course_life_plan_goal).text =
                        getString(R.string.course_life_plan_goal, age, format.formatWithSymbolAndExcludeFloat(goal))
                    view.findViewById<TextView>(R.id.course_life_plan_total).text =
                        getString(R.string.course_life_plan_total, format.formatWithSymbolAndExcludeFloat(viewModel.calculateTotal(age, goal)))
                }
            }
        }
        // Called on every view creation, including after the view is recreated; collection begins
        // only once the view reaches STARTED.
        viewModel.load()
    }
}
