/*
 * Base receiver for "type1_action". type1Intent and type1Filter build the matching broadcast and
 * filter.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * type1 のブロードキャストを受け取る BroadcastReceiver の抽象クラス。
 */
abstract class Type1Receiver : BroadcastReceiver() {

    companion object {
        private const val TYPE_1_ACTION = "type1_action"

        fun type1Intent(): Intent = Intent(TYPE_1_ACTION)
        fun type1Filter(): IntentFilter = IntentFilter(TYPE_1_ACTION)
    }

    /** type1 ブロードキャストを受信したときに呼び出されるコールバック。 */
    abstract fun onType1()

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // onType1 runs only for this action; any other action is ignored.
            TYPE_1_ACTION -> onType1()
        }
    }
}
