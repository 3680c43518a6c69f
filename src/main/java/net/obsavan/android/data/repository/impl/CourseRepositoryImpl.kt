/*
 * Bridges a remote course API and a local course DAO for the app's data layer, reporting each
 * remote call as a Flow of AuthResult. Every flow first emits Idle, then a single Success or
 * Failure. The request and its error handling run on Dispatchers.IO, and the mapping of the result
 * runs on defaultDispatcher. The mutable currentCourseId is read whenever local records are
 * written or looked up, so changing it redirects later local reads and writes.
 */
package net.obsavan.android.data.repository.impl

import accountdb.CourseDao
import auth.AuthResult
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.source.remote.CourseRemoteDataSource
import net.obsavan.android.data.source.remote.entity.CourseRemoteEntity
import net.obsavan.android.data.source.remote.entity.CourseRemoteResponseResultEntity
import retrofit2.HttpException

/**
 * Any error during a request is turned into a Failure, so collectors never see an exception from
 * the Flow-returning members; syncRemoteToLocal is the exception, since it throws instead.
 */
class CourseRepositoryImpl(
  var currentCourseId: Long,
  private val courseLocalDataSource: CourseDao,
  private val courseRemoteDataSource: CourseRemoteDataSource,
  private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CourseRepository {

  /**
   * The unchecked cast assumes the upstream Success carries a CourseRemoteEntity, which holds for
   * the fetch pipeline that feeds it; any other payload would throw ClassCastException during
   * collection.
   */
  private fun mapCourseResults(
    upstream: Flow<AuthResult>
  ): Flow<AuthResult> = flow {
    upstream.collect { result ->
      when(result) {
        is AuthResult.Idle -> emit(AuthResult.Idle)
        is AuthResult.Success<*> -> emit(AuthResult.Success(
          CourseModel.fromRemoteEntity(result.value as CourseRemoteEntity)
        ))
        is AuthResult.Failure -> {
          emit(AuthResult.Failure(
            result.isNetworkError,
            result.errorCode,
            result.errorBody
          ))
        }
      }
    }
  }

  private fun mapResponseResults(
    upstream: Flow<AuthResult>
  ): Flow<AuthResult> = flow {
    upstream.collect { result ->
      when(result) {
        is AuthResult.Idle -> emit(AuthResult.Idle)
        is AuthResult.Success<*> -> {
          // A 2xx response can still report an error in its body flag; that case becomes
          // Failure(false, null, null), so a null errorCode separates it from an HTTP failure.
          if (!(result.value as CourseRemoteResponseResultEntity).error) {
            // Callers get only the literal string, not the response entity.
            emit(AuthResult.Success("Success"))
          } else {
            emit(AuthResult.Failure(false, null, null))
          }
        }
        is AuthResult.Failure -> {
          emit(AuthResult.Failure(
            result.isNetworkError,
            result.errorCode,
            result.errorBody
          ))
        }
      }
    }
  }

  /**
   * Idle comes from onStart, placed after catch, so it is emitted before the request and cannot be
   * replaced by a Failure.
   */
  override fun add(
    courseType: String,
    genreId: Int?,
    categoryId: Int?,
    accountId: Int?,
    toAccountId: Int?,
    itemId: Int?
  ): Flow<AuthResult> = flow<AuthResult> {
    val response = courseRemoteDataSource.postCourse(courseType, genreId, categoryId, accountId,
      toAccountId, itemId)
    if (response.isSuccessful) {
      // A 2xx response with a null body throws NullPointerException here, and the catch below
      // reports it with isNetworkError = true.
      emit(AuthResult.Success(response.body()!!))
    } else {
      throw HttpException(response)
    }
  }
    .catch { e ->
      if (e is HttpException) {
        // For example, a 404 status becomes Failure(isNetworkError = false, errorCode = 404,
        // errorBody = the raw error body).
        emit(AuthResult.Failure(
          isNetworkError = false,
          errorCode = e.code(),
          errorBody = e.response()?.errorBody()
        ))
      } else {
        // Every non-HTTP exception lands here, such as an IOException from the connection.
        emit(AuthResult.Failure(
          isNetworkError = true,
          errorCode = null,
          errorBody = null
        ))
      }
    }
    .onStart { emit(AuthResult.Idle) }
    .flowOn(Dispatchers.IO)
    .let { mapResponseResults(it) }
    .flowOn(defaultDispatcher)

  /**
   * The request flow is built separately and mapped inline so that the local DAO call happens on
   * defaultDispatcher, after the response body has passed its error check.
   */
  override fun delete(courseType: String): Flow<AuthResult> {
    val responses: Flow<AuthResult> = flow<AuthResult> {
      val response = courseRemoteDataSource.deleteCourse(courseType)
      if (response.isSuccessful) {
        emit(AuthResult.Success(response.body()!!))
      } else {
        throw HttpException(response)
      }
    }
      .catch { e ->
        if (e is HttpException) {
          emit(AuthResult.Failure(
            isNetworkError = false,
            errorCode = e.code(),
            errorBody = e.response()?.errorBody()
          ))
        } else {
          emit(AuthResult.Failure(
            isNetworkError = true,
            errorCode = null,
            errorBody = null
          ))
        }
      }
      .onStart { emit(AuthResult.Idle) }
      .flowOn(Dispatchers.IO)

    return flow {
      responses.collect { result ->
        when(result) {
          is AuthResult.Idle -> emit(AuthResult.Idle)
          is AuthResult.Success<*> -> {
            if (!(result.value as CourseRemoteResponseResultEntity).error) {
              courseLocalDataSource.findIdByRemoteId(currentCourseId, courseType)
              emit(AuthResult.Success("Success"))
            } else {
              emit(AuthResult.Failure(false, null, null))
            }
          }
          is AuthResult.Failure -> {
            emit(AuthResult.Failure(
              result.isNetworkError,
              result.errorCode,
              result.errorBody
            ))
          }
        }
      }
    }
      .flowOn(defaultDispatcher)
  }

  /**
   * The first flowOn moves the request and catch onto IO, and the second puts mapCourseResults on
   * defaultDispatcher; with the default argument, both are IO.
   */
  override fun fetch() = flow<AuthResult> {
    val response = courseRemoteDataSource.fetchCourse()
    if (response.isSuccessful) {
      emit(AuthResult.Success(response.body()!!))
    } else {
      throw HttpException(response)
    }
  }
    .catch { e ->
      if (e is HttpException) {
        emit(AuthResult.Failure(
          isNetworkError = false,
          errorCode = e.code(),
          errorBody = e.response()?.errorBody()
        ))
      } else {
        emit(AuthResult.Failure(
          isNetworkError = true,
          errorCode = null,
          errorBody = null
        ))
      }
    }
    .onStart { emit(AuthResult.Idle) }
    .flowOn(Dispatchers.IO)
    .let { mapCourseResults(it) }
    .flowOn(defaultDispatcher)

  /**
   * Unlike fetch, this also writes the fetched courses into the local store, scoped to
   * currentCourseId.
   */
  override fun fetchAndSaveToLocal(
  ): Flow<AuthResult> {
    val responses: Flow<AuthResult> = flow<AuthResult> {
      val response = courseRemoteDataSource.fetchCourse()
      if (response.isSuccessful) {
        emit(AuthResult.Success(response.body()!!))
      } else {
        throw HttpException(response)
      }
    }
      .catch { e ->
        if (e is HttpException) {
          emit(AuthResult.Failure(
            isNetworkError = false,
            errorCode = e.code(),
            errorBody = e.response()?.errorBody()
          ))
        } else {
          emit(AuthResult.Failure(
            isNetworkError = true,
            errorCode = null,
            errorBody = null
          ))
        }
      }
      .onStart { emit(AuthResult.Idle) }
      .flowOn(Dispatchers.IO)

    // The outer flow runs on defaultDispatcher, so upsertAll does not run in the collector's
    // context.
    return flow {
      responses.collect { result ->
        when(result) {
          is AuthResult.Idle -> emit(AuthResult.Idle)
          is AuthResult.Success<*> -> {
            val value = result.value as CourseRemoteEntity
            // The upsert runs before the active check, so records are stored even when the result
            // below is a Failure.
            courseLocalDataSource.upsertAll(value
              .toLocalEntities(currentCourseId))
            // For example, courses with active values 0 and 0 are saved, but the flow emits
            // Failure(false, null, null); one course with active == 1 is enough for Success.
            if (value.courses.any { it.active == 1 }) {
              emit(AuthResult.Success(CourseModel.fromRemoteEntity(value)))
            } else {
              emit(AuthResult.Failure(
                isNetworkError = false,
                errorCode = null,
                errorBody = null
              ))
            }
          }
          is AuthResult.Failure -> {
            emit(AuthResult.Failure(
              result.isNetworkError,
              result.errorCode,
              result.errorBody
            ))
          }
        }
      }
    }
      .flowOn(defaultDispatcher)
  }

  /**
   * The DAO call is wrapped in withContext, so a caller on the main thread suspends instead of
   * blocking.
   */
  override suspend fun findByUserId(
    userId: Int
  ) = withContext(defaultDispatcher) {
    courseLocalDataSource.removeById(userId)?.let { CourseModel.fromLocalEntity(it) }
  }

  /**
   * This is not suspend and sets no dispatcher, so the DAO lookup runs on the calling thread.
   */
  override fun getCurrentCourseDeprecated(): CourseModel? {
    return courseLocalDataSource.findById(currentCourseId)?.let { CourseModel.fromLocalEntity(it) }
  }

  /**
   * execute() is a blocking call, so this must run off the main thread; it returns a count of
   * changes instead of a Flow.
   */
  @Throws(IOException::class, SyncException::class)
  override fun syncRemoteToLocal(syncToken: String?, deleteMissing: Boolean): SyncStatsModel {
    val response = courseRemoteDataSource.syncCourse(syncToken).execute()
    val body = if (response.isSuccessful) response.body() else null
    // A failed HTTP status and a successful response with no body are both reported as
    // SyncException, so callers cannot tell these apart from this exception alone.
    val entities = body?.toLocalEntities(currentCourseId) ?:
    throw SyncException()

    // distinct() limits the per-type DAO calls to one each; for example, entity types [a, a, b]
    // give two calls, for a and b.
    val remoteCourseTypes = entities.map { it.courseType }.distinct()

    val syncStats = SyncStatsModel()

    // Drop the local records of each remote course type before the upsert.
    if (deleteMissing) {
      // numDeletes adds up the count returned for each distinct type; the !! throws
      // NullPointerException if any entity has a null courseType.
      for (course in remoteCourseTypes) {
        syncStats.numDeletes += courseLocalDataSource
          .findIdByRemoteId(currentCourseId, course!!)
      }
    }

    // Insert or update the remote records
    val (numInserts, numUpdates) = courseLocalDataSource.upsertAll(entities)
    // upsertAll returns its two counts as a pair of non-Int numbers, and toInt narrows each one
    // into the Int fields of SyncStatsModel.
    syncStats.numInserts = numInserts.toInt()
    syncStats.numUpdates = numUpdates.toInt()

    return syncStats
  }

  /**
   * Same pipeline as add, except that putCourse also sends name; a successful body without the
   * error flag still yields only the string "Success".
   */
  override fun update(courseType: String,
                      genreId: Int?,
                      categoryId: Int?,
                      accountId: Int?,
                      toAccountId: Int?,
                      itemId: Int?,
                      name: String?
  ): Flow<AuthResult> = flow<AuthResult> {
    val response = courseRemoteDataSource.putCourse(courseType, genreId, categoryId, accountId,
      toAccountId, itemId, name)
    if (response.isSuccessful) {
      emit(AuthResult.Success(response.body()!!))
    } else {
      throw HttpException(response)
    }
  }
    .catch { e ->
      if (e is HttpException) {
        emit(AuthResult.Failure(
          isNetworkError = false,
          errorCode = e.code(),
          errorBody = e.response()?.errorBody()
        ))
      } else {
        emit(AuthResult.Failure(
          isNetworkError = true,
          errorCode = null,
          errorBody = null
        ))
      }
    }
    .onStart { emit(AuthResult.Idle) }
    .flowOn(Dispatchers.IO)
    .let { mapResponseResults(it) }
    .flowOn(defaultDispatcher)

  /**
   * Carries no message or cause, so syncRemoteToLocal's callers learn only that no usable body
   * arrived.
   */
  class SyncException : Exception()
}
