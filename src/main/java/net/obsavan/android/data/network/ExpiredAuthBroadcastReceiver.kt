/*
 * Carries an expired-authentication signal within the process by using LocalBroadcastManager on
 * the application context. Any code can call sendExpiredAuthBroadcast. A listener is set up with
 * register, which builds a receiver that registers itself on construction and passes each matching
 * broadcast to its Callback. The caller owns the returned receiver and must call unregister to
 * stop delivery.
 */
package net.obsavan.android.data.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ExpiredAuthBroadcastReceiver
private constructor(context: Context, private val callback: Callback)
    : BroadcastReceiver() {

    interface Callback {
        fun onExpiredAuthentication()
    }

    companion object ExpiredAuthReceiverCompanion {
        private const val ACTION = "NET.ZAIM.ANDROID.RECEIVER.ACTION_EXPIRED_AUTH"

        fun register(context: Context, callback: Callback): ExpiredAuthBroadcastReceiver {
            // Construction alone registers the receiver, so the returned object is already live.
            return ExpiredAuthBroadcastReceiver(context, callback)
        }

        fun sendExpiredAuthBroadcast(context: Context) {
            val intent: Intent = Intent(ACTION)
            val localBroadcastManager: LocalBroadcastManager =
                LocalBroadcastManager.getInstance(context.applicationContext)
            localBroadcastManager.sendBroadcast(intent)
        }
    }

    // Declared before the init block on purpose: Kotlin runs initializers in order, so this must
    // be set before init registers.
    private val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager
        .getInstance(context.applicationContext)

    init {
        val filter: IntentFilter = IntentFilter().apply {
            addAction(ACTION)
        }
        localBroadcastManager.registerReceiver(this, filter)
    }

    fun unregister() {
        localBroadcastManager.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only the one action this receiver registered for reaches the callback.
        if (intent.action == ACTION) {
            callback.onExpiredAuthentication()
        }
    }
}
