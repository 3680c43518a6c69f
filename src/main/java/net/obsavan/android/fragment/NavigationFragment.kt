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
import app.repository.provider.UserRepositoryProvider
import app.res.R
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.notification.NotificationListActivity
import net.obsavan.android.ui.questionnaire.QuestionnaireListActivity

/**
 * The main screen's navigation panel: how many notifications, questionnaires and linked accounts
 * in error wait for the user, and whether the user is a premium member. Each row opens the screen
 * it names.
 */
class NavigationFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_navigation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.navigation_online_accounts_row).setOnClickListener {
            open(OnlineAccountActivity.createIntent(requireContext()))
        }
        view.findViewById<View>(R.id.navigation_premium).setOnClickListener {
            open(BillingPremiumActivity.createIntent(requireContext(), null))
        }
        view.findViewById<View>(R.id.navigation_notifications_row).setOnClickListener {
            open(NotificationListActivity.createIntent(requireContext()))
        }
        view.findViewById<View>(R.id.navigation_questionnaires_row).setOnClickListener {
            open(QuestionnaireListActivity.createIntent(requireContext()))
        }
    }

    /** A row opens its screen and closes the panel, so back from that screen returns to the main screen. */
    private fun open(intent: Intent) {
        startActivity(intent)
        activity?.findViewById<DrawerLayout>(R.id.main_drawer_layout)?.closeDrawer(GravityCompat.START, false)
    }

    fun updateNotificationBadge(count: Int) = showCount(R.id.navigation_notification_badge, count)

    fun updateQuestionnaireBadge(count: Int) = showCount(R.id.navigation_questionnaire_badge, count)

    fun updateOnlineAccountBadge(count: Int) = showCount(R.id.navigation_online_account_badge, count)

    /** The premium row names the current user's plan. */
    fun updatePremiumIcon() {
        val premiumLabel = view?.findViewById<TextView>(R.id.navigation_premium) ?: return
        val isPremium = UserRepositoryProvider.getUserRepository(requireContext()).findCurrentUserSync().isPremium
        premiumLabel.setText(if (isPremium) R.string.navigation_premium_member else R.string.navigation_premium_upgrade)
    }

    /** A count above zero shows in its badge; zero hides the badge. */
    private fun showCount(badgeId: Int, count: Int) {
        val badge = view?.findViewById<TextView>(badgeId) ?: return
        badge.isVisible = count > 0
        badge.text = count.toString()
    }
}
