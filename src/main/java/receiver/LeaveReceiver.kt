/*
 * Base receiver for "leave_action" broadcasts. leaveIntent puts the remote id in the "remote_id"
 * extra, leaveFilter matches the action, and onReceive passes the id to onLeave.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 脱退通知用 BroadcastReceiver の抽象クラス。
 */
abstract class LeaveReceiver : BroadcastReceiver() {

    companion object {
        private const val LEAVE_ACTION = "leave_action"
        fun leaveIntent(remoteId: Int): Intent = Intent(LEAVE_ACTION)
            .putExtra("remote_id", remoteId)
        fun leaveFilter(): IntentFilter = IntentFilter(LEAVE_ACTION)
    }

    /** 脱退通知が届いたときに呼び出されるコールバック。 */
    abstract fun onLeave(remoteId: Int)

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // A missing extra yields 0, and other actions are ignored.
            LEAVE_ACTION -> onLeave(intent.getIntExtra("remote_id", 0))
        }
    }
}
