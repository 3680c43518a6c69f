/*
 * Shows the notification list fragment and acts on its Listener callbacks. onCreate reads the
 * current account's settings to configure a WebContentLauncher, and it wraps that launcher in a
 * NotificationHandler which opens a clicked notification's transitionUrl. The CustomTabsHelper is
 * bound in onCreate and unbound in onDestroy. The DialogManager is attached and resumed in
 * onResume and paused in onPause, so the progress dialog shown during a click follows the screen's
 * visibility. The overridden finish sets RESULT_OK before closing.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import fragment.NotificationListFragment
import util.CustomTabsHelper
import util.DialogManager
import web.WebContentLauncher
import kotlinx.coroutines.launch
import account.AccountHelper
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.ui.main.MainActivity
import resources.DrawableIds
import resources.IdIds
import resources.LayoutIds
import resources.StringIds
import notification.NotificationHandler

/**
 * 通知一覧Activity
 */
class NotificationListActivity : BaseActivity(),
    NotificationListFragment.Listener {
    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, NotificationListActivity::class.java)
        }
    }

    private lateinit var toolbar: Toolbar
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: WebContentLauncher
    private lateinit var notificationHandler: NotificationHandler
    /**
     * Created along with the activity, but it is attached to the fragment manager only in
     * onResume.
     */
    private val dialogManager = DialogManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/NotificationListActivity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_notification_list)

        (application as ZaimApplication).initialize()

        setupToolbar()

        customTabsHelper = CustomTabsHelper(this)

        val helper = AccountHelper.get(this)
        // requireNotNull throws IllegalArgumentException when there is no account, so this screen
        // cannot open without one.
        val account = requireNotNull(helper.getAccount())
        val config = helper.getSettings(account)

        webContentLauncher = WebContentLauncher.Builder(this, customTabsHelper)
            .setConfig(config)
        notificationHandler = NotificationHandler(webContentLauncher)
        // Bound here and unbound in onDestroy. The two calls must stay paired.
        customTabsHelper.bind()

        // replace runs on every onCreate, including recreation, so any restored fragment in the
        // container is swapped for a fresh one tagged "NOTIFICATION".
        supportFragmentManager.beginTransaction()
            .replace(IdIds.notification_fragment_container, NotificationListFragment.newInstance(), "NOTIFICATION")
            .commit()
    }

    private fun setupToolbar() {
        toolbar = findViewById(IdIds.notification_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(DrawableIds.ic_navigation)
        toolbar.setNavigationOnClickListener { navigateBack() }
        supportActionBar?.title = getString(StringIds.notification_list_title)
    }

    private fun navigateBack() {
        finish()
    }

    override fun onNavigateToMain() {
        val intent = MainActivity.createIntent(this)
        startActivity(intent)
        // Finishing after starting the main screen removes this screen from the back stack. The
        // call goes through the overridden finish, which sets RESULT_OK.
        finish()
    }

    override fun onNotificationClicked(notification: NotificationModel) {
        // lifecycleScope cancels this coroutine when the activity is destroyed, and the finally
        // block still runs on cancellation.
        lifecycleScope.launch {
            try {
                val msg = getString(StringIds.one_time_key_dialog_message)
                // The tag "one_time_key_dialog" must match the tag passed to dismiss below.
                dialogManager.show(msg, "one_time_key_dialog")
                notificationHandler.handle(notification.transitionUrl, this@NotificationListActivity)
            } catch (e: Exception) {
                // エラー時も finally で dismiss する
            } finally {
                // Dismisses the dialog whether handle succeeds, throws or is cancelled.
                dialogManager.dismiss("one_time_key_dialog")
            }
        }
    }

    override fun finish() {
        // Both the navigation icon and onNavigateToMain end here, so the caller receives RESULT_OK
        // on those paths.
        setResult(RESULT_OK)
        super.finish()
    }

    override fun onDestroy() {
        customTabsHelper.unbind()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        dialogManager.pause()
    }

    override fun onResume() {
        super.onResume()
        // The manager is attached again on every resume, before resume is called on it.
        dialogManager.attach(supportFragmentManager)
        dialogManager.resume()
    }
}
