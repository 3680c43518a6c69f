package net.obsavan.android.broadcastreceiver

import alert.AlertNotifier
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the daily alert alarm that AlertNotifier.scheduleDailyAlarm sets (11:00) and runs the
 * budget, overspending and balance checks, which post their notifications.
 */
class AlertBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AlertNotifier.runAllChecks(context)
    }
}
