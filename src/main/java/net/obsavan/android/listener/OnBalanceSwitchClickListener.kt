package net.obsavan.android.listener

/** Host of the analysis balance pages: the switch on a page asks it to offer category / account. */
interface OnBalanceSwitchClickListener {
    fun onBalanceSwitchClick()
}
