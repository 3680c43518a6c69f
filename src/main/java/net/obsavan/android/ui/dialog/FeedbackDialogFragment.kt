/*
 * Shows a themed feedback dialog whose icon, text and watch-analysis button depend on one of four
 * dialog types, and logs each button tap to Firebase Analytics. newInstance stores the type's int
 * value, title and description in the arguments bundle. onCreateView reads them back inside a
 * ComposeView and maps the type to an icon. The host activity must implement
 * OnClickWatchAnalysisListener, because onAttach casts it, and onDetach clears it. onStart widens
 * the window to 90% of the screen width and sets its background.
 */
package net.obsavan.android.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import app.repository.provider.SettingRepositoryHolder
import app.theme.ZaimTheme
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.helper.AnalyticsHelper
import chart.ChartTheme

class FeedbackDialogFragment : DialogFragment() {
    /**
     * 家計分析を見るイベントのリスナー
     */
    interface OnClickWatchAnalysisListener {
        fun onClickWatchAnalysis(feedbackDialogType: FeedbackDialogType)
    }

    /**
     * Set in onAttach and cleared in onDetach; calls use ?. so a tap after detach reaches no
     * listener.
     */
    private var listener: OnClickWatchAnalysisListener? = null

    companion object {
        /**
         * @param feedbackDialogType ダイアログのタイプ指定
         */
        fun newInstance(feedbackDialogType: FeedbackDialogType, title: String, description: String): FeedbackDialogFragment {
            val fragment = FeedbackDialogFragment()
            val bundle = Bundle()
            // The enum's own value field is stored rather than its ordinal, and onCreateView
            // matches entries against this number.
            bundle.putInt(ARGS_FEEDBACK_DIALOG_TYPE, feedbackDialogType.value)
            bundle.putString(ARGS_TITLE, title)
            bundle.putString(ARGS_DESCRIPTION, description)
            fragment.arguments = bundle
            return fragment
        }

        private const val ARGS_FEEDBACK_DIALOG_TYPE = "args_key_feedback_dialog_type"
        private const val ARGS_TITLE = "args_key_title"
        private const val ARGS_DESCRIPTION = "args_key_description"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the activity does not implement the listener.
        listener = activity as OnClickWatchAnalysisListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()

        val composeView = ComposeView(context).apply {
            // Disposes the composition once the view leaves the window, which also stops
            // collecting the theme flow.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
            )
        }
        composeView.setContent {
            val application = requireActivity().application as ZaimApplication
            val userId = application.userId
            val settingRepository = SettingRepositoryHolder.getRepository(requireContext())
            // テーマ
            val theme by settingRepository.getThemeSettingFlow(userId)
                .collectAsState(settingRepository.getThemeSetting(userId))
            // For example, a stored 2 resolves to WEEKLY_TOTAL. If arguments are null the
            // comparison never matches and YEARLY_FEEDBACK is used, and a missing key reads as 0,
            // which is also YEARLY_FEEDBACK.
            val type =
                FeedbackDialogType.entries.firstOrNull { it.value == arguments?.getInt(ARGS_FEEDBACK_DIALOG_TYPE) }
                        ?: FeedbackDialogType.YEARLY_FEEDBACK
            ZaimTheme(theme) {
                FeedbackDialog(
                    iconType = when (type) {
                        FeedbackDialogType.YEARLY_FEEDBACK -> FeedbackDialogIconType.JOY
                        FeedbackDialogType.MONTHLY_TOTAL,
                        FeedbackDialogType.WEEKLY_TOTAL -> FeedbackDialogIconType.NEWS
                        FeedbackDialogType.INCOME_NOTIFICATION -> FeedbackDialogIconType.JOY
                    },
                    title = arguments?.getString(ARGS_TITLE) ?: "",
                    description = arguments?.getString(ARGS_DESCRIPTION) ?: "",
                    showWatchAnalysis = type != FeedbackDialogType.YEARLY_FEEDBACK,
                    onWatchAnalysisClicked = {
                        listener?.onClickWatchAnalysis(type)
                        // アナリティクス
                        when (type) {
                            // Nothing is logged here for the yearly dialog; its tap is recorded in
                            // onCancelClicked.
                            FeedbackDialogType.YEARLY_FEEDBACK -> {}
                            // The listener is notified first, then the tap is logged, and dismiss
                            // closes the dialog last.
                            FeedbackDialogType.MONTHLY_TOTAL ->
                                AnalyticsHelper.logHomeMonthlySummaryDialogTapPositive(
                                    FirebaseAnalytics.getInstance(
                                        requireContext()
                                    )
                                )
                            FeedbackDialogType.WEEKLY_TOTAL ->
                                AnalyticsHelper.logHomeWeeklySummaryDialogTapPositive(
                                    FirebaseAnalytics.getInstance(
                                        requireContext()
                                    )
                                )
                            FeedbackDialogType.INCOME_NOTIFICATION ->
                                AnalyticsHelper.logHomeIncomeDialogTapPositive(
                                    FirebaseAnalytics.getInstance(
                                        requireContext()
                                    )
                                )
                        }
                        dismiss()
                    },
                    onCancelClicked = {
                        // アナリティクス
                        when (type) {
                            // The yearly dialog's cancel tap is recorded under the new-year
                            // positive event, not a negative one.
                            FeedbackDialogType.YEARLY_FEEDBACK ->
                                AnalyticsHelper.logHomeNewYearDialogTapPositive(
                                    FirebaseAnalytics.getInstance(
                                        requireContext()
                                    )
                                )
                            // The other three types log their negative event on cancel, and
                            // dismiss then runs for every type.
                            FeedbackDialogType.MONTHLY_TOTAL ->
                                AnalyticsHelper.logHomeMonthlySummaryDialogTapNegative(
                                    FirebaseAnalytics.getInstance(
                                        requireContext()
                                    )
                                )
                            FeedbackDialogType.WEEKLY_TOTAL ->
                                AnalyticsHelper.logHomeWeeklySummaryDialogTapNegative(
                                    FirebaseAnalytics.getInstance(
                                        requireContext()
                                    )
                                )
                            FeedbackDialogType.INCOME_NOTIFICATION ->
                                AnalyticsHelper.logHomeIncomeDialogTapNegative(
                                    FirebaseAnalytics.getInstance(
                                        requireContext()
                                    )
                                )
                        }
                        dismiss()
                    }
                )
            }
        }

        return composeView
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            // These metrics describe the whole display, so the dialog width does not depend on its
            // parent layout.
            val displayMetrics = resources.displayMetrics
            // For example, a 1080-pixel-wide display gives 972 pixels; the height is left
            // unchanged.
            layoutParams.width = (displayMetrics.widthPixels * 0.9).toInt()
            window.attributes = layoutParams
        }
        // The window background color comes from ChartTheme.background(), not from the theme
        // setting read in onCreateView.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                ChartTheme.background().toInt()
            )
        )
    }

    /**
     * Selected per dialog type inside onCreateView and passed to FeedbackDialog as iconType.
     */
    enum class FeedbackDialogIconType(val value: Int) {
        JOY(0),
        NEWS(1)
    }

    /**
     * Each value is the number that newInstance writes to the bundle and that onCreateView matches
     * on, so changing one alters how previously created arguments resolve.
     */
    enum class FeedbackDialogType(val value: Int) {
        YEARLY_FEEDBACK(0),
        MONTHLY_TOTAL(1),
        WEEKLY_TOTAL(2),
        INCOME_NOTIFICATION(3)
    }
}
