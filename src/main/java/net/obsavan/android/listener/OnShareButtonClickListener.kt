package net.obsavan.android.listener

/** Receives the tap on the share button of the category chart. */
interface OnShareButtonClickListener {
    fun onShareButtonClicked()
}
