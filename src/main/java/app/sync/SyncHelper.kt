package app.sync

import android.accounts.Account
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle

/**
 * The sync adapter's settings for a signed-in account (authority net.obsavan.android, run by
 * AccountSyncAdapter): auth.AccountSync calls it when an account is signed in, switched to or
 * starts a sync, and to ask for a sync of a user's account.
 */
object SyncHelper {

    private const val AUTHORITY = "net.obsavan.android"

    /**
     * Marks the account's data syncable once the account carries its user id (a new account gets
     * it after the user is verified); with requestSync, asks the framework to run the sync adapter
     * for it now.
     */
    @JvmStatic
    fun sync(context: Context, account: Account?, userId: Int, requestSync: Boolean) {
        if (account == null || userId <= 0) return
        ContentResolver.setIsSyncable(account, AUTHORITY, 1)
        if (requestSync) {
            val extras = Bundle()
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
            ContentResolver.requestSync(account, AUTHORITY, extras)
        }
    }
}
