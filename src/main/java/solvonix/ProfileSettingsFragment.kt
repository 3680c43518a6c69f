/*
 * A preference screen for the user's profile and family settings, built from two XML resources,
 * with ProfileSettingsHelper binding the preferences and calling back into this fragment through
 * its listener methods to open dialogs, pickers and screens. Edits go to ProfileSettingsViewModel
 * (name, birth date, location, mail check) and PostCodeViewModel (address lookup), and their
 * LiveData results come back through observers that set preference summaries or show toasts.
 * Outside PROFILE mode, a shared-preference listener registered between onResume and onPause calls
 * setLoading2(true) on relevant keys. When loadingState is seen as true, or is still true at
 * onStop, syncUserInfo clears it and starts SettingsUploadIntentService. onCreatePreferences must
 * run before onViewCreated, because the view-level observers use the lateinit fields it sets.
 */
package solvonix

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.PermissionChecker
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat

import com.google.android.gms.location.LocationResult
import com.google.firebase.analytics.FirebaseAnalytics

import app.storage.InsetsUtils

import app.res.R

import auth.AuthResult

import net.obsavan.android.data.model.PostCodeModel

import net.obsavan.android.fragment.dialog.DatePickerDialogFragment
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.helper.LocationApiHelper
import net.obsavan.android.helper.ProfileSettingsHelper
import net.obsavan.android.preference.CompareWithSimilarCompareButtonPreference
import net.obsavan.android.preference.CompareWithSimilarHeaderPreference
import net.obsavan.android.preference.CompareWithSimilarHeaderPreference.Mode
import net.obsavan.android.services.SettingsUploadIntentService
import net.obsavan.android.ui.setting.user.household.HouseholdSettingActivity
import net.obsavan.android.view.MailVerificationActivity
import net.obsavan.android.view.activity.AnalyzeCompareUserActivity
import net.obsavan.android.view.fragment.dialog.MailVerificationCheckDialogFragment
import net.obsavan.android.viewmodel.PostCodeViewModel
import net.obsavan.android.viewmodel.ProfileSettingsViewModel

import org.joda.time.DateTime

import provider.ViewModelFactoryProvider

class ProfileSettingsFragment : PreferenceFragmentCompat(),
    ProgressDialogFragment.DialogCancelListener,
    LocationApiHelper.OnLocationResultListener,
    ProfileSettingsHelper.OnProfileSettingHelperActionListener,
    DatePickerDialogFragment.OnDateSetListener,
    MailVerificationCheckDialogFragment.OnClickListener {

    companion object {
        /**
         * Matched in onRequestPermissionsResult to tell this fragment's location request apart
         * from other permission results.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1

        /**
         * The fragment must be built here, because onCreatePreferences casts the "mode" argument
         * to a non-null Mode. onCompareClick reads "genre_id" later.
         */
        fun newInstance(mode: Mode, genreId: Long) = ProfileSettingsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("mode", mode)
                putLong("genre_id", genreId)
            }
        }
    }

    /**
     * Except for firebaseAnalytics, these are set in onCreatePreferences (helper through
     * createPreferenceHelper) before any callback that reads them can run.
     */
    private lateinit var viewModel: ProfileSettingsViewModel
    private lateinit var helper: ProfileSettingsHelper
    private lateinit var locationApiHelper: LocationApiHelper
    private lateinit var getAddressViewModel: PostCodeViewModel
    private lateinit var currentMode: Mode
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * One handler queues show and dismiss requests for every dialog. It gets the child fragment
     * manager in onResume and is paused in onPause.
     */
    private val dialogHandler = DialogHandler()
    /**
     * Held in a field so that the same instance registered in onResume is the one unregistered in
     * onPause.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        onPreferenceChanged(sharedPreferences, key)
    }

    /**
     * Only the list view is padded: left, right and bottom insets are applied and the existing top
     * padding is kept. The insets are returned unconsumed so other views still receive them.
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(requireView()) { _, windowInsets ->
            val insets = InsetsUtils.toInsets(windowInsets)
            listView.setPadding(insets.left, listView.paddingTop, insets.right, insets.bottom)
            windowInsets
        }
    }

    private fun observeViewModels() {
        // The mail check runs on every resume and on the verified button. The caller carried in
        // the result decides the reaction, so the same LiveData serves both triggers.
        viewModel.mailCheckResult.observe(viewLifecycleOwner) { authResult ->
            when (authResult) {
                is AuthResult.Success<*> -> {
                    // The success value is expected to be a pair of the caller that asked and
                    // whether the mail address is already active.
                    val (caller, isActive) = authResult.value as Pair<ProfileSettingsViewModel.MailCheckCaller, Boolean>
                    when (caller) {
                        ProfileSettingsViewModel.MailCheckCaller.ON_RESUME -> {
                            // After a resume, the verification prompt and its screen-view event
                            // appear only in PROFILE mode and only while the address is inactive.
                            if (currentMode == Mode.PROFILE && !isActive) {
                                MailVerificationCheckDialogFragment
                                    .newInstance()
                                    .show(childFragmentManager, "MailVerificationCheckDialogFragment")
                                AnalyticsHelper.logMailAuthScreenView(
                                    FirebaseAnalytics.getInstance(requireContext()),
                                    "showAfterSignUp"
                                )
                            }
                        }
                        ProfileSettingsViewModel.MailCheckCaller.VERIFIED_BUTTON_CLICKED -> {
                            // A click from the verified button opens the verification screen only
                            // if the check still reports the address inactive. An active address
                            // produces no visible reaction.
                            if (!isActive) {
                                startActivity(
                                    MailVerificationActivity.createIntent(requireContext())
                                )
                            }
                        }
                    }
                }
                is AuthResult.Failure -> Toast.makeText(requireContext(), R.string.mail_check_failed, Toast.LENGTH_SHORT).show()
                is AuthResult.Idle -> Unit
            }
        }
        // A lookup counts as found only when both prefecture and city are non-empty. For example,
        // prefecture P and city C give the address "P C", and the post code held by the view model
        // is then saved for the user. Any other outcome shows the same failure toast.
        getAddressViewModel.getPostCodeResult().observe(viewLifecycleOwner) { authResult ->
            when (authResult) {
                is AuthResult.Success<*> -> {
                    val prefecture = (authResult.value as PostCodeModel).prefecture
                    val city = (authResult.value as PostCodeModel).city

                    if (!prefecture.isNullOrEmpty() && !city.isNullOrEmpty()) {
                        helper.setAddress("$prefecture $city")
                        getAddressViewModel.updateUserPostCode(getAddressViewModel.postCode)
                    } else {
                        Toast.makeText(requireContext(), R.string.post_code_search_failed, Toast.LENGTH_SHORT).show()
                    }
                }
                is AuthResult.Failure -> Toast.makeText(requireContext(), R.string.post_code_search_failed, Toast.LENGTH_SHORT).show()
                is AuthResult.Idle -> Unit
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        currentMode = arguments?.getSerializable("mode") as Mode
        // This fragment is passed as the result listener, so location updates reach
        // onLocationResult and end up in viewModel.location.
        locationApiHelper = LocationApiHelper(
            activity as Activity,
            ProfileSettingsHelper.ProfileRequestCode.CHECK_SETTINGS.num,
            this
        )
        // Both view models are requested with this fragment as the scope, so they survive
        // configuration changes together with it.
        viewModel = ViewModelFactoryProvider.of(this).get(ProfileSettingsViewModel::class.java)
        getAddressViewModel = ViewModelFactoryProvider.of(this).get(PostCodeViewModel::class.java)
        // Registered with the fragment itself as owner, because no view exists yet. Each address
        // posted here closes the progress dialog opened by requestCurrentLocation.
        getAddressViewModel.addressLiveData.observe(this) { str ->
            onProgressResult(str)
        }
        // Only non-PROFILE modes upload automatically, which matches the listener below raising
        // the flag only in those modes.
        if (currentMode != Mode.PROFILE) {
            viewModel.loadingState.observe(this, Observer<Boolean> { isLoading ->
                onVerifiedChanged(isLoading)
            })
        }

        setupPreferences()

        // Obtained after the preferences are built; onCompareClick logs through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context ?: return)
    }

    private fun onProgressResult(address: String) {
        sendDismissDialog(ProfileSettingsHelper.ProfileDialogTag.PROGRESS.identifier)
        helper.setAddress(address)
    }

    /**
     * The parameter is the loading flag, not a verification state. Acting only on true keeps
     * syncUserInfo's own reset to false from starting a second upload.
     */
    private fun onVerifiedChanged(it: Boolean)  {
        if (it) {
            syncUserInfo()
        }
    }

    private fun setupPreferences() {
        // Both resources are loaded into one screen, so later findPreference lookups can reach
        // keys from either file.
        addPreferencesFromResource(R.xml.pref_profile_setting)
        addPreferencesFromResource(R.xml.pref_family_settings)
        val findPreference = findPreference<CompareWithSimilarHeaderPreference>("compare_with_similar_header")
        if (findPreference != null) {
            findPreference.setMode(currentMode)
        }
        createPreferenceHelper()
        updateCompareButton()
        val compareButton = findPreference<CompareWithSimilarCompareButtonPreference>("compare_with_similar_compare_button")
        if (compareButton != null) {
            // In PROFILE mode the compare button stays visible but disabled. In other modes a tap
            // leads to onCompareClick.
            if (currentMode == Mode.PROFILE) {
                compareButton.setButtonEnabled(false)
            } else {
                compareButton.setOnCompareClickListener { onCompareClick(it) }
            }
        }
    }

    /**
     * Both analytics events are logged before the arguments check. Without a "genre_id" argument,
     * Bundle.getLong yields 0 as the genre passed to the compare screen.
     */
    private fun onCompareClick(v: View) {
        AnalyticsHelper.logProfileFromNotificationTapCompare(firebaseAnalytics)
        AnalyticsHelper.logCompareFromProfile(firebaseAnalytics)
        arguments?.let {
            val genreId = it.getLong("genre_id")

            startActivity(
                AnalyzeCompareUserActivity.newIntent(
                    context,
                    genreId, true
                )
            )

            // The host activity is finished after the launch, so the compare screen replaces this
            // one.
            activity?.finish()
        }

    }

    private fun createPreferenceHelper() {
        val noAddress = getString(R.string.no_address)
        val selectAddress = getString(R.string.select_address)
        val dateFormat = getString(R.string.birthday_date_format)
        // Only this category gets an explicit order here; the other preferences keep the order
        // from their resources.
        findPreference<PreferenceCategory>("profile_setting_category")?.apply {
            order = 1
        }
        helper = ProfileSettingsHelper(
            preferenceScreen,
            viewModel,
            getAddressViewModel,
            // The helper shows dates in the display format and reads the stored ones in the
            // birthday format (the one onDateSet stores).
            getString(R.string.format_date),
            getString(R.string.format_date_time),
            dateFormat,
            null,
            false,
            this
        )
    }

    private fun onPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String?
    ) {
        // Edits made outside the profile screen mark the settings for upload
        when (key) {
            "city",
            "prefecture",
            ProfileSettingsHelper.ProfilePrefKeys.NICKNAME.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.RESIDENCE.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.JOB.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.GENDER.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.BIRTHDAY.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.COVER_AND_ICON.identifier,
            ProfileSettingsHelper.ProfilePrefKeys.THEME.identifier -> {
                if (currentMode != Mode.PROFILE) {
                    viewModel.setLoading2(true)
                }
            }
            // A family change also refreshes the compare button, because its visibility depends on
            // the family id.
            ProfileSettingsHelper.ProfilePrefKeys.FAMILY.identifier -> {
                if (currentMode != Mode.PROFILE) {
                    viewModel.setLoading2(true)
                    updateCompareButton()
                }
            }
        }
    }

    override fun sendDismissDialog(tag: String) {
        dialogHandler.sendDismiss(tag)
    }

    /**
     * Unlike verifiedButtonClicked, this opens the verification screen directly, without asking
     * the view model first.
     */
    override fun notVerifiedButtonClicked() {
        startActivity(
            MailVerificationActivity.createIntent(requireContext())
        )
    }

    override fun onDateSet(dialogId: Int, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The date picker counts months from 0 and Joda from 1. A pick of monthOfYear 0 with day
        // 15 therefore becomes January 15 before it is formatted.
        val dateTime = DateTime().withDate(year, monthOfYear + 1, dayOfMonth)
        val dateFormat = getString(R.string.birthday_date_format)
        val dateString = dateTime.toString(dateFormat)
        // The date is stored and shown as the same birthday-format string, which the helper is
        // told to read back in that format.
        viewModel.saveBirthDate(dateString)
        helper.setBirthDay(dateString)
    }

    override fun showBirthDayDatePickerDialog(dateTime: DateTime) {
        dateTime.apply {
            // The reverse conversion: a Joda December (12) opens the picker on 11. The dialog id 1
            // comes back as dialogId to onDateSet, which does not read it.
            dialogHandler.sendDatePickerDialog(
                ProfileSettingsHelper.ProfileDialogTag.DATE_PICKER.identifier,
                1,
                year,
                monthOfYear - 1,
                dayOfMonth
            )
        }
    }

    override fun onLocationResult(locationResult: LocationResult) {
        // Only the latest fix is kept; requestCurrentLocation hands it to the helper as the
        // starting location.
        viewModel.location = locationResult.lastLocation
    }

    /**
     * Undoes the work of onResume: dialogs are held, location updates stop, and preference edits
     * no longer set the loading flag while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
        locationApiHelper.stopLocationUpdates()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onProgressDialogCancel(dialog: DialogInterface) {

    }

    override fun onResume() {
        super.onResume()
        // The fragment manager is handed over before resume, so dialogs released by the handler
        // have a current manager to show in.
        dialogHandler.setFragmentManager(childFragmentManager)
        dialogHandler.resume()
        locationApiHelper.resolveFromFragment(this)

        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(preferenceListener)

        viewModel.checkMail(ProfileSettingsViewModel.MailCheckCaller.ON_RESUME)
    }

    /**
     * Edits that left the loading flag true are uploaded once when the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.loadingState.value == true) {
            syncUserInfo()
        }
    }

    private fun onProfileNameChanged(name: String) {
        viewModel.saveName(name)
        helper.setNickname(name)
    }

    /**
     * The name dialog opens prefilled with the stored name. Confirming it both saves the name and
     * updates the shown summary.
     */
    override fun showProfileNameEditDialog() {
        val activity = activity
        DialogHelper.showProfileNameDialog(
            activity,
            viewModel.getName()
        ) { name -> onProfileNameChanged(name) }
    }

    private fun onResidenceSelected(
        activity: FragmentActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        // Choice 0 uses the device location; any other index opens the post code dialog, whose
        // result arrives through the post code observer.
        when (which) {
            0 -> {
                // Permission is requested if missing; the progress dialog and the location request
                // then wait for the user's answer.
                if (!checkLocationPermission(activity)) return
                requestCurrentLocation(activity)
            }
            else -> DialogHelper.showPostCodeDialog(
                requireContext()
            ) { postCode -> onAddressSelected(postCode) }
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the system
     * request and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private fun checkLocationPermission(activity: FragmentActivity): Boolean {
        if (PermissionChecker.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST_CODE
            )
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. A cancelled request delivers an empty array,
        // firstOrNull gives null, and nothing happens, just as on denial.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            requestCurrentLocation(activity ?: return)
        }
    }

    private fun requestCurrentLocation(activity: FragmentActivity) {
        // The progress dialog is tagged PROGRESS so that onProgressResult can dismiss it when the
        // address arrives.
        dialogHandler.sendSimpleProgressDialog(
            getString(R.string.getting_location),
            ProfileSettingsHelper.ProfileDialogTag.PROGRESS.identifier
        )
        helper.requestCurrentLocation(
            activity,
            viewModel.location
        )
    }

    private fun onAddressSelected(postCode: String) {
        getAddressViewModel.fetchPostCode(postCode)
    }

    override fun showSelectResidenceDialog() {
        // Nothing opens when the fragment is detached; the callback captures this non-null
        // activity for onResidenceSelected.
        val activity = activity ?: return
        DialogHelper.showSelectResidenceDialog(
            activity
        ) { dialog, which -> onResidenceSelected(activity, dialog, which) }
    }

    override fun showSelectThemeColor() {

    }

    override fun showCoverAndIcon() {

    }

    override fun showHouseHoldSetting() {
        startActivity(HouseholdSettingActivity.createIntent(requireContext()))
    }

    override fun verifiedButtonClicked() {
        viewModel.checkMail(ProfileSettingsViewModel.MailCheckCaller.VERIFIED_BUTTON_CLICKED)
    }

    override fun verifiedButtonClickedWithAccountInfo(accountId: Long) {}
    override fun skipButtonClicked() {
    }

    /**
     * The toast is skipped while detached, since it needs the activity as its context.
     */
    override fun showNoAddressToast() {
        if (activity != null) {
            Toast.makeText(activity, R.string.address_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The observers are attached here with viewLifecycleOwner, and listView is touched only after
     * super has created the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets()
        listView.overScrollMode = View.OVER_SCROLL_NEVER
        observeViewModels()
    }

    private fun updateCompareButton() {
        findPreference<CompareWithSimilarCompareButtonPreference>("compare_with_similar_compare_button")?.also {
            val familyId = viewModel.getFamilyId()?.toLongOrNull()
            // The button is hidden only when the family id parses to a number whose Int value is
            // 0. For example "0" hides it, while null, "", "abc" or "5" leave it visible.
            it.idVisible = !(familyId != null && familyId.toInt() == 0)
        }
    }

    /**
     * The flag is cleared before the service starts, even when the context is null and nothing is
     * sent. The user info is built from the context at the moment of the call.
     */
    fun syncUserInfo() {
        viewModel.setLoading2(false)
        context?.run {
            startService(
                Intent(
                    this,
                    SettingsUploadIntentService::class.java
                ).putExtra(
                    "user_info",
                    ProfileSettingsHelper.createUserInfo(this)
                )
            )
        }
    }
}
