/*
 * Wraps each discovery call on DiscoveryRemoteDataSource in a cold Flow of AuthResult that emits
 * Idle and then one outcome. Every method uses the same pipeline. The request runs inside flow,
 * and an unsuccessful Response is rethrown as HttpException. catch turns any thrown error into
 * Failure, onStart puts Idle first, and flowOn moves all of it onto Dispatchers.IO. Only fetch
 * adds a second stage that maps the body into discovery models. Each collection sends a fresh
 * request.
 */
package net.obsavan.android.data.repository.impl

import auth.AuthResult
import kotlinx.coroutines.Dispatchers
import retrofit2.HttpException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import net.obsavan.android.data.model.toDiscoveryModels
import net.obsavan.android.data.repository.DiscoveryRepository
import net.obsavan.android.data.source.remote.DiscoveryRemoteDataSource
import net.obsavan.android.data.source.remote.entity.DiscoveryRemoteEntity
import okhttp3.MultipartBody

class DiscoveryRepositoryImpl constructor(
    private val discoveryRemoteDataSource: DiscoveryRemoteDataSource
) : DiscoveryRepository {
    override fun fetch(): Flow<AuthResult> {
        val discoveryFlow = flow<AuthResult> {
            val response = discoveryRemoteDataSource.getDiscovery()
            if (!response.isSuccessful) {
                // Throwing instead of emitting sends every non-2xx response through the one catch
                // below, so a 404 reaches the collector as Failure(false, 404, errorBody).
                throw HttpException(response)
            }
            // A successful response with no body makes !! throw, and catch reports that as
            // Failure(true, null, null) like any other non-HTTP error.
            emit(AuthResult.Success(response.body()!!))
        }.catch { e ->
            // HTTP errors keep their status code and error body
            if (e is HttpException) {
                emit(AuthResult.Failure(false, e.code(), e.response()?.errorBody()))
            } else {
                // Any other exception, such as an IOException from the connection, sets the first
                // flag and carries no code or body.
                emit(AuthResult.Failure(true, null, null))
            }
        }.onStart {
            // onStart sits after catch and before flowOn, so Idle is emitted on IO before the
            // request starts and is always the first value collected.
            emit(AuthResult.Idle)
        }.flowOn(Dispatchers.IO)

        // Converts the remote entity into discovery models, passing other states through
        return flow<AuthResult> {
            // This outer flow has no flowOn, so the mapping runs in the collector's context while
            // the request stays on IO. Idle, or any other non-Success, non-Failure state, is
            // re-emitted as Idle.
            discoveryFlow.collect { result ->
                when (result) {
                    is AuthResult.Success<*> -> emit(AuthResult.Success((result.value as DiscoveryRemoteEntity).toDiscoveryModels()))
                    is AuthResult.Failure -> emit(AuthResult.Failure(result.isNetworkError, result.errorCode, result.errorBody))
                    else -> emit(AuthResult.Idle)
                }
            }
        }
    }

    /**
     * The Success value here is the raw response body with no model mapping. The nullable fields
     * are passed through as given, nulls included.
     */
    override fun post(title: String, description: String?, url: String?, urlTitle: String?, urlDescription: String?): Flow<AuthResult> = flow<AuthResult> {
        val response = discoveryRemoteDataSource.postDiscovery(title, description, url, urlTitle, urlDescription)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        emit(AuthResult.Success(response.body()!!))
    }.catch { e ->
        if (e is HttpException) {
            emit(AuthResult.Failure(false, e.code(), e.response()?.errorBody()))
        } else {
            emit(AuthResult.Failure(true, null, null))
        }
    }.onStart {
        emit(AuthResult.Idle)
    }.flowOn(Dispatchers.IO)

    /**
     * Sends id and every field to putDiscovery, with the same Idle-then-result sequence and no
     * body mapping.
     */
    override fun update(id: Long, title: String, description: String?, url: String?, urlTitle: String?, urlDescription: String?, imageUrl: String?): Flow<AuthResult> = flow<AuthResult> {
        val response = discoveryRemoteDataSource.putDiscovery(id, title, description, url, urlTitle, urlDescription, imageUrl)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        emit(AuthResult.Success(response.body()!!))
    }.catch { e ->
        if (e is HttpException) {
            emit(AuthResult.Failure(false, e.code(), e.response()?.errorBody()))
        } else {
            emit(AuthResult.Failure(true, null, null))
        }
    }.onStart {
        emit(AuthResult.Idle)
    }.flowOn(Dispatchers.IO)

    override fun delete(id: Long): Flow<AuthResult> = flow<AuthResult> {
        val response = discoveryRemoteDataSource.deleteDiscovery(id)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        emit(AuthResult.Success(response.body()!!))
    }.catch { e ->
        if (e is HttpException) {
            emit(AuthResult.Failure(false, e.code(), e.response()?.errorBody()))
        } else {
            emit(AuthResult.Failure(true, null, null))
        }
    }.onStart {
        emit(AuthResult.Idle)
    }.flowOn(Dispatchers.IO)

    /**
     * Uploads one multipart part for id, so a rejected upload's status code and error body reach
     * the collector through the shared catch.
     */
    override fun uploadImage(id: Long, image: MultipartBody.Part): Flow<AuthResult> = flow<AuthResult> {
        val response = discoveryRemoteDataSource.uploadImage(id, image)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        emit(AuthResult.Success(response.body()!!))
    }.catch { e ->
        if (e is HttpException) {
            emit(AuthResult.Failure(false, e.code(), e.response()?.errorBody()))
        } else {
            emit(AuthResult.Failure(true, null, null))
        }
    }.onStart {
        emit(AuthResult.Idle)
    }.flowOn(Dispatchers.IO)

    /**
     * sortMap goes to patchDiscoverySort unchanged, and nothing here checks whether it is empty.
     */
    override fun sendSortOrder(sortMap: Map<String, Int>): Flow<AuthResult> = flow<AuthResult> {
        val response = discoveryRemoteDataSource.patchDiscoverySort(sortMap)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        emit(AuthResult.Success(response.body()!!))
    }.catch { e ->
        if (e is HttpException) {
            emit(AuthResult.Failure(false, e.code(), e.response()?.errorBody()))
        } else {
            emit(AuthResult.Failure(true, null, null))
        }
    }.onStart {
        emit(AuthResult.Idle)
    }.flowOn(Dispatchers.IO)
}
