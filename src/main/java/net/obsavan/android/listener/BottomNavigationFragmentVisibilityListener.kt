package net.obsavan.android.listener

/**
 * A tab screen of the main bottom navigation: told when its tab is shown and when another tab
 * replaces it (MainTabNavigator switches tabs by showing and hiding the fragments).
 */
interface BottomNavigationFragmentVisibilityListener {

    fun onShowFragment()

    fun onHideFragment()
}
