/*
 * Fetches a postcode lookup as a Flow of AuthResult states: Idle first, then one Success or
 * Failure. The network part runs on Dispatchers.IO through flowOn. mapResult, applied after that,
 * swaps the raw remote entity in Success for a PostCodeModel in the collector's context.
 */
package net.obsavan.android.data.repository.impl

import auth.AuthResult
import auth.AuthResult.Failure
import auth.AuthResult.Idle
import auth.AuthResult.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import net.obsavan.android.data.model.PostCodeModel
import net.obsavan.android.data.repository.PostCodeRepository
import net.obsavan.android.data.source.remote.PostCodeRemoteDataSource
import net.obsavan.android.data.source.remote.entity.PostCodeRemoteEntity
import retrofit2.HttpException

class PostCodeRepositoryImpl(
    private val remoteDataSource: PostCodeRemoteDataSource
) : PostCodeRepository {

    override fun getPostCode(postCode: String): Flow<AuthResult> =
        flow<AuthResult> {
            val result = remoteDataSource.getPostCode(postCode)
            // Throwing HttpException here hands the status code and error body to the catch below.
            if (!result.isSuccessful) throw HttpException(result)
            emit(AuthResult.Success(result.body()!!))
        }.catch { throwable ->
            when (throwable) {
                is HttpException -> emit(
                    AuthResult.Failure(false, throwable.code(), throwable.response()?.errorBody())
                )
                else -> emit(AuthResult.Failure(true, null, null))
            }
        }.onStart {
            // onStart emits before upstream collection begins, so collectors see Idle before the
            // request starts.
            emit(AuthResult.Idle)
        }.flowOn(Dispatchers.IO)
        .mapResult()

    // Converts results carrying the remote entity into results carrying the model.
    private fun Flow<AuthResult>.mapResult(): Flow<AuthResult> = flow {
        // Success is the only case that is reshaped, and its value must be a PostCodeRemoteEntity
        // or the cast throws.
        collect { result ->
            emit(
                when (result) {
                    is Failure -> Failure(result.isNetworkError, result.errorCode, result.errorBody)
                    is Success<*> -> Success(PostCodeModel.fromRemoteEntity((result.value as PostCodeRemoteEntity).postcode))
                    Idle -> Idle
                }
            )
        }
    }
}
