package net.obsavan.android.listener

import androidx.fragment.app.Fragment

/**
 * The activity hosting the settings pages: the pages cast their activity to it to open a further
 * page or to report a failed one-time key.
 */
interface SettingFragmentListener : OneTimeKeyListener {

    /** Shows the page in place of the current one. */
    fun replaceFragment(fragment: Fragment?)

    fun onTransition(fragment: Fragment) = replaceFragment(fragment)

    fun onOneTimeKeyError() = showOneTimeKeyError()
}
