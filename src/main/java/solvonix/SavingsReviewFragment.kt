/*
 * Shows a savings review for one course and one target month, both passed in as fragment arguments
 * through newInstance. In onViewCreated it asks the fragment-scoped view model to load totals.
 * Each onResume it observes those totals and fills in an income/payment label, an animated savings
 * amount, a percent of target, a tiered message and the height of a progress bar. The
 * activity-scoped view model decides whether the course is in its first month, which shows the
 * period label and overrides the message. Views are reachable only while the binding is set, so
 * the animator callbacks check it before use.
 */
package solvonix

import alert.ContextHelper
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.binding.ScrollFormBinding2
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.R
import app.review.CourseViewModel
import app.review.MonthlyReviewViewModel
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel

class SavingsReviewFragment : Fragment() {

    companion object {
        /**
         * The argument keys here must match the ones read in onViewCreated, which force-unwrap
         * them and throw if they are absent.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel) =
            SavingsReviewFragment().apply {
                arguments = Bundle().apply {
                    putString("review_target_month", reviewTargetMonth)
                    putSerializable("course", course)
                }
            }
    }

    private lateinit var reviewTargetMonth: String
    private lateinit var course: CourseModel
    private lateinit var currencyHelper: CurrencyFormatter

    /**
     * Activity-scoped, so this instance is shared with other fragments of the same activity, while
     * the savings view model below lives only as long as this fragment.
     */
    private val reviewViewModel: CourseViewModel by activityViewModels {
        MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }

    private val savingsViewModel: MonthlyReviewViewModel by viewModels {
        MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }

    private var _binding: ScrollFormBinding2? = null

    // Only valid between onCreateView and onDestroyView.
    val binding: ScrollFormBinding2
        get() = _binding!!

    private val tracker by lazy { ContextHelper(requireContext()) }

    private fun observeSavings() {
        // onResume runs on every return to the foreground, so old observers are removed first;
        // otherwise each resume would add another observer and the counter animation would run
        // several times per update.
        savingsViewModel.totals.removeObservers(viewLifecycleOwner)
        savingsViewModel.totals.observe(viewLifecycleOwner) { map ->
            val income = (map["income"] as Number).toDouble()
            val payment = (map["payment"] as Number).toDouble()
            bindCurrencyTotals(income, payment)
            // The counter runs from the savings total before this month up to the total including
            // it, both truncated to whole units.
            animateSavings(
                (map["savings_until_previous_month"] as Number).toInt(),
                (map["savings"] as Number).toInt()
            )
            updatePercentText((map["savings"] as Number).toInt())
            updateMessage(
                (map["income"] as Number).toInt(),
                (map["payment"] as Number).toInt(),
                (map["savings"] as Number).toInt()
            )
            updateProgressHeight((map["savings"] as Number).toDouble())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ScrollFormBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        observeSavings()
    }

    override fun onPause() {
        super.onPause()
        // Hiding the icon on pause means it reappears only after the next counter animation
        // finishes and the target check passes again.
        binding.icon.visibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.titleText.clearAnimation()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These reads rely on the fragment having been built by newInstance.
        reviewTargetMonth = requireArguments().getString("review_target_month")!!
        course = requireArguments().getSerializable("course") as CourseModel
        currencyHelper = CurrencyFormatter.getInstance(requireContext())

        // The course's start year and month must be non-null here and in bindPeriodLabel.
        savingsViewModel.loadSavings(
            requireContext(), course.startYear!!, course.startMonth!!, reviewTargetMonth
        )
        bindPeriodLabel(course.startYear!!, course.startMonth!!, reviewTargetMonth)
        setupClickListeners()
        updateLabelVisibility()
    }

    private fun updateLabelVisibility() {
        val isFirst = reviewViewModel.isInFirstMonth(requireContext(), course)
        binding.periodArea.label.visibility = if (isFirst) View.VISIBLE else View.GONE
        binding.spacer.visibility = if (isFirst) View.GONE else View.VISIBLE
    }

    private fun bindPeriodLabel(startYear: Int, startMonth: Int, reviewDate: String) {
        val startLabel = DateUtils.getStartDate(requireContext(), startYear, startMonth)
            .toString(requireContext().getString(R.string.format_course_month))
        // The period ends at the end date of the review month, formatted with the same pattern as
        // the start label.
        val reviewDt = DateUtils.parseDate(reviewDate, false)
        val endLabel = DateUtils.getEndDate(requireContext(), reviewDt.year, reviewDt.monthOfYear)
            .toString(requireContext().getString(R.string.format_course_month))
        binding.subtitleText.text = getString(R.string.format_course_period, startLabel, endLabel)
    }

    private fun bindCurrencyTotals(income: Double, payment: Double) {
        binding.label.text = getString(
            R.string.format_course_income_payment, currencyHelper.formatWithSymbol(income),
            currencyHelper.formatWithSymbol(payment)
        )
    }

    private fun setupClickListeners() {
        binding.value.setOnClickListener {
            tracker.openUrl(null, Constants.question1032Url)
        }
    }

    private fun updateMessage(incomeSoFar: Int, paymentSoFar: Int, savingSoFar: Int) {
        binding.caption.text = when {
            // Tiers are tested from the top down and the first match wins; with a target of 10000
            // and savings of 6000, the 80% test (8000) fails and the 50% test (5000) passes, so a
            // random line from the 50 array is shown.
            incomeSoFar == 0 && paymentSoFar == 0 ->
                resources.getStringArray(R.array.strings_review_savings_perfect).first()

            savingSoFar >= course.targetValue!! * 1.0 ->
                resources.getStringArray(R.array.strings_review_savings_achieved).first()

            savingSoFar >= course.targetValue!! * 0.8 ->
                resources.getStringArray(R.array.strings_review_savings_80).random()

            savingSoFar >= course.targetValue!! * 0.5 ->
                resources.getStringArray(R.array.strings_review_savings_50).random()

            savingSoFar >= course.targetValue!! * 0.2 ->
                resources.getStringArray(R.array.strings_review_savings_20).random()

            else -> resources.getStringArray(R.array.strings_review_savings_bad2).random()
        }
        // In the first month this text replaces whichever tier message was chosen above.
        if (reviewViewModel.isInFirstMonth(requireContext(), course)) {
            binding.caption.text = getString(R.string.string_course_income_payment)
        }
    }

    private fun updateProgressHeight(savings: Double) {
        val arrow = binding.arrow
        val second = binding.secondDivider
        // Uses the same tiers as the message; with an arrow measured at 400 px and savings of 8500
        // against 10000, the height becomes 320. Savings of zero or less match no branch and leave
        // the height as it was.
        when {
            savings >= course.targetValue!! * 1.0 -> second.layoutParams.height = arrow.measuredHeight
            savings >= course.targetValue!! * 0.8 -> second.layoutParams.height = (arrow.measuredHeight * 0.8).toInt()
            savings >= course.targetValue!! * 0.5 -> second.layoutParams.height = (arrow.measuredHeight * 0.5).toInt()
            savings >= course.targetValue!! * 0.2 -> second.layoutParams.height = (arrow.measuredHeight * 0.2).toInt()
            savings > 0 -> second.layoutParams.height = (arrow.measuredHeight * 0.1).toInt()
        }
        // Changing layoutParams.height in place does not relayout by itself, so a layout pass is
        // requested explicitly.
        second.requestLayout()
    }

    private fun updatePercentText(savingSoFar: Int) {
        // The percentage is truncated; 2599 saved against 10000 shows 25.
        binding.footer.text = getString(
            R.string.format_review_alert_percent,
            (savingSoFar.toDouble() / course.targetValue!! * 100).toInt()
        )
    }

    private fun animateSavings(savingsUntilPreviousMonth: Int, currentSavings: Int) {
        val savingsAnim = ValueAnimator.ofInt(savingsUntilPreviousMonth, currentSavings)
        savingsAnim.duration = 750L
        savingsAnim.interpolator = AccelerateInterpolator()
        savingsAnim.addUpdateListener { animation ->
            if (_binding == null) return@addUpdateListener
            // ofInt boxes the value as an Int, so it is converted through its string form into the
            // Double the formatter takes.
            val animatedValue = animation.animatedValue.toString().toDouble()
            binding.titleText.text = currencyHelper.formatWithSymbol(animatedValue)
        }
        savingsAnim.addListener(object : AnimatorListenerAdapter() {
            // start() is called from the observer while the view exists, so the binding can be
            // used here without a check.
            override fun onAnimationStart(animation: Animator) {
                binding.icon.clearAnimation()
                binding.icon.visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // The end callback can fire after the view is destroyed or the fragment detached,
                // so the binding and the context are checked before either is used.
                if (context != null && _binding != null
                    && !reviewViewModel.isInFirstMonth(requireContext(), course)
                ) {
                    showCongratulationsIfReached(currentSavings)
                }
            }
        })
        savingsAnim.start()
    }

    private fun showCongratulationsIfReached(saving: Int) {
        // Uses the same threshold as the achieved message tier: the icon swings only when savings
        // reach the full target.
        if (saving >= course.targetValue!!) {
            val shaker = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_swing)
            binding.icon.startAnimation(shaker)
            binding.icon.visibility = View.VISIBLE
        }
    }
}
