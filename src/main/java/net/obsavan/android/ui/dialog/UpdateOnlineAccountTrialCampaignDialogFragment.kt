/*
 * Shows a centred dialog for an online-account trial campaign, with content chosen by a Type that
 * is passed in the arguments. onCreate logs a "shown" analytics event for that Type, and
 * onCreateView renders the themed Compose content. The three click paths each log their own event
 * before dismissing. Add-account and trial taps are forwarded to a listener that onAttach resolves
 * and onDetach clears. onStart sizes the window and makes its background transparent.
 */
package net.obsavan.android.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.Serializable
import net.obsavan.android.ZaimApplication
import net.obsavan.android.helper.AnalyticsHelper
import app.repository.provider.SettingRepositoryHolder
import app.theme.ZaimTheme

class UpdateOnlineAccountTrialCampaignDialogFragment : DialogFragment() {
    companion object {
        /**
         * The Type is stored under "key_type". onCreate and onCreateView both read it back and
         * throw if it is absent, so an instance built without it crashes on creation.
         */
        fun create(type: Type): UpdateOnlineAccountTrialCampaignDialogFragment {
            return UpdateOnlineAccountTrialCampaignDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("key_type", type)
                }
            }
        }
    }

    interface OnClickListener {
        fun onAddAccountClick()
        fun onTrialClick()
    }

    /**
     * Analytics take the countdown number from the constant's name, for example DAY_7 logs 7.
     * DAY_FIRST and DAY_END use their own start and end events instead.
     */
    enum class Type(val value: Int) {
        DAY_FIRST(0),
        DAY_13(1),
        DAY_10(2),
        DAY_7(3),
        DAY_3(4),
        DAY_2(5),
        DAY_1(6),
        DAY_END(7)
    }

    private var listener: OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = requireArguments()
        // API 33 and later use the typed lookup, and older versions fall back to the untyped call
        // with a cast. A null result on either path becomes IllegalArgumentException.
        val type = (if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("key_type", Type::class.java)
        } else {
            bundle.getSerializable("key_type") as Type?
        }) ?: throw IllegalArgumentException("Required value was null.")
        val composeView = ComposeView(requireContext())
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            val app = requireActivity().application as ZaimApplication
            val currentThemeId = app.getCurrentThemeId()
            val repository = SettingRepositoryHolder.getRepository(requireContext())
            // Unlike lifecycle-aware collection, collectAsState keeps collecting for as long as
            // the composition lives.
            val themeSetting by repository.getThemeSettingFlow(currentThemeId).collectAsState(
                repository.getThemeSetting(currentThemeId)
            )

            ZaimTheme(themeSetting) {
                // onDayTypeClicked is the close path: logDayType records a close event for this
                // Type and then dismisses.
                UpdateOnlineAccountTrialCampaignDialogContent(
                    type = type,
                    onAddAccountClick = { addAccount() },
                    onTrialClick = { startTrial() },
                    onDayTypeClicked = { logDayType(type) }
                )
            }
        }
        return composeView
    }

    /**
     * The Fragment lifecycle calls onCreate before onCreateView, so the "shown" event is logged
     * once for each fragment creation, and again if the fragment is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        val bundle = requireArguments()
        val type = (if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("key_type", Serializable::class.java)
        } else {
            bundle.getSerializable("key_type")
        }) ?: throw IllegalArgumentException("Required value was null.")
        // The subject is typed as Serializable, so each branch matches by equality. A stored value
        // that is not a Type matches no branch and logs nothing.
        when (type) {
            Type.DAY_FIRST -> AnalyticsHelper.logShowStartDialog(analytics)
            Type.DAY_13 -> AnalyticsHelper.logShowCountdownDialog(analytics, 13)
            Type.DAY_10 -> AnalyticsHelper.logShowCountdownDialog(analytics, 10)
            Type.DAY_7 -> AnalyticsHelper.logShowCountdownDialog(analytics, 7)
            Type.DAY_3 -> AnalyticsHelper.logShowCountdownDialog(analytics, 3)
            Type.DAY_2 -> AnalyticsHelper.logShowCountdownDialog(analytics, 2)
            Type.DAY_1 -> AnalyticsHelper.logShowCountdownDialog(analytics, 1)
            Type.DAY_END -> AnalyticsHelper.logShowEndDialog(analytics)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is checked before the parent fragment. If neither implements
        // OnClickListener, the click paths only log and dismiss.
        if (context is OnClickListener) {
            listener = context
        } else if (parentFragment is OnClickListener) {
            listener = parentFragment as OnClickListener
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            val displayMetrics = resources.displayMetrics
            // The width is 90% of the screen width, so a screen 1080 px wide gives 972 px. The
            // height keeps whatever the window attributes already hold.
            params.width = (displayMetrics.widthPixels * 0.90).toInt()
            window.attributes = params
        }
        // A transparent window background leaves only the Compose content visible.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.Transparent.value.toInt()
            )
        )
    }

    /**
     * The event is logged before the listener call and dismiss(), while the fragment is still
     * attached and requireContext() still succeeds.
     */
    private fun addAccount() {
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        // This tap event is the same whatever the dialog's Type is.
        AnalyticsHelper.logHomeTapStartDialog(analytics)
        listener?.onAddAccountClick()
        dismiss()
    }

    private fun startTrial() {
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        // The end-dialog tap event is logged for every Type that shows the trial action.
        AnalyticsHelper.logHomeTapEndDialog(analytics)
        listener?.onTrialClick()
        dismiss()
    }

    /**
     * This mirrors the countdown mapping in onCreate, but logs close events instead of show
     * events.
     */
    private fun logDayType(type: Type) {
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        when (type) {
            Type.DAY_FIRST -> AnalyticsHelper.logCloseStartDialog(analytics)
            Type.DAY_13 -> AnalyticsHelper.logCloseCountdownDialog(analytics, 13)
            Type.DAY_10 -> AnalyticsHelper.logCloseCountdownDialog(analytics, 10)
            Type.DAY_7 -> AnalyticsHelper.logCloseCountdownDialog(analytics, 7)
            Type.DAY_3 -> AnalyticsHelper.logCloseCountdownDialog(analytics, 3)
            Type.DAY_2 -> AnalyticsHelper.logCloseCountdownDialog(analytics, 2)
            Type.DAY_1 -> AnalyticsHelper.logCloseCountdownDialog(analytics, 1)
            Type.DAY_END -> AnalyticsHelper.logCloseEndDialog(analytics)
        }
        // Dismissing happens after logging and without calling the listener, so closing the dialog
        // notifies no host.
        dismiss()
    }
}
