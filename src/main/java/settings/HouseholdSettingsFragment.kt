/*
 * Shows the household settings screen: it copies the current user's values into shared
 * preferences, opens other settings screens from preference clicks, confirms currency changes and
 * handles the calendar sync switch together with its permission flow. onCreatePreferences loads
 * the user before setupPreferences, because binding and the premium checks read userModel.
 * onCreate builds webContentLauncher, which requestOneTimeKey later uses. In onStop the five
 * synced keys are compared with the user's values, and they are sent to
 * SettingsUploadIntentService only when they differ.
 */
package settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.money.CurrencyFormatter
import alert.CustomTabsHelper
import alert.LockScreenManager
import alert.UserSettingsLogger
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.listener.SettingFragmentListener
import net.obsavan.android.presentation.view.dialog.GdprWarningDialog
import net.obsavan.android.services.SettingsUploadIntentService
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import net.obsavan.android.ui.hashtag.setting.TagSettingsActivity
import net.obsavan.android.ui.place.setting.PlaceSettingActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.schedule.ScheduleSettingActivity
import net.obsavan.android.view.MailVerificationActivity
import net.obsavan.android.view.activity.TransferRuleActivity
import net.obsavan.android.widget.MediumSpentMoneyWidget
import net.obsavan.android.widget.SmallSpentMoneyWidget
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.res.DrawableIds
import app.res.IdIds
import app.res.LayoutIds
import app.res.ResourceIds2
import app.res.ResourceIdsSeries
import app.storage.GdprCurrencies
import app.storage.InsetsUtils
import app.account.web.BrowserLauncher

class HouseholdSettingsFragment : PreferenceFragmentCompat(),
    ProgressDialogFragment.DialogCancelListener,
    GdprWarningDialog.OnGdprWarningActionListener {
  /**
   * Set in onAttach by casting the host activity; used only to report a failed one-time key
   * request.
   */
  private lateinit var listener: SettingFragmentListener
  /**
   * Loaded synchronously in onCreatePreferences; while it is null, binding, premium billing and
   * the change check in onStop all return early.
   */
  private var userModel: UserModel? = null
  private lateinit var customTabsHelper: CustomTabsHelper
  /**
   * Built in onCreate from the current account's OAuth type; requestOneTimeKey needs it to be
   * initialized.
   */
  private lateinit var webContentLauncher: BrowserLauncher
  /**
   * Receives the child fragment manager in onResume and is paused in onPause; progress and GDPR
   * warning dialogs are shown through it.
   */
  private val dialogHandler = DialogHandler()

  private val disposables = CompositeDisposable()
  /**
   * The system settings screen returns no grant result, so the callback ignores the result and
   * checks READ_CALENDAR again, in case the user granted it there.
   */
  private val settingsLauncher = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
  ) { _ ->
    if (hasCalendarPermission()) {
      setCalendarSyncEnabled(true)
    }
  }
  /**
   * Registered while the fragment is constructed, as the Activity Result API requires; the grant
   * result goes to onCalendarPermissionResult.
   */
  private val permissionLauncher = registerForActivityResult(
      ActivityResultContracts.RequestPermission()
  ) { granted ->
    onCalendarPermissionResult(granted)
  }

  /**
   * Returning false from a click listener marks the click as unhandled, so the preference's
   * default click handling still runs after the activity starts.
   */
  private fun openPaymentCategories(preference: Preference): Boolean {
    context?.let { ctx ->
      startActivity(CategorySettingActivity.createPaymentIntent(ctx))
    }
    return false
  }

  /**
   * Returns true only when the current user's mail is unverified and the verification screen was
   * started; callers stop in that case. Returns false when detached.
   */
  private fun launchMailVerificationIfNeeded(): Boolean {
    val ctx = context ?: return false
    if (UserRepositoryProvider.getUserRepository(ctx).findCurrentUserSync()
        .isUnauthorizedMail
    ) {
      startActivity(MailVerificationActivity.createIntent(ctx))
      return true
    }
    return false
  }

  /**
   * Mail verification comes first; otherwise a list dialog asks which repeat type to open.
   */
  private fun showRepeatDialog() {
    if (launchMailVerificationIfNeeded()) {
      return
    }
    activity?.let { act ->
      AlertDialog.Builder(act).setTitle(ResourceIds2.repeatDialogTitle).setItems(
          LayoutIds.repeatTypes
      ) { _, which ->
        val tag = when (which) {
          0 -> Constants.Repeat.PAYMENT
          1 -> Constants.Repeat.INCOME
          2 -> Constants.Repeat.TRANSFER
          else -> null
        }
        tag?.let { requestOneTimeKey(it) }
      }.setNegativeButton(ResourceIds2.cancel, null).show()
    }
  }

  /**
   * With persist = false the switch and the dependent row change only on screen: shared
   * preferences, the repository and analytics stay untouched. refreshCalendarSyncPreference uses
   * this mode.
   */
  private fun setCalendarSyncEnabled(
      enabled: Boolean,
      persist: Boolean = true
  ) {
    val syncPref = findPreference<SwitchPreference>("schedule_sync2") ?: return
    // Only write the checked state to shared preferences when persisting
    syncPref.setPersistent(persist)
    syncPref.setChecked(enabled)
    // Restored right away so that later user toggles of the switch are stored again.
    syncPref.setPersistent(true)

    // The schedule settings row is usable only while sync is on.
    findPreference<Preference>("schedule_setting")?.isEnabled = enabled

    if (persist) {
      // viewLifecycleOwner throws when no view exists, and the save is cancelled if the view is
      // destroyed before it finishes.
      viewLifecycleOwner.lifecycleScope.launch {
        val ctx = requireContext()
        val repository = SettingRepositoryHolder.getRepository(ctx)
        // The user id is fetched asynchronously, and the flag is saved under it.
        val userId = repository.getCurrentUserIdAsync()
        repository.saveCalendarSyncEnabled(userId, enabled)
      }
      AnalyticsHelper.logSettingScheduleConnect(
          FirebaseAnalytics.getInstance(requireContext()),
          enabled
      )
    }
  }

  /**
   * Packs the five synced keys, using the same defaults as hasSettingsChanged, into one bundle for
   * the upload service; nothing starts while the fragment is detached.
   */
  private fun uploadSettings(prefs: SharedPreferences) {
    val bundle = Bundle().apply {
      putString("currency_code", prefs.getString("currency_code", "JPY"))
      putString("week", prefs.getString("week", "0"))
      putString("day", prefs.getString("day", "1"))
      putString("month", prefs.getString("month", "1"))
      putString("diff", prefs.getString("diff", "0"))
    }
    val intent = Intent(activity, SettingsUploadIntentService::class.java).apply {
      putExtra("user_info", bundle)
    }
    activity?.startService(intent)
  }

  /**
   * The change listener returns a fixed flag, so when it is false every attempted change is
   * rejected and the stored value stays as it was.
   */
  private fun bindEnabledState(preference: Preference?, isEnabled: Boolean) {
    preference?.setOnPreferenceChangeListener { _, _ -> isEnabled }
  }

  /**
   * Locks the omit_stamps preference for users who are not premium.
   */
  private fun bindPremiumPreferences() {
    val user = userModel ?: return
    bindEnabledState(findPreference("omit_stamps"), user.isPremium)
  }

  /**
   * Copies the user's fields into shared preferences as strings, because the list preferences
   * store string values; for example, week 0 becomes "0". Each put is its own asynchronously
   * applied edit.
   */
  private fun bindPreference() {
    val user = userModel ?: return
    val prefs = preferenceManager.sharedPreferences ?: return
    val ctx = requireContext()
    val repository = SettingRepositoryHolder.getRepository(ctx)

    prefs.edit().putString("currency_code", user.currencyCode).apply()
    prefs.edit().putString("week", user.week.toString()).apply()
    prefs.edit().putString("day", user.day.toString()).apply()
    prefs.edit().putString("month", user.month.toString()).apply()
    prefs.edit().putString("diff", user.diff.toString()).apply()

    // Here setChecked persists, so the stored switch matches the repository's flag for the user's
    // remote id.
    val syncPref = findPreference<SwitchPreference>("schedule_sync2") ?: return
    syncPref.setChecked(
        repository.isCalendarSyncEnabled(
            user.remoteId
        )
    )
  }

  private fun setupPreferences(savedInstanceState: Bundle?) {
    // Inflation must come before any findPreference call, otherwise they all return null.
    addPreferencesFromResource(ResourceIdsSeries.householdSettings)
    // Binding runs only on first creation, so preference values restored after recreation are not
    // overwritten with the user's values.
    if (savedInstanceState == null) {
      bindPreference()
    }

    findPreference<Preference>(
        "category_payment")?.setOnPreferenceClickListener { openPaymentCategories(it) }
    findPreference<Preference>(
        "category_income")?.setOnPreferenceClickListener { openIncomeCategories(it) }
    findPreference<Preference>(
        "input_repeat")?.setOnPreferenceClickListener { openRepeatSetting(it) }
    findPreference<Preference>(
        "tag_list")?.setOnPreferenceClickListener { openTagSettings(it) }
    findPreference<Preference>(
        "input_often_used")?.setOnPreferenceClickListener { openOftenUsedCategories(it) }
    findPreference<Preference>(
        "input_places")?.setOnPreferenceClickListener { openPlaceSettings(it) }
    findPreference<Preference>(
        "input_transfer")?.setOnPreferenceClickListener { openTransferRule(it) }

    // Logs the change and returns true, so the new week value is stored.
    findPreference<Preference>(
        "week")?.setOnPreferenceChangeListener { _, _ ->
      UserSettingsLogger.onWeekChanged(context)
      true
    }

    // The listener gets the typed ListPreference as well, so it can set the value itself after
    // confirmation.
    findPreference<ListPreference>("currency_code")?.apply {
      setOnPreferenceChangeListener { pref, newValue ->
        onCurrencyChanged(this, pref, newValue)
      }
    }

    findPreference<Preference>(
        "omit_stamps")?.setOnPreferenceClickListener { openPremiumBilling(it) }

    val user = userModel
    // Non-premium users see a tinted premium badge on the omit_stamps row.
    if (user != null && !user.isPremium) {
      findPreference<Preference>(
          "omit_stamps"
      )?.setIcon(
          ContextCompat.getDrawable(
              requireContext(),
              IdIds.premiumBadge
          )?.apply {
            DrawableCompat.setTint(
                this,
                ContextCompat.getColor(requireContext(), DrawableIds.premiumTint)
            )
          }
      )
    }

    findPreference<SwitchPreference>(
        "schedule_sync2")?.apply {
      setOnPreferenceChangeListener { pref, newValue ->
        onCalendarSyncToggle(pref, newValue)
      }
    }

    // The initial enabled state combines the stored switch with the live permission; for example,
    // stored true with READ_CALENDAR revoked leaves the row disabled.
    findPreference<Preference>(
        "schedule_setting")?.apply {
      val prefs: PreferenceManager? = this@HouseholdSettingsFragment.preferenceManager
      val sharedPrefs = prefs?.sharedPreferences
      val isSyncEnabled = prefs != null &&
          sharedPrefs?.getBoolean(
              "schedule_sync2", false
          ) == true
      val canSync = isSyncEnabled && hasCalendarPermission()
      isEnabled = canSync
      setOnPreferenceClickListener { openScheduleSetting(it) }
    }

    bindPremiumPreferences()
  }

  private fun openIncomeCategories(preference: Preference): Boolean {
    context?.let { ctx ->
      startActivity(CategorySettingActivity.createIncomeIntent(ctx))
    }
    return false
  }

  private fun openRepeatSetting(preference: Preference): Boolean {
    showRepeatDialog()
    return false
  }

  private fun openTagSettings(preference: Preference): Boolean {
    startActivity(TagSettingsActivity.createIntent(context))
    return false
  }

  private fun openOftenUsedCategories(preference: Preference): Boolean {
    context?.let { ctx ->
      startActivity(CategorySettingActivity.createFavoriteIntent(ctx))
    }
    return false
  }

  private fun openPlaceSettings(preference: Preference): Boolean {
    startActivity(Intent(context, PlaceSettingActivity::class.java))
    return false
  }

  private fun openTransferRule(preference: Preference): Boolean {
    val act = activity ?: return false
    startActivity(TransferRuleActivity.createIntent(act))
    return false
  }

  /**
   * Always returns false, so the list never stores the picked value directly. A currency in the
   * GDPR list only shows the warning dialog; any other value is applied only from the OK button.
   * setValue there stores the value without calling this listener again.
   */
  private fun onCurrencyChanged(
      listPref: ListPreference, preference: Preference, newValue: Any
  ): Boolean {
    val newCurrency = newValue.toString()
    if (GdprCurrencies.isInCurrencyList(newCurrency)) {
      dialogHandler.sendGdprWarningDialog()
      return false
    }
    DialogHelper.showOkCancelDialog(
        activity
    ) { _, _ ->
      CurrencyFormatter.getInstance(activity).setCurrencyByCode(
          newCurrency
      )
      Toast.makeText(
          activity, ResourceIds2.currencyChanged,
          Toast.LENGTH_SHORT
      ).show()
      listPref.setValue(newCurrency)
      // Both widget types receive an update broadcast so they redraw after the currency change.
      updateAllWidgets()
    }
    return false
  }

  private fun updateAllWidgets() {
    context?.run { sendBroadcast(MediumSpentMoneyWidget.createUpdateIntent(this)) }
    context?.run { sendBroadcast(SmallSpentMoneyWidget.createUpdateIntent(this)) }
  }

  /**
   * Premium users and a missing user do nothing; others open billing with the omit_stamps key.
   */
  private fun openPremiumBilling(preference: Preference): Boolean {
    val user = userModel ?: return false
    if (user.isPremium) {
      return false
    }
    val act = activity ?: return false
    startActivity(BillingPremiumActivity.createIntent(act,
        "omit_stamps"))
    return false
  }

  /**
   * isChecked still holds the state before the tap. Returning false keeps the switch as it is, so
   * only the dialog buttons change it through setCalendarSyncEnabled. Enabling without permission
   * requests READ_CALENDAR, and onCalendarPermissionResult finishes the flow.
   */
  private fun onCalendarSyncToggle(
      pref: Preference, newValue: Any?
  ): Boolean {
    // Throws IllegalStateException if this listener is attached to anything but a switch.
    check(pref is SwitchPreference)
    if (pref.isChecked) {
      AlertDialog.Builder(requireContext()).setTitle(ResourceIds2.calendarSyncTitle).setMessage(
          ResourceIds2.calendarSyncDisableMessage
      ).setNegativeButton(ResourceIds2.cancel) { _, _ -> }.setPositiveButton(
          ResourceIds2.calendarSyncDisable
      ) { _, _ -> setCalendarSyncEnabled(false) }.show()
    } else {
      AlertDialog.Builder(requireContext()).setTitle(ResourceIds2.calendarSyncTitle).setMessage(
          ResourceIds2.calendarSyncEnableMessage
      ).setNegativeButton(ResourceIds2.cancel) { _, _ -> }.setPositiveButton(
          ResourceIds2.calendarSyncEnable
      ) { _, _ ->
        if (hasCalendarPermission()) {
          setCalendarSyncEnabled(true)
        } else {
          permissionLauncher.launch(android.Manifest.permission.READ_CALENDAR)
        }
      }.show()
    }
    return false
  }

  private fun openScheduleSetting(preference: Preference): Boolean {
    val ctx = requireContext()
    startActivity(ScheduleSettingActivity.createIntent(ctx))
    return false
  }

  override fun onCreatePreferences(
      savedInstanceState: Bundle?, rootKey: String?
  ) {
    // Must run before setupPreferences, which reads userModel for binding and the premium badge.
    userModel = UserRepositoryProvider.getUserRepository(
        requireActivity()
    ).findCurrentUserSync()
    setupPreferences(savedInstanceState)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    try {
      // A host that does not implement the interface fails at attach time, with a message naming
      // its class.
      listener =
        activity as SettingFragmentListener
    } catch (e: ClassCastException) {
      throw ClassCastException(
          "${activity?.localClassName} must implement " + "SettingFragmentListener interface."
      )
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Written before super.onCreate, so the entry is logged even if creation then fails.
    FirebaseCrashlytics.getInstance().log(
        "D/HouseholdSettingsFragment onCreate"
    )
    super.onCreate(savedInstanceState)
    customTabsHelper = CustomTabsHelper(requireContext(), this)
    val accountManager = ZaimAccountManager(requireContext())
    // Without a current account the fragment cannot be created.
    val account = accountManager.getCurrentAccount()
        ?: throw IllegalArgumentException("Required value was null.")
    val oAuthType = accountManager.getOAuthType(account)
    webContentLauncher = BrowserLauncher.LauncherFactory(
        requireContext(),
        customTabsHelper
    ).createLauncher(oAuthType)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    applyWindowInsets(view)
  }

  /**
   * Applies the left, right and bottom insets as list padding and keeps the existing top padding.
   * The insets are returned as they are.
   */
  private fun applyWindowInsets(view: View) {
    ViewCompat.setOnApplyWindowInsetsListener(
        view
    ) { _, insets ->
      val d = InsetsUtils.toInsets(insets)
      listView.setPadding(
          d.left,
          listView.paddingTop,
          d.right,
          d.bottom
      )
      insets
    }
  }

  private fun hasCalendarPermission() = ContextCompat.checkSelfPermission(
      requireContext(), android.Manifest.permission.READ_CALENDAR
  ) == PackageManager.PERMISSION_GRANTED

  /**
   * Compares each stored string with the user's field as a string; a missing value counts as a
   * change. For example, user.week = 0 and a stored week of "1" gives true. The defaults match
   * uploadSettings.
   */
  private fun hasSettingsChanged(prefs: SharedPreferences): Boolean {
    val user = userModel ?: return false
    val currency = prefs.getString("currency_code", "JPY")
    val week = prefs.getString("week", "0")
    val day = prefs.getString("day", "1")
    val month = prefs.getString("month", "1")
    val diff = prefs.getString("diff", "0")
    return currency == null || currency != user.currencyCode ||
        week == null || week != user.week
        .toString() || day == null || day != user.day
        .toString() || month == null || month != user.month
        .toString() || diff == null || diff != user.diff
        .toString()
  }

  /**
   * The progress dialog is shown and dismissed under the same tag. Any exception from the launcher
   * dismisses it and reports through listener. skipLock is set to true before the launcher runs.
   */
  private fun requestOneTimeKey(type: Constants.Repeat) {
    if (launchMailVerificationIfNeeded()) {
      return
    }
    viewLifecycleOwner.lifecycleScope.launch {
      try {
        LockScreenManager.skipLock = true
        dialogHandler.sendProgressDialog(
            getString(ResourceIds2.oneTimeKeyProgressMessage),
            "one_time_key_dialog"
        )
        webContentLauncher.openRepeatScreen(type)
        dialogHandler.dismissDialog("one_time_key_dialog")
      } catch (e: Exception) {
        dialogHandler.dismissDialog("one_time_key_dialog")
        listener.onOneTimeKeyError()
      }
    }
  }

  /**
   * A denial for which no rationale should be shown gets a snackbar that links to the app
   * settings; a denial that still allows a rationale shows nothing. Without a view nothing is
   * shown.
   */
  private fun onCalendarPermissionResult(granted: Boolean) {
    if (granted) {
      setCalendarSyncEnabled(true)
    } else if (!shouldShowRequestPermissionRationale(
            android.Manifest.permission.READ_CALENDAR
        )
    ) {
      view?.let { v ->
        Snackbar.make(v, ResourceIds2.calendarPermissionDenied, Snackbar.LENGTH_LONG)
            .setAction(
                ResourceIds2.openSettings
            ) { openAppSettings(it) }
            .show()
      }
    }
  }

  /**
   * The package URI opens this app's details page; on return, settingsLauncher checks the
   * permission again.
   */
  private fun openAppSettings(view: View) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    val uri = Uri.fromParts("package", requireContext().packageName, null)
    intent.data = uri
    settingsLauncher.launch(intent)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Disposes the composite's subscriptions when the fragment is destroyed.
    disposables.dispose()
  }

  private fun setActionBarTitle(title: String) {
    (activity as AppCompatActivity?)?.supportActionBar?.setTitle(title)
  }

  override fun onResume() {
    super.onResume()
    // The handler gets the current child fragment manager before it is resumed.
    dialogHandler.setFragmentManager(childFragmentManager)
    dialogHandler.resume()
    setActionBarTitle(getString(ResourceIds2.householdSettingsTitle))
    // Runs on every resume, so a permission revoked while the user was away is reflected on
    // screen.
    refreshCalendarSyncPreference()
  }

  private fun refreshCalendarSyncPreference() {
    val pref = findPreference<SwitchPreference>("schedule_sync2") ?: return
    // Uses persist = false; for example, a checked switch without permission is shown unchecked
    // while the stored value stays true, so it shows as on again once permission returns.
    setCalendarSyncEnabled(pref.isChecked && hasCalendarPermission(), false)
  }

  override fun onStop() {
    super.onStop()
    // Upload the settings only when they differ from the current user's values
    preferenceManager.sharedPreferences?.takeIf { hasSettingsChanged(it) }
      ?.let { uploadSettings(it) }
  }

  /**
   * Cancelling the GDPR warning leaves the currency unchanged, since the change was already
   * rejected.
   */
  override fun onGdprWarningCancel() {}

  override fun onPause() {
    super.onPause()
    dialogHandler.pause()
  }

  /**
   * Cancelling the progress dialog takes no action here; the request keeps running.
   */
  override fun onProgressDialogCancel(dialog: DialogInterface) {}

  companion object {
    /**
     * Takes no arguments; all state comes from the repositories during creation.
     */
    fun newInstance(): HouseholdSettingsFragment {
      return HouseholdSettingsFragment()
    }
  }
}
