package net.obsavan.android.receiver

import android.content.Intent
import android.content.IntentFilter

/** Local broadcast sent when a record push for the current user arrived (its sync has started). */
object PushReceivedBroadcast {
    const val ACTION = "net.obsavan.android.action.PUSH_RECEIVED"

    @JvmStatic
    fun newIntent(): Intent = Intent(ACTION)

    @JvmStatic
    fun createIntentFilter(): IntentFilter = IntentFilter(ACTION)
}
