/*
 * Shows a review of one course for a single target month, built from the month string and the
 * course passed in through newInstance's arguments. onViewCreated first reads those arguments into
 * lateinit fields, because every later step uses them. It then registers observers and asks the
 * view model for the current user and for the latest modified money entry between the month's
 * opening and closing days. The period, title, month image and target amount are filled straight
 * from the arguments, while the user name, icon and last-modified label wait for the observed
 * LiveData.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import alert.ImageLoader
import app.binding.ScrollDetailBinding2
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.LayoutIds
import app.res.ResourceIds2
import app.review.CourseReviewViewModel
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.UserModel
import org.joda.time.DateTime

class CourseReviewFragment5 : Fragment() {

    companion object {
        /**
         * The keys must match the ones read back in onViewCreated, and putSerializable means
         * CourseModel has to be Serializable to be stored in the bundle.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): CourseReviewFragment5 {
            return CourseReviewFragment5().apply {
                arguments = Bundle().apply {
                    putString("review_target_month", reviewTargetMonth)
                    putSerializable("course", course)
                }
            }
        }
    }

    private var _binding: ScrollDetailBinding2? = null

    // Only valid between onCreateView and onDestroyView
    val binding: ScrollDetailBinding2 get() = _binding!!

    /**
     * Created lazily on first access in observeViewModel, by which time the fragment is attached
     * and the factory can reach the activity's application.
     */
    private val viewModel: CourseReviewViewModel by viewModels { createViewModelFactory() }

    private lateinit var reviewTargetMonth: String
    private lateinit var course: CourseModel
    private lateinit var currencyHelper: CurrencyFormatter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScrollDetailBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Neither argument has a default, so these assertions throw if the fragment is created
        // without newInstance.
        reviewTargetMonth = requireArguments().getString("review_target_month")!!
        course = requireArguments().getSerializable("course")!! as CourseModel
        currencyHelper = CurrencyFormatter.getInstance(requireContext())
        // The observers are bound to viewLifecycleOwner, so their callbacks run only while the
        // view exists and the binding getter cannot hit a cleared binding.
        observeViewModel()
        viewModel.loadCurrentUser()
        loadMoneyRange()
        showPeriodText()
        showMonthTitle()
        showMonthImage()
        showTargetAmount()
    }

    private fun observeViewModel() {
        // A null user emitted here throws, so the view model must post only non-null users.
        viewModel.user.observe(viewLifecycleOwner) { onUserChanged(it!!) }
        viewModel.latestModified.observe(viewLifecycleOwner) { onMoneyChanged(it) }
    }

    private fun loadMoneyRange() {
        // Uses the same opening and closing day lookup as showPeriodText, so the queried range
        // matches the period shown on screen.
        val yearMonth = DateUtils.parseDate(reviewTargetMonth, false)
        val openingDay = DateUtils.getOpeningDay(requireContext(), yearMonth.year, yearMonth.monthOfYear)
        val closingDay = DateUtils.getClosingDay(requireContext(), yearMonth.year, yearMonth.monthOfYear)
        viewModel.loadLatestModified(openingDay, closingDay)
    }

    private fun onUserChanged(user: UserModel) {
        loadUserIcon(user)
        showUserName(user)
    }

    private fun onMoneyChanged(latestModifiedMoney: MoneyModel?) {
        showLatestModified(latestModifiedMoney)
    }

    private fun loadUserIcon(user: UserModel) {
        ImageLoader.loadUserIcon(requireContext(), user, binding.badge)
    }

    private fun showUserName(user: UserModel) {
        binding.summaryText.text = user.name
    }

    private fun showLatestModified(latestModifiedMoney: MoneyModel?) {
        // Falls back to the start of the review period when nothing was modified
        val label = if (latestModifiedMoney?.modified != null) {
            // The modified value is parsed with the flag set to true, unlike the month string. It
            // is printed with the same date pattern as the fallback, so both branches read alike.
            DateUtils.parseDate(latestModifiedMoney.modified!!, true)
                .toString(getString(ResourceIds2.datePattern))
        } else {
            val yearMonth = DateUtils.parseDate(reviewTargetMonth, false)
            DateUtils.getOpeningDay(requireContext(), yearMonth.year, yearMonth.monthOfYear)
                .toString(getString(ResourceIds2.datePattern))
        }
        binding.labelText.text = getString(ResourceIds2.lastModifiedText, label)
    }

    private fun showMonthTitle() {
        // The month string is parsed here with Joda's DateTime.parse rather than
        // DateUtils.parseDate, and it is reformatted with the separate title pattern.
        binding.footerText.text = getString(
            ResourceIds2.reviewTitleText,
            DateTime.parse(reviewTargetMonth).toString(getString(ResourceIds2.titleDatePattern))
        )
    }

    private fun showPeriodText() {
        val yearMonth = DateUtils.parseDate(reviewTargetMonth, false)
        val openingDay = DateUtils.getOpeningDay(requireContext(), yearMonth.year, yearMonth.monthOfYear)
            .toString(requireContext().getString(ResourceIds2.datePattern))
        val closingDay = DateUtils.getClosingDay(requireContext(), yearMonth.year, yearMonth.monthOfYear)
            .toString(requireContext().getString(ResourceIds2.datePattern))
        binding.valueText.text = getString(ResourceIds2.periodText, openingDay, closingDay)
    }

    private fun showMonthImage() {
        val yearMonth = DateTime.parse(reviewTargetMonth)
        // The typed array is read once and recycled right after. monthOfYear runs from 1 to 12, so
        // the index goes from 0 to 11. For example, March (3) reads index 2.
        val images = resources.obtainTypedArray(LayoutIds.monthImages)
        // Images are indexed from January
        binding.avatar.setImageDrawable(images.getDrawable(yearMonth.monthOfYear().get() - 1))
        images.recycle()
    }

    private fun showTargetAmount() {
        // Starts from the current date and swaps in the course's end year and month, so only those
        // show once the target pattern is applied. A null endYear, endMonth or targetValue throws.
        val completeYearMonth = DateTime().withYear(course.endYear!!).withMonthOfYear(course.endMonth!!)
            .toString(getString(ResourceIds2.targetDatePattern))
        val targetMoney = currencyHelper.formatWithSymbol(course.targetValue!!.toDouble())
        binding.nameText.text = getString(ResourceIds2.targetAmountText, completeYearMonth, targetMoney)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // The cast requires the application to be a ZaimApplication. CourseStatusFragment builds
        // its factory with the same call.
        return MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }
}
