/*
 * Shows a month-long review calendar for one course: which days in the period have a record, how
 * many there are, and a message chosen by that count. onCreateView inflates the binding and reads
 * the course. onViewCreated derives the period from the target-month argument, binds the period
 * text and the open/closed label, observes the view model's result and then asks it to load daily
 * flags for the period. Each list of flags the view model emits rebuilds the grid from scratch and
 * restarts the counter animation. The binding and the animator are only live between onCreateView
 * and onDestroyView.
 */
package solvonix

import alert.ContextHelper
import android.animation.ValueAnimator
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.ViewModelProvider
import app.binding.ScrollGridBinding
import app.preferences.DateUtils
import app.res.ArrayIds
import app.res.ColorIds
import app.res.LayoutIds
import app.res.ResourceIds2.STR_DATE_TIME_FORMAT_DATE_JP
import app.res.ResourceIds2.STR_REVIEW_SUMMARY
import app.res.ViewIds
import app.review.DailyCalendarViewModel
import app.viewmodel2.MainViewModelFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

@StabilityInferred(parameters = 0)
class ReviewCalendarFragment : Fragment() {
    /**
     * Scoped to this fragment; the factory comes from the application instance, so the host's
     * application must be a ZaimApplication or the cast throws.
     */
    private val reviewViewModelLazy: Lazy<DailyCalendarViewModel> = viewModels<DailyCalendarViewModel>(
        factoryProducer = { createViewModelFactory(this) }
    )

    /**
     * Non-null only from onCreateView to onDestroyView; read it through getBinding.
     */
    private var binding: ScrollGridBinding? = null

    /**
     * Lazy so requireContext is only called on first use, from a click while the fragment is
     * attached.
     */
    private val navigatorLazy: Lazy<ContextHelper> = lazy {
        createNavigator(this)
    }

    /**
     * Keeps the running counter animation so that a later emission or onDestroyView can cancel it.
     */
    private var animator: ValueAnimator? = null

    /**
     * Set in onCreateView only when the arguments hold a course; isReviewMonthOpen reads it.
     */
    private lateinit var course: CourseModel

    private fun ReviewCalendarFragment.createViewModelFactory(fragment: ReviewCalendarFragment): ViewModelProvider.Factory {
        return MainViewModelFactory.Companion.getInstance(fragment.requireActivity().application as ZaimApplication)
    }

    /**
     * Counts from 0 to value over 750 ms, speeding up toward the end; the caller must start it.
     */
    private fun ReviewCalendarFragment.createAnimator(value: Int, listener: ValueAnimator.AnimatorUpdateListener): ValueAnimator {
        return ValueAnimator.ofInt(0, value).apply {
            duration = 750L
            interpolator = AccelerateInterpolator()
            addUpdateListener(listener)
        }
    }

    private fun ReviewCalendarFragment.createNavigator(fragment: ReviewCalendarFragment): ContextHelper {
        return ContextHelper(fragment.requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollGridBinding.inflate(inflater, container, false)
        requireArguments().getSerializable(ARG_COURSE)?.let { course = it as CourseModel }
        return getBinding().root
    }

    /**
     * True while the course's review month is still running: it takes the period start for the
     * course's start year and month, adds one month, and compares now with that end. A course
     * without a start year or month counts as closed. If that month's period began on March 1, for
     * example, the month stays open until April 1.
     */
    private fun isReviewMonthOpen(): Boolean {
        val year = course.startYear ?: return false
        val month = course.startMonth ?: return false

        val reviewMonthEndTime = DateUtils.getPeriodStart(requireContext(), year, month)
            .toMutableDateTime().apply {
                addMonths(1)
            }

        return DateTime.now().isBefore(reviewMonthEndTime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a target month nothing is bound and no flags are loaded.
        val reviewTargetDateString = requireArguments().getString(ARG_REVIEW_TARGET_MONTH) ?: return
        val reviewTargetDateTime = DateUtils.parseDateTime(reviewTargetDateString, false)
        // Start and end are the period bounds for the target month's year and month; start is also
        // the date of the first flag in the result list.
        val start = DateUtils.getPeriodStart(
            requireContext(),
            reviewTargetDateTime.year,
            reviewTargetDateTime.monthOfYear
        )
        val end = DateUtils.getPeriodEnd(
            requireContext(),
            reviewTargetDateTime.year,
            reviewTargetDateTime.monthOfYear
        )

        val dateFormat = requireContext().getString(STR_DATE_TIME_FORMAT_DATE_JP)

        // Bound to the view lifecycle, so emissions no longer reach the view after onDestroyView.
        getViewModel().result.observe(viewLifecycleOwner) { list ->
            onRecordsChanged(this, start, list)
        }
        getBinding().helpButton.setOnClickListener {
            onNavigateClick(it)
        }

        // While the month is open the label is shown and the space hidden; once it has ended it is
        // the reverse.
        val isReviewMonthOpen = isReviewMonthOpen()

        val reviewMonthIsNotOverText = getBinding().labelLayout.label
        reviewMonthIsNotOverText.visibility = if (isReviewMonthOpen) View.VISIBLE else View.GONE

        val reviewEndMonthText = getBinding().space
        reviewEndMonthText.visibility = if (isReviewMonthOpen) View.GONE else View.VISIBLE

        getBinding().periodText.text = getString(
            STR_REVIEW_SUMMARY,
            start.toString(dateFormat),
            end.toString(dateFormat),
        )

        // Starts the load whose result the observer above renders.
        getViewModel().loadDailyFlags(start, end)
    }

    private fun getViewModel(): DailyCalendarViewModel {
        return reviewViewModelLazy.value
    }

    private fun getNavigator(): ContextHelper {
        return navigatorLazy.value
    }

    /**
     * Throws if called outside the view lifecycle, when binding is null.
     */
    fun getBinding(): ScrollGridBinding {
        return binding!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listeners and cancelling keeps updateCounter from calling getBinding after
        // binding is cleared below, which would throw.
        animator?.apply {
            removeAllUpdateListeners()
            cancel()
        }
        binding = null
    }

    private fun ReviewCalendarFragment.onNavigateClick(view: View) {
        getNavigator().openUrl(null, Constants.manual77Url)
    }

    /**
     * Renders one emission. count is the number of true flags, so [true, false, true] gives 2; the
     * message and the counter both use it.
     */
    private fun ReviewCalendarFragment.onRecordsChanged(fragment: ReviewCalendarFragment, time: DateTime, list: List<Boolean>): Unit {
        val count = list.count { it }

        val monthRecords = fragment.getBinding().recordedDaysCalendar
        fragment.populateGrid(
            gridLayout = monthRecords,
            startDate = time,
            recordedDays = list,
            startDayOfWeek = fragment.loadWeekStart(),
        )

        fragment.getBinding().messageText.text = fragment.pickMessage(count)
        // The counter animates from 0 up to the number of recorded days over 750 ms; a count still
        // running from the records before is cancelled first.
        fragment.animator?.cancel()
        val animator = fragment.createAnimator(count) { fragment.updateCounter(it) }
        fragment.animator = animator
        animator.start()
    }

    private fun ReviewCalendarFragment.updateCounter(it: ValueAnimator) {
        getBinding().countText.text = it.animatedValue.toString()
    }

    /**
     * Fills the grid in GridLayout's sequential order: a header row of weekday names, then blank
     * cells up to the start date's column, then one cell per flag.
     */
    private fun ReviewCalendarFragment.populateGrid(
        gridLayout: GridLayout,
        startDate: DateTime,
        recordedDays: List<Boolean>,
        startDayOfWeek: Int
    ) {
        // The grid is cleared first, so each emission replaces the cells of the one before.
        gridLayout.removeAllViews()
        gridLayout.apply {
            // Seven columns, one per weekday; seven rows hold the header row plus up to six week
            // rows.
            rowCount = MAX_WEEK_DAYS
            columnCount = MAX_WEEK_DAYS
        }

        addWeekdayHeaders(gridLayout, startDayOfWeek)
        addLeadingBlanks(gridLayout, startDate, startDayOfWeek)
        addDayCells(gridLayout, startDate, recordedDays)
    }

    /**
     * Writes seven weekday names starting from startDayOfWeek and wrapping modulo 7, so a start of
     * 1 reads indexes 1 through 6 and then 0. Index 0 is coloured red and index 6 (the SATURDAY
     * constant) blue, matching the Sunday-as-0 columns that addLeadingBlanks uses.
     */
    private fun ReviewCalendarFragment.addWeekdayHeaders(gridLayout: GridLayout, startDayOfWeek: Int) {
        repeat(MAX_WEEK_DAYS) { offset ->
            val cell = LayoutInflater.from(context)
                .inflate(LayoutIds.ITEM_RECORD, gridLayout, false)

            val dayText: TextView = cell.findViewById(ViewIds.TEXT_WEEKDAY)
            val weekIndex = (startDayOfWeek + offset) % MAX_WEEK_DAYS
            dayText.text = dayText.resources.getStringArray(ArrayIds.WEEK)[weekIndex]

            val colorRes = when (weekIndex) {
                0 -> ColorIds.RED
                DateTimeConstants.SATURDAY -> ColorIds.BLUE
                else -> ColorIds.BLACK
            }
            dayText.setTextColor(dayText.resources.getColor(colorRes))

            gridLayout.addView(cell)
        }
    }

    /**
     * Adds one empty cell for each header column before the start date's weekday. The return
     * inside repeat leaves the whole function once it reaches the matching column. Example: a week
     * start of 0 and a start date on Wednesday (Joda 3) gives three blanks, while a date that
     * falls on the week start gives none.
     */
    private fun ReviewCalendarFragment.addLeadingBlanks(gridLayout: GridLayout, startDate: DateTime, startDayOfWeek: Int) {
        // Joda reports Sunday as 7, while the grid columns index Sunday as 0.
        val startColumn = startDate.dayOfWeek().get() % MAX_WEEK_DAYS
        repeat(MAX_WEEK_DAYS) { offset ->
            if ((startDayOfWeek + offset) % MAX_WEEK_DAYS == startColumn) return
            gridLayout.addView(
                LayoutInflater.from(context).inflate(LayoutIds.ITEM_RECORD, gridLayout, false)
            )
        }
    }

    /**
     * Walks the flags in order from startDate, one day per entry. A recorded day shows the check
     * image instead of a number; any other day shows its day of month without padding, such as 5
     * rather than 05.
     */
    private fun ReviewCalendarFragment.addDayCells(gridLayout: GridLayout, startDate: DateTime, recordedDays: List<Boolean>) {
        var current = startDate
        recordedDays.forEach { recorded ->
            val cell = LayoutInflater.from(context)
                .inflate(LayoutIds.ITEM_RECORD, gridLayout, false)

            if (recorded) {
                cell.findViewById<ImageView>(ViewIds.IMAGE_CHECK).visibility = View.VISIBLE
            } else {
                cell.findViewById<TextView>(ViewIds.TEXT_DAY).text = current.toString("d")
            }
            gridLayout.addView(cell)
            current = current.plusDays(1)
        }
    }

    /**
     * Picks a random line from the string array for the count's band: 28 or more, 21 to 27, 11 to
     * 20, 1 to 10, or 0. For example, 21 gives GREAT and 20 gives GOOD. random() throws on an
     * empty array, so each array needs at least one entry.
     */
    private fun ReviewCalendarFragment.pickMessage(count: Int): String {
        val resId = when {
            count >= 28 -> ArrayIds.PERFECT
            count > 20 -> ArrayIds.GREAT
            count > 10 -> ArrayIds.GOOD
            count > 0 -> ArrayIds.KEEP_GOING
            count == 0 -> ArrayIds.START_TODAY
            else -> ArrayIds.ENCOURAGEMENT
        }
        val messages = resources.getStringArray(resId)
        return messages.random()
    }

    /**
     * Reads the week-start column from the "week" preference, defaulting to 0 when it is missing;
     * a value that is not an integer is reported to Crashlytics and also yields 0.
     */
    private fun ReviewCalendarFragment.loadWeekStart(): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val week = prefs.getString("week", "0") ?: return 0
        return try {
            week.toInt()
        } catch (e: NumberFormatException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            0
        }
    }

    companion object {
        /**
         * Argument keys: newInstance writes both and the lifecycle methods read them back.
         */
        private const val ARG_REVIEW_TARGET_MONTH = "review_target_month"
        private const val ARG_COURSE = "course"

        private const val MAX_WEEK_DAYS = 7

        /**
         * Puts both values in the arguments Bundle so they survive when the fragment manager
         * recreates the fragment.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): ReviewCalendarFragment {
            val fragment = ReviewCalendarFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_REVIEW_TARGET_MONTH, reviewTargetMonth)
                putSerializable(ARG_COURSE, course)
            }
            return fragment
        }
    }
}
