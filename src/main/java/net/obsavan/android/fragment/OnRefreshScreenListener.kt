package net.obsavan.android.fragment

/** A screen the main activity asks to read its data again (after a sync or an edit). */
interface OnRefreshScreenListener {
    fun onRefresh()
}
