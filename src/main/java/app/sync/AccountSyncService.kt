package app.sync

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Host of the account sync adapter: the system binds it to run [AccountSyncAdapter]. */
class AccountSyncService : Service() {

    override fun onCreate() {
        super.onCreate()
        synchronized(LOCK) {
            if (syncAdapter == null) {
                syncAdapter = AccountSyncAdapter(applicationContext, true)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = syncAdapter?.syncAdapterBinder

    companion object {
        private val LOCK = Any()
        private var syncAdapter: AccountSyncAdapter? = null
    }
}
