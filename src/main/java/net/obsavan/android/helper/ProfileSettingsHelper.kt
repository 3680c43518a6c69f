package net.obsavan.android.helper

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.location.Location
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import app.repository.provider.StorageSettingRepositoryProvider
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.viewmodel.PostCodeViewModel
import net.obsavan.android.viewmodel.ProfileSettingsViewModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The user's profile settings (nickname, gender, job, family, residence, birth date), kept in the
 * default preferences under the keys the profile screen writes.
 *
 * As an instance it runs the profile entries of a preference screen: it shows the stored values
 * and hands clicks to the screen (listener); the screen saves through the view models and calls
 * the setters below to show the new values. Birth dates are stored in formatDateForServer and
 * shown in formatDate; withAppearance shows the theme and cover entries (tinted colorAccent).
 */
class ProfileSettingsHelper(
    private val preferenceScreen: PreferenceScreen,
    private val viewModel: ProfileSettingsViewModel,
    private val postCodeViewModel: PostCodeViewModel,
    private val formatDate: String,
    private val formatDateTime: String,
    private val formatDateForServer: String,
    colorAccent: Int?,
    withAppearance: Boolean,
    private val listener: OnProfileSettingHelperActionListener
) {

    /** What the profile entries ask of the screen that shows them. */
    interface OnProfileSettingHelperActionListener {
        fun sendDismissDialog(tag: String)
        fun showBirthDayDatePickerDialog(dateTime: DateTime)
        fun showCoverAndIcon()
        fun showHouseHoldSetting()
        fun showNoAddressToast()
        fun showProfileNameEditDialog()
        fun showSelectResidenceDialog()
        fun showSelectThemeColor()
    }

    /** Keys of the profile entries (the stored ones are also the keys of the default preferences). */
    enum class ProfilePrefKeys(val identifier: String) {
        NICKNAME("name"),
        RESIDENCE("residence"),
        FAMILY("family_id"),
        JOB("job_id"),
        GENDER("gender_id"),
        BIRTHDAY("birth_date"),
        COVER_AND_ICON("cover_and_icon"),
        THEME("theme_color"),
        HOUSEHOLD("household_setting")
    }

    enum class ProfileDialogTag(val identifier: String) {
        PROGRESS("profile_progress_dialog"),
        DATE_PICKER("profile_date_picker_dialog")
    }

    enum class ProfileRequestCode(val num: Int) {
        CHECK_SETTINGS(1001),
        THEME_COLOR(1002)
    }

    init {
        find<Preference>(ProfilePrefKeys.NICKNAME)?.apply {
            summary = viewModel.getName()
            setOnPreferenceClickListener { listener.showProfileNameEditDialog(); true }
        }
        find<Preference>(ProfilePrefKeys.RESIDENCE)?.apply {
            val prefecture = viewModel.getPrefecture().orEmpty()
            summary = if (prefecture.isEmpty()) null else "$prefecture ${viewModel.getCity().orEmpty()}"
            setOnPreferenceClickListener { listener.showSelectResidenceDialog(); true }
        }
        find<Preference>(ProfilePrefKeys.BIRTHDAY)?.apply {
            summary = displayDate(viewModel.getBirthDate())
            setOnPreferenceClickListener {
                listener.showBirthDayDatePickerDialog(parseDate(viewModel.getBirthDate()) ?: DateTime())
                true
            }
        }
        listOf(ProfilePrefKeys.GENDER, ProfilePrefKeys.JOB, ProfilePrefKeys.FAMILY).forEach { key ->
            find<ListPreference>(key)?.summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
        }
        find<Preference>(ProfilePrefKeys.HOUSEHOLD)?.setOnPreferenceClickListener {
            listener.showHouseHoldSetting(); true
        }
        find<Preference>(ProfilePrefKeys.COVER_AND_ICON)?.apply {
            isVisible = withAppearance
            setOnPreferenceClickListener { listener.showCoverAndIcon(); true }
        }
        find<Preference>(ProfilePrefKeys.THEME)?.apply {
            isVisible = withAppearance
            setOnPreferenceClickListener { listener.showSelectThemeColor(); true }
        }
        colorAccent?.let { setThemeColor(it) }
    }

    private fun <T : Preference> find(key: ProfilePrefKeys): T? = preferenceScreen.findPreference(key.identifier)

    private fun parseDate(value: String?): DateTime? {
        if (value.isNullOrEmpty()) return null
        // Stored as the server writes it; older records carry a time as well.
        for (format in listOf(formatDateForServer, formatDateTime)) {
            try {
                return DateTimeFormat.forPattern(format).parseDateTime(value)
            } catch (_: IllegalArgumentException) {
            }
        }
        return null
    }

    private fun displayDate(value: String?): String? = parseDate(value)?.toString(formatDate)

    fun setNickname(name: String?) {
        find<Preference>(ProfilePrefKeys.NICKNAME)?.summary = name
    }

    /** Shows and stores an address "prefecture city"; none found (null): the screen says so. */
    fun setAddress(address: String?) {
        if (address.isNullOrEmpty()) {
            listener.showNoAddressToast()
            return
        }
        viewModel.saveAddress(address)
        find<Preference>(ProfilePrefKeys.RESIDENCE)?.summary = address
    }

    fun setBirthDay(date: String?) {
        find<Preference>(ProfilePrefKeys.BIRTHDAY)?.summary = displayDate(date)
    }

    fun setThemeColor(color: Int) {
        find<Preference>(ProfilePrefKeys.THEME)?.icon?.mutate()?.colorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /** The address of the device's location (null: the last one known is unknown). */
    fun requestCurrentLocation(activity: FragmentActivity, location: Location?) {
        postCodeViewModel.lookupAddress(activity, location)
    }

    companion object {

        private val PROFILE_KEYS = arrayOf("name", "gender_id", "job_id", "family_id", "city", "prefecture", "birth_date")

        /** The stored profile as the settings upload sends it ("user_info"); keys never set are left out. */
        @JvmStatic
        fun createUserInfo(context: Context): Bundle {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return Bundle().apply {
                PROFILE_KEYS.forEach { key -> prefs.getString(key, null)?.let { putString(key, it) } }
            }
        }

        /**
         * Run by the sync before it pulls the user record: a profile saved while offline
         * (ProfileSettingsViewModel.saveNotSyncedProfile) is sent to the server first, so the
         * server's copy does not overwrite it; the flag is cleared once the server took it. A
         * failed upload throws and leaves the flag, so the next sync tries again.
         */
        @JvmStatic
        fun updateProfileSettings(context: Context, userRepository: UserRepository, userId: Int) {
            val storageSettingRepository = StorageSettingRepositoryProvider.get(context)
            if (!storageSettingRepository.isNotSyncedProfileToRemote(userId)) return
            val userInfo = createUserInfo(context)
            userRepository.updateRemoteUserStatus(userInfo.keySet().associateWith { userInfo.getString(it)!! })
            storageSettingRepository.saveNotSyncedProfileToRemote(userId, false)
        }
    }
}
