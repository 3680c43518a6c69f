package net.obsavan.android.view.fragment

/**
 * A page that handles the back key itself while it is on the back stack of its activity
 * (it pops itself when it is done).
 */
interface BackPressAwareFragment {

    fun handleBackPressed()
}
