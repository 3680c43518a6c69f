/*
 * Shows one month's progress toward a saving goal. onViewCreated reads the review month string and
 * the course from the arguments, registers an observer and asks the asset view model to fetch cash
 * and securities for the review month and the month before it. It also fills the period, month and
 * target texts. When assets arrive, the observer adds cash to the first securities value for each
 * month, picks a message by how close the total is to the target, animates the amount from the
 * earlier total to the later one, and sizes a bar by the same ratio. The course view model is
 * shared with the host activity; the asset view model belongs to this fragment.
 */
package solvonix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.binding.ScrollFormBinding3
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.R
import app.review.AssetViewModel
import app.review.CourseViewModel
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.SecuritiesClassificationModel
import org.joda.time.DateTime

/**
 * Visibility value used for the hidden side of each toggle in updateLabelVisibility.
 */
private const val VISIBILITY_GONE = 8

class SavingGoalFragment : Fragment() {

    private var _binding: ScrollFormBinding3? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, so callbacks that can outlive
     * the view check _binding instead.
     */
    private val binding get() = _binding!!

    private lateinit var reviewTargetMonth: String
    private lateinit var course: CourseModel
    /**
     * Scoped to the activity, so every fragment in the same activity sees one instance.
     */
    private val savingViewModel by activityViewModels<CourseViewModel> {
        MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }
    private val summaryViewModel by viewModels<AssetViewModel> {
        MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }
    /**
     * Lazy because requireContext only succeeds once the fragment is attached.
     */
    private val formatter: CurrencyFormatter by lazy {
        CurrencyFormatter.getInstance(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = ScrollFormBinding3.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, late animator callbacks find _binding null and skip their view work.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both reads throw if the key set by newInstance is absent.
        reviewTargetMonth = requireArguments().getString("review_target_month")!!
        course = requireArguments().getSerializable("course")!! as CourseModel
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        observeSummary()
        // The month before the review month
        val observeToDate = DateUtils.parseDateTime(reviewTargetMonth, false).minusMonths(1)
        val startDate = savingViewModel.getStartDateFromString(reviewTargetMonth)
        // Arguments are the review month's start and end, then the start and end of the month
        // before, all derived from the same target string.
        summaryViewModel.fetchAssets(
            startDate,
            savingViewModel.getEndDateFromString(reviewTargetMonth),
            savingViewModel.getStartDate(observeToDate.year, observeToDate.monthOfYear),
            savingViewModel.getEndDate(
                observeToDate.year,
                observeToDate.monthOfYear,
            )
        )

        bindReviewMonthText()
        showReviewMonth()
        updateLabelVisibility()
        bindTargetDate()
    }

    private fun bindTargetDate() {
        val dateTime =
            DateTime().withYear(course.endYear!!).withMonthOfYear(course.endMonth!!).toString(getString(R.string.string_date_format))
        val targetString = formatter.formatWithSymbol(course.targetValue!!.toDouble())
        binding.valueText.text = getString(R.string.course_balloon_target_date_and_amount, dateTime, targetString)
    }

    private fun updateLabelVisibility() {
        val isInFirstMonth = savingViewModel.isInFirstMonth(requireContext(), course)
        // Exactly one of the label and the gap is visible: the label only in the course's first
        // month.
        binding.toolbar.label.visibility = if (isInFirstMonth) View.VISIBLE else VISIBILITY_GONE
        binding.gapSpace.visibility = if (!isInFirstMonth) View.VISIBLE else VISIBILITY_GONE
    }

    private fun observeSummary() {
        summaryViewModel.assetInfo.observe(viewLifecycleOwner) { info ->
            val currentSecurities = info.currentSecuritiesAsset
            val previousSecurities = info.previousSecuritiesAsset

            // Nothing is drawn until both months' securities results are Success. If neither is
            // Success and neither is Failure, the update is ignored.
            if (currentSecurities is AuthResult.Success<*> && previousSecurities is AuthResult.Success<*>) {
                val cash = info.currentCashAsset
                // Only the first securities value counts, and a missing one counts as 0; cash
                // 30000 plus securities 20000 gives 50000.
                val cashWithSecurities = (currentSecurities.value as SecuritiesClassificationModel).values.firstOrNull()?.value ?: 0L
                val totalAsset = (cash + cashWithSecurities).toInt()
                Log.d(
                    TAG,
                    "initObserve cash = $cash, securities = $cashWithSecurities, totalAsset = $totalAsset"
                )

                // The empty-state message needs both the no-record flag and an empty securities
                // list.
                showMessage(
                    isNoRecord = info.isNoRecord && (currentSecurities.value as SecuritiesClassificationModel).values.isNullOrEmpty(),
                    totalAsset = totalAsset,
                )
                animateAmount(
                    assetUntilPreviousMonth = (info.previousCashAsset + ((previousSecurities.value as SecuritiesClassificationModel).values.firstOrNull()?.value ?: 0L)).toInt(),
                    assetUntilReviewMonth = totalAsset,
                )
                showRate(totalAsset)
                updateProgressBarHeight(totalAsset)
            } else if (currentSecurities is AuthResult.Failure || previousSecurities is AuthResult.Failure) {
                Toast.makeText(requireContext(), R.string.text_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showMessage(isNoRecord: Boolean, totalAsset: Int) {
        Log.d(TAG, "displayMessage isNoRecord = $isNoRecord, totalAsset = $totalAsset")
        with(binding.labelText) {
            // Brackets are checked from the top down. With a target of 100000, a total of 60000
            // fails the 1.0 and 0.8 checks and passes 0.5, so a random 0.5 message is shown. The
            // no-record and full-target cases always take the first message.
            text = when {
                isNoRecord -> resources.getStringArray(R.array.course_balloon_zero_asset_messages)
                    .first()

                totalAsset >= course.targetValue!! * 1.0 -> resources.getStringArray(R.array.course_balloon_1_0_asset_messages)
                    .first()

                totalAsset >= course.targetValue!! * 0.8 -> resources.getStringArray(R.array.course_balloon_08_asset_messages)
                    .random()

                totalAsset >= course.targetValue!! * 0.5 -> resources.getStringArray(R.array.course_balloon_05_asset_messages)
                    .random()

                totalAsset >= course.targetValue!! * 0.2 -> resources.getStringArray(R.array.course_balloon_02_asset_messages)
                    .random()

                else -> resources.getStringArray(R.array.course_balloon_00_asset_messages)
                    .random()
            }
        }
        // In the first month this replaces whichever message was chosen above.
        if (savingViewModel.isInFirstMonth(requireContext(), course)) {
            binding.labelText.text = getString(R.string.course_balloon_undefined_previous_month)
        }
    }

    private fun animateAmount(assetUntilPreviousMonth: Int, assetUntilReviewMonth: Int) {
        Log.d(
            TAG,
            "displayAmount assetUntilPreviousMonth = $assetUntilPreviousMonth, assetUntilReviewMonth = $assetUntilReviewMonth"
        )
        // Counts up or down from the previous total to the review total over 750 ms, speeding up
        // toward the end; 40000 to 50000 ends on 50000.
        ValueAnimator.ofInt(assetUntilPreviousMonth, assetUntilReviewMonth).apply {
            duration = 750
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                updateAmountText(it)
            }
            addListener(object : AnimatorListenerAdapter() {
                // The icon is hidden while counting, so the congratulation can only appear once
                // the count has finished.
                override fun onAnimationStart(animation: Animator) {
                    binding.iconImage.clearAnimation()
                    binding.iconImage.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The animation can end after the view is destroyed or the fragment detached,
                    // so the binding and the context are checked before either is used.
                    if (context != null && _binding != null && !savingViewModel.isInFirstMonth(
                            requireContext(),
                            course
                        )
                    ) {
                        // No congratulation is shown in the course's first month.
                        showCongratulationIfReached(assetUntilReviewMonth)
                    }
                }
            })
            start()
        }
    }

    private fun updateAmountText(animation: ValueAnimator) {
        // Update ticks can still arrive after the view is destroyed.
        if (_binding == null) return
        // animatedValue is an Int here; it goes through its string form to a Double for the
        // formatter.
        val text = animation.animatedValue.toString()
        binding.titleText.text = formatter.formatWithSymbol(text.toDouble())
    }

    private fun showCongratulationIfReached(totalAsset: Int) {
        // Reaching the target exactly counts as achieved.
        if (totalAsset >= course.targetValue!!) {
            binding.iconImage.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.anime_course_achievement
                )
            )
            binding.iconImage.visibility = View.VISIBLE
        }
    }

    private fun updateProgressBarHeight(totalAsset: Int) {
        // Bar height follows the thumbnail's measured height. A rate of 1 or more fills it fully,
        // and 0.6 with a 200px thumbnail gives 120px. A rate of 0 or less leaves the height
        // unchanged.
        val rate = totalAsset.toDouble() / course.targetValue!!
        when {
            rate >= 1.0 -> binding.bottomDivider.layoutParams.height =
                binding.thumbnail.measuredHeight

            rate > 0.0 -> binding.bottomDivider.layoutParams.height =
                (binding.thumbnail.measuredHeight * rate).toInt()
        }
        binding.bottomDivider.requestLayout()
    }

    private fun showRate(totalAsset: Int) {
        // Percentage truncated by toInt: 60000 of 100000 shows 60, and totals above the target
        // show more than 100.
        val rate = totalAsset.toDouble() / course.targetValue!! * 100
        Log.d(
            TAG,
            "displayRate total = $totalAsset, target = ${course.targetValue}, rate = $rate"
        )
        binding.detailText.text = getString(R.string.course_balloon_achieving_rate, rate.toInt())
    }

    private fun bindReviewMonthText() {
        val reviewObjectiveMonth = DateUtils.parseDateTime(reviewTargetMonth, false)
        // The start comes from DateUtils.getPeriodStart, which takes the context; the end comes
        // from the view model, so the shown period follows both.
        val begins = DateUtils.getPeriodStart(requireContext(), reviewObjectiveMonth.year, reviewObjectiveMonth.monthOfYear).toString(getString(R.string.string_date_format_short))
        val course = savingViewModel.getEndDateFromString(reviewTargetMonth).toString(getString(R.string.string_date_format_short))
        binding.subtitleText.text = getString(R.string.course_balloon_review_period, begins, course)
    }

    private fun showReviewMonth() {
        binding.footerText.text =
            getString(R.string.course_balloon_review_month, DateTime.parse(reviewTargetMonth).monthOfYear().get().toString())
    }

    companion object {

        private val TAG = SavingGoalFragment::class.java.simpleName

        /**
         * Stores the two arguments under the keys that onViewCreated reads; the course must be
         * Serializable to fit in the bundle.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): SavingGoalFragment {
            val fragment = SavingGoalFragment()

            val bundle = Bundle()
            bundle.putString("review_target_month", reviewTargetMonth)
            bundle.putSerializable("course", course)
            fragment.arguments = bundle
            return fragment
        }
    }
}
