/*
 * Action that reloads the home screen through the screen navigator for the given main activity.
 */
package net.obsavan.android.activity

import navigation.ScreenNavigator

class ReloadHomeAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        ScreenNavigator.reloadHome(activity)
    }
}
