/*
 * Declares a parameterless annotation whose companion holds two arrow-icon id strings.
 */
package net.obsavan.android.ui.home.component

annotation class SubtitleIconId {
    companion object {
        const val UP_ARROW = "up_arrow"
        const val DOWN_ARROW = "down_arrow"
    }
}
