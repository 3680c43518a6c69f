/*
 * Shows a review page for one month: a header icon, title, period range, last-updated label, user
 * name and icon, and a fixed message. newInstance stores the month string and a serializable
 * CourseModel in arguments, and onViewCreated reads them back. It then observes the view model's
 * user and latestModified live data and asks the view model to load the current user and the
 * latest modification within the period. The month-derived parts are bound at once, while the user
 * details and the updated label fill in as the live data emits.
 */
package solvonix

import alert.ImageLoader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.ScrollDetailBinding2
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.ArrayIds
import app.res.StringIds
import app.review.CourseReviewViewModel
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.UserModel
import org.joda.time.DateTime

class MonthlyReviewFragment : Fragment() {

    private var binding: ScrollDetailBinding2? = null

    /**
     * Set in onViewCreated from arguments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reviewTargetMonth: String

    private lateinit var course: CourseModel

    private lateinit var cacheManager: CurrencyFormatter

    /**
     * The view model and its application-wide factory are created on first access, which is in
     * observeData.
     */
    private val viewModel by viewModels<CourseReviewViewModel> { createViewModelFactory() }

    fun getBinding(): ScrollDetailBinding2 {

        // binding is non-null only between onCreateView and onDestroyView; a call outside that
        // window throws NullPointerException.
        return binding!!
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {

        val application = requireActivity().getApplication()

        // The cast requires the application class to be ZaimApplication.
        return MainViewModelFactory.Companion.getInstance(application as ZaimApplication)
    }

    private fun observeMoney(money: MoneyModel?) {

        bindLatestModified(money)
    }

    private fun observeUser(user: UserModel) {

        loadUserIcon(user)
        bindUserName(user)
    }

    private fun observeData() {

        // Observing through viewLifecycleOwner stops delivery when the view is destroyed and
        // binding becomes null. A null user emission throws at the assertion.
        viewModel.user.observe(viewLifecycleOwner) { events -> observeUser(events!!) }
        // A null money value is allowed here; bindLatestModified falls back to the period start
        // date.
        viewModel.latestModified.observe(viewLifecycleOwner) { events -> observeMoney(events) }
    }

    private fun loadSummary() {

        val dateTime = DateUtils.parseDateTime(reviewTargetMonth, false)

        val startFrom = DateUtils.getPeriodStart(requireContext(), dateTime.year, dateTime.monthOfYear)
        val endWith = DateUtils.getPeriodEnd(requireContext(), dateTime.year, dateTime.monthOfYear)

        // If DateUtils returns a null bound, the assertions throw before the load starts.
        viewModel.loadLatestModified(startFrom!!, endWith!!)
    }

    private fun bindPeriodText() {

        val dateTime = DateUtils.parseDateTime(reviewTargetMonth, false)

        // Both bounds are formatted with month_day_expression and inserted into
        // monthly_delta_rate_term.
        getBinding().valueText.setText(
            getString(
                StringIds.monthly_delta_rate_term,
                DateUtils.getPeriodStart(requireContext(), dateTime.year, dateTime.monthOfYear)
                    .toString(requireContext().getString(StringIds.month_day_expression)),
                DateUtils.getPeriodEnd(requireContext(), dateTime.year, dateTime.monthOfYear)
                    .toString(requireContext().getString(StringIds.month_day_expression))
            )
        )
    }

    private fun bindMonthTitle() {

        // Parsed with Joda's DateTime.parse, so reviewTargetMonth has to be ISO-parsable here as
        // well as by DateUtils.
        val dateTime = DateTime.parse(reviewTargetMonth)

        getBinding().footerText.setText(
            getString(
                StringIds.month_summary_title,
                dateTime.toString(getString(StringIds.month_expression))
            )
        )
    }

    private fun bindMonthIcon() {

        val dateTime = DateTime.parse(reviewTargetMonth)

        val icons = resources.obtainTypedArray(ArrayIds.image_review_months)

        // monthOfYear runs from 1 to 12, so subtracting 1 gives an index from 0 to 11; March
        // selects index 2. The array therefore needs twelve drawables in month order.
        getBinding().header.setImageDrawable(icons.getDrawable(dateTime.monthOfYear().get() - 1))

        // Releases the TypedArray once its single drawable has been read.
        icons.recycle()
    }

    private fun bindLatestModified(money: MoneyModel?) {

        // When there is no money or no modified time, the label shows the period start date, so a
        // month without entries still displays a date.
        val dateText = if (money?.modified != null) {

            DateUtils.parseDateTime(money.modified!!, true).toString(
                getString(StringIds.month_day_expression),
            )
        } else {

            val dateTime = DateUtils.parseDateTime(reviewTargetMonth, false)

            DateUtils.getPeriodStart(requireContext(), dateTime.year, dateTime.monthOfYear)
                .toString(getString(StringIds.month_day_expression))
        }

        getBinding().labelText.setText(
            getString(
                StringIds.monthly_delta_rate_updated_label, dateText
            )
        )
    }

    private fun setEmptyMessage() {

        getBinding().messageText.setText(getString(StringIds.review_message))
    }

    private fun bindUserName(user: UserModel) {

        getBinding().summaryText.setText(user.name)
    }

    private fun loadUserIcon(user: UserModel) {

        ImageLoader.loadUserIcon(requireContext(), user, getBinding().icon)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        this.binding = ScrollDetailBinding2.inflate(inflater, container, false)

        return getBinding().root
    }

    override fun onDestroyView() {

        super.onDestroyView()

        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Both arguments are required. A missing one throws NullPointerException, and a course of
        // another type throws ClassCastException.
        this.reviewTargetMonth = requireArguments().getString("review_target_month")!!

        this.course = requireArguments().getSerializable("course")!! as CourseModel

        this.cacheManager = CurrencyFormatter.getInstance(requireContext())

        // Observers are attached before the loads below so that the values those loads emit reach
        // the view.
        observeData()

        viewModel.loadCurrentUser()

        loadSummary()

        bindPeriodText()
        bindMonthTitle()
        bindMonthIcon()
        setEmptyMessage()
    }

    companion object {

        fun newInstance(
            reviewTargetMonth: String,
            course: CourseModel,
        ): MonthlyReviewFragment {

            val fragment = MonthlyReviewFragment()

            val arguments = Bundle()

            arguments.putString("review_target_month", reviewTargetMonth)
            arguments.putSerializable("course", course)

            fragment.arguments = arguments

            return fragment
        }
    }
}
