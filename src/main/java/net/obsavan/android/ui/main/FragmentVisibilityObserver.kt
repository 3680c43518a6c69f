/*
 * Callback contract for being told when a fragment's visibility changes.
 */
package net.obsavan.android.ui.main

interface FragmentVisibilityObserver {

    fun onChanged(isVisible: Boolean)

}
