/*
 * Declares the data access contract for securities accounts: listing visible and hidden accounts,
 * reading valuation and classification data for a date range, hiding and restoring an account, and
 * copying remote data into local storage. Results arrive in several styles: RxJava Single and
 * Completable, suspend functions, and Flow of AuthResult. Cursor, sync and delete calls return
 * directly on the calling thread, so callers must pick the threading that suits each method.
 */
package net.obsavan.android.data.repository

import android.database.Cursor

import auth.AuthResult

import kotlinx.coroutines.flow.Flow

import net.obsavan.android.data.model.SecuritiesClassificationModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.model.SecuritySummaryBySecurityTypeModel
import net.obsavan.android.data.model.SecurityValuesModel
import net.obsavan.android.data.model.SyncStatsModel

import io.reactivex.Completable
import io.reactivex.Single

interface SecurityRepository {

    /**
     * Hidden accounts come only from this Rx lookup; findAll is the suspend counterpart and may
     * return null, so callers must handle both null and an empty list.
     */
    fun findAllHidden(): Single<List<SecurityModel>>

    suspend fun findAll(): List<SecurityModel>?

    /**
     * Deprecated: このAPIは非表示の証券口座のデータが混ざる不具合があるため非推奨とします。
     * */
    @Deprecated(
        message = "本APIは非表示の証券口座のデータが混ざる不具合があるため非推奨とします。",
        replaceWith = ReplaceWith("fetchSecuritiesValuesOfGroup(onlineAccountIds, startDate, endDate)")
    )
    suspend fun getClassification(startDate: String, endDate: String): Flow<AuthResult>?

    /**
     * Deprecated: このAPIは非表示の証券口座のデータが混ざる不具合があるため非推奨とします。
     **/
    @Deprecated(
        message = "本APIは非表示の証券口座のデータが混ざる不具合があるため非推奨とします。"
    )
    /**
     * Rx counterpart of getClassification with the same date strings, emitting the model itself
     * instead of an AuthResult stream, and declared without a ReplaceWith.
     */
    fun getClassificationSingle(startDate: String, endDate: String): Single<SecuritiesClassificationModel>

    /**
     * Unlike getClassification, the Flow here is not nullable, so callers can collect it without a
     * null check.
     */
    suspend fun getSecuritiesTotal(startDate: String, endDate: String): Flow<AuthResult>

    fun getSummaryBySecurityTypeSingle(): Single<SecuritySummaryBySecurityTypeModel>

    /** 同期処理 */

    fun loadAllCursor(): Cursor

    /**
     * 表示されている証券口座の一覧を取得
     */
    fun loadAllActiveCursor(): Cursor

    /**
     * 日別ポートフォリオ資産評価妥当の取得
     */
    fun fetchSecuritiesValues(
        onlineAccountId: Long,
        startDate: String,
        endDate: String
    ): Single<List<SecurityValuesModel>>

    /**
     * The caller passes the account ids explicitly, so it decides which accounts are included; as
     * a suspend call it returns the model directly.
     */
    suspend fun fetchSecuritiesValuesOfGroup(
        onlineAccountIds: List<Long>,
        startDate: String,
        endDate: String
    ): SecuritiesClassificationModel

    /**
     * restore and hide take the same online account id and emit no value, so success or failure is
     * reported only through the Completable.
     */
    fun restore(onlineAccountId: Long): Completable

    fun hide(onlineAccountId: Long): Completable

    /**
     * syncRemoteToLocal, hasDataSync and deleteAllLocalSync return their results directly rather
     * than through Single or a suspend call.
     */
    fun syncRemoteToLocal(): SyncStatsModel

    fun hasDataSync(): Boolean

    fun deleteAllLocalSync(): Int
}
