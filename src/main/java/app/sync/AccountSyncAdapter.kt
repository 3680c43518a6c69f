/*
 * Runs an account sync whenever the Android sync framework asks for one, on the framework's worker
 * thread. onPerformSync marks the start with AccountSync, reads whether the request was manual and
 * finds the signed-in user through getCurrentUserId. If there is a user, it hands the work to
 * SyncHelper along with syncResult; if not, it only logs. onSyncCanceled logs the cancellation as
 * an error.
 */
package app.sync

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import alert.AccountSync
import app.firebase.AppContextHolder
import app.network.SyncCanceled
import app.repository.provider.UserRepositoryProvider
import app.storage.AppLogger
import net.obsavan.android.data.network.AutoSyncStartException
import net.obsavan.android.helper.SyncHelper
import logging.logger

class AccountSyncAdapter @JvmOverloads constructor(
    context: Context,
    autoInitialize: Boolean,
    allowParallelSyncs: Boolean = false
) : AbstractThreadedSyncAdapter(context, autoInitialize, allowParallelSyncs) {

    /**
     * Returns the remoteId of the model that userVerify() gives back, or 0 when it gives null;
     * onPerformSync reads 0 as no current user.
     */
    private fun getCurrentUserId(): Int {
        // Проверяем есть ли текущий юзер
        val userModel = UserRepositoryProvider.getUserRepository(context).userVerify()
        if (userModel != null) {
            val userId: Int = userModel.remoteId
            UserRepositoryProvider.getUserRepository(context)
            return userId
        }

        return 0
    }

    override fun onPerformSync(
        account: Account,
        extras: Bundle,
        authority: String,
        provider: ContentProviderClient,
        syncResult: SyncResult
    ) {
        AccountSync.startSync(context, account)

        val isManualSync = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false)
        val userId = getCurrentUserId()
        AppContextHolder.logger.debug("SyncAdapter: onPerformSync started. Manual: $isManualSync")
        if (userId != 0) {
            // Syncs the system starts on its own are logged as an AutoSyncStartException error,
            // but the sync still goes ahead.
            if (!isManualSync) {
                AppContextHolder.logger.error(AutoSyncStartException())
            }

            val isSuccess: Boolean = SyncHelper(context, userId).performSync(extras, syncResult)
            AppContextHolder.logger.debug("SyncAdapter: onPerformSync finished. Success: $isSuccess")
        } else {
            AppContextHolder.logger.debug("SyncAdapter: onPerformSync finished. Don't perform sync. Nothing current user.")
            AppLogger.logWarning(this.javaClass, "Don't perform sync. Nothing current user.")
        }
    }

    override fun onSyncCanceled() {
        super.onSyncCanceled()
        AppContextHolder.logger.debug("SyncAdapter: onPerformSync cancelled.")
        AppContextHolder.logger.error(SyncCanceled())
    }

}
