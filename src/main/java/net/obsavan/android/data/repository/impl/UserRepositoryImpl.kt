/*
 * Keeps a user's data in step between the remote API, the local user DAO, a local store of
 * presigned cookies and the settings repository. Remote responses are turned into UserModel or
 * setting models, and most of them are also written into local entities; reads map local entities
 * back to UserModel. The same work comes in three styles. Blocking methods call Call.execute
 * directly, Rx methods wrap private emit helpers in Single.create or Completable.create, and
 * suspend or Flow methods move their work onto defaultDispatcher. The current user is always
 * looked up by the id held in settingRepository.
 */
package net.obsavan.android.data.repository.impl

import accountdb.UserDao
import app.preferences.DateUtils
import app.preferences.Sha256Hasher
import auth.AuthResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.model.PresignedCookieModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.source.local.PresignedCookieLocalDataSource
import net.obsavan.android.data.source.local.entity.UserLocalEntity
import net.obsavan.android.data.source.remote.UserRemoteDataSource
import net.obsavan.android.data.source.remote.entity.UserStatusRemoteEntity
import net.obsavan.android.data.source.remote.entity.toLocalEntity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.HttpException
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * Blocking methods run execute on the caller's thread, so callers must keep them off the main
 * thread; defaultDispatcher is only used by the suspend and Flow methods.
 */
class UserRepositoryImpl(
    private val settingRepository: SettingRepository,
    private val localDataSource: UserDao,
    private val remoteDataSource: UserRemoteDataSource,
    private val presignedCookieLocalDataSource: PresignedCookieLocalDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : UserRepository {

    /**
     * These exception types let callers tell an empty status body, an empty sync body, a missing
     * local row and a missing user apart by catching on type.
     */
    class EmptyUserStatusException : Exception()

    class EmptyResponseException : Exception()

    class LocalUserNotFoundException : Exception()

    class UserNotFoundException(message: String) : Exception(message)

    // region async
    override fun asyncUpdateRemoteUserStatus(params: Map<String, String>): Single<UserModel> =
        Single.create { emitter ->
            emitUpdatedUserStatus(params, emitter)
        }

    // endregion async

    // region fetch

    override fun fetchUserStatus(): Single<UserModel> = Single.create { emitter ->
        emitUserStatus(emitter)
    }

    /**
     * Goes to the network only and writes nothing locally; an unsuccessful response and a body
     * without a user both end in a bare IOException.
     */
    override fun fetchUserStatusSync(): UserModel {
        val call = remoteDataSource.getUserStatus()
        val response = call.execute()
        return if (response.isSuccessful) response.body()?.user?.let { remoteEntity ->
            UserModel.fromRemoteEntity(remoteEntity)
        } ?: throw IOException() else throw IOException()
    }

    /**
     * Fetches a cookie and caches it locally under userId, which is used only as the storage key
     * and not in the request. A null body throws IllegalArgumentException, and an unsuccessful
     * response throws HttpException.
     */
    override fun fetchPresignedCookie(userId: Int): PresignedCookieModel {
        val call = remoteDataSource.presignedCookie()
        val response = call.execute()
        return if (response.isSuccessful) response.body()?.let { remoteEntity ->
            PresignedCookieModel.fromRemoteEntity(remoteEntity).also { model ->
                val localEntity = model.toLocalEntity()
                // The save happens inside also, so the model is returned only after it has been
                // stored.
                presignedCookieLocalDataSource.saveByUserId(userId, localEntity)
            }
        } ?: throw IllegalArgumentException("Required value was null.") else throw HttpException(response)
    }

    // endregion fetch

    // region find
    override fun findAllRegularSync(): List<UserModel> = localDataSource.findAllRegular().map {
        UserModel.fromLocalEntity(it)
    }

    override fun findAllSync(): List<UserModel> = localDataSource.findAll().map {
        UserModel.fromLocalEntity(it)
    }

    /**
     * Reads once and emits exactly one value, which is null when no row matches, and then
     * completes. The DAO call runs on defaultDispatcher.
     */
    override fun findByRemoteId(remoteId: Int): Flow<UserModel?> {
        return flow {
            val localEntity = localDataSource.findByRemoteIdSuspend(remoteId)
            if (localEntity != null) {
                emit(UserModel.fromLocalEntity(localEntity))
            } else {
                emit(null)
            }
        }.flowOn(defaultDispatcher)
    }

    override fun findByRemoteIdSync(userId: Int): UserModel? =
        localDataSource.findByRemoteId(userId)?.let { userModel ->
            UserModel.fromLocalEntity(userModel)
        }

    override fun findCurrentUser(): Flow<UserModel?> = findByRemoteId(settingRepository.currentUserId)

    /**
     * The current id is read inside the flow builder, so each new collection picks up the id
     * current at that moment. The DAO flow then keeps emitting as the row changes.
     */
    override fun findCurrentUserFlow(): Flow<UserModel?> = flow {
        emitAll(localDataSource.findFlowByRemoteId(settingRepository.getCurrentUserIdAsync()).map {
            if (it != null) {
                UserModel.fromLocalEntity(it)
            } else {
                null
            }
        })
    }

    /**
     * Returns an empty UserModel rather than null when the current user has no local row, so
     * callers need a null-free value even before any sync.
     */
    override fun findCurrentUserSync(): UserModel = findByRemoteIdSync(settingRepository.currentUserId) ?: UserModel()

    override fun findPresignedCookie(userId: Int): PresignedCookieModel? =
        presignedCookieLocalDataSource.findByUserId(userId)?.let { localEntity ->
            PresignedCookieModel.fromLocalEntity(localEntity)
        }

    // endregion find

    // region delete

    override fun deleteLocalSync(userId: Int): Int {
        // ユーザ削除時、クッキーも削除
        deletePresignedCookie(userId)
        // The cookie is deleted first, so it is cleared even if the user row is absent; the return
        // value is the DAO's delete count.
        return localDataSource.delete(userId)
    }

    override fun deletePresignedCookie(userId: Int) {
        presignedCookieLocalDataSource.deleteByUserId(userId)
    }

    // endregion delete

    // region count
    override fun countSync(): Int = localDataSource.count()
    // endregion count

    override suspend fun createFromKufuAccount(): Boolean = remoteDataSource.createFromKufuAccount().newUser

    override fun existPremiumUserSync(): Boolean = localDataSource.findPremium() != null

    // region list

    override fun getEncryptedUserId(userId: Int): String {
        // Takes three SHA-256 hex rounds: a fixed string wrapped around remoteId, then the created
        // timestamp on both sides of that hash, and finally a hash of the result. The output is
        // the same for the same remoteId and created, and a missing local row throws
        // UserNotFoundException.
        val encryptedUserId: String = localDataSource.findByRemoteId(userId)?.let {
            val md = Sha256Hasher.sha256Hex("ebisu${it.remoteId}shibuya")
            Sha256Hasher.sha256Hex(Sha256Hasher.sha256Hex(it.created + md + it.created))
        } ?: throw UserNotFoundException("User not found.")
        return encryptedUserId
    }

    override suspend fun getMoneyTrendSetting(userId: Int): MoneyTrendSettingModel? = settingRepository.getMoneyTrendSetting(userId)

    override fun groupProfileImage(groupId: Long, image: MultipartBody.Part): Completable =
        remoteDataSource.groupProfileImage(groupId, image)

    /**
     * Only profileModified of the local row counts; if there is no row, the method returns false.
     */
    override fun hasPeriodOfTimePassedSinceUpdatedProfile(userId: Int): Boolean {
        localDataSource.findByRemoteId(userId)?.let { userModel ->
            val modifiedLong = DateUtils.toMillis(userModel.profileModified)
            val now = DateTime()
            now.toMutableDateTime()
                .let { mutableDateTime ->
                    mutableDateTime.addMonths(-5)
                    // This is true when the last profile change is at or before a point five
                    // months ago. For example, a change seven months ago is earlier than that
                    // cutoff, so the method returns true.
                    return modifiedLong <= mutableDateTime.millis
                }
        }
        return false
    }

    override fun hasUserSync(): Boolean {
        val count: Int
        count = localDataSource.count()
        return count > 0
    }

    /**
     * This is true right after sign-up: when modified parses to 0, or when it lies within 5000 ms
     * after created. For example, created at 10:00:00 and modified at 10:00:04 differ by 4000 ms
     * and count, while 10:00:06 does not. If there is no row, the method returns false.
     */
    override fun isAfterRegistration(userId: Int): Boolean {
        localDataSource.findByRemoteId(userId)?.let { userModel ->
            val modifiedLong = DateUtils.toMillis(userModel.modified)
            if (modifiedLong == 0L) {
                return true
            }
            val createdLong = DateUtils.toMillis(userModel.created)
            return createdLong == modifiedLong || modifiedLong in createdLong..createdLong + 5000
        }
        return false
    }

    override fun isMultiUserSync(): Boolean = countSync() > 1

    override fun resendVerificationMail(): Completable = remoteDataSource.resendVerificationMail()

    /**
     * The local cover image is reset only after a successful response with a body. A null body
     * throws IOException, and an error status throws HttpException.
     */
    override suspend fun resetCoverImage(userId: Int) {
        withContext(defaultDispatcher) {
            val call = remoteDataSource.resetCoverImage()
            val response = call.execute()
            if (response.isSuccessful) {
                response.body()?.let {
                    localDataSource.resetCoverImage(userId)
                } ?: throw IOException("response body is null")
            } else {
                throw HttpException(response)
            }
        }
    }

    /**
     * Runs inside Completable.create. Both a failed status and a missing body are reported as
     * IOException through the emitter, and the local reset happens before onComplete.
     */
    private fun emitResetProfileImage(userId: Int, emitter: CompletableEmitter) {
        val call = remoteDataSource.resetProfileImage()
        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.let {
                localDataSource.resetProfileImage(userId)
                emitter.onComplete()
            } ?: emitter.onError(IOException())
        } else {
            emitter.onError(IOException())
        }
    }

    override fun resetProfileImage(userId: Int): Completable = Completable.create { emitter ->
        emitResetProfileImage(userId, emitter)
    }

    /**
     * The remote update runs first and is not caught here, so if it throws, the local setting is
     * never saved.
     */
    override suspend fun saveMoneyTrendSetting(userId: Int, model: MoneyTrendSettingModel) {
        remoteDataSource.updateMoneyTrend(
            model.payday,
            model.paydayDiff,
            model.paymentAmountCategoryId,
            model.paymentCountCategoryId
        )

        // Only the local save is moved to defaultDispatcher; the remote call runs in the caller's
        // context.
        withContext(defaultDispatcher) {
            settingRepository.saveMoneyTrendSetting(userId, model)
        }
    }

    /**
     * Applies the server's changes since the modified timestamp to the local user rows and counts
     * deletes, inserts and updates. Both an unsuccessful response and a body without users throw
     * EmptyResponseException.
     */
    @Throws(IOException::class, EmptyResponseException::class)
    override fun syncRemoteToLocal(userId: Int, modified: String, deleteAll: Boolean): SyncStatsModel {
        val call = remoteDataSource.remoteSync(modified)
        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.user?.let { userBody ->
                val userListLocalEntity = userBody.toLocalEntity().map { local ->
                    if (local.created == null) local.created = "0000-00-00 00:00:00"
                    // Null timestamps are filled with a fixed zero-date string so that every
                    // stored row has a value for these three fields.
                    if (local.modified == null) local.modified = "0000-00-00 00:00:00"
                    if (local.profileModified == null) local.profileModified = "0000-00-00 00:00:00"
                    local
                }

                // Rows are keyed by remoteId. Entries found locally are removed from this map
                // below, so whatever is left over is new and gets inserted.
                val eLocalMap = userListLocalEntity.associateBy { it.remoteId!! }.toMutableMap()
                val keepListLocalEntity = mutableListOf<UserLocalEntity>()

                SyncStatsModel().let { stats ->
                    if (deleteAll) {
                        // With deleteAll set, the rows for userId are deleted and nothing is
                        // matched. All of the server's entries stay in eLocalMap and are inserted
                        // fresh.
                        stats.numDeletes = localDataSource.delete(userId)
                    } else {
                        localDataSource.findByRemoteIds(userBody.map { it.userId }).forEach { e ->
                            val eLocal = eLocalMap.remove(e.remoteId)
                            // Copying the local primary key onto the server entity makes updateAll
                            // overwrite the existing row instead of adding a second one. For
                            // example, with server ids {5, 7} and only 5 stored locally, 5 is
                            // updated and 7 is inserted.
                            eLocal?.let {
                                it.id = e.id
                                keepListLocalEntity.add(it)
                            }
                        }
                    }

                    // The insert and update counts stay at their SyncStatsModel defaults when a
                    // list is empty, because the DAO is not called for it.
                    if (eLocalMap.isNotEmpty()) {
                        stats.numInserts = localDataSource.insert(eLocalMap.values.toList()).size
                    }

                    if (keepListLocalEntity.isNotEmpty()) {
                        stats.numUpdates = localDataSource.updateAll(keepListLocalEntity)
                    }

                    return stats
                }
            } ?: throw EmptyResponseException()
        } else {
            throw EmptyResponseException()
        }
    }

    /**
     * The body is read before the status check, but it is used only on success. An error status or
     * a null body ends in EmptyResponseException, and the returned stats carry no counts.
     */
    override fun syncRemoteToLocalTrend(userId: Int): SyncStatsModel {
        val call = remoteDataSource.getMoneyTrend()
        val response = call.execute()
        val body = response.body()
        if (response.isSuccessful) {
            body?.let { remoteEntity ->
                val model = MoneyTrendSettingModel.fromRemoteEntity(remoteEntity)
                settingRepository.saveMoneyTrendSetting(userId, model)
                return SyncStatsModel()
            }
        }
        throw EmptyResponseException()
    }

    /**
     * Emits Idle first, then one Success or Failure. An HttpException becomes Failure(false, code,
     * error body), and any other error becomes Failure(true, null, null).
     */
    override fun updateActive(): Flow<AuthResult> = flow {
        emitAll(flow<AuthResult> {
            val response = remoteDataSource.getUserStatusSuspend()
            if (response.isSuccessful) {
                emit(AuthResult.Success(response.body()!!))
            } else {
                throw HttpException(response)
            }
        }.catch { e ->
            if (e is HttpException) {
                // The false marks a server-side error, which tells it apart from the network-error
                // Failure below.
                emit(AuthResult.Failure(false, e.code(), e.response()?.errorBody()))
            } else {
                emit(AuthResult.Failure(true, null, null))
            }
        }.onStart {
            // onStart runs before the request, so collectors get Idle before any network result.
            emit(AuthResult.Idle)
        }.flowOn(Dispatchers.Default)
            .map { authResult ->
                when (authResult) {
                    is AuthResult.Success<*> -> {
                        (authResult.value as UserStatusRemoteEntity).user.let { remoteEntity ->
                            localDataSource.findByRemoteIdSuspend(remoteEntity.userId)?.let { localEntity ->
                                // 更新
                                localEntity.active = remoteEntity.active
                                // Only the active flag is copied onto the stored row. A
                                // LocalUserNotFoundException thrown here is downstream of catch,
                                // so it reaches the collector instead of turning into a Failure.
                                localDataSource.update(localEntity)
                                AuthResult.Success(UserModel.fromLocalEntity(localEntity))
                            } ?: throw LocalUserNotFoundException()
                        }
                    }
                    is AuthResult.Failure -> {
                        // The Failure is rebuilt with the same three fields, so the map's result
                        // type is uniform across its branches.
                        AuthResult.Failure(authResult.isNetworkError, authResult.errorCode, authResult.errorBody)
                    }
                    is AuthResult.Idle -> {
                        AuthResult.Idle
                    }
                }
            }
            .flowOn(defaultDispatcher))
    }

    /**
     * The flag goes to the server as a string form field. The local newsEmailFlag is then set from
     * the server's echo, not from the argument.
     */
    override fun updateAllEmailFlag(flag: Int): Completable = Completable.create { emitter ->
        val params = HashMap<String, String>().apply {
            put("all_email_flag", "$flag")
        }
        emitUpdateAllEmailFlag(params, emitter)
    }

    override fun updateChargeSync(userId: Int, charge: String) = localDataSource.updateCharge(charge, userId)


    /**
     * Uploads the file as a JPEG multipart part named media. The cover URL returned by the server
     * is stored locally only on success; otherwise IOException is thrown for a null body and
     * HttpException for an error status.
     */
    override suspend fun updateCoverImage(userId: Int, file: File) {
        withContext(defaultDispatcher) {
            val mediaType = "image/jpeg".toMediaType()
            file.asRequestBody(mediaType).let { body ->
                MultipartBody.Part.createFormData("media", file.name, body).let { multiPart ->
                    val call = remoteDataSource.updateCoverImage(multiPart)
                    val response = call.execute()
                    if (response.isSuccessful) {
                        response.body()?.let { res ->
                            localDataSource.updateCoverImageUrl(res.coverImageUrl, userId)
                        } ?: throw IOException("response body is null")
                    } else {
                        throw HttpException(response)
                    }
                }
            }
        }
    }

    override fun updateEmail(email: String): Call<Void> = remoteDataSource.updateEmail(email)

    /**
     * Updates the local counters for the user and does nothing when no row exists. For example, a
     * stored inputCount of 3 plus inputs of 2 gives 5.
     */
    override fun updateInputStatusSync(userId: Int, inputs: Int) {
        localDataSource.findByRemoteId(userId)?.let { localEntity ->

            val inputs = (localEntity.inputCount ?: 0) + inputs
            var days = localEntity.dayCount ?: 0
            var repeats = localEntity.repeatCount ?: 0

            val today = Date()
            val previous = Date(DateUtils.toMillis(localEntity.dataModified))

            // repeats goes up when compareDays returns 1, or when repeats is still 0, so the first
            // input always starts the count at 1.
            repeats = if (DateUtils.compareDays(today, previous) == 1 || repeats == 0) repeats + 1 else repeats
            // days goes up whenever compareDays gives a non-zero result for today against the last
            // dataModified.
            days = if (DateUtils.compareDays(today, previous) != 0) days + 1 else days
            localEntity.inputCount = inputs
            localEntity.dayCount = days
            localEntity.repeatCount = repeats
            localEntity.dataModified = DateUtils.toDateString(today.time)
            // The old dataModified becomes previousModified, so the row keeps both the latest and
            // the prior input time.
            localEntity.previousModified = DateUtils.toDateString(previous.time)

            localDataSource.update(localEntity)
        }
    }

    override fun updateLocalProfileModified(userId: Int, profileModified: String) =
        localDataSource.updateProfileModified(profileModified, userId)

    override fun updatePointAlertFlag(flag: Int): Completable = Completable.create { emitter ->
        val params = HashMap<String, String>().apply {
            put("point_alert_flag", "$flag")
        }
        emitUpdatePointAlertFlag(params, emitter)
    }

    override suspend fun updateProfileImage(userId: Int, file: File) {
        withContext(defaultDispatcher) {
            val mediaType = "image/jpeg".toMediaType()
            file.asRequestBody(mediaType).let { body ->
                MultipartBody.Part.createFormData("media", file.name, body).let { multiPart ->
                    val call = remoteDataSource.updateProfileImage(multiPart)
                    val response = call.execute()
                    if (response.isSuccessful) {
                        response.body()?.let { res ->
                            localDataSource.updateProfileImageUrl(res.profileImageUrl, userId)
                        } ?: throw IOException("response body is null")
                    } else {
                        throw HttpException(response)
                    }
                }
            }
        }
    }

    /**
     * Nothing is written locally here. Every failure path, including an empty body, throws
     * IOException.
     */
    override fun updateRemoteUserStatus(params: Map<String, String>): UserModel {
        val call = remoteDataSource.updateUserStatus(params)
        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.user?.let { remoteEntity ->
                return UserModel.fromRemoteEntity(remoteEntity)
            }
        }
        throw IOException()
    }

    /**
     * Copies a fixed set of settings fields from the server's echo onto the local row. An error
     * status, a missing user in the body and a missing local row all throw
     * LocalUserNotFoundException.
     */
    override fun updateUserStatusSync(fieldMap: Map<String, String>) {
        val call = remoteDataSource.updateUserStatus(fieldMap)
        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.user?.let { remoteEntity ->
                localDataSource.findByRemoteId(remoteEntity.userId)?.let { localEntity ->
                    localEntity.currencyCode = remoteEntity.currencyCode
                    localEntity.week = remoteEntity.week
                    localEntity.day = remoteEntity.day
                    localEntity.month = remoteEntity.month
                    localEntity.accountFlag = remoteEntity.accountFlag
                    localEntity.diff = remoteEntity.diff
                    localEntity.name = remoteEntity.name
                    localEntity.budgetFlag = remoteEntity.budgetFlag
                    localEntity.houseType = remoteEntity.houseType
                    localEntity.houseMainMonthAmount = remoteEntity.houseMainMonthAmount
                    localEntity.houseSubMonthAmount = remoteEntity.houseSubMonthAmount
                    localEntity.automobileType = remoteEntity.automobileType
                    localDataSource.update(localEntity)
                } ?: throw LocalUserNotFoundException()
            } ?: throw LocalUserNotFoundException()
        } else {
            throw LocalUserNotFoundException()
        }
    }

    override fun updateVerificationMail(email: String, password: String): Completable =
        remoteDataSource.updateVerificationMail(email, password, password)

    /**
     * Never throws: any exception is recorded to Crashlytics. The method returns null on failure
     * or when the body has no me entry.
     */
    override fun userVerify(): UserModel? {
        try {
            val call = remoteDataSource.userVerify()
            val response = call.execute()
            if (response.isSuccessful) {
                response.body()?.me?.let { remoteEntity ->
                    return UserModel.fromRemoteEntity(remoteEntity)
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return null
    }

    /**
     * Exceptions thrown inside Completable.create reach subscribers as errors, so
     * LocalUserNotFoundException also covers a failed status and an empty body.
     */
    private fun emitUpdateAllEmailFlag(params: Map<String, String>, emitter: CompletableEmitter) {
        val call = remoteDataSource.updateUserStatus(params)
        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.let { remoteEntity ->
                val userId = remoteEntity.user.userId
                localDataSource.findByRemoteId(userId)?.let { localEntity ->
                    localEntity.newsEmailFlag = remoteEntity.user.newsEmailFlag
                    localDataSource.update(localEntity)
                    emitter.onComplete()
                } ?: throw LocalUserNotFoundException()
            } ?: throw LocalUserNotFoundException()
        } else {
            throw LocalUserNotFoundException()
        }
    }

    private fun emitUpdatePointAlertFlag(params: Map<String, String>, emitter: CompletableEmitter) {
        val call = remoteDataSource.updateUserStatus(params)
        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.let { userStatus ->
                val userId = userStatus.user.userId
                localDataSource.findByRemoteId(userId)?.let { localEntity ->
                    localEntity.pointAlertFlag = userStatus.user.pointAlertFlag
                    localDataSource.update(localEntity)
                    emitter.onComplete()
                } ?: throw LocalUserNotFoundException()
            } ?: throw LocalUserNotFoundException()
        } else {
            throw LocalUserNotFoundException()
        }
    }

    /**
     * Only the server's user is turned into a model; nothing is stored locally. Thrown
     * IOExceptions reach the Single's subscriber as errors.
     */
    private fun emitUpdatedUserStatus(params: Map<String, String>, emitter: SingleEmitter<UserModel>) {
        val call = remoteDataSource.updateUserStatus(params)
        val response = call.execute()
        if (response.isSuccessful) {
            response.body()?.let { remoteEntity ->
                emitter.onSuccess(UserModel.fromRemoteEntity(remoteEntity.user))
            } ?: throw IOException()
        } else {
            throw IOException()
        }
    }

    /**
     * Unlike the helper above, this one reports failures through emitter.onError with
     * EmptyUserStatusException rather than by throwing.
     */
    private fun emitUserStatus(emitter: SingleEmitter<UserModel>) {
        val call = remoteDataSource.getUserStatus()
        val response = call.execute()
        if (response.isSuccessful) {
            val remoteEntity = response.body()
            if (remoteEntity != null) {
                emitter.onSuccess(UserModel.fromRemoteEntity(remoteEntity.user))
            } else {
                emitter.onError(EmptyUserStatusException())
            }
        } else {
            emitter.onError(EmptyUserStatusException())
        }
    }
}
