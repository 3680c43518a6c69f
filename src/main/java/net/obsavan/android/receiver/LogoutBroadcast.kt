package net.obsavan.android.receiver

import android.content.Intent
import android.content.IntentFilter

/** Local broadcast sent when the server signs a user out (push type 4): the user's remote id. */
object LogoutBroadcast {
    const val ACTION = "net.obsavan.android.action.LOGOUT"
    const val EXTRA_USER_REMOTE_ID = "user_remote_id"

    @JvmStatic
    fun newIntent(userRemoteId: Int): Intent = Intent(ACTION).putExtra(EXTRA_USER_REMOTE_ID, userRemoteId)

    @JvmStatic
    fun createIntentFilter(): IntentFilter = IntentFilter(ACTION)
}
