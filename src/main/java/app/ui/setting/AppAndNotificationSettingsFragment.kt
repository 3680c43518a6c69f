/*
 * Builds the app and notification settings screen from an XML resource and wires its preferences
 * to handlers. The handlers either navigate through the host activity's SettingFragmentListener,
 * open a web page behind a progress dialog, or offer an app restart. onAttach requires the host to
 * implement that listener, and onCreate builds the web launcher before any click can use it. The
 * lock type is read from shared preferences under "lock_type"; a choice from the lock dialog goes
 * through selectLockType to a lock setup fragment. A flag from arguments or saved state makes
 * onResume open the receipt image type preference once.
 */
package app.ui.setting

import alert.CustomTabsHelper
import alert.LockScreenManager
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.account.web.BrowserLauncher
import app.repository.provider.UserRepositoryProvider
import app.res.R
import app.settings.alarm.AlarmSettingsFragment
import app.storage.InsetsUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.fragment.dialog.SelectItemDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.listener.SettingFragmentListener
import net.obsavan.android.preference.BannerOnPreference
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.view.MailVerificationActivity
import app.onlineaccount.answer.LaunchLockFragment
import solvonix.PassCodeLockFragment
import io.reactivex.Observable as RxObservable
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class AppAndNotificationSettingsFragment : PreferenceFragmentCompat(), SelectItemDialogFragment.OnSelectItemClickListener, ProgressDialogFragment.DialogCancelListener, BannerOnPreference.OnBannerClickListener {

    companion object {
        /**
         * The flag is stored under "is_from_retake_receipt", the same key that onCreate reads and
         * onSaveInstanceState writes.
         */
        fun newInstance(isFromRetakeReceipt: Boolean): AppAndNotificationSettingsFragment =
            AppAndNotificationSettingsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_from_retake_receipt", isFromRetakeReceipt)
                }
            }
    }

    /**
     * Set in onAttach from the host activity; every screen transition and the one-time key error
     * report go through it.
     */
    private lateinit var listener: SettingFragmentListener
    /**
     * Holds the restart timer subscription; it is disposed in onDestroy, so a pending timer cannot
     * show the dialog after that.
     */
    private val disposables = CompositeDisposable()

    private var isFromRetakeReceipt: Boolean = false
    /**
     * Set by onSyncTypeChange and read in onStop to decide whether auto sync is rescheduled.
     */
    private var syncTypeChanged: Boolean = false
    private var currentUser: UserModel? = null
    private var bannerPreference: BannerOnPreference? = null

    /**
     * Shows the lock selection and progress dialogs; it gets the child fragment manager and is
     * resumed in onResume, and it is paused in onPause.
     */
    private val dialogHandler = DialogHandler()
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: BrowserLauncher

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val userRepository = UserRepositoryProvider.getUserRepository(requireActivity())
        currentUser = userRepository.findCurrentUserSync()
        setupPreferences()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host activity does not implement the interface, the cast fails and is
            // rethrown with a message naming the activity class.
            listener = activity as SettingFragmentListener
        } catch (error: ClassCastException) {
            throw ClassCastException(activity?.localClassName + " must implement SettingFragmentListener interface.")
        }
    }

    override fun onBannerClick() {
        AnalyticsHelper.logSettingsNotificationBannerTap(Firebase.analytics)
        listener.onTransition(AlarmSettingsFragment())
        setActionBarTitle(getString(R.string.title_alarm))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/AppAndNotificationSettingsFragment onCreate")
        super.onCreate(savedInstanceState)
        // Saved state is checked before arguments. onResume clears the flag and
        // onSaveInstanceState saves the cleared value, so a recreated fragment does not open the
        // dialog again.
        isFromRetakeReceipt = when {
            savedInstanceState != null -> savedInstanceState.getBoolean("is_from_retake_receipt")
            arguments != null -> requireArguments().getBoolean("is_from_retake_receipt", false)
            else -> false
        }
        customTabsHelper = CustomTabsHelper(requireContext(), this)
        val accountManager = ZaimAccountManager.getInstance(requireContext())
        // requireNotNull throws if there is no current account; the account's OAuth type selects
        // which launcher the factory builds.
        val account = requireNotNull(accountManager.getCurrentAccount())
        val oAuthType = accountManager.getOAuthType(account)
        webContentLauncher = BrowserLauncher.LauncherFactory(requireContext(), customTabsHelper).createLauncher(oAuthType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerPreference?.release()
        disposables.dispose()
    }

    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
    }

    /**
     * Cancelling the progress dialog does nothing here, so a launch that is already running is not
     * stopped.
     */
    override fun onProgressDialogCancel(dialog: DialogInterface) = Unit

    override fun onResume() {
        super.onResume()
        if (isFromRetakeReceipt) {
            scrollToPreference("set_receipt_image_type")
            findPreference<Preference>("set_receipt_image_type")?.let { preference: Preference ->
                preferenceManager.showDialog(preference)
            }
            // The flag is cleared after the first resume, so later resumes do not scroll to or
            // reopen the receipt image type dialog.
            isFromRetakeReceipt = false
        }
        // The fragment manager is set before resume so that the handler has a manager when it
        // shows dialogs.
        dialogHandler.setFragmentManager(childFragmentManager)
        dialogHandler.resume()
        setActionBarTitle(getString(R.string.title_app_and_notification_setting))
        // The summary is refreshed on every resume, so it shows a lock type saved by the lock
        // setup fragments after returning.
        updateLockSummary()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("is_from_retake_receipt", isFromRetakeReceipt)
        super.onSaveInstanceState(outState)
    }

    override fun onSelectItemClick(dialogId: Int, which: Int) {
        // Dialog id 1 matches the id passed in showLockSelectDialog; the selected index is used
        // directly as the lock type.
        if (dialogId == 1) {
            selectLockType(which)
        }
    }

    override fun onStop() {
        // Auto sync is rescheduled only when the last sync type choice differs from the value read
        // at setup.
        if (syncTypeChanged) {
            SyncHelper.scheduleAutoSync(activity)
        }
        super.onStop()
    }

    private fun setupWindowInsets(root: View) {
        // Applies the left, right and bottom bar insets as list padding and keeps the list's top
        // padding; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(root) { view: View, windowInsets: WindowInsetsCompat ->
            val bars = InsetsUtils.getInsets(windowInsets)
            val recyclerView = listView
            recyclerView.setPadding(bars.left, recyclerView.paddingTop, bars.right, bars.bottom)
            windowInsets
        }
    }

    private fun setupPreferences() {
        addPreferencesFromResource(R.xml.preferences_app_and_notifications)
        findPreference<Preference>("set_alarm")?.setOnPreferenceClickListener { preference: Preference ->
            onAlarmClick(preference)
        }
        findPreference<Preference>("set_notification")?.setOnPreferenceClickListener { preference: Preference ->
            onSetNotificationClick(preference)
        }
        findPreference<Preference>("prefs_lock")?.setOnPreferenceClickListener { preference: Preference ->
            onLockClick(preference)
        }

        val preferenceStore: SharedPreferences? = preferenceManager.sharedPreferences
        // The language is read once at setup, and the listener compares against this snapshot. For
        // example, changing A to B schedules a restart, but a later change from B back to A
        // matches the snapshot and schedules nothing.
        val currentLanguage: String? = preferenceStore?.getString("prefs_in_app_language", getString(R.string.def_setting_language_value))
        findPreference<Preference>("prefs_in_app_language")?.setOnPreferenceChangeListener { preference: Preference, newValue: Any ->
            onInAppLanguageChange(currentLanguage, preference, newValue)
        }

        // This is also a snapshot. Changing the sync type and then changing it back to the
        // original value leaves syncTypeChanged false.
        val currentSyncType: String? = preferenceManager.sharedPreferences?.getString("set_sync_type", getString(R.string.def_setting_sync_type_value))
        findPreference<Preference>("set_sync_type")?.setOnPreferenceChangeListener { preference: Preference, newValue: Any ->
            onSyncTypeChange(currentSyncType, preference, newValue)
        }
        findPreference<Preference>("connect_paper_print")?.setOnPreferenceClickListener { preference: Preference ->
            onConnectPaperPrintClick(preference)
        }
        findPreference<Preference>("about_zaim")?.setOnPreferenceClickListener { preference: Preference ->
            onAboutZaimClick(preference)
        }
        // A tap on the banner is handled in onBannerClick, which opens the same alarm screen as
        // the set_alarm preference.
        bannerPreference = findPreference("notification_banner")
        bannerPreference?.setOnBannerClickListener(this)
    }

    /**
     * The click handlers return false, so the preference's own click handling still runs after
     * them.
     */
    private fun onAlarmClick(preference: Preference): Boolean {
        listener.onTransition(AlarmSettingsFragment())
        setActionBarTitle(getString(R.string.title_alarm))
        return false
    }

    private fun onSetNotificationClick(preference: Preference): Boolean {
        openWebContent(Constants.NOTIFICATIONS_EDIT_URL)
        return false
    }

    private fun onLockClick(preference: Preference): Boolean {
        showLockSelectDialog()
        return false
    }

    private fun onInAppLanguageChange(currentLanguage: String?, preference: Preference, newValue: Any): Boolean {
        // Returning true lets the preference save the new value; when the value is unchanged, no
        // restart is offered.
        if (newValue == currentLanguage) return true
        scheduleAppRestart()
        return true
    }

    private fun onSyncTypeChange(currentSyncType: String?, preference: Preference, newValue: Any): Boolean {
        syncTypeChanged = newValue != currentSyncType
        return true
    }

    private fun onConnectPaperPrintClick(preference: Preference): Boolean {
        openWebContent(Constants.reportPrintsUrl)
        return false
    }

    private fun onAboutZaimClick(preference: Preference): Boolean {
        AnalyticsHelper.logClickNavigation(Firebase.analytics, "about_zaim")
        val context = context ?: return false
        startActivity(SettingsActivity.createAboutIntent(context))
        return false
    }

    private fun getLockType(): Int {
        // Returns 0 when the key is missing or there are no shared preferences; 0 is the case that
        // selectLockType sends to LaunchLockFragment.
        return preferenceManager.sharedPreferences?.getInt("lock_type", 0) ?: 0
    }

    private fun selectLockType(lockType: Int) {
        val beforeLockType = getLockType()
        // Choosing the current lock type again does nothing.
        if (beforeLockType == lockType) return
        // Lock type 2 needs usable biometrics
        if (lockType == 2) {
            val context = activity ?: return
            // Only a BIOMETRIC_STRONG status of success allows type 2; any other status shows a
            // toast and keeps the old type.
            if (BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
                showToast(R.string.error_disabled_biometrics)
                return
            }
        }
        LockScreenManager.unlockSession()
        // The route depends on the old type. From 0, LaunchLockFragment gets the new type; from
        // any other type, PassCodeLockFragment gets the new type and false. For example, changing
        // from 1 to 2 opens PassCodeLockFragment.
        if (beforeLockType == 0) {
            listener.onTransition(LaunchLockFragment.newInstance(lockType))
        } else {
            listener.onTransition(PassCodeLockFragment.newInstance(lockType, false))
        }
    }

    private fun openWebContent(url: String) {
        // The unverified-mail redirect is checked before the URL, so an unverified user is sent to
        // mail verification even when the URL is empty.
        if (redirectIfUnverifiedMail()) return
        if (TextUtils.isEmpty(url)) return
        // The coroutine runs in the view lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // skipLock is set to true before the launch and is not reset in this method.
                LockScreenManager.skipLock = true
                dialogHandler.sendProgressDialog(getString(R.string.msg_generating_one_time_key), "one_time_key_dialog")
                webContentLauncher.openCustomTabFlow(url)
                dialogHandler.sendDismiss("one_time_key_dialog")
            } catch (e: Exception) {
                dialogHandler.sendDismiss("one_time_key_dialog")
                listener.onOneTimeKeyError()
            }
        }
    }

    private fun setActionBarTitle(title: String) {
        (activity as AppCompatActivity?)?.supportActionBar?.setTitle(title)
    }

    private fun updateLockSummary() {
        val lockTypeNames = resources.getStringArray(R.array.lock_type_names)
        val lockType = getLockType()
        // The lock type is used as an index into lock_type_names, so each stored value must be a
        // valid index of that array.
        findPreference<Preference>("prefs_lock")?.setSummary(lockTypeNames[lockType])
    }

    // true if detect Unverified Mail
    private fun redirectIfUnverifiedMail(): Boolean {
        // When there is no context the method returns false, and openWebContent carries on.
        val context = getContext() ?: return false
        val userRepository = UserRepositoryProvider.getUserRepository(context)
        val user = userRepository.findCurrentUserSync()
        // Reads the current user again on each call instead of using currentUser, so the check
        // uses the user's latest mail status.
        return if (user.isUnauthorizedMail) {
            startActivity(MailVerificationActivity.createIntent(context))
            true
        } else {
            false
        }
    }

    private fun scheduleAppRestart() {
        // RxObservable.timer emits once after 100 ms, so showRestartDialog runs a single time;
        // a pending subscription is disposed in onDestroy.
        disposables.add(RxObservable.timer(100L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::showRestartDialog)
        )
    }

    /**
     * The parameter receives the timer's emitted value and is not used.
     */
    private fun showRestartDialog(second: Long) {
        // killProcess is passed as the option callback, so the process ends only when the user
        // picks that option.
        DialogHelper.showOptionMessageDialog(activity, R.string.msg_confirm_restart_application, false, ::killProcess)
    }

    private fun killProcess(dialog: DialogInterface, which: Int) {
        // Ends this app's own process, found by its pid; nothing after this call runs.
        Process.killProcess(Process.myPid())
    }

    private fun showLockSelectDialog() {
        // Id 1 links this dialog to the check in onSelectItemClick, and lock_type_names supplies
        // the items that updateLockSummary also indexes.
        dialogHandler.sendSelectItemDialog("select_lock_dialog", 1, R.string.item_title_lock, R.array.lock_type_names, R.string.lock_type_ids)
    }

    private fun showToast(messageId: Int) {
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show()
    }
}
