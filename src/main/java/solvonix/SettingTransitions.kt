package solvonix

import androidx.fragment.app.Fragment
import net.obsavan.android.data.model.AccountModel

/** The settings pages that one settings page opens for what was picked on it. */
object SettingTransitions {

    /** The alert settings page of one online account (opened from the online account alert list). */
    object OnlineAccountTransitions {
        fun of(onlineAccount: AccountModel): Fragment = AccountAlertFragment.newInstance(onlineAccount)
    }
}
