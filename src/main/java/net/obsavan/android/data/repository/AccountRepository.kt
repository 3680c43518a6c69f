/*
 * Serves the user's accounts in four call styles: RxJava Single, Completable and Observable;
 * Kotlin Flow; suspend functions; and blocking functions whose names end in Sync.
 * syncRemoteToLocal syncs account data over HTTP and may throw IOException or the implementation's
 * SyncException. Reads split accounts into active, hidden, online, shareable and card sets. Two
 * blocking calls are deprecated in favour of their suspend versions.
 */
package net.obsavan.android.data.repository

import kotlinx.coroutines.flow.Flow
import kotlin.ReplaceWith
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.AccountRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import net.obsavan.android.data.model.IconModel
import okhttp3.MultipartBody
import java.io.IOException

interface AccountRepository {

    /**
     * アカウント設定で表示されているアカウントを全て取得
     */
    fun findAllActiveManual(): Single<List<AccountModel>>

    /**
     * アカウント設定で隠しているアカウントを全て取得
     */
    fun findAllHidden(): Single<List<AccountModel>>

    /**
     * 連携しているアカウントを全て取得
     */
    fun findAllActiveOnlineAccounts(): Single<List<AccountModel>>

    /**
     * 連携しているアカウントを online_account_id で検索
     */
    fun findByOnlineAccountId(onlineAccountId: Long): AccountModel?

    fun existOnlineAccountSync(): Boolean

    /**
     * 表示アカウントデータを HTTP 通信して同期する
     * @param modified 同期日付
     * @throws IOException 通信に失敗したら
     */
    @Throws(IOException::class, AccountRepositoryImpl.SyncException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel

    fun updateSync(model: AccountModel)

    /**
     * アカウント一覧の並び替え
     */
    fun sort(models: List<AccountModel>): Completable

    fun deleteAllLocalSync(): Int

    fun resetCalcFlagForAllUser()

    /**
     * ReplaceWith lets the IDE rewrite calls to the suspend findByRemoteId with the same remoteId.
     */
    @Deprecated(
        message = "同期的なアクセスが発生するため非推奨とします",
        replaceWith = ReplaceWith(expression = "findByRemoteId(remoteId)")
    )
    fun findByRemoteIdSync(remoteId: Long): AccountModel?

    /**
     * @return true があり、false がない
     */
    fun hasExcludeAccounts(): Boolean

    /**
     * These plain List getters return their result directly, so they block whichever thread calls
     * them.
     */
    fun findAllActiveSync(): List<AccountModel>

    fun findAllActiveSyncForTotalBalance(): List<AccountModel>

    fun findAllActiveManualSync(): List<AccountModel>

    fun findAllHiddenSync(): List<AccountModel>

    fun findAllCalcSortedActives(): List<AccountModel>

    /**
     * グループに追加可能なアカウントを返します
     */
    suspend fun getAllAddableAccountsToGroup(): List<AccountModel>

    /**
     * 表示アカウントを取得
     */
    suspend fun getAllItemAndBalance(calcFlag: Int): List<AccountModel>

    /**
     * 表示アカウントを取得 ショッピングアカウント除外版
     */
    suspend fun getAllItemAndBalanceExcludeShopping(calcFlag: Int): List<AccountModel>

    /**
     * 表示アカウント + ショッピングアカウントを取得
     */
    suspend fun getAllItemAndBalanceWithShopping(calcFlag: Int, balanceFlag: Int): List<AccountModel>

    /**
     * Besides calcFlag, it takes a Long date and a String list named accountGroup, which the other
     * getAllItemAndBalance variants lack.
     */
    suspend fun getAllItemAndBalanceWithDate(
        calcFlag: Int,
        date: Long,
        accountGroup: List<String>
    ): List<AccountModel>

    /**
     * オンラインアカウントかどうかを返します
     */
    suspend fun isOnlineAccount(accountId: Long): Boolean?

    /**
     * @return true あり、false なし
     */
    fun isHiddenAccount(accountId: Long): Boolean

    suspend fun findAllShareableAccounts(): List<AccountModel>

    /**
     * @return true あり、false なし
     */
    fun isCreatedNull(userId: Int): Boolean

    /**
     * Returns a nullable list, while the blocking findAllActiveByOnlineAccountId below returns a
     * plain List for active accounts with the same online account id.
     */
    suspend fun findAllHiddenByOnlineAccountId(onlineAccountId: Long): List<AccountModel>?

    fun sendPushTest(
        type: Int,
        accountId: Int,
        status: Int,
        inputStatus: Int,
        mode: Int
    ): Completable

    fun findAllActiveByOnlineAccountId(onlineAccountId: Long): List<AccountModel>

    suspend fun findByRemoteId(remoteId: Long): AccountModel?

    suspend fun findAllActiveCard(): List<AccountModel>

    /**
     * Icons arrive through an Observable; uploading and deleting an icon report through
     * Completable.
     */
    fun getIconList(): Observable<List<IconModel>>

    /**
     * 口座のアイコンを添付
     * @param photo
     */
    fun updateAccountIcon(photo: MultipartBody.Part): Completable

    /**
     * 口座のアイコンを削除
     */
    fun deleteAccountIcon(id: Long): Completable

    fun createSync(model: AccountModel): Long

    /**
     * The Flow's element may be null, so collectors must handle an absent account.
     */
    fun findByRemoteIdAndBalance(remoteId: Long): Flow<AccountModel?>

    /**
     * 口座に紐づくアラート設定を編集する
     */
    fun updateAlertSettings(accountModel: AccountModel)

    /**
     * hide and restore both report completion through a Completable.
     */
    fun hide(model: AccountModel): Completable

    fun restore(model: AccountModel): Completable

    /**
     * ReplaceWith points to the suspend getAllItemAndBalanceWithShopping with the same calcFlag
     * and balanceFlag.
     */
    @Deprecated(
        message = "同期的なアクセスが発生するため非推奨とします",
        replaceWith = ReplaceWith(expression = "getAllItemAndBalanceWithShopping(calcFlag, balanceFlag)")
    )
    fun getAllItemAndBalanceWithShoppingSync(
        calcFlag: Int,
        balanceFlag: Int
    ): List<AccountModel>
}
