/*
 * Keeps one user's favorites in step between a remote service and a local store, and passes userId
 * into every local call. Adding, deleting and sorting go to the remote service. A delete marks the
 * local rows inactive only after the remote delete succeeds, and revertDeleteItem marks a row
 * active again. syncRemoteToLocal pulls remote changes since a modified value and either wipes and
 * re-inserts the user's rows or updates matching rows and inserts the rest, returning the counts.
 * Reads come only from the local store.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.BackpressureStrategy
import java.io.IOException
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.FavoriteModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.FavoriteRepository
import net.obsavan.android.data.source.local.FavoriteLocalDataSource
import net.obsavan.android.data.source.local.entity.FavoriteLocalEntity
import net.obsavan.android.data.source.remote.FavoriteRemoteDataSource
import org.joda.time.DateTime
import io.reactivex.Completable
import io.reactivex.Flowable
import retrofit2.HttpException
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers

/**
 * userId is mutable and is read on each call, so changing it points later reads and writes at
 * another user's rows.
 */
class FavoriteRepositoryImpl(
  var userId: Long,
  private val localDataSource: FavoriteLocalDataSource,
  private val remoteDataSource: FavoriteRemoteDataSource
) : FavoriteRepository {

  /**
   * Runs the blocking call on whatever scheduler subscribes. Any response without a body ends with
   * IOException, and that includes failed statuses, where Retrofit leaves the body null.
   */
  override fun addFavorite(params: Map<String, String>): Flowable<FavoriteModel> {
    return Flowable.create({ emitter ->
      val response = remoteDataSource.addFavorite(params).execute()
      val data = response.body()
      if (data != null) {
        emitter.onNext(FavoriteModel.fromRemoteEntity(data))
        emitter.onComplete()
      } else {
        emitter.onError(IOException())
      }
    }, BackpressureStrategy.BUFFER)
  }

  /**
   * Unlike addFavorite, this separates an HTTP failure (HttpException carrying the response) from
   * a missing body (IOException). Mapping to the model happens after withContext returns, on the
   * caller's dispatcher.
   */
  override suspend fun addFavorite2(params: Map<String, String>): FavoriteModel {
    return withContext(Dispatchers.IO) {
      val response = remoteDataSource.addFavorite(params).execute()
      if (response.isSuccessful) {
        val data = response.body()
        if (data != null) {
          return@withContext data
        } else {
          throw IOException("response body is null")
        }
      } else {
        throw HttpException(response)
      }
    }.let { FavoriteModel.fromRemoteEntity(it) }
  }

  override fun deleteItem(model: FavoriteModel): Completable {
    return Completable.fromAction {
      // A positive receiptId makes the method delete every local favorite sharing that receipt,
      // one remote call at a time. The first failure throws and stops the loop, so rows handled
      // before it stay deleted and marked.
      if (model.receiptId > 0) {
        val localFavorites = localDataSource.fetchListByReceiptId(userId, model.receiptId)
        for (localFavorite in localFavorites) {
          // A local row with a null remoteId throws NullPointerException here, which also fails
          // the Completable.
          if (remoteDataSource.deleteFavorite(localFavorite.remoteId!!).execute().isSuccessful) {
            // The last argument -1 is the value that revertDeleteItem sets back to 1, and it is
            // written with the current time in millis.
            localDataSource.setActiveItem(userId, localFavorite.remoteId!!, DateTime.now().millis, -1)
          } else {
            throw Exception()
          }
        }
      } else {
        if (remoteDataSource.deleteFavorite(model.remoteId).execute().isSuccessful) {
          localDataSource.setActiveItem(userId, model.remoteId, DateTime.now().millis, -1)
        } else {
          throw Exception()
        }
      }
    }.subscribeOn(Schedulers.io())
  }

  /**
   * Changes only the local row, synchronously, and makes no remote call.
   */
  override fun revertDeleteItem(remoteId: Long) {
    localDataSource.setActiveItem(userId, remoteId, DateTime.now().millis, 1)
  }

  override fun isSameItemExists(
    mode: String, categoryId: Long, genreId: Long, receiptId: Long, fromAccountId: Long, toAccountId: Long,
    currencyCode: String, originalAmount: Long, placeUid: String?, place: String?, modified: String?
  ): Boolean {
    // Null placeUid, place and modified are matched as empty strings, so null and "" count as the
    // same value.
    return localDataSource.isItemExists(
      userId, mode, categoryId, genreId, receiptId, fromAccountId, toAccountId, currencyCode, originalAmount,
      placeUid ?: "", place ?: "", modified ?: "", 0
    )
  }

  /**
   * Writes only to the local store, as an active row owned by the current userId whatever the
   * model holds.
   */
  override fun saveNewItem(model: FavoriteModel) {
    localDataSource.insertNewItem(
      FavoriteLocalEntity(
        remoteId = model.remoteId, categoryId = model.categoryId, genreId = model.genreId, receiptId = model.receiptId,
        fromAccountId = model.fromAccountId, toAccountId = model.toAccountId, active = 1, mode = model.mode, placeUid = model.placeUid,
        place = model.place, modified = model.modified, name = model.name, comment = model.comment, imageUrl = model.imageUrl,
        amount = model.amount, currencyCode = model.currencyCode, originalAmount = model.originalAmount, sort = model.sort,
        userId = userId // always current userId
      )
    )
  }

  /**
   * Runs synchronously on the calling thread.
   */
  override fun syncRemoteToLocal(modified: String, isInitial: Boolean): SyncStatsModel {
    val response = remoteDataSource.remoteSync(modified).execute()
    val body = if (response.isSuccessful) response.body() else null
    if (body?.favorites != null) {
      // Keyed by remote id, and if ids repeat, associateBy keeps the last entity. Matched entries
      // are removed below, so whatever is left is the insert set.
      val remoteEntities = body.favorites!!.associateBy { it.id }.toMutableMap()
      var updateLocalEntities = mutableListOf<FavoriteLocalEntity>()
      var stats = SyncStatsModel()

      if (isInitial) {
        // remove all and re-insert
        stats.numDeletes = localDataSource.deleteByUserId(userId)
      } else {
        // Example: remote ids {1, 2, 3} with local rows for 1 and 3. Entities 1 and 3 go to update
        // and leave 2 for insert.
        updateLocalEntities = localDataSource.findAllByRemoteIds(userId, remoteEntities.keys.toList())
          .map {
            // If two local rows share a remoteId, the second remove returns null and the !!
            // throws.
            remoteEntities.remove(it.remoteId)!!.toLocalEntity(userId).apply {
              id = it.id // keep the local id so the existing row is updated
            }
          }.toMutableList()
        stats.numUpdates = localDataSource.update(updateLocalEntities)
      }

      val insertLocalEntities = remoteEntities.values.map { it.toLocalEntity(userId) }
      val inserts = localDataSource.insert(insertLocalEntities)
      stats.numInserts = inserts.size

      return stats
    }
    // A failed status, a null body or a null favorites list ends here with a plain Exception.
    throw Exception()
  }

  override fun sortFavorite(params: Map<String, String>): Completable {
    // Passes the remote Completable through and changes nothing locally.
    return remoteDataSource.sortFavorite(params)
  }

  override fun deleteAllLocalSync() {
    localDataSource.deleteByUserId(userId)
  }

  override fun getItemByUserId(): List<FavoriteModel> {
    // Returns every local row of the user, active or not, since no filter is applied here.
    return localDataSource.fetchBy(userId).map(FavoriteModel.Companion::fromEntity)
  }

  override fun getItemsByReceiptId(receiptId: Long): List<FavoriteModel> {
    return localDataSource.fetchListByReceiptId(userId = userId, receiptId = receiptId).map(FavoriteModel.Companion::fromEntity)
  }

  override fun getItemByRemoteId(remoteId: Long): FavoriteModel? {
    return localDataSource.fetchByRemoteId(userId, remoteId)?.let(FavoriteModel.Companion::fromEntity)
  }
}
