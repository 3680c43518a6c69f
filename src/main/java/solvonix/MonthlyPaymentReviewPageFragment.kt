/*
 * Shows a review page for one month of a course. The factory packs a target month key and the
 * course into the arguments, onCreateView inflates the binding and restores the course, and
 * onViewCreated fills in the view. The subtitle shows the target month's start and end from
 * DateUtils, and the footer shows its month number. Either the toolbar label or a spacer is shown,
 * depending on whether the course's review window is still open. isReviewOpen reads the course, so
 * it depends on onCreateView having run first.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import app.binding.ReviewPageBinding
import app.preferences.DateUtils
import app.res.ResourceStrings
import net.obsavan.android.data.model.CourseModel
import org.joda.time.DateTime

@StabilityInferred(parameters = 0)
class MonthlyPaymentReviewPageFragment : Fragment() {
    private var _binding: ReviewPageBinding? = null
    /**
     * Throws if read before onCreateView sets _binding.
     */
    val binding: ReviewPageBinding get() = _binding!!
    private lateinit var course: CourseModel

    // The review stays open until one month after the course's start month.
    private fun isReviewOpen(): Boolean {
        val year = course.startYear
        // A course with no start year or no start month counts as closed, so the label is hidden
        // and the spacer shown.
        if (year == null) return false
        val month = course.startMonth
        if (month == null) return false
        // The cut-off is the start that DateUtils.monthStart gives for the course's start month,
        // moved one month later. For start month 3, any moment before that start plus one month
        // returns true.
        return DateTime.now().isBefore(DateUtils.monthStart(requireContext(), year, month).toMutableDateTime().apply { addMonths(1) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ReviewPageBinding.inflate(inflater, container, false)
        // The course is assigned only when the "course" argument is present, and the cast fails if
        // the argument holds another type.
        requireArguments().getSerializable("course")?.let { course = it as CourseModel }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a target month key the page keeps its inflated defaults.
        val monthKey = requireArguments().getString("review_target_month") ?: return
        val target = DateUtils.parseMonth(monthKey, false)
        val rangeStart = DateUtils.monthStart(requireContext(), target.year, target.monthOfYear)
        val rangeEnd   = DateUtils.monthEnd(requireContext(), target.year, target.monthOfYear)
        val pattern = requireContext().getString(ResourceStrings.review_date_pattern)
        val open = isReviewOpen()
        binding.run {
            toolbarBinding.label.visibility = if (open) VISIBLE else GONE
            spacer.visibility = if (open) GONE else VISIBLE
            subtitleText.text = getString(ResourceStrings.review_period_format, rangeStart.toString(pattern), rangeEnd.toString(pattern))
            // The "M" pattern gives the month number without padding, for example 3 rather than
            // 03.
            footerText.text = getString(ResourceStrings.review_month_format, target.toString("M"))
        }
    }

    companion object {
        /**
         * These argument keys must match the ones read in onCreateView and onViewCreated.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): MonthlyPaymentReviewPageFragment = MonthlyPaymentReviewPageFragment().apply { arguments = Bundle().apply { putString("review_target_month", reviewTargetMonth); putSerializable("course", course) } }
    }
}
