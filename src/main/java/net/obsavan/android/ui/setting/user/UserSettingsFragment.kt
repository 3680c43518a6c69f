/*
 * Builds the member settings screen from two preference XML files, with the profile category moved
 * under the you_category group. Taps open web pages, dialogs, other activities or a billing
 * screen. Profile edits go through ProfileSettingsHelper, which calls back into this fragment to
 * show dialogs, and through two view models that save values and resolve post codes. A change to a
 * profile key calls setLoading2(true). A true loading state, observed here and checked again in
 * onStop, starts an upload, or a local save when offline. All dialogs go through one
 * DialogHandler, and the logout dialog reports its buttons back under dialog id 1.
 */
package net.obsavan.android.ui.setting.user

import alert.AlertNotifier
import alert.AppPackageInfo
import alert.CustomTabsHelper
import alert.LockScreenManager
import alert.UserSettingsLogger
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.location.LocationResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import auth.AuthResult
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.PostCodeModel
import net.obsavan.android.fragment.dialog.DatePickerDialogFragment
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.helper.LocationApiHelper
import net.obsavan.android.helper.ProfileSettingsHelper
import net.obsavan.android.listener.SettingFragmentListener
import net.obsavan.android.services.SettingsUploadIntentService
import net.obsavan.android.ui.category.setting.SelectCategoryResourceActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.setting.user.household.HouseholdSettingActivity
import net.obsavan.android.ui.setting.user.profile.CoverIconSettingActivity
import net.obsavan.android.ui.sync.wait.SynchronizationWaitActivity
import net.obsavan.android.viewmodel.PostCodeViewModel
import net.obsavan.android.viewmodel.ProfileSettingsViewModel
import provider.ViewModelFactoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import io.reactivex.disposables.CompositeDisposable
import app.stamp.StampHistoryFragment
import app.storage.InsetsUtils
import app.storage.NetworkHelper
import app.storage.ThemeColorResolver
import app.account.web.BrowserLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The host activity must implement SettingFragmentListener, which onAttach checks. The fragment
 * itself is the listener for dialog buttons, date picking, location results and
 * ProfileSettingsHelper actions.
 */
class UserSettingsFragment : PreferenceFragmentCompat(),
    ProgressDialogFragment.DialogCancelListener,
    GeneralDialogFragment.OnDialogButtonClickListener, LocationApiHelper.OnLocationResultListener,
    ProfileSettingsHelper.OnProfileSettingHelperActionListener,
    DatePickerDialogFragment.OnDateSetListener {
    /**
     * Created lazily through createViewModelFactory on first access. It is first used by the event
     * collection in onViewCreated or by logout.
     */
    private val viewModel by viewModels<UserSettingsViewModel> { createViewModelFactory() }

    /**
     * One handler serves every dialog on this screen. Dialogs are addressed by string tag, so the
     * show and dismiss calls for a dialog must use the same tag.
     */
    private val dialogHandler = DialogHandler()
    private lateinit var profileSettingsViewModel: ProfileSettingsViewModel
    /**
     * Assigned in setupProfileCategory, which runs at the end of onCreatePreferences. Later
     * observer and dialog callbacks depend on it being set.
     */
    private lateinit var helper: ProfileSettingsHelper
    private lateinit var locationApiHelper: LocationApiHelper
    private lateinit var getAddressViewModel: PostCodeViewModel
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: BrowserLauncher
    private val disposables = CompositeDisposable()
    private lateinit var listener: SettingFragmentListener
    /**
     * Kept in a field so that the same instance is registered in onResume and unregistered in
     * onPause. SharedPreferences holds its listeners only weakly, so an inline lambda could be
     * collected and stop firing.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, s ->
        onPreferenceChanged(preferences, s)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return UserSettingsViewModel.provideFactory()
    }

    private fun setupInsets(view: View) {
        // System-bar insets become left, right and bottom list padding, and the list's current top
        // padding is kept. The insets are returned unchanged, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val systemBars = InsetsUtils.insetsOf(insets)
            listView.setPadding(systemBars.left, listView.paddingTop, systemBars.right, systemBars.bottom)
            insets
        }
    }

    // Shows a progress dialog while the one-time key is fetched and reports failures to the listener.
    private fun requestOneTimeKey(scope: CoroutineScope, openPage: suspend () -> Unit) {
        scope.launch {
            try {
                LockScreenManager.skipLock = true
                dialogHandler.sendProgressDialog(
                    getString(R.string.dialog_progress_fetching_one_time_key),
                    "one_time_key_dialog"
                )
                // The dialog is dismissed only after openPage returns. If anything throws, the
                // same tag is dismissed and the failure goes to the listener instead.
                openPage()
                dialogHandler.sendDismiss("one_time_key_dialog")
            } catch (_: Exception) {
                dialogHandler.sendDismiss("one_time_key_dialog")
                listener.onOneTimeKeyError()
            }
        }
    }

    private fun showLogoutDialog() {
        val title = getString(R.string.logout)
        val appContext = requireContext()
        val app = requireActivity().applicationContext as ZaimApplication
        val database = MoneyRepositoryProvider.get(appContext, app.currentUserId())
        // When there is unsynced local data, the dialog gains a neutral button that opens the sync
        // wait screen, handled in onNeutralButtonClick. Both variants use tag logout_dialog and id
        // 1, which onPositiveButtonClick maps to logout.
        if (database.hasSyncWait()) {
            val message = getString(R.string.dialog_no_sync_wait_message_logout)
            dialogHandler.sendGeneralDialogWithNeutral(
                "logout_dialog",
                1,
                title,
                message,
                android.R.string.no,
                android.R.string.yes,
                R.string.dialog_button_sync_wait
            )
        } else {
            val message = getString(R.string.dialog_logout_message)
            dialogHandler.sendGeneralDialogExtended(
                "logout_dialog",
                1,
                title,
                message,
                android.R.string.no,
                android.R.string.yes
            )
        }
    }

    /**
     * Does nothing when the host is not an AppCompatActivity or has no support action bar.
     */
    private fun setActionBarTitle(title: String) {
        (getActivity() as? AppCompatActivity)?.supportActionBar?.title = title
    }

    private fun hideAccountPreferences() {
        // Six account entries are hidden when the view model reports an unauthorized mail address.
        // Other entries, such as link_external_account and stamp_history, are left as they are.
        if (profileSettingsViewModel.hasUnauthorizedMail()) {
            findPreference<Preference?>("mail_setting")?.isVisible = false
            findPreference<Preference?>("password_setting")?.isVisible = false
            findPreference<Preference?>("two_factor_setting")?.isVisible = false
            findPreference<Preference?>("reset_data")?.isVisible = false
            findPreference<Preference?>("logout")?.isVisible = false
            findPreference<Preference?>("category_delete_account")?.isVisible = false
        }
    }

    private fun setupPreferences() {
        // Both XML files are loaded into one screen before any lookup. setupProfileCategory must
        // run next, because it moves a category and builds helper from the resulting screen. This
        // method requires profileSettingsViewModel to be assigned already.
        addPreferencesFromResource(R.xml.preference_user_settings)
        addPreferencesFromResource(R.xml.preference_profile_settings)
        setupProfileCategory()
        val isPremium = profileSettingsViewModel.currentUser.isPremium
        findPreference<Preference?>("user_id_text")?.summary =
            profileSettingsViewModel.currentUser.loginName
        val memberTypeTextRes =
            if (isPremium) R.string.preference_user_settings_premium_member else R.string.preference_user_settings_normal_member
        findPreference<Preference?>("member_type_text")?.summary = getString(memberTypeTextRes)
        findPreference<Preference?>("member_type_text")?.setOnPreferenceClickListener {
            getContext()?.let {
                startActivity(
                    BillingPremiumActivity.createIntent(
                        it,
                        "from_menu"
                    )
                )
            }
            // Returning false marks the click as not handled, so the preference's default click
            // handling still runs.
            false
        }
        findPreference<Preference?>("mail_setting")?.setOnPreferenceClickListener {
            // Each web-backed entry goes through requestOneTimeKey with its own launcher method.
            // The launcher kind was chosen in onCreate from the account's OAuth type.
            requestOneTimeKey(
                viewLifecycleOwner.lifecycleScope
            ) { webContentLauncher.openEmailChange() }
            false
        }
        findPreference<Preference?>("password_setting")?.setOnPreferenceClickListener {
            requestOneTimeKey(
                viewLifecycleOwner.lifecycleScope
            ) { webContentLauncher.openPasswordChange() }
            false
        }
        findPreference<Preference?>("two_factor_setting")?.setOnPreferenceClickListener {
            requestOneTimeKey(
                viewLifecycleOwner.lifecycleScope
            ) { webContentLauncher.openTotpStart() }
            false
        }
        findPreference<Preference?>("link_external_account")?.setOnPreferenceClickListener {
            requestOneTimeKey(
                viewLifecycleOwner.lifecycleScope
            ) { webContentLauncher.openSsoRegister() }
            false
        }
        findPreference<Preference?>("reset_data")?.setOnPreferenceClickListener {
            requestOneTimeKey(
                viewLifecycleOwner.lifecycleScope
            ) { webContentLauncher.openHelpPage() }
            false
        }
        findPreference<Preference?>("logout")?.setOnPreferenceClickListener {
            showLogoutDialog()
            false
        }
        findPreference<Preference?>("stamp_history")?.setOnPreferenceClickListener {
            // Stamp history is swapped in through the host listener. The title is set here because
            // onResume sets the member center title each time this fragment resumes.
            listener.onTransition(StampHistoryFragment())
            setActionBarTitle(getString(R.string.stamp_history_title))
            false
        }
        findPreference<Preference?>("leave_zaim")?.setOnPreferenceClickListener {
            requestOneTimeKey(
                viewLifecycleOwner.lifecycleScope
            ) { webContentLauncher.openAccountSettings() }
            false
        }
        hideAccountPreferences()
    }

    private fun setupProfileCategory() {
        val context = getContext() ?: return
        val formatDate = getString(R.string.format_date)
        val formatDateTime = getString(R.string.format_date_time)
        val formatDateForServer = getString(R.string.format_date_for_server)
        // The accent color comes from the saved theme name, with a null name treated as empty
        // before it is resolved to a color resource.
        val colorAccent = ContextCompat.getColor(
            context,
            ThemeColorResolver.colorResOf(profileSettingsViewModel.getThemeSetting().orEmpty())
        )
        // The category reference is taken before removal so it can be re-added.
        // removePreferenceRecursively detaches it from where the XML placed it, and it is then
        // added under you_category at order 1. If either key is missing, the profile category does
        // not appear there.
        val category = findPreference<PreferenceCategory?>("profile_setting_category")
        preferenceScreen.removePreferenceRecursively("profile_setting_category")
        category?.let { yourCategory ->
            findPreference<PreferenceCategory?>("you_category")?.addPreference(yourCategory)
            yourCategory.order = 1
        }
        // The helper receives the screen after the move, the three date format strings, the accent
        // color and this fragment as its action listener.
        helper = ProfileSettingsHelper(
            preferenceScreen, profileSettingsViewModel,
            getAddressViewModel, formatDate, formatDateTime, formatDateForServer, colorAccent,
            true, this
        )
    }

    private fun onPreferenceChanged(preferences: SharedPreferences?, s: String?) {
        // Only these profile keys count, plus city and prefecture. Any other key, or a null key,
        // leaves the flag alone. Example: a nickname change calls setLoading2(true), while a
        // change to an unrelated key does nothing.
        val freeUserPrefKeys = listOf(
            "city",
            "prefecture",
            ProfileSettingsHelper.ProfilePrefKeys.NICKNAME.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.RESIDENCE.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.FAMILY.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.JOB.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.GENDER.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.BIRTHDAY.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.COVER_AND_ICON.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.THEME.identifier
        )
        if (s in freeUserPrefKeys) {
            profileSettingsViewModel.setLoading2(true)
        }
    }

    private fun onResidenceSelected(
        activity: FragmentActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        // Index 0 of the residence dialog asks for the current location. Any other index opens the
        // post code dialog, and the value entered there is passed to fetchPostCode.
        if (which == 0) {
            val isLocationPermissionGranted =
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            if (isLocationPermissionGranted != PackageManager.PERMISSION_GRANTED) {
                // The progress dialog and the location request wait for the user's answer to the
                // permission request.
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
                return
            }

            // Reached only when fine location permission is already granted. The path that
            // requests permission continues in onRequestPermissionsResult under request code 1.
            requestCurrentLocation(activity)
        } else {
            DialogHelper.showPostCodeDialog(requireContext()) { value ->
                getAddressViewModel.fetchPostCode(value)
            }
        }
    }

    private fun requestCurrentLocation(activity: FragmentActivity) {
        // Uses the PROGRESS tag, which the address observer in onCreatePreferences dismisses when
        // an address arrives.
        dialogHandler.sendSimpleProgressDialog(
            getString(R.string.dialog_progress_get_current_location),
            ProfileSettingsHelper.ProfileDialogTag.PROGRESS.identifier
        )
        // Hands over the location last stored by onLocationResult.
        helper.requestCurrentLocation(
            activity,
            profileSettingsViewModel.location
        )
    }

    private fun uploadSettingsIfNeeded() {
        // The flag is cleared before the context check, so it is reset even when nothing ends up
        // being uploaded.
        profileSettingsViewModel.setLoading2(false)
        val context = getContext() ?: return
        // Offline, the profile is stored as not synced and no service starts. Online, the upload
        // service receives user info built from the context.
        if (!NetworkHelper.isNetworkConnected(context)) {
            profileSettingsViewModel.saveNotSyncedProfile()
            return
        }
        val intent = Intent(context, SettingsUploadIntentService::class.java).also {
            it.putExtra("user_info", ProfileSettingsHelper.createUserInfo(context))
        }
        context.startService(intent)
    }


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val fragment = this
        // Needs the host as an Activity and registers the CHECK_SETTINGS request code, whose
        // result onActivityResult handles.
        locationApiHelper = LocationApiHelper(
            activity as Activity,
            ProfileSettingsHelper.ProfileRequestCode.CHECK_SETTINGS.num,
            fragment
        )
        val factory = ViewModelFactoryProvider.Companion
        profileSettingsViewModel = factory.of(fragment).get(ProfileSettingsViewModel::class.java)
        getAddressViewModel = factory.of(fragment).get(PostCodeViewModel::class.java)
        // These observers use the fragment, not its view, as lifecycle owner. LiveData delivers
        // only while the owner is started, and by then setupPreferences at the end of this method
        // has assigned helper.
        getAddressViewModel.addressLiveData.observe(
            fragment
        ) {
            sendDismissDialog(ProfileSettingsHelper.ProfileDialogTag.PROGRESS.identifier)
            helper.setAddress(it)
        }
        // A true loading state starts the upload path. A false state is ignored.
        profileSettingsViewModel.loadingState.observe(fragment) {
            if (it) uploadSettingsIfNeeded()
        }
        getAddressViewModel.getPostCodeResult().observe(fragment) {
            when (it) {
                is AuthResult.Success<*> -> (it.value as PostCodeModel).let { m ->
                    val prefecture = m.prefecture
                    val city = m.city
                    // Both parts must be non-empty, or the invalid post code toast is shown and
                    // nothing is saved. Example: prefecture A and city B set the address text to
                    // "A B" and store the view model's current post code.
                    if (prefecture.isNullOrEmpty() || city.isNullOrEmpty()) Toast.makeText(
                        requireContext(),
                        R.string.error_invalid_postcode,
                        Toast.LENGTH_SHORT
                    ).show()
                    else {
                        helper.setAddress("$prefecture $city")
                        getAddressViewModel.updateUserPostCode(getAddressViewModel.postCode)
                    }
                }

                is AuthResult.Failure -> kotlin.run {
                    Toast.makeText(
                        requireContext(),
                        R.string.error_invalid_postcode,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                is AuthResult.Idle -> Unit
            }
        }
        // Runs last because it builds the screen and helper, and needs both view models to exist.
        setupPreferences()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val context = getContext() ?: return
        // A declined location-settings resolution disables the location helper. It also records in
        // storage settings that the location permission prompt is not to be shown again.
        if (requestCode == ProfileSettingsHelper.ProfileRequestCode.CHECK_SETTINGS.num) {
            if (resultCode != Activity.RESULT_OK) {
                locationApiHelper.setEnabled(false)
                val storageSettingRepository = StorageSettingRepositoryProvider.get(context)
                storageSettingRepository.markNeverShowLocPermission()
            }
        } else if (requestCode == ProfileSettingsHelper.ProfileRequestCode.THEME_COLOR.num) {
            // A missing intent or a blank theme name leaves the theme unchanged. Otherwise the
            // change is logged to analytics, the helper's accent color is updated and the theme
            // name is saved.
            data ?: return
            val themeName = data.getStringExtra("theme_name")
            if (themeName != null && !TextUtils.isEmpty(themeName)) {
                val fbAnalytics = FirebaseAnalytics.getInstance(context)
                AnalyticsHelper.logSettingColorThemeChange(fbAnalytics)
                helper.setThemeColor(
                    ContextCompat.getColor(
                        context,
                        ThemeColorResolver.colorResOf(themeName)
                    )
                )
                profileSettingsViewModel.saveTheme(themeName)
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement SettingFragmentListener fails here, with a message naming
        // the activity class.
        listener = try {
            activity as SettingFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity?.localClassName} must implement SettingFragmentListener interface.")
        }
    }

    override fun onCancelGeneralDialog(dialogId: Int) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        // The breadcrumb is logged before super.onCreate and before any of the setup below.
        FirebaseCrashlytics.getInstance().log("D/UserSettingsFragment onCreate")
        super.onCreate(savedInstanceState)
        customTabsHelper = CustomTabsHelper(requireContext(), this)
        val accountManager = ZaimAccountManager.getInstance(requireContext())
        // A current account is required: with none, requireNotNull throws
        // IllegalArgumentException. That account's OAuth type picks the launcher used by every
        // web-backed entry.
        val account = requireNotNull(accountManager.getCurrentAccount())
        val oauthType = accountManager.getOAuthType(account)
        webContentLauncher = BrowserLauncher.LauncherFactory(requireContext(), customTabsHelper)
            .createLauncher(oauthType)
    }

    override fun onDateSet(dialogId: Int, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker reports a zero-based month, so one is added to get Joda's one-based month;
        // showBirthDayDatePickerDialog subtracts it. Example: March goes out as 2, comes back as 2
        // and becomes month 3. The date is formatted with the server format before it is saved and
        // shown.
        val date = DateTime().withDate(year, monthOfYear + 1, dayOfMonth).toString(
            getString(
                R.string.format_date_for_server
            )
        )
        profileSettingsViewModel.saveBirthDate(date)
        helper.setBirthDay(date)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // Reports a saved profile through the logger once the fragment is destroyed.
        if (profileSettingsViewModel.profileSaved) {
            UserSettingsLogger.notifyProfileSaved(activity)
        }
    }

    override fun onLocationResult(locationResult: LocationResult) {
        // Only the latest location is kept, for requestCurrentLocation to pass to the helper.
        profileSettingsViewModel.location = locationResult.lastLocation
    }

    override fun onNegativeButtonClick(dialogId: Int) {}
    override fun onNeutralButtonClick(dialogId: Int) {
        // Only the logout dialog shown with pending sync has a neutral button. It opens the sync
        // wait screen instead of logging out.
        when (dialogId) {
            1 -> {
                val context = requireContext()
                startActivity(SynchronizationWaitActivity.createIntent(context))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: the dialog handler pauses, location updates stop and preference
        // changes are no longer observed while the fragment is paused.
        dialogHandler.pause()
        locationApiHelper.stopLocationUpdates()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(
            preferenceChangeListener
        )
    }

    override fun onPositiveButtonClick(dialogId: Int) {
        // Id 1 is the logout dialog: a progress dialog is shown, the daily alarm is cancelled and
        // the view model logs out. Any other id opens the store listing.
        if (dialogId == 1) {
            dialogHandler.sendSimpleProgressDialog(
                getString(R.string.dialog_progress_logout),
                "delete_user_progress_dialog"
            )
            val context = requireContext()
            AlertNotifier.cancelDailyAlarm(context)
            viewModel.logout()
        } else {
            startActivity(AppPackageInfo.createPlayStoreIntent())
        }
    }

    override fun onProgressDialogCancel(dialog: DialogInterface) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the request is interrupted, gives null and does nothing.
        // A denial also does nothing, and a detached fragment returns without requesting location.
        if (requestCode == 1 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            requestCurrentLocation(getActivity() ?: return)
        }
    }

    override fun onResume() {
        super.onResume()
        // The child fragment manager is handed to the handler on every resume, before the handler
        // resumes.
        dialogHandler.setFragmentManager(childFragmentManager)
        dialogHandler.resume()
        setActionBarTitle(getString(R.string.drawer_menu_title_member_center))
        locationApiHelper.resolveFromFragment(this)
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(
            preferenceChangeListener
        )
    }

    override fun onStop() {
        super.onStop()
        // A null state means no value has been set, so the method returns. A true state still
        // pending when the screen stops is uploaded or saved here.
        val state = profileSettingsViewModel.loadingState.value ?: return
        if (state) uploadSettingsIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets(view)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, and restarts each time it
            // returns to that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { value ->
                    when (value.firstOrNull()) {
                        UserSettingsEvent.Upload -> {
                            UserSettingsLogger.notifyUpload(requireContext())
                            viewModel.consumeEvent(UserSettingsEvent.Upload)
                        }

                        null -> kotlin.run {}
                    }
                }
            }
        }
    }

    override fun sendDismissDialog(tag: String) {
        dialogHandler.sendDismiss(tag)
    }

    override fun showBirthDayDatePickerDialog(dateTime: DateTime) {
        // The month is shifted to zero-based for the picker. The DATE_PICKER tag and id 1 identify
        // the dialog, and the chosen date returns through onDateSet.
        dialogHandler.sendDatePickerDialog(
            ProfileSettingsHelper.ProfileDialogTag.DATE_PICKER.identifier,
            1,
            dateTime.year,
            dateTime.monthOfYear - 1,
            dateTime.dayOfMonth
        )
    }


    override fun showCoverAndIcon() {
        val context = getContext() ?: return
        startActivity(CoverIconSettingActivity.createIntent(context))
    }

    override fun showHouseHoldSetting() {
        startActivity(HouseholdSettingActivity.createIntent(requireContext()))
    }

    override fun showNoAddressToast() {
        // The toast is shown only while attached; otherwise it is dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_no_address, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showProfileNameEditDialog() {
        val activity = getActivity()
        // The name is saved in the view model first, then shown as the nickname through helper.
        DialogHelper.showProfileNameDialog(activity, profileSettingsViewModel.getName()) { value ->
            profileSettingsViewModel.saveName(value)
            helper.setNickname(value)
        }
    }

    override fun showSelectResidenceDialog() {
        // The residence choice goes to onResidenceSelected with the chosen index.
        val activity = getActivity() ?: return
        DialogHelper.showSelectResidenceDialog(activity) { dialog, which ->
            onResidenceSelected(activity, dialog, which)
        }
    }

    override fun showSelectThemeColor() {
        val context = getContext() ?: return
        // Non-premium users go to the billing screen, with a source label that depends on the
        // from_icon argument. That argument reads false when there are no arguments. Premium users
        // get the theme picker with the stored theme, and the result returns under THEME_COLOR to
        // onActivityResult.
        if (!profileSettingsViewModel.isPremium()) {
            val fromIcon = arguments?.getBoolean("from_icon", false) ?: false
            startActivity(
                BillingPremiumActivity.createIntent(
                    context,
                    if (fromIcon) "color_theme_from_home_profile" else "color_theme_from_basic_setting"
                )
            )
            return
        }
        val repository = SettingRepositoryHolder.getRepository(context)
        val app = requireActivity().applicationContext as ZaimApplication
        val theme = repository.getThemeSetting(app.currentUserId())
        val intent = SelectCategoryResourceActivity.createThemeIntent(
            context,
            theme
        )
        startActivityForResult(intent, ProfileSettingsHelper.ProfileRequestCode.THEME_COLOR.num)
    }

    companion object {
        /**
         * Creates the fragment without arguments, so from_icon reads as false in
         * showSelectThemeColor.
         */
        fun newInstance(): UserSettingsFragment {
            return UserSettingsFragment()
        }
    }

}
