/*
 * Keeps a JSON array of pending token refresh records for each user in a private SharedPreferences
 * file, so that refreshes which start but never finish can be found later. A caller enqueues a
 * record when a refresh begins, removes it by the returned id when it ends, and queries
 * getStaleLogs for records older than a threshold. Each of these reloads the whole list, edits it
 * and writes it back under the instance lock.
 */
package app.tokenrefresh

import android.content.Context
import android.content.SharedPreferences
import app.firebase.AppContextHolder
import logging.Logger
import net.obsavan.android.data.model.TokenRefreshLog
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * トークンリフレッシュのPENDINGログをIDごとにSharedPreferencesへ保持する。
 */
class TokenRefreshLogStore private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("token_refresh_log", Context.MODE_PRIVATE)

    private fun loadPending(userId: Int): MutableList<TokenRefreshLog> {
        // A missing key yields an empty list. A JSON parse error is logged and also yields an
        // empty list, so the next save replaces the unreadable value.
        val json = prefs.getString("key_pending_$userId", null) ?: return ArrayList()
        return try {
            val array = JSONArray(json)
            val results: MutableList<TokenRefreshLog> = ArrayList()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                results.add(TokenRefreshLog.fromJson(obj))
            }
            results
        } catch (e: JSONException) {
            Logger.get(AppContextHolder).e(e)
            ArrayList()
        }
    }

    private fun savePending(userId: Int, logs: List<TokenRefreshLog>) {
        val array = JSONArray()
        logs.forEach { log ->
            array.put(log.toJson())
        }
        val editor = prefs.edit()
        editor.putString("key_pending_$userId", array.toString())
        // commit writes synchronously, so the stored list is updated before the calling method
        // releases its lock.
        editor.commit()
    }

    /**
     * トークンリフレッシュ開始をPENDINGとして記録する。
     *
     * @return このPENDING ログを識別するID
     */
    fun enqueue(userId: Int, trace: String): String = synchronized(this) {
        val id = UUID.randomUUID().toString()
        val startedAt = DateTime.now()
        val list = loadPending(userId)
        list.add(TokenRefreshLog(id, startedAt, trace))
        savePending(userId, list)
        id
    }

    /**
     * 指定ユーザーのPENDINGログを全削除する。
     */
    fun clearPending(userId: Int) {
        val editor = prefs.edit()
        editor.remove("key_pending_$userId")
        editor.commit()
    }

    /**
     * 指定IDのPENDINGログを除去する。
     *
     * @return 除去されたかどうか
     */
    fun removePending(userId: Int, id: String): Boolean = synchronized(this) {
        val list = loadPending(userId)
        // removeAll drops every entry with this id and returns true if at least one matched, and
        // storage is rewritten only in that case.
        val removed = list.removeAll { it.id == id }
        if (removed) {
            savePending(userId, list)
        }
        removed
    }

    /**
     * 指定したミリ秒より前に開始され未決着のリフレッシュを返す。
     */
    fun getStaleLogs(userId: Int, thresholdMillis: Long = TimeUnit.SECONDS.toMillis(20)): List<TokenRefreshLog> = synchronized(this) {
        val now = DateTime.now()
        val staleList: MutableList<TokenRefreshLog> = ArrayList()
        for (log in loadPending(userId)) {
            // The comparison is strictly greater than: with the default 20 s threshold, a log
            // started 25000 ms ago is stale, but one started exactly 20000 ms ago is not.
            if (now.millis - log.startedAt.millis > thresholdMillis) {
                staleList.add(log)
            }
        }
        staleList
    }

    companion object {
        private var instance: TokenRefreshLogStore? = null

        /**
         * Only the first Context passed is used to build the instance, and later calls return that
         * instance and ignore their argument.
         */
        fun getOrCreate(context: Context): TokenRefreshLogStore {
            if (instance != null) return instance!!
            synchronized(this) {
                if (instance == null) {
                    instance = TokenRefreshLogStore(context)
                }
            }
            return instance!!
        }
    }
}
