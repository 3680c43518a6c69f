/*
 * Wires each row of the main screen's drawer panel to its side-menu analytics event and to what it
 * opens, and exposes updaters the host calls to refresh badges and the premium label. A click goes
 * through row() and then to open() (start an activity, close the panel), openDestination() (run
 * the deep link handler) or a manual sync. The update methods read this fragment's view and do
 * nothing before it exists or after it is gone. The panel is closed by finding main_drawer_layout
 * in the host activity, so closing only takes effect inside an activity that has that drawer.
 */
package net.obsavan.android.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import alert.CustomTabsHelper
import android.net.Uri
import app.account.web.BrowserLauncher
import app.deeplink.DeepLinkData
import app.deeplink.DeepLinkHandler
import app.repository.provider.UserRepositoryProvider
import app.res.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.ui.benefit.BenefitListActivity
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.notification.NotificationListActivity
import net.obsavan.android.ui.questionnaire.QuestionnaireListActivity
import net.obsavan.android.ui.setting.user.profile.CoverIconSettingActivity
import net.obsavan.android.utils.deeplink.DeepLinkDestination
import net.obsavan.android.utils.deeplink.DeepLinkSource
import net.obsavan.android.view.ContactActivity
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.view.activity.FindTopActivity

/**
 * The main screen's navigation panel: how many notifications, questionnaires and linked accounts
 * in error wait for the user, and whether the user is a premium member. Each row opens the screen
 * it names, after logging its side-menu event (AnalyticsHelper.logSideMenu*).
 */
class NavigationFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_navigation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        // The context is taken once here and reused by every click lambda below.
        val context = requireContext()
        // Each row logs its side-menu event, then opens its screen.
        fun row(id: Int, log: (FirebaseAnalytics) -> Unit, action: () -> Unit) =
            view.findViewById<View>(id).setOnClickListener { log(analytics); action() }
        row(R.id.navigation_profile_row, AnalyticsHelper::logSideMenuProfile) { open(CoverIconSettingActivity.createIntent(context)) }
        row(R.id.navigation_notifications_row, AnalyticsHelper::logSideMenuNotification) { open(NotificationListActivity.createIntent(context)) }
        // This row is wired without row(), so a tap on it logs no side-menu event before opening
        // the questionnaire list.
        view.findViewById<View>(R.id.navigation_questionnaires_row).setOnClickListener {
            open(QuestionnaireListActivity.createIntent(context))
        }
        row(R.id.navigation_online_accounts_row, AnalyticsHelper::logSideMenuAggregation) { open(OnlineAccountActivity.createIntent(context)) }
        row(R.id.navigation_budget_row, AnalyticsHelper::logSideMenuBudget) { open(BudgetActivity.createIntent(context)) }
        // Course and diagnosis do not start a screen directly. They go through the deep link
        // handler so its checks apply.
        row(R.id.navigation_course_row, AnalyticsHelper::logSideMenuCourse) { openDestination(DeepLinkDestination.COURSE) }
        row(R.id.navigation_diagnosis_row, AnalyticsHelper::logSideMenuDiagnosis) { openDestination(DeepLinkDestination.BALANCE_DIAGNOSIS) }
        row(R.id.navigation_discovery_row, AnalyticsHelper::logSideMenuDiscovery) { open(FindTopActivity.createIntent(context)) }
        row(R.id.navigation_benefit_row, AnalyticsHelper::logSideMenuBenefit) { open(BenefitListActivity.newIntent(context)) }
        row(R.id.navigation_household_settings_row, AnalyticsHelper::logSideMenuHouseholdSetting) { open(SettingsActivity.createHouseholdIntent(context)) }
        row(R.id.navigation_user_settings_row, AnalyticsHelper::logSideMenuUserSetting) { open(SettingsActivity.createUserIntent(context)) }
        row(R.id.navigation_app_settings_row, AnalyticsHelper::logSideMenuAppSetting) { open(SettingsActivity.createNotificationSettingIntent(context)) }
        // Sync opens nothing: it requests a manual sync (second argument false) and only closes
        // the panel.
        row(R.id.navigation_sync_row, AnalyticsHelper::logSideMenuSync) { SyncHelper.requestManualSync(context, false); closePanel() }
        // The manual opens MANUALS_URL in whichever app handles ACTION_VIEW for it.
        row(R.id.navigation_manual_row, AnalyticsHelper::logSideMenuManual) { open(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.MANUALS_URL))) }
        row(R.id.navigation_contact_row, AnalyticsHelper::logSideMenuContact) { open(ContactActivity.createIntent(context)) }
        // The premium screen is started with null as its second argument.
        row(R.id.navigation_premium, AnalyticsHelper::logSideMenuPremium) { open(BillingPremiumActivity.createIntent(context, null)) }
    }

    /** A screen whose checks the link handler makes (the course a user has, a household kept in yen). */
    private fun openDestination(destination: DeepLinkDestination) {
        val activity = requireActivity()
        // A new handler and browser launcher are built on each tap, with null passed to
        // createLauncher.
        val handler = DeepLinkHandler(BrowserLauncher.LauncherFactory(activity, CustomTabsHelper(activity)).createLauncher(null))
        // Launched in the activity's scope, so the handling is bound to the activity's lifetime
        // rather than to this fragment's.
        activity.lifecycleScope.launch {
            // The link data carries only the destination: source DEEPLINK and an empty URI.
            handler.handleDeepLink(DeepLinkData(DeepLinkSource.DEEPLINK, Uri.EMPTY, destination), activity)
        }
        // The panel closes right after the launch, without waiting for the handler to finish.
        closePanel()
    }

    /** A row opens its screen and closes the panel, so back from that screen returns to the main screen. */
    private fun open(intent: Intent) {
        startActivity(intent)
        closePanel()
    }

    private fun closePanel() {
        // Closes the start-side drawer without animation. If there is no activity or no such
        // drawer, nothing happens.
        activity?.findViewById<DrawerLayout>(R.id.main_drawer_layout)?.closeDrawer(GravityCompat.START, false)
    }

    /**
     * The three badge updaters differ only in which badge view they pass to showCount.
     */
    fun updateNotificationBadge(count: Int) = showCount(R.id.navigation_notification_badge, count)

    fun updateQuestionnaireBadge(count: Int) = showCount(R.id.navigation_questionnaire_badge, count)

    fun updateOnlineAccountBadge(count: Int) = showCount(R.id.navigation_online_account_badge, count)

    /** The premium row names the current user's plan. */
    fun updatePremiumIcon() {
        val premiumLabel = view?.findViewById<TextView>(R.id.navigation_premium) ?: return
        // Looks up the current user synchronously on the calling thread, which is the thread of
        // whoever calls updatePremiumIcon.
        val isPremium = UserRepositoryProvider.getUserRepository(requireContext()).findCurrentUserSync().isPremium
        premiumLabel.setText(if (isPremium) R.string.navigation_premium_member else R.string.navigation_premium_upgrade)
    }

    /** A count above zero shows in its badge; zero hides the badge. */
    private fun showCount(badgeId: Int, count: Int) {
        val badge = view?.findViewById<TextView>(badgeId) ?: return
        // For example, 3 shows "3" in a visible badge, while 0 hides the badge even though its
        // text is still set to "0" below.
        badge.isVisible = count > 0
        badge.text = count.toString()
    }
}
