/*
 * Runs the alert settings screen: it loads preferences from an XML resource, copies switch changes
 * into a settings repository with an analytics event each, and locks two alerts behind premium.
 * onCreatePreferences reads the current user synchronously and binds the preferences from
 * repository and user values. onResume registers the shared-preference listener, refreshes row
 * states and calls cancelAll on the alarm scheduler; onPause unregisters the listener and calls
 * scheduleAll, so alarms are rebuilt from what was saved while the screen was open. A time change
 * goes from a row click, through DialogHandler's time picker, into onTimeSet, which writes the
 * preference and so fires onSharedPreferenceChanged to refresh the summary.
 */
package app.settings.alarm

import alert.AlarmScheduler
import alert.CustomTabsHelper
import solvonix.OnlineAccountAlertFragment
import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import app.account.web.BrowserLauncher
import app.analytics.FirebaseAnalyticsService
import app.analytics2.logGrantInSetting
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.res.R
import app.storage.InsetsUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.ZaimAccountManager as AccountHelper
import net.obsavan.android.data.helper.OAuthType
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.fragment.dialog.TimePickerDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.listener.SettingFragmentListener
import net.obsavan.android.preference.SwitchPreferenceWithRightIcon
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.premium.BillingPremiumActivity

class AlarmSettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener,
   SharedPreferences.OnSharedPreferenceChangeListener, TimePickerDialogFragment.OnTimeSetListener,
   SwitchPreferenceWithRightIcon.OnRightIconClickListener {

   /**
    * The position of a key in this list is the dialog id sent to the time picker and handed back
    * to onTimeSet, so "daily_alarm_time" is id 0.
    */
   companion object {
      // 通知のタイミングを指定するPreferenceのキーリスト
      private val alarmTimeKeys = listOf("daily_alarm_time")
   }

   /**
    * Assigned in onCreatePreferences and used by onResume and onPause to register and unregister
    * this fragment as change listener.
    */
   private lateinit var sharedPref: SharedPreferences
   /**
    * Null when the fragment has no activity; a host that does not implement
    * SettingFragmentListener makes onCreatePreferences throw.
    */
   private var listener: SettingFragmentListener? = null

   // Preferences
   private var notificationPermissionPref: Preference? = null
   /**
    * The preference fields are nullable because findPreference returns null when the key is absent
    * from the XML.
    */
   private var dailyAlarmTimePref: Preference? = null
   private var totalBudgetAlertPref: SwitchPreference? = null
   private var categoryBudgetAlertPref: SwitchPreference? = null
   private var pointExpirationAlertPref: SwitchPreference? = null
   private var firstTimeStoreAlertPref: SwitchPreferenceWithRightIcon? = null

   // Helpers
   private lateinit var customTabsHelper: CustomTabsHelper
   /**
    * Paused and resumed with the fragment; it is given the child fragment manager in onResume and
    * again before the progress dialog in onRightIconClick.
    */
   private val dialogHandler = DialogHandler()
   private lateinit var settingRepository: SettingRepository
   private lateinit var userRepository: UserRepository
   /**
    * Loaded in onCreatePreferences before bindPreferences, which reads isPointAlertOn from it.
    */
   private lateinit var currentUser: UserModel
   private lateinit var analyticsService: AnalyticsService
   /**
    * Set once in onCreatePreferences and never refreshed, so a purchase made on the premium screen
    * shows up only when the fragment is created again.
    */
   private var isPremium: Boolean = false
   /**
    * Registered as a property initializer because registerForActivityResult must be called before
    * the fragment reaches the created state.
    */
   private val permissionLauncher: ActivityResultLauncher<String> =
      registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
         onPermissionResult(isGranted)
      }

   /**
    * Needs settingRepository, currentUser and isPremium to be set first.
    */
   private fun bindPreferences() {
      notificationPermissionPref = findPreference("notification_permission")
      // Shown only while the notification permission is still missing on API 33 and above, as
      // canPostNotifications returns true in that case.
      notificationPermissionPref?.isVisible = canPostNotifications()
      notificationPermissionPref?.onPreferenceClickListener = this

      dailyAlarmTimePref = findPreference("daily_alarm_time")
      dailyAlarmTimePref?.onPreferenceClickListener = this

      val onlineAlertSettingPref = findPreference<Preference>("online_account_alert")
      onlineAlertSettingPref?.onPreferenceClickListener = this

      totalBudgetAlertPref = findPreference<SwitchPreference>("total_budget_alert")
      // This runs before onResume registers the change listener, so setting the checked states
      // here logs no analytics and saves nothing.
      totalBudgetAlertPref?.isChecked = settingRepository.totalBudgetAlertPref
      categoryBudgetAlertPref = findPreference<SwitchPreference>("category_budget_alert")
      categoryBudgetAlertPref?.isChecked = settingRepository.categoryBudgetAlertPref
      // The click handler returns false, so the switch still toggles; for non-premium users
      // showCategoryBudgetPremium then turns it back off.
      categoryBudgetAlertPref?.onPreferenceClickListener = this

      pointExpirationAlertPref = findPreference<SwitchPreference>("point_expiration_alert")
      // Its state comes from the user model, not from the settings repository like the other
      // switches.
      pointExpirationAlertPref?.isChecked = currentUser.isPointAlertOn
      pointExpirationAlertPref?.onPreferenceClickListener = this
      firstTimeStoreAlertPref =
         findPreference<SwitchPreferenceWithRightIcon>("first_time_store_alert")
      firstTimeStoreAlertPref?.isChecked = settingRepository.firstTimeStoreAlertPref
      firstTimeStoreAlertPref?.setOnRightIconClickListener(this)

      // Non-premium users see one tinted lock drawable, shared by both premium-gated switches.
      if (!isPremium) {
         val lockIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_lock)?.apply {
                  setTint(ContextCompat.getColor(requireContext(), R.color.primary))
               }
         categoryBudgetAlertPref?.icon = lockIcon
         pointExpirationAlertPref?.icon = lockIcon
      }
   }

   /**
    * Each access builds a new launcher; with no current account, createLauncher receives a null
    * OAuthType.
    */
   private val oAuthBuilder: BrowserLauncher
      get() {
         val factory = BrowserLauncher.LauncherFactory(
            requireContext(),
            customTabsHelper
         )
         val manager = AccountHelper.getInstance(requireContext())
         var oauthType: OAuthType? = null
         val account = manager.getCurrentAccount()
         if (account != null) {
            oauthType = manager.getOAuthType(account)
         }
         return factory.createLauncher(oauthType)
      }

   /**
    * Returns true only on API 33 and above when POST_NOTIFICATIONS is not granted; below API 33 it
    * returns false, so the permission row stays hidden.
    */
   private fun canPostNotifications(): Boolean {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
         return false
      } else {
         return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.POST_NOTIFICATIONS
         ) != PackageManager.PERMISSION_GRANTED
      }
   }

   /**
    * Grant logs an event. A denial after which the system would still show a rationale returns
    * quietly. Any other denial offers the app's notification settings page.
    */
   private fun onPermissionResult(isGranted: Boolean) {
      if (isGranted) {
         analyticsService.logGrantInSetting()
         return
      }

      if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
         return
      }

      AlertDialog.Builder(requireContext())
         .setTitle(R.string.dialog_notification_permission_message)
         .setPositiveButton(R.string.btn_settings, { dialog, which ->
            val settingIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
               .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            // Opens the system notification settings for this package, where the user can grant
            // what the prompt no longer offers.
            startActivity(settingIntent)
         })
         .setNegativeButton(R.string.cancel, { dialog, which ->
            dialog.dismiss()
         })
         .show()
   }

   private fun setActionBarTitle(title: String) {
      val activity = requireActivity() as AppCompatActivity
      val ab = activity.supportActionBar

      if (ab != null) {
         ab.title = title
      }
   }

   /**
    * Called on resume to pick up changes made while paused, for example hiding the permission row
    * after the user granted it in system settings.
    */
   private fun updatePreferenceStates() {
      // Daily notification defaults to on; when it is off, the time row is disabled.
      setDailyAlarmEnabled(sharedPref.getBoolean("notify_daily", true))
      dailyAlarmTimePref?.summary =
         sharedPref.getString("daily_alarm_time", getString(R.string.daily_alarm_time_default))
      notificationPermissionPref?.isVisible = canPostNotifications()
   }

   /**
    * Parses a stored "HH:mm" value; for example "07:30" becomes hour 7, minute 30, and the dialog
    * opens with id 0.
    */
   private fun showTimePicker(key: String) {
      val alarmId: Int = alarmTimeKeys.indexOf(key)
      val time: String = sharedPref.getString(key, getString(R.string.daily_alarm_time_default))!!
      // Kotlin's split keeps trailing empty strings, so "07:30:" gives ["07", "30", ""] before the
      // loop below trims it.
      val temp: List<String> = time.split(":".toRegex())
      var terms = arrayOf<String>()

      // 分割した配列の末尾の空文字要素を除去する。
      if (temp.isNotEmpty()) {
         var i = temp.size - 1
         while (i >= 0) {
            if (!temp.get(i).isEmpty()) {
               terms = temp.subList(0, i + 1).toTypedArray()
               break
            }
            --i
         }
      }

      var hour: Int = 0
      var minute: Int = 0
      // A non-numeric part stops parsing where it fails: "07:xx" gives hour 7, minute 0, and
      // "ab:30" gives 0 and 0.
      try {
         hour = terms[0].toInt()
         minute = terms[1].toInt()
      } catch (e: NumberFormatException) {
      }
      dialogHandler.sendTimePickerDialog("time_picker_dialog", alarmId, hour, minute)
   }

   private fun setDailyAlarmEnabled(isEnabled: Boolean) {
      dailyAlarmTimePref?.isEnabled = isEnabled
   }

   /**
    * Called after the switch has already toggled on; unchecking persists false, which
    * onSharedPreferenceChanged saves, and the premium screen opens tagged with this alert.
    */
   private fun showCategoryBudgetPremium() {
      if (!isPremium) {
         categoryBudgetAlertPref?.setChecked(false)
         startActivity(BillingPremiumActivity.createIntent(requireContext(), "budget_category_alert"))
      }
   }

   private fun showPointExpirationPremium() {
      if (!isPremium) {
         pointExpirationAlertPref?.setChecked(false)
         startActivity(BillingPremiumActivity.createIntent(requireContext(), "point_expired_alert"))
      }
   }

   /* ライフサイクルメソッド */
   override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

      FirebaseCrashlytics.getInstance().log("D/AlarmSettingsFragment onCreatePreferences")
      addPreferencesFromResource(R.xml.preferences_alarm)
      sharedPref = PreferenceManager.getDefaultSharedPreferences(requireActivity())

      try {
         // A null activity gives a null listener; an activity of the wrong type raises
         // ClassCastException, which is rethrown with the class name.
         listener = activity as SettingFragmentListener?
      } catch (e: ClassCastException) {
         if (getActivity() != null) {
            throw ClassCastException(requireActivity().getLocalClassName() + " must implement SettingFragmentListener interface.")
         }
      }

      settingRepository = SettingRepositoryHolder.getRepository(requireContext())
      userRepository = UserRepositoryProvider.getUserRepository(requireActivity())
      // Blocking lookup on the calling thread during preference creation.
      currentUser = userRepository.findCurrentUserSync()
      isPremium = currentUser.isPremium
      bindPreferences()
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      analyticsService = FirebaseAnalyticsService(FirebaseAnalytics.getInstance(requireContext()))
   }

   override fun onDestroy() {
      super.onDestroy()
      // Releases what the custom switch holds once the fragment itself is destroyed.
      firstTimeStoreAlertPref?.destroy()
   }

   override fun onDestroyView() {
      // Pairs with bind in onViewCreated, so the helper is bound only while a view exists.
      customTabsHelper.unbind()
      super.onDestroyView()
   }

   override fun onPause() {
      dialogHandler.pause()
      // Rebuilds all alarms from the saved settings after the screen cancelled them in onResume.
      AlarmScheduler.getInstance(requireContext()).scheduleAll()
      sharedPref.unregisterOnSharedPreferenceChangeListener(this)
      super.onPause()
   }

   /**
    * Returns false so default handling, such as toggling a switch, still runs after these actions.
    */
   override fun onPreferenceClick(preference: Preference): Boolean {
      when (preference.key) {
         "category_budget_alert" -> showCategoryBudgetPremium()
         "online_account_alert" -> {
            listener?.onTransition(OnlineAccountAlertFragment.create())
         }
         "daily_alarm_time" -> showTimePicker(preference.key)
         "point_expiration_alert" -> {
            if (isPremium) {
               // Reads the user again for the stored flag; the new value is its inverse, sent to
               // the repository as 1 or 0.
               val user = userRepository.findByRemoteIdSync(currentUser.remoteId)
               if (user != null) {
                  val isChecked = !user.isPointAlertOn
                  AnalyticsHelper.logSettingPushPointExpiredAlert(
                     FirebaseAnalytics.getInstance(
                        requireContext()
                     ), isChecked
                  )
                  // Runs on the io scheduler with no result or error handler, so a failed update
                  // goes unreported here.
                  userRepository.updatePointAlertFlag(if(isChecked)1 else 0)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe()
               }
            } else {
               showPointExpirationPremium()
            }
         }
         "notification_permission" -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
               permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
         }
      }
      return false
   }

   override fun onResume() {
      super.onResume()
      setActionBarTitle(getString(R.string.setting_alert))
      dialogHandler.setFragmentManager(childFragmentManager)
      dialogHandler.resume()
      sharedPref.registerOnSharedPreferenceChangeListener(this)
      updatePreferenceStates()
      // Alarms stay cancelled while the screen is visible; onPause schedules them again.
      AlarmScheduler.getInstance(requireContext()).cancelAll()
   }

   override fun onRightIconClick() {
      dialogHandler.setFragmentManager(childFragmentManager)
      // Tied to the view lifecycle; the progress dialog is dismissed in finally whether the
      // custom-tab flow completes or throws, and errors are swallowed.
      viewLifecycleOwner.lifecycleScope.launch {
         try {
            dialogHandler.sendProgressDialog(
               getString(R.string.progress_connection_online), "one_time_key_dialog"
            )
            val url = Constants.ONE_TIME_KEY_URL
            oAuthBuilder.openCustomTabFlow(url)
         } catch (e: Exception) {
            // 失敗時は何もしない
         } finally {
            dialogHandler.sendDismiss("one_time_key_dialog")
         }
      }
   }

   override fun onSharedPreferenceChanged(
      sharedPreferences: SharedPreferences,
      key: String?
   ) {
      val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
      // Keys not listed, such as "point_expiration_alert", are ignored here; that flag is saved
      // through userRepository in onPreferenceClick.
      when (key) {
         "notify_daily" -> setDailyAlarmEnabled(
            sharedPreferences.getBoolean(
               key, true
            )
         )
         "daily_alarm_time" -> dailyAlarmTimePref?.summary =
            sharedPreferences.getString(key, getString(R.string.daily_alarm_time_default))
         "total_budget_alert" -> {
            // A missing key reads as false for each budget and store switch.
            val value = sharedPreferences.getBoolean(key, false)
            AnalyticsHelper.logSettingPushBudgetTotalAlert(firebaseAnalytics, value)
            settingRepository.saveTotalBudgetAlertPref(value)
         }

         "category_budget_alert" -> {
            val value = sharedPreferences.getBoolean(key, false)
            AnalyticsHelper.logSettingPushBudgetCategoryAlert(firebaseAnalytics, value)
            settingRepository.saveCategoryBudgetAlertPref(value)
         }

         "first_time_store_alert" -> {
            val value = sharedPreferences.getBoolean(key, false)
            AnalyticsHelper.logSettingPushNewPlaceAlert(firebaseAnalytics, value)
            settingRepository.saveFirstTimeStoreAlertPref(value)
         }
      }
   }

   /**
    * Receives the id issued by showTimePicker; only the upper bound is checked before indexing.
    */
   override fun onTimeSet(dialogId: Int, hour: Int, minute: Int) {
      // idが範囲外の場合は処理しない
      if (dialogId >= alarmTimeKeys.size) {
         return
      }

      val key: String = alarmTimeKeys[dialogId]
      val editor: SharedPreferences.Editor = sharedPref.edit()
      // Formats in the default locale; the commit is async, and the change listener then updates
      // the summary.
      editor.putString(key, String.format(getString(R.string.fmt_hour_minute), hour, minute))
      editor.apply()
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      applyWindowInsets(view)
      // Created here rather than in onCreate, so onRightIconClick needs the view to exist before
      // oAuthBuilder uses it.
      customTabsHelper = CustomTabsHelper(requireContext())
      customTabsHelper.bind()
   }

   private fun applyWindowInsets(view: View) {
      ViewCompat.setOnApplyWindowInsetsListener(view, this::onApplyInsets)
   }

   /**
    * Pads the list with left, right and bottom insets, keeps its top padding, and returns the
    * insets unconsumed for other views.
    */
   private fun onApplyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
      val adjusted = InsetsUtils.applyPaddingInsets(insets)
      listView.setPadding(
         adjusted.left, listView.paddingTop, adjusted.right, adjusted.bottom
      )
      return insets
   }
}
