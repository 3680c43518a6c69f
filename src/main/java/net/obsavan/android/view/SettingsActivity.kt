package net.obsavan.android.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import app.about.AboutFragment
// The push notification settings page is the alarm settings page: its switches log the
// setting_push_* analytics events.
import app.settings.alarm.AlarmSettingsFragment as PushNotificationSettingsFragment
import alert.CustomTabsHelper
import alert.LockScreenManager
import net.obsavan.android.helper.NotificationHelper
import net.obsavan.android.helper.SignInRequester
import net.obsavan.android.listener.LockTypeListener
import net.obsavan.android.listener.OneTimeKeyListener
import net.obsavan.android.listener.SettingFragmentListener
import app.ui.setting.AppAndNotificationSettingsFragment as AppSettingsFragment
import net.obsavan.android.view.fragment.BackPressAwareFragment
import settings.HouseholdSettingsFragment
import net.obsavan.android.ui.setting.user.UserSettingsFragment

class SettingsActivity :
    BaseActivity(),
    OneTimeKeyListener,
    SettingFragmentListener,
    LockTypeListener {

    private var title: String? = null

    private lateinit var customTabsHelper: CustomTabsHelper

    private lateinit var intentHelper: SignInRequester

    private val isNotificationPreferencesIntent: Boolean
        get() {
            // A notification-preferences launch from system settings opens the app settings page
            // (index 3) regardless of extras.
            val intent = intent ?: return false
            val categories = intent.categories
            return categories != null && categories.contains("android.intent.category.NOTIFICATION_PREFERENCES")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/SettingsActivity onCreate")

        (application as ZaimApplication).initialize();
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val menuIndex: Int
        // After recreation the fragment manager restores the fragments itself, so only the title
        // is read back.
        if (savedInstanceState == null) {
            menuIndex = if (this.isNotificationPreferencesIntent) {
                3
            } else {
                // With no menu extra the household settings page (index 1) is shown.
                intent.getIntExtra(MENU_INDEX_EXTRA_KEY, 1)
            }

            val fragment = when (menuIndex) {
                // Index 6 first adds the user settings page here and then replaces it below with
                // one carrying "from_icon".
                2, 6 -> {
                    title = getString(R.string.navigation_user_settings)
                    UserSettingsFragment.newInstance()
                }

                3 -> {
                    title = getString(R.string.navigation_app_settings)
                    val isFromRetakeReceipt = intent.getBooleanExtra(IS_FROM_RETAKE_RECEIPT_KEY, false)
                    AppSettingsFragment.newInstance(isFromRetakeReceipt)
                }

                4 -> {
                    title = getString(R.string.navigation_about)
                    AboutFragment()
                }

                5 -> {
                    title = getString(R.string.app_setting_push_notification)
                    PushNotificationSettingsFragment()
                }

                else -> {
                    title = getString(R.string.navigation_household_settings)
                    HouseholdSettingsFragment.newInstance()
                }
            }

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.settings_container, fragment)
            fragmentTransaction.commit()

            // The replace is committed without a back stack entry, so back does not return to the
            // first copy.
            if (menuIndex == 6) {
                title = getString(R.string.navigation_user_settings)
                val fragmentManagerUser = supportFragmentManager.beginTransaction()
                val uFragment: Fragment = UserSettingsFragment.newInstance()

                val args = Bundle()
                args.putBoolean("from_icon", true)
                uFragment.arguments = args

                fragmentManagerUser.replace(R.id.settings_container, uFragment)
                fragmentManagerUser.commit()
            }
        } else {
            title = savedInstanceState.getString(TITLE_KEY)
        }

        setupToolbar()

        customTabsHelper = CustomTabsHelper(this)
        customTabsHelper.bind()
        intentHelper = SignInRequester(this)

        NotificationHelper.handleNotificationIntent(this, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        customTabsHelper.unbind()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(TITLE_KEY, title)
    }

    override fun replaceFragment(fragment: Fragment?) {
        if (fragment == null) {
            return
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.settings_container, fragment)
        // Pages opened from inside settings go on the back stack, so back returns to the previous
        // page.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        // A BackPressAwareFragment on screen handles back itself and is then responsible for
        // popping.
        if (supportFragmentManager.backStackEntryCount > 0) {
            val backPressFragment = (supportFragmentManager.fragments
                .filterIsInstance<BackPressAwareFragment>()
                .firstOrNull())
            if(backPressFragment != null) {
                backPressFragment.handleBackPressed()
            } else {
                supportFragmentManager.popBackStack()
            }
        } else {
            // Leaving from the first page reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun openUrl(url: String) {
        // Progress is set before the browser opens: the lock is skipped, so coming back from the
        // browser does not show the lock screen.
        LockScreenManager.skipLock = true
        // This one address opens in the external browser; every other link uses a custom tab.
        if (url == "https://twitter.com/sample_account") {
            intentHelper.openExternalBrowser(url)
        } else {
            intentHelper.openCustomTab(customTabsHelper, url)
        }
    }

    override fun openUrlWithOneTimeKey(url: String, oneTimeKey: String) {
        LockScreenManager.skipLock = true
        intentHelper.openWithOneTimeKey(customTabsHelper, url, oneTimeKey)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onLockTypeSelected(lockType: Int) {
        // Lock type 0 means no lock; any other value turns the lock flag on.
        val isLocked = lockType != 0
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // commit() writes synchronously, so the lock setting is saved before finish() runs.
        prefs.edit().putBoolean("prefs_lock", isLocked).putInt("lock_type", lockType).commit()

        if (lockType == 0) {
            // Turning the lock off also clears the stored passcode.
            SettingRepositoryHolder.getRepository(this).removeEncryptedLockCode(this)
        }

        Toast.makeText(this, R.string.other_setting_select_lock_success, Toast.LENGTH_SHORT).show()

        finish()
    }

    override fun showOneTimeKeyError() {
        Toast.makeText(this, R.string.one_time_key_error_message, Toast.LENGTH_SHORT).show()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.settings_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        supportActionBar!!.title = title

        toolbar.setTitleTextColor(resources.getColor(android.R.color.black))

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_vector)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    companion object {

        private const val TITLE_KEY = "title"

        private const val MENU_INDEX_EXTRA_KEY = "menu_index"

        private const val IS_FROM_RETAKE_RECEIPT_KEY = "is_from_retake_receipt"

        private fun createMenuIntent(context: Context, index: Int): Intent {
            val args = Bundle()
            args.putInt(SettingsActivity.MENU_INDEX_EXTRA_KEY, index)

            val intent = Intent(context, SettingsActivity::class.java)
            intent.putExtras(args)
            return intent
        }

        @JvmStatic
        fun createHouseholdIntent(context: Context): Intent {
            return createMenuIntent(context, 1)
        }

        @JvmStatic
        fun createUserIntent(context: Context): Intent {
            return SettingsActivity.createMenuIntent(context, 2)
        }

        @JvmStatic
        fun createRetakeIntent(context: Context): Intent {
            // Opens the app settings page with the retake flag false.
            return SettingsActivity.createReceiptRetakeIntent(context, false)
        }

        fun createReceiptRetakeIntent(context: Context, isFromRetakeReceipt: Boolean): Intent {
            val args = Bundle()
            args.putInt(SettingsActivity.MENU_INDEX_EXTRA_KEY, 3)
            args.putBoolean(SettingsActivity.IS_FROM_RETAKE_RECEIPT_KEY, isFromRetakeReceipt)

            val intent = Intent(context, SettingsActivity::class.java)
            intent.putExtras(args)
            return intent
        }

        fun createAboutIntent(context: Context): Intent {
            return createMenuIntent(context, 4)
        }

        /**
         * The plain settings screen, as a notification opens it: no extras, so the screen shows
         * its default page (household settings, index 1).
         */
        @JvmStatic
        fun createSettingsIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }

        /**
         * The settings screen with the one flag it reads besides its extras: the
         * NOTIFICATION_PREFERENCES category (isNotificationPreferencesIntent), so it opens on the
         * app and notification settings page (index 3). NotificationHelper gives this one to the
         * push notifications (types 2 to 6 and unknown types) and the plain one to the reminders
         * and payment notices.
         */
        @JvmStatic
        fun createSettingsIntentWithFlag(context: Context): Intent {
            return createSettingsIntent(context).addCategory("android.intent.category.NOTIFICATION_PREFERENCES")
        }

        @JvmStatic
        fun createPushNotificationIntent(context: Context): Intent {
            return SettingsActivity.createMenuIntent(context, 5)
        }
    }
}
