/*
 * Declares the user data layer. It covers local queries on stored users, the current user and
 * lookup by remote id, fetching and updating remote status, profile and cover images, presigned
 * cookies, and syncing from remote. Three call styles are mixed: blocking methods that return
 * values directly, some of which declare IOException; RxJava Single and Completable; and coroutine
 * Flow and suspend functions. The blocking lookups of the current user and by remote id are
 * deprecated in favour of the Flow versions.
 */
package net.obsavan.android.data.repository

import auth.AuthResult

import java.io.File
import java.io.IOException

import kotlin.ReplaceWith

import kotlinx.coroutines.flow.Flow

import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.model.PresignedCookieModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.impl.UserRepositoryImpl

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Call

import okhttp3.MultipartBody


interface UserRepository {

    fun existPremiumUserSync(): Boolean
    fun hasUserSync(): Boolean
    fun isMultiUserSync(): Boolean
    fun countSync(): Int
    fun findAllSync(): List<UserModel>
    fun findAllRegularSync(): List<UserModel>
    fun deleteLocalSync(userId: Int): Int

    @Deprecated(
        "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("findCurrentUser()", "net.obsavan.android.data.repository.UserRepository")
    )
    fun findCurrentUserSync(): UserModel

    fun findCurrentUser(): Flow<UserModel?>

    fun findCurrentUserFlow(): Flow<UserModel?>

    fun findByRemoteId(remoteId: Int): Flow<UserModel?>
    @Deprecated(
        "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("findByRemoteId(remoteId)", "net.obsavan.android.data.repository.UserRepository")
    )
    fun findByRemoteIdSync(remoteId: Int): UserModel?

    fun getEncryptedUserId(userId: Int): String
    fun userVerify(): UserModel?
    fun deletePresignedCookie(userId: Int)
    /**
     * findPresignedCookie may return null. fetchPresignedCookie instead returns a non-null cookie
     * or throws IOException.
     */
    fun findPresignedCookie(userId: Int): PresignedCookieModel?

    @Throws(IOException::class)
    fun fetchPresignedCookie(userId: Int): PresignedCookieModel

    /**
     * The blocking form may return null or throw IOException. The Single form below emits a
     * non-null UserModel.
     */
    @Throws(IOException::class)
    fun updateRemoteUserStatus(params: Map<String, String>): UserModel?
    fun asyncUpdateRemoteUserStatus(params: Map<String, String>): Single<UserModel>

    fun fetchUserStatus(): Single<UserModel>

    @Throws(IOException::class)
    fun fetchUserStatusSync(): UserModel
    fun updateUserStatusSync(fieldMap: Map<String, String>)

    suspend fun getMoneyTrendSetting(userId: Int): MoneyTrendSettingModel?
    suspend fun saveMoneyTrendSetting(userId: Int, value: MoneyTrendSettingModel): Unit

    fun hasPeriodOfTimePassedSinceUpdatedProfile(userId: Int): Boolean

    @Throws(IOException::class, UserRepositoryImpl.EmptyResponseException::class)
    fun syncRemoteToLocal(userId: Int, modified: String, isCleared: Boolean): SyncStatsModel

    @Throws(IOException::class, UserRepositoryImpl.EmptyResponseException::class)
    fun syncRemoteToLocalTrend(userId: Int): SyncStatsModel
    fun resetProfileImage(userId: Int): Completable
    suspend fun updateProfileImage(userId: Int, imageFile: File): Unit?
    fun updateChargeSync(userId: Int, charge: String)
    fun updateActive(): Flow<AuthResult>

    /**
     * This returns a Retrofit Call, which sends nothing until the caller runs execute or enqueue
     * on it.
     */
    fun updateEmail(email: String): Call<Void>
    fun updatePointAlertFlag(alertFlag: Int): Completable
    fun updateAllEmailFlag(mailFlag: Int): Completable

    fun isAfterRegistration(userId: Int): Boolean

    fun updateVerificationMail(email: String, password: String): Completable

    /**
     * ユーザーの現在のステータスを Local DBに保存
     */
    fun updateInputStatusSync(userId: Int, newInputCount: Int)

    fun updateLocalProfileModified(userId: Int, profileModified: String)

    fun resendVerificationMail(): Completable

    fun groupProfileImage(groupId: Long, image: MultipartBody.Part): Completable

    suspend fun resetCoverImage(userId: Int): Unit?

    suspend fun updateCoverImage(userId: Int, imageFile: File): Unit?

    suspend fun createFromKufuAccount(): Boolean?
}
