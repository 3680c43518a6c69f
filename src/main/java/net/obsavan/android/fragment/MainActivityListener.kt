package net.obsavan.android.fragment

/**
 * A tab screen of the main screen: the main activity asks it to scroll back to its top (its tab
 * tapped again) and to sync its data.
 */
interface MainActivityListener {
    fun resetScrollPosition()

    fun sync()
}
