package net.obsavan.android.view.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.binding.ScrollFormBinding
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.ResourceIds2
import app.review.BalanceViewModel
import app.review.CourseViewModel
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.view.activity.CourseEditActivity
import org.joda.time.DateTime
import org.joda.time.Months
import kotlin.math.ceil

@StabilityInferred(parameters = 0)
class SavingPredictionFragment : Fragment() {

    /**
     * This view model is scoped to the activity and shared with other fragments there, while
     * reviewViewModel is scoped to this fragment.
     */
    private val savingViewModel: CourseViewModel by activityViewModels {
        MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)
    }

    private var _binding: ScrollFormBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Access outside that window throws.
     */
    val binding: ScrollFormBinding get() = _binding!!

    private lateinit var reviewTargetMonth: String
    private lateinit var course: CourseModel
    private lateinit var currencyHelper: CurrencyFormatter

    /**
     * Displays the target savings amount in the goal description
     *
     * @param targetAmount The target amount of the course
     *
     * Formats the amount with CurrencyFormatter and the review view model's currency code
     */
    private fun showTargetAmount(targetAmount: Int) {
        binding.firstText.text = getString(
            ResourceIds2.graph_description_goal_format,
            currencyHelper.formatWithSymbolAndCode(targetAmount.toDouble(), reviewViewModel.currencyCode)
        )
    }

    /**
     * Updates the savings progress message based on achievement status
     *
     * @param currentSaving The current total savings amount
     *
     * Displays:
     * - A message if the target is reached
     * - A message if the course has ended
     * - Otherwise a message for the achievement possibility
     *
     * While the course is in its first month, a separate message is shown instead
     */
    private fun updateMessage(currentSaving: Double) {
        binding.secondText.text = when {
            // The order of checks matters: target reached wins over course ended, and only an
            // ongoing, unreached course gets a possibility rating.
            currentSaving >= course.targetValue!! -> getString(ResourceIds2.message_target_reached)
            isCourseEnded() -> getString(ResourceIds2.message_course_ended)
            else -> when (getPossibility(currentSaving)) {
                AchievementPossibility.POSSIBLE -> getString(ResourceIds2.message_possible)
                AchievementPossibility.POSSIBLE_PROBABLY -> getString(ResourceIds2.message_possible_probably)
                AchievementPossibility.IMPOSSIBLE -> getString(ResourceIds2.message_impossible)
            }
        }

        // Overridden while the course is in its first month
        if (savingViewModel.isInFirstMonth(requireContext(), course)) {
            binding.secondText.text = getString(ResourceIds2.message_first_month)
        }
    }

    /**
     * Updates the display showing remaining months until deadline
     *
     * @param currentSaving The current total savings amount
     *
     * Handles three cases:
     * 1. Target reached - Shows the reached text
     * 2. Course ended - Shows the ended text
     * 3. Ongoing - Calculates and shows remaining months using Joda-Time
     */
    private fun updateRemainingMonths(currentSaving: Double) {
        binding.thirdText.text = when {
            currentSaving >= course.targetValue!! -> getString(ResourceIds2.remaining_months_target_reached)
            isCourseEnded() -> getString(ResourceIds2.remaining_months_course_ended)
            else -> {
                val start = reviewViewModel.toEndOfMonth(requireContext(), reviewTargetMonth)
                val goal = DateUtils.getMonthEnd(
                    requireContext(),
                    course.endYear!!,
                    course.endMonth!!
                )
                // monthsBetween counts only whole months between the two month ends, so a course
                // ending in the reviewed month would give 0. That case is already routed to the
                // course-ended text above.
                val remainingMonths = Months.monthsBetween(start, goal).months
                getString(ResourceIds2.remaining_months_format, remainingMonths)
            }
        }
    }

    /**
     * Updates the display showing monthly saving requirements
     *
     * @param currentSaving The current total savings amount
     *
     * Handles different scenarios:
     * - Target reached: Shows the reached text
     * - Course ended: Shows the required monthly amount over the whole course
     * - Ongoing: Calculates and shows remaining monthly saving needed
     *
     * Uses CurrencyFormatter to format amounts
     */
    private fun updateMonthlySaving(currentSaving: Double) {
        binding.fourthText.text = when {
            currentSaving >= course.targetValue!! -> getString(ResourceIds2.monthly_saving_target_reached)
            isCourseEnded() -> getString(
                ResourceIds2.monthly_saving_course_ended_format,
                currencyHelper.formatWithSymbolAndCode(
                    getRequiredMonthlySaving(),
                    reviewViewModel.currencyCode
                )
            )

            else -> getString(
                ResourceIds2.monthly_saving_remaining_format,
                currencyHelper.formatWithSymbolAndCode(
                    getRemainingMonthlySaving(currentSaving),
                    reviewViewModel.currencyCode
                )
            )
        }
    }

    /**
     * Updates the verdict text based on target achievement status
     */
    private fun updateVerdictText(currentSaving: Double) {
        binding.footerText.text =
            if ((currentSaving >= course.targetValue!!) or isCourseEnded()) {
                getString(ResourceIds2.footer_reached_or_ended)
            } else {
                getString(ResourceIds2.footer_ongoing)
            }
    }

    /**
     * Evaluates achievement possibility based on linear projection
     *
     * @param currentSaving The current total savings amount
     * @return AchievementPossibility enum value based on:
     *         - 80%+ projection: POSSIBLE
     *         - 60%+ projection: POSSIBLE_PROBABLY
     *         - <60% projection: IMPOSSIBLE
     *
     * Uses Joda-Time to calculate remaining months and projects
     * the savings with the required monthly saving
     */
    private fun getPossibility(currentSaving: Double): AchievementPossibility {
        val start = reviewViewModel.toEndOfMonth(requireContext(), reviewTargetMonth)
        val goal = DateUtils.getMonthEnd(
            requireContext(),
            course.endYear!!,
            course.endMonth!!
        )
        val remainingMonths = Months.monthsBetween(start, goal).months
        // The projection adds the fixed whole-course monthly amount for each remaining month, not
        // the catch-up amount from getRemainingMonthlySaving. Example: 30000 saved, 8334 per month
        // and 6 months left gives 30000 + 50004 = 80004.
        val projectedSaving = currentSaving + getRequiredMonthlySaving() * remainingMonths

        return when {
            // Thresholds scale with the target: for a target of 100000, a projection of 80000 or
            // more is POSSIBLE and 60000 or more is POSSIBLE_PROBABLY.
            projectedSaving >= course.targetValue!! * 0.8 -> AchievementPossibility.POSSIBLE
            projectedSaving >= course.targetValue!! * 0.6 -> AchievementPossibility.POSSIBLE_PROBABLY
            else -> AchievementPossibility.IMPOSSIBLE
        }
    }

    /**
     * Calculates the fixed monthly saving amount required
     *
     * @return The equal monthly saving amount needed (rounded up)
     *
     * Calculates total months between course start and end dates
     * Divides target by number of months to get fixed monthly amount
     */
    private fun getRequiredMonthlySaving(): Double {
        // Both ends use month starts, so the count is whole calendar months. The +1 includes the
        // end month itself. Example: January to December gives 11 + 1 = 12 months, and a target of
        // 100000 needs ceil(8333.33) = 8334 per month.
        val totalMonths = Months.monthsBetween(
            DateUtils.getMonthStart(requireContext(), course.startYear!!, course.startMonth!!),
            DateUtils.getMonthStart(requireContext(), course.endYear!!, course.endMonth!!)
        ).months + 1 // Inclusive count

        // Rounding up means paying the amount every month never falls short of the target.
        return ceil(course.targetValue!!.toDouble() / totalMonths)
    }

    /**
     * Calculates the remaining monthly saving needed based on progress
     *
     * @param currentSaving The current total savings amount
     * @return The adjusted monthly saving amount needed (rounded up)
     *
     * Considers:
     * - Savings already accumulated
     * - Remaining months from the month after the reviewed month to course end
     * - Remaining amount to reach target
     */
    private fun getRemainingMonthlySaving(currentSaving: Double): Double {
        val targetSaving = course.targetValue!!
        // This is positive whenever the method is reached, because callers handle the
        // target-reached case first.
        val remainingSaving = targetSaving - currentSaving
        // Counting starts from the month after the reviewed one, because the reviewed month's
        // savings are already in currentSaving. reviewTargetMonth must be a string DateTime.parse
        // accepts.
        val safeCurrentMonth = DateTime.parse(reviewTargetMonth).plusMonths(1)
        val remainingMonths = Months.monthsBetween(
            DateUtils.getMonthStart(
                requireContext(),
                safeCurrentMonth.year,
                safeCurrentMonth.monthOfYear
            ),
            DateUtils.getMonthStart(requireContext(), course.endYear!!, course.endMonth!!)
        ).months

        // The +1 makes the course end month count as a saving month. Example: reviewed March, end
        // December gives April to December = 8 + 1 = 9 months; a remaining 72000 needs 8000 per
        // month.
        return ceil(remainingSaving / (remainingMonths + 1))
    }

    private val reviewViewModel: BalanceViewModel by viewModels {
        MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)
    }

    /**
     * Sets up all LiveData observations for reactive UI updates
     *
     * Observes:
     * 1. Saving totals - Updates all relevant UI components when saving amounts change
     * 2. Course data - Handles success/failure states for course updates:
     *    - Success: Logs analytics, finishes activity and launches edit activity
     *    - Failure: Shows error toast
     *
     * Uses viewLifecycleOwner for proper observer lifecycle management
     */
    private fun observeViewModels() {
        // Every total recomputes all dependent texts and buttons, so they always reflect the same
        // balance. course and reviewTargetMonth must already be set, which onViewCreated does
        // before onResume.
        reviewViewModel.balanceData.removeObservers(viewLifecycleOwner)
        reviewViewModel.courseData.removeObservers(viewLifecycleOwner)
        reviewViewModel.balanceData.observe(viewLifecycleOwner) { total ->
            updateCurrentSaving(total)
            updateRemainingMonths(total)
            updateMonthlySaving(total)
            updateVerdictText(total)
            updateButtons(total)
            updateMessage(total)
        }

        // A Success result is produced by updateCourse from either button in the target-reached
        // state.
        reviewViewModel.courseData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is AuthResult.Success<*> -> {
                    val analytics = FirebaseAnalytics.getInstance(requireContext())
                    AnalyticsHelper.logCourseAchievement(analytics)
                    // The current activity is finished before the edit activity starts, so going
                    // back does not return to this prediction screen.
                    requireActivity().finish()
                    startActivity(
                        CourseEditActivity.getIntent(
                            requireContext(),
                            course,
                            reviewingOnly = reviewViewModel.reviewing
                        )
                    )
                }

                is AuthResult.Failure -> {
                    // Failure only shows a toast; the buttons keep their listeners, so the update
                    // can be tried again.
                    Toast.makeText(requireContext(), ResourceIds2.course_update_failed, Toast.LENGTH_SHORT).show()
                }

                is AuthResult.Idle -> {
                    // No action needed
                }
            }
        }
    }

    /**
     * Checks if the reviewed month has reached or passed the course end month
     * @return `true` if the end of the reviewed month equals or is after the course end date
     */
    private fun isCourseEnded(): Boolean {
        val end = reviewViewModel.toEndOfMonth(requireContext(), reviewTargetMonth)
        val estimatedDate = DateUtils.getMonthEnd(
            requireContext(),
            course.endYear!!, course.endMonth!!
        )

        // A reviewed month on or after the end month counts as ended, so the final month itself
        // shows the ended texts.
        return (end == estimatedDate) or end.isAfter(estimatedDate)
    }

    /**
     * Configures window insets
     *
     * Applies the right system inset as the right margin of the goal description
     */
    private fun setupInsets() {
        // Only the right inset is applied, to the goal description margin. The insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = InsetsUtils.getSystemBars(insets)

            binding.firstText.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                rightMargin = systemBars.right
            }

            insets
        }
    }

    /**
     * Updates visibility of the label and the space based on whether
     * the course is in its first month
     *
     * The label is shown in the first month, the space otherwise.
     */
    private fun updateLabelVisibility() {
        // The label and the space are mutually exclusive, so exactly one of them occupies the
        // slot.
        val isInFirstMonth = savingViewModel.isInFirstMonth(requireContext(), course)

        binding.includedBar.label.isVisible = isInFirstMonth
        binding.spacer.isVisible = !isInFirstMonth
    }

    /**
     * Updates the saving amount display
     *
     * Shows the total saving once the target is reached,
     * otherwise the amount still missing up to the target.
     *
     * Formats values with CurrencyFormatter.
     *
     * @param currentSavings Current accumulated savings amount
     */
    private fun updateCurrentSaving(currentSavings: Double) {
        // Below the target this shows the shortfall, not the total. Example: target 100000 with
        // 28000 saved shows 72000.
        binding.titleText.text =
            if (currentSavings >= course.targetValue!!) {
                // target reached
                currencyHelper.formatWithSymbolAndCode(
                    currentSavings,
                    reviewViewModel.currencyCode
                )
            } else {
                // remaining amount up to the target
                currencyHelper.formatWithSymbolAndCode(
                    course.targetValue!! - currentSavings,
                    reviewViewModel.currencyCode
                )
            }
    }

    /**
     * Manages the top and bottom action buttons
     *
     * 1. Target reached → top button updates the course, bottom button asks for confirmation first
     * 2. Course ended → top button opens course editing
     * 3. Impossible → top button opens course editing with the flag set
     * 4. Otherwise → both buttons hidden
     *
     * Both buttons are hidden while the course is in its first month
     */
    private fun updateButtons(savings: Double) {
        when {
            // savings >= target
            savings >= course.targetValue!! -> {
                binding.primaryButton.apply {
                    isVisible = true
                    text = getString(ResourceIds2.button_target_reached)
                    setOnClickListener {
                        reviewViewModel.updateCourse(
                            course.courseType,
                            DateUtils.convertTimeToShortString(DateTime.now().millis)
                        )
                    }
                }

                binding.secondaryButton.apply {
                    isVisible = true
                    setOnClickListener {
                        AlertDialog.Builder(requireContext())
                            .setTitle(ResourceIds2.review_dialog_title)
                            .setMessage(ResourceIds2.review_dialog_message)
                            .setPositiveButton(ResourceIds2.review_dialog_positive) { dialog, _ ->
                                reviewViewModel.reviewing = true
                                dialog.dismiss()

                                reviewViewModel.updateCourse(
                                    course.courseType,
                                    DateUtils.convertTimeToShortString(DateTime.now().millis)
                                )
                            }
                            .setNegativeButton(ResourceIds2.dialog_negative_button) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                    }
                }
            }

            // course ended
            isCourseEnded() -> {
                binding.primaryButton.apply {
                    isVisible = true
                    text = getString(ResourceIds2.button_course_ended)
                    setOnClickListener {
                        startActivity(
                            CourseEditActivity.getIntent(
                                requireContext(), course, levelUp = false
                            )
                        )
                    }
                }

                // isInvisible keeps the button's layout space, unlike isVisible = false, so the
                // layout does not shift between states.
                binding.secondaryButton.isInvisible = true
            }

            // possibility = impossible
            getPossibility(savings) == AchievementPossibility.IMPOSSIBLE -> {
                binding.primaryButton.apply {
                    isVisible = true
                    text = getString(ResourceIds2.button_possibility_impossible)
                    setOnClickListener {
                        startActivity(
                            CourseEditActivity.getIntent(
                                requireContext(), course, levelUp = true
                            )
                        )
                    }
                }

                binding.secondaryButton.isInvisible = true
            }

            // possibility > impossible: no buttons
            else -> {
                binding.primaryButton.isInvisible = true
                binding.secondaryButton.isInvisible = true
            }
        }

        // hide both buttons in the first month
        if (savingViewModel.isInFirstMonth(requireContext(), course)) {
            binding.apply {
                primaryButton.isInvisible = true
                secondaryButton.isInvisible = true
            }
        }
    }

    /**
     * Formats and displays the course period header
     *
     * Formats the start and end dates with the date pattern resource
     * and shows them through the period format.
     *
     * @param startYear     Start year of the course period
     * @param startMonth    Start month (1-12) of the course period
     * @param endYear       End year of the course period
     * @param endMonth      End month (1-12) of the course period
     */
    private fun showPeriod(startYear: Int, startMonth: Int, endYear: Int, endMonth: Int) {
        // The start is shown as a month start and the end as a month end, so the header covers
        // both boundary months completely.
        binding.subtitleText.text = getString(
            ResourceIds2.period_format,
            DateUtils.getMonthStart(requireContext(), startYear, startMonth)
                .toString(requireContext().getString(ResourceIds2.period_date_pattern)),
            DateUtils.getMonthEnd(requireContext(), endYear, endMonth)
                .toString(requireContext().getString(ResourceIds2.period_date_pattern))
        )
    }

    /**
     * Displays the course chart in the fragment container
     *
     * @param reviewTargetMonth The reviewed month
     * @param course   Course model passed to the chart fragment
     */
    private fun showReviewFragment(reviewTargetMonth: String, course: CourseModel) {
        childFragmentManager.beginTransaction()
            .replace(
                binding.fragmentContainer.id,
                CourseBarChartFragment.newInstance(reviewTargetMonth, course)
            )
            .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        _binding = ScrollFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so the fragment does not hold destroyed views while its instance
        // outlives the view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Observers are tied to viewLifecycleOwner; observeViewModels removes those of the previous
        // resume first, so one of each replays the latest value.
        observeViewModels()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()

        // The keys must match those written in newInstance. A missing argument fails here with a
        // NullPointerException.
        reviewTargetMonth = requireArguments().getString(
            "review_target_month"
        )!!
        course = requireArguments().getSerializable("course")!! as CourseModel

        currencyHelper = CurrencyFormatter.getInstance(requireContext())

        showPeriod(
            course.startYear!!,
            course.startMonth!!,
            course.endYear!!,
            course.endMonth!!
        )
        showTargetAmount(course.targetValue!!)

        // The chart receives the same reviewed month and course, so it and the texts describe the
        // same period.
        showReviewFragment(reviewTargetMonth, course)

        // The balance is computed from the course start up to the reviewed month. The result
        // arrives through balanceData and drives the updates in observeViewModels.
        reviewViewModel.calculateBalance(
            requireContext(),
            course.startYear!!,
            course.startMonth!!,
            reviewTargetMonth
        )

        updateLabelVisibility()
    }

    /**
     * Evaluates if achieving the savings target is realistically possible before the course ends.
     * Used to choose the message and buttons shown to the user.
     */
    enum class AchievementPossibility {
        /** Projected savings reach at least 80% of the target */
        POSSIBLE,
        /** Projected savings reach at least 60% of the target */
        POSSIBLE_PROBABLY,
        /** Projected savings stay below 60% of the target */
        IMPOSSIBLE
    }

    companion object {
        /**
         * Factory method to create a SavingPredictionFragment instance with required arguments
         *
         * @param reviewTargetMonth The reviewed month
         * @param course   CourseModel instance to be serialized into arguments
         * @return Configured SavingPredictionFragment instance
         *
         * Bundle keys:
         * - "review_target_month": String
         * - "course": CourseModel (Serializable)
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): SavingPredictionFragment {
            // Arguments go in a Bundle so they are restored when the system recreates the
            // fragment. CourseModel must therefore be Serializable.
            return SavingPredictionFragment().apply {
                arguments = Bundle().apply {
                    putString("review_target_month", reviewTargetMonth)
                    putSerializable("course", course)
                }
            }
        }
    }
}
