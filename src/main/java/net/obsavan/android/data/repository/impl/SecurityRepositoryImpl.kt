/*
 * Moves one user's securities data between a local DAO and a remote API, and returns it as RxJava
 * Singles and Completables, coroutine Flows of AuthResult, suspend results and raw Cursors. Each
 * Single wraps a private emit helper that makes a blocking remote call or a DAO read when
 * subscribed. The remote helpers either emit a mapped model or fail with EmptyResponseException.
 * Each Flow method emits Idle and then one Success or Failure, and collectFlow maps the Success
 * payload into a SecuritiesClassificationModel. All local queries use the mutable userId, so
 * changing it sends later calls to another user's rows.
 */
package net.obsavan.android.data.repository.impl

import accountdb.SecurityDaoBase
import android.database.Cursor
import auth.AuthResult
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import net.obsavan.android.data.model.SecuritiesClassificationModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.model.SecuritySummaryBySecurityTypeModel
import net.obsavan.android.data.model.SecurityValuesModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.source.remote.SecurityRemoteDataSource
import net.obsavan.android.data.source.remote.entity.SecuritiesClassificationRemoteEntity
import net.obsavan.android.data.source.remote.entity.toLocalEntity
import retrofit2.HttpException

/**
 * userId is a var and is read on every call, including when a Single is subscribed, not when it is
 * created.
 */
class SecurityRepositoryImpl(
    var userId: Int,
    private val localDataSource: SecurityDaoBase,
    private val remoteDataSource: SecurityRemoteDataSource
) : SecurityRepository {

    private fun emitClassification(startDate: String, endDate: String, emitter: SingleEmitter<SecuritiesClassificationModel>) {
        // An unsuccessful response and a successful one with a null body both end in
        // EmptyResponseException. An exception thrown by execute() inside Single.create reaches
        // the subscriber through onError.
        remoteDataSource.getClassificationSingle(startDate, endDate).execute().takeIf { it.isSuccessful }?.body().let {
            if (it != null) {
                emitter.onSuccess(SecuritiesClassificationModel.fromRemoteEntity(it))
            } else {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    private fun emitLocalSecurities(emitter: SingleEmitter<List<SecurityModel>>) {
        // The DAO is queried on whatever thread subscribes, using the userId value current at that
        // moment.
        emitter.onSuccess(localDataSource.findAllHidden(userId).map { SecurityModel.fromEntity(it) })
    }

    private fun emitSecuritiesValues(id: Long, startDate: String, endDate: String, emitter: SingleEmitter<List<SecurityValuesModel>>) {
        remoteDataSource.getSecuritiesValues(id, startDate, endDate).execute().takeIf { it.isSuccessful }?.body().let {
            if (it != null) {
                // The remote response wraps its list in a securities field, and each element is
                // mapped on its own.
                emitter.onSuccess(it.securities.map { SecurityValuesModel.fromEntity(it) })
            } else {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    private fun emitSummaryBySecurityType(emitter: SingleEmitter<SecuritySummaryBySecurityTypeModel>) {
        remoteDataSource.getSummaryBySecurityTypeSingle().execute().takeIf { it.isSuccessful }?.body().let {
            if (it != null) {
                emitter.onSuccess(SecuritySummaryBySecurityTypeModel.fromRemoteEntity(it))
            } else {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    // Converts successful remote entities to models; failure and idle states pass through unchanged.
    private suspend fun collectFlow(
        flow: Flow<AuthResult>
    ): Flow<AuthResult> {
        return flow {
            // Every Success value is cast to SecuritiesClassificationRemoteEntity, so any upstream
            // whose body has another type throws ClassCastException here.
            flow.collect {
                when (it) {
                    is AuthResult.Success<*> -> emit(AuthResult.Success(SecuritiesClassificationModel.fromRemoteEntity(it.value as SecuritiesClassificationRemoteEntity)))
                    is AuthResult.Failure -> emit(it)
                    is AuthResult.Idle -> emit(it)
                }
            }
        }
    }

    override fun deleteAllLocalSync(): Int {
        return localDataSource.deleteAll(userId)
    }

    override fun fetchSecuritiesValues(id: Long, startDate: String, endDate: String): Single<List<SecurityValuesModel>> {
        return Single.create { emitSecuritiesValues(id, startDate, endDate, it) }
    }

    override suspend fun fetchSecuritiesValuesOfGroup(ids: List<Long>, startDate: String, endDate: String): SecuritiesClassificationModel {
        // The ids are sent as one comma-joined string, so [3, 7, 12] becomes "3,7,12".
        val entity = remoteDataSource.getSecuritiesTotalByIds(ids.joinToString(","), startDate, endDate)
        return SecuritiesClassificationModel.fromRemoteEntity(entity)
    }

    override suspend fun findAll(): List<SecurityModel> {
        return localDataSource.findAllByUserId(userId).map { SecurityModel.fromEntity(it) }
    }

    override fun findAllHidden(): Single<List<SecurityModel>> {
        return Single.create { emitLocalSecurities(it) }
    }

    override suspend fun getClassification(startDate: String, endDate: String): Flow<AuthResult> {
        val results = flow<AuthResult> {
            // The request runs on Dispatchers.IO because of the flowOn below, and onStart makes
            // sure Idle reaches the collector before it.
            val response = remoteDataSource.getClassification(startDate, endDate)
            if (response.isSuccessful) {
                // A successful response with a null body throws NullPointerException at !!, and
                // the catch below turns it into a Failure with isNetworkError set to true.
                emit(AuthResult.Success(response.body()!!))
            } else {
                // HTTP errors are thrown on purpose so the catch can keep the status code and
                // error body. For example, a 404 becomes Failure(false, 404, body).
                throw HttpException(response)
            }
        }.catch { e ->
            if (e is HttpException) {
                emit(AuthResult.Failure(isNetworkError = false, errorCode = e.code(), errorBody = e.response()?.errorBody()))
            } else {
                // Any other exception, such as an IOException, is reported as a network error with
                // no code or body.
                emit(AuthResult.Failure(isNetworkError = true, errorCode = null, errorBody = null))
            }
        }
            .onStart { emit(AuthResult.Idle) }
            .flowOn(Dispatchers.IO)

        return collectFlow(results)
    }

    override fun getClassificationSingle(startDate: String, endDate: String): Single<SecuritiesClassificationModel> {
        return Single.create { emitClassification(startDate, endDate, it) }
    }

    /**
     * This is the same Idle, then Success or Failure pipeline as getClassification, but its body
     * must also pass through the classification cast in collectFlow.
     */
    override suspend fun getSecuritiesTotal(startDate: String, endDate: String): Flow<AuthResult> {
        val results = flow<AuthResult> {
            val response = remoteDataSource.getSecuritiesTotal(startDate, endDate)
            if (response.isSuccessful) {
                emit(AuthResult.Success(response.body()!!))
            } else {
                throw HttpException(response)
            }
        }.catch { e ->
            if (e is HttpException) {
                emit(AuthResult.Failure(isNetworkError = false, errorCode = e.code(), errorBody = e.response()?.errorBody()))
            } else {
                emit(AuthResult.Failure(isNetworkError = true, errorCode = null, errorBody = null))
            }
        }
            .onStart { emit(AuthResult.Idle) }
            .flowOn(Dispatchers.IO)

        return collectFlow(results)
    }

    override fun getSummaryBySecurityTypeSingle(): Single<SecuritySummaryBySecurityTypeModel> {
        return Single.create { emitSummaryBySecurityType(it) }
    }

    override fun hasDataSync(): Boolean {
        // This returns true when the DAO finds a row for the current userId.
        return localDataSource.findByUserId(userId) != null
    }

    override fun hide(id: Long): Completable {
        // Only the remote call is made, so local rows change only after a later syncRemoteToLocal.
        return remoteDataSource.deleteSecurity(id)
    }

    override fun loadAllActiveCursor(): Cursor {
        return localDataSource.findAllActiveCursor(userId)
    }

    override fun loadAllCursor(): Cursor {
        return localDataSource.findAllCursor(userId)
    }

    override fun restore(id: Long): Completable {
        return remoteDataSource.restoreSecurity(id)
    }

    override fun syncRemoteToLocal(): SyncStatsModel {
        // A failed response, a null body and a null summary all skip the also block and reach the
        // throw below.
        remoteDataSource.getSummary().execute().takeIf { it.isSuccessful }?.body()?.let {
            it.summary?.toLocalEntity(userId)
        }
            ?.also { localEntities ->
                return SyncStatsModel().also {
                    // The delete runs before the insert, so after a sync the user's rows hold only
                    // the fresh summary. The return inside also leaves the method here.
                    it.numDeletes = localDataSource.deleteAll(userId)
                    // numInserts is the size of the list that insertAll returns.
                    it.numInserts = localDataSource.insertAll(localEntities).size
                }
            }
        throw MissingSummaryException()
    }

    /**
     * This is raised by the Single helpers when the remote body is missing or the call fails.
     */
    class EmptyResponseException : Exception()

    /**
     * This is raised by syncRemoteToLocal when no summary could be turned into local entities.
     */
    class MissingSummaryException : Exception()
}
