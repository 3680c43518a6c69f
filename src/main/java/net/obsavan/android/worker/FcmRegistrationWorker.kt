/*
 * Keeps this device's messaging token registered on the server for every stored user, and removes
 * one user's registration on request. The companion builds one-time requests tagged with a
 * behavior ordinal, and doWork decodes it to sync the stored token, fetch a fresh token first, or
 * delete. Syncing walks all users: it POSTs when a user has no recorded token and PUTs old-to-new
 * when the recorded token differs. The token is recorded for a user only after the server call
 * succeeds. The settings repository holds both the current token and each user's last registered
 * token.
 */
package net.obsavan.android.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import app.firebase.AppContextHolder
import alert.AppSetup
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import tasks.awaitOrNull
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.firebase.messaging.FirebaseMessaging

/**
 * FCM デバイストークンをユーザーごとにサーバーへ登録・同期する Worker。
 *
 * ## 同期アルゴリズム
 * 1. 全ユーザーを取得
 * 2. 現在のトークンで全ユーザーをループ:
 *    - 未登録 → デバイス登録で POST、成功時のみ保存
 *    - 旧トークン登録済み → デバイス登録で PUT、成功時のみ更新
 *    - 現在トークン登録済み → スキップ
 * 3. ユーザー情報が未入力の場合は API 通信を行わない
 */
internal class FcmRegistrationWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    /**
     * ジョブの種類。
     */
    private enum class SyncBehavior {
        /** 保存済みトークンで全ユーザーを同期する */
        CACHE,

        /** FCM SDK からトークンを再取得してから全ユーザーに同期する */
        REFRESH,

        /** 指定ユーザーのデバイス登録を解除する */
        DELETE,
    }

    override suspend fun doWork(): Result {
        // The behavior travels as an enum ordinal and defaults to CACHE when absent; an ordinal
        // with no matching entry makes first throw.
        val behaviorOrdinal = inputData.getInt(KEY_BEHAVIOR, SyncBehavior.CACHE.ordinal)
        val behavior = SyncBehavior.entries.first { it.ordinal == behaviorOrdinal }
        // Only DELETE reads the user id, and it is 0 when the request did not set it.
        val userId = inputData.getInt(KEY_USER_ID, 0)
        when (behavior) {
            SyncBehavior.CACHE -> syncFcmToken()
            SyncBehavior.REFRESH -> fetchAndSaveToken()
            SyncBehavior.DELETE -> unregisterDevice(userId)
        }
        // Success is returned whatever the sync did. Failed server calls are picked up on a later
        // run because their tokens were not recorded.
        return Result.success()
    }

    /**
     * 保存済みのFCMトークンを取得し、サーバーに同期する。
     * 未保存の場合は FCM SDK から取得する。
     */
    private suspend fun syncFcmToken() {
        val token = SettingRepositoryHolder.getRepository(applicationContext).fcmToken

        // An empty stored token means none was saved yet, so the token is fetched from the SDK,
        // and that path also runs the sync.
        if (token.isEmpty()) {
            fetchAndSaveToken()
        } else {
            syncTokenToUsers(token)
        }
    }

    /**
     * FCM SDK から最新のトークンを取得して保存し、全ユーザーに同期する。
     */
    private suspend fun fetchAndSaveToken() {
        // A null token ends the job without saving or syncing anything.
        val token = FirebaseMessaging.getInstance().token.awaitOrNull() ?: return
        SettingRepositoryHolder.getRepository(applicationContext).saveFcmToken(token)
        syncTokenToUsers(token)
    }

    /**
     * 現在のトークンを全ユーザーにデバイス登録する。
     *
     * デバイス登録が成功した場合のみ登録済みトークンを保存する。
     */
    private suspend fun syncTokenToUsers(token: String) {
        withContext(Dispatchers.IO) {
            val configs = UserRepositoryProvider.getUserRepository(applicationContext).findAllSync()
            val cacheRepo = SettingRepositoryHolder.getRepository(applicationContext)
            // For example, with token "new", a user recorded as "old" gets a PUT from old to new,
            // a user with nothing recorded gets a POST, and a user recorded as "new" is skipped.
            // Each success then records "new" for that user.
            for (id in configs.map { it.remoteId }) {
                val existingToken = cacheRepo.getFcmRegistedToken(id)

                if (existingToken.isEmpty()) {
                    // The POST carries only the token, not the user id.
                    val registered = registerDevice(token)
                    if (!registered) continue
                } else {
                    if (existingToken == token) continue

                    val updated = updateDevice(existingToken, token)
                    if (!updated) continue
                }
                // This line is reached only after a successful POST or PUT. A failure or a
                // logged-out state leaves the old record, so the next sync tries again.
                cacheRepo.saveFcmRegistedToken(id, token)
            }
        }
    }

    /**
     * 旧トークンで新しいトークンをデバイス登録する。
     */
    private suspend fun updateDevice(oldToken: String, newToken: String): Boolean {
        return withContext(Dispatchers.IO) {
            // ユーザ情報が入力されていない場合は何もしない
            if (!AppSetup.isLoggedIn(applicationContext)) return@withContext false

            val repo = SettingRepositoryHolder.getRepository(applicationContext)
            try {
                val response = repo.putDevice(oldToken, newToken, 2).execute()
                return@withContext response.isSuccessful
            } catch (ex: Exception) {
                // Exceptions are logged and fall through to false.
                Logger.from(AppContextHolder.context).error(ex)
            }
            false
        }
    }

    /**
     * デバイス登録する。
     */
    private suspend fun registerDevice(token: String): Boolean {
        return withContext(Dispatchers.IO) {
            // ユーザ情報が入力されていない場合は何もしない
            if (!AppSetup.isLoggedIn(applicationContext)) return@withContext false

            val repo = SettingRepositoryHolder.getRepository(applicationContext)
            try {
                val response = repo.postDevice(token, 2).execute()
                return@withContext response.isSuccessful
            } catch (ex: Exception) {
                Logger.from(AppContextHolder.context).error(ex)
            }
            false
        }
    }

    /**
     * 現在のトークンでデバイス登録を削除し、指定ユーザーの登録済みトークンも削除する。
     */
    private suspend fun unregisterDevice(userId: Int) {
        withContext(Dispatchers.IO) {
            // ユーザ情報が入力されていない場合は何もしない
            if (!AppSetup.isLoggedIn(applicationContext)) return@withContext
            val repo = SettingRepositoryHolder.getRepository(applicationContext)
            val token = repo.fcmToken
            try {
                // The response is not checked, and any exception is swallowed.
                repo.deleteDevice(token, 2).execute()
            } catch (e: Exception) {
                // 削除に失敗しても登録済みトークンは削除する
            }
            // The user's record is cleared whether or not the server delete succeeded, but not
            // when the login check returned early.
            repo.removeFcmRegistedToken(userId)
        }
    }

    companion object {
        /**
         * Requests store enum ordinals under this key, so reordering SyncBehavior changes what
         * already queued requests do.
         */
        private const val KEY_BEHAVIOR = "key_behavior"
        private const val KEY_USER_ID = "user_id"

        /**
         * 保存済みトークンでの同期ジョブを生成する。
         */
        fun createCacheRequest(): WorkRequest {
            return OneTimeWorkRequest.Builder(FcmRegistrationWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt(KEY_BEHAVIOR, SyncBehavior.CACHE.ordinal)
                        .build()
                )
                .build()
        }

        /**
         * FCM SDK からトークンを再取得して同期するジョブを生成する。
         */
        fun createRefreshRequest(): WorkRequest {
            return OneTimeWorkRequest.Builder(FcmRegistrationWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt(KEY_BEHAVIOR, SyncBehavior.REFRESH.ordinal)
                        .build()
                )
                .build()
        }

        /**
         * デバイス登録解除ジョブを生成する
         *
         * unregisterDevice を実行する。
         */
        @JvmStatic
        fun createDeleteRequest(userId: Int): WorkRequest {
            // Pairs DELETE with the user id whose recorded token unregisterDevice clears.
            return OneTimeWorkRequest.Builder(FcmRegistrationWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putInt(KEY_BEHAVIOR, SyncBehavior.DELETE.ordinal)
                        .putInt(KEY_USER_ID, userId)
                        .build()
                )
                .build()
        }
    }
}
