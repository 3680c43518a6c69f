/*
 * Shows the summary header for one review month: a title with the month, the period range and,
 * while the course is in its first month, a notice and a label. Both arguments are read in
 * onViewCreated, before the bind steps that use them. The view model is shared at activity scope,
 * so other fragments of the same activity get the same instance.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.SummaryBinding
import app.preferences.DateUtils
import app.res.ResourceIds2.STR_DATE_TIME_FORMAT_DATE_TIME_JP
import app.res.ResourceIds2.STR_DATE_TIME_FORMAT_MM_JA
import app.res.ResourceIds2.STR_MAKE_COUPON
import app.res.ResourceIds2.STR_REVIEW_SUMMARY
import app.res.ResourceIds2.STR_REVIEW_TITLE
import app.review.CourseViewModel
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import org.joda.time.DateTime

@StabilityInferred(parameters = 0)
class ReviewSummaryFragment : Fragment() {
    /**
     * Activity-scoped; the factory requires the application to be a ZaimApplication.
     */
    private val viewModelLazy: Lazy<CourseViewModel> = activityViewModels<CourseViewModel>(
        factoryProducer = { createViewModelFactory(this) }
    )

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private var binding: SummaryBinding? = null

    private lateinit var reviewTargetMonth: String

    private lateinit var course: CourseModel

    private fun ReviewSummaryFragment.createViewModelFactory(fragment: ReviewSummaryFragment): ViewModelProvider.Factory {
        return MainViewModelFactory.Companion.getInstance(fragment.requireActivity().application as ZaimApplication)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SummaryBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments must be present, as newInstance supplies them; a missing one throws here.
        reviewTargetMonth = requireArguments().getString(ARG_REVIEW_TARGET_MONTH)!!
        course = requireArguments().getSerializable(ARG_COURSE)!! as CourseModel

        // These steps read reviewTargetMonth and course, so they must run after the two
        // assignments above.
        bindMonthRange()
        bindTitle()
        showNotice()
        updateLabelVisibility()
    }

    /**
     * Sets the notice text only in the course's first month; otherwise the layout's own text
     * stays.
     */
    private fun ReviewSummaryFragment.showNotice() {
        if (getViewModel().isInFirstMonth(requireContext(), course)) {
            getBinding().noticeText.text = getString(STR_MAKE_COUPON)
        }
    }

    /**
     * In the first month the label shows and the space is hidden; otherwise it is the reverse.
     */
    private fun ReviewSummaryFragment.updateLabelVisibility() {
        val hasEnabled = getViewModel().isInFirstMonth(requireContext(), course)
        getBinding().labelLayout.label.visibility = if (hasEnabled) View.VISIBLE else View.GONE
        getBinding().space.visibility = if (hasEnabled) View.GONE else View.VISIBLE
    }

    /**
     * Formats the target month's period start and end with the date-time pattern, where the
     * calendar fragment uses a date-only one.
     */
    private fun ReviewSummaryFragment.bindMonthRange() {
        val targetMonth = reviewTargetMonth
        val time = DateUtils.parseDateTime(targetMonth, false)
        getBinding().periodText.text = getString(
            STR_REVIEW_SUMMARY,
            DateUtils.getPeriodStart(requireContext(), time.year, time.monthOfYear).toString(requireContext().getString(STR_DATE_TIME_FORMAT_DATE_TIME_JP)),
            DateUtils.getPeriodEnd(requireContext(), time.year, time.monthOfYear).toString(requireContext().getString(STR_DATE_TIME_FORMAT_DATE_TIME_JP)),
        )
    }

    /**
     * Parses the month with Joda's ISO parser rather than DateUtils, so the argument must be
     * ISO-parsable or this throws IllegalArgumentException; the result is formatted with the month
     * pattern.
     */
    private fun ReviewSummaryFragment.bindTitle() {
        val targetMonth = reviewTargetMonth
        getBinding().titleText.text = getString(STR_REVIEW_TITLE, DateTime.parse(targetMonth).toString(getString(STR_DATE_TIME_FORMAT_MM_JA)))
    }

    private fun getViewModel(): CourseViewModel {
        return viewModelLazy.value
    }

    /**
     * Throws when called outside the view lifecycle.
     */
    fun getBinding(): SummaryBinding {
        return binding!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {

        private const val ARG_REVIEW_TARGET_MONTH = "review_target_month"
        private const val ARG_COURSE = "course"

        /**
         * Puts both values in the arguments Bundle so they survive fragment recreation.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): ReviewSummaryFragment {
            val fragment = ReviewSummaryFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_REVIEW_TARGET_MONTH, reviewTargetMonth)
                putSerializable(ARG_COURSE, course)
            }
            return fragment
        }

    }
}
