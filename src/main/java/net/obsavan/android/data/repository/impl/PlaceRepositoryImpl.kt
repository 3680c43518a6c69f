/*
 * Keeps a user's places in a local DAO and mirrors changes to a remote place service. Update and
 * delete make a blocking remote call inside an Rx Completable and change the local row only after
 * the server accepts the change. Sync downloads places modified since a given value and splits
 * them into local inserts and updates by matching remoteId. Most reads query the local DAO
 * filtered by the userId field and map each entity to PlaceModel. Failures surface as the nested
 * exception types, thrown by sync and emitted by update and delete.
 */
package net.obsavan.android.data.repository.impl

import accountdb.PlaceLocalDao
import android.content.Context
import android.text.TextUtils
import app.settings.KanaUtils
import auth.StringIds
import io.reactivex.CompletableEmitter
import io.reactivex.SingleEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.source.local.entity.PlaceLocalEntity
import net.obsavan.android.data.source.remote.PlaceRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * userId is mutable and is read on every call, so a change affects later queries; methods that
 * take their own userId parameter use that value instead.
 */
internal class PlaceRepositoryImpl internal constructor(
    var userId: Int,
    private val context: Context,
    private val localDataSource: PlaceLocalDao,
    private val remoteDataSource: PlaceRemoteDataSource,
    private val moneyRepository: MoneyRepository
) : PlaceRepository {

    /**
     * Update place in remote and local
     */
    private fun updateRemoteAndLocal(model: PlaceModel, emitter: CompletableEmitter) {
        // execute() blocks the thread that subscribes to the Completable, so subscribers must not
        // subscribe on the main thread.
        val response = remoteDataSource.updatePlace(
            model.remoteId,
            model.toRemoteMap()
        ).execute()
        if (response.isSuccessful) {
            val entity = response.body()
            if (entity != null) {
                // The local row is found by local id, not remoteId; if it is missing, the server
                // keeps the change but the Completable still fails.
                val localEntity = localDataSource.findById(model.id)
                if (localEntity != null) {
                    // Fields are copied from the server's reply rather than from the model, so
                    // local values, including the modified and created timestamps, match what the
                    // server stored.
                    localEntity.placeUid = entity.place.placeUid
                    localEntity.calcFlag = entity.place.calcFlag
                    localEntity.categoryId = entity.place.categoryId
                    localEntity.genreId = entity.place.genreId
                    localEntity.mode = entity.place.mode
                    localEntity.name = entity.place.name
                    localEntity.telephone = entity.place.tel
                    localEntity.transferAccountId = entity.place.transferAccountId
                    localEntity.calcFlag = entity.place.calcFlag
                    localEntity.modified = entity.place.modified
                    localEntity.created = entity.place.created

                    localDataSource.update(localEntity)
                    emitter.onComplete()
                    return
                }
            }
        }
        // Reached on a non-success response, on a null body, or when no local row has model.id.
        emitter.onError(UpdateFailedException())
    }

    /**
     * Delete place from remote and local
     *
     *
     * If remote action is successful, then delete place from local
     */
    private fun deleteFromRemoteAndLocal(model: PlaceModel, emitter: CompletableEmitter) {
        val response = remoteDataSource.deletePlace(model.remoteId).execute()
        if (response.isSuccessful) {
            // The local delete runs only after the remote delete succeeds; on failure the local
            // row stays and DeleteFailedException is emitted.
            localDataSource.deleteByRemoteIdSync(model.remoteId)
            emitter.onComplete()
            return
        }
        emitter.onError(DeleteFailedException())
    }

    /**
     * Remote sync process
     * Download from remote repository, then store in local repository
     */
    override fun syncRemoteToLocal(modified: String, resetSyncDb: Boolean): SyncStatsModel {
        // Returns insert, update and delete counts; throws RemoteSyncFailedException on a failed
        // response, a null body or a null places list.
        val response = remoteDataSource.remoteSync(modified).execute()
        if (response.isSuccessful) {
            val entity = response.body()
            if (entity != null) {
                entity.places?.let {
                    val placeEntities = it.toLocalEntity(userId)

                    // remote records keyed by remoteId
                    val localDatabase = placeEntities.associateBy { p -> p.remoteId!! }
                    // Starts as every remote record; matched ones are removed below, so whatever
                    // is left must be inserted.
                    val shouldUpdate = localDatabase.toMutableMap()
                    //loop through local database in batches, compare usrId and remoteId

                    val recordsToUpdate = mutableListOf<PlaceLocalEntity>()
                    val syncStats = SyncStatsModel()
                    // A reset deletes all of this user's rows first, so no lookup is needed and
                    // every remote record becomes an insert.
                    if (resetSyncDb) {
                        syncStats.numDeletes = localDataSource.deleteAllByUserId(userId)
                    } else {
                        val remoteIdRemote = it.map { it.id }
                        // Limits each findAllByRemoteIds query to 900 ids; for example, 2000
                        // remote places give queries of 900, 900 and 200 ids.
                        val batch: List<List<Long>> = remoteIdRemote.chunked(900)
                        for (each in batch) {
                            val locals = localDataSource.findAllByRemoteIds(userId, each)
                            for (model in locals) {
                                // local match remote,
                                val entity = shouldUpdate.remove(model.remoteId)
                                if (entity != null) {
                                    // Giving the remote entity the local primary key makes
                                    // updateAll overwrite the existing row instead of adding one.
                                    entity.id = model.id
                                    recordsToUpdate.add(entity)
                                }
                            }
                        }
                    }
                    //insert records,
                    if (shouldUpdate.isNotEmpty()) {
                        // numInserts is the number of ids insertAll returns.
                        val remoteIds = localDataSource.insertAll(shouldUpdate.values.toMutableList())
                        syncStats.numInserts = remoteIds.size
                    }
                    // update matched records
                    if (recordsToUpdate.isNotEmpty()) {
                        syncStats.numUpdates = localDataSource.updateAll(recordsToUpdate)
                    }
                    return syncStats
                }
            }
        }
        throw RemoteSyncFailedException()
    }

    override suspend fun deleteByRemoteId(remoteId: Long) {
        // Unlike most methods here, this delete is not scoped to userId.
        localDataSource.deleteByRemoteId(remoteId)
    }

    override fun findAllBySearchTextAndMode(searchText: String, mode: String?): Single<List<PlaceModel>> {
        return Single.create { emitter -> searchLocalPlaces(mode, searchText, emitter) }
    }

    override fun isCreatedNull(userId: Int): Boolean {
        // True when the DAO counts at least one row for this user with no created value.
        return localDataSource.countCreatedNull(userId) > 0
    }

    override fun findByTelSync(tel: String): PlaceModel? {
        return localDataSource.findByTel(userId, tel)?.let { PlaceModel.fromEntity(it) }
    }

    override fun findByUidSync(uid: String?): PlaceModel? {
        // A null uid returns null without querying.
        return uid?.let { localDataSource.findByUid(userId, it) }?.let { PlaceModel.fromEntity(it) }
    }

    override fun findByRemoteIdSync(remoteId: Long): PlaceModel? {
        return localDataSource.findByRemoteId(userId, remoteId)?.let { PlaceModel.fromEntity(it) }
    }

    override fun findAllByName(name: String): List<PlaceModel> {
        return localDataSource.findAllByName(userId, name).map { PlaceModel.fromEntity(it) }
    }

    override suspend fun getUncategorizedPlaces(userId: Int): List<PlaceModel> {
        // Only the last-read lookup is moved to the IO dispatcher; the place query that follows
        // runs in the caller's context.
        val remoteIdLastRead = withContext(Dispatchers.IO) {
            moneyRepository.getLastReadRemoteId()
        }
        // The localized uncategorized name is passed to the query along with the last-read remote
        // id.
        val unCategorizedPlaceName = context.getString(StringIds.uncategorizedPlaceName)
        return localDataSource.selectTopPlacesWithMoney(userId, remoteIdLastRead, unCategorizedPlaceName)
            .map { PlaceModel.fromEntity(it) }
    }

    override suspend fun selectDuplicatedUids(userId: Int) = localDataSource.selectDuplicatedUids(userId)

    override suspend fun selectRemoteIdsByUserIdAndUid(userId: Int, uid: String): List<Long> {
        return localDataSource.selectRemoteIdsByUserIdAndUid(userId, uid)
    }

    override fun findLimitRecommendsSync(distance: Long, moneyModified: Long): List<PlaceModel> {
        val models = ArrayList<PlaceModel>()
        // With both values positive, up to 10 places that match on category and genre come first.
        // If fewer are found, nearby places outside the genre fill the gap, up to min(2, 10 −
        // found): for example, 7 found adds at most 2, giving 9, and 9 found adds at most 1.
        if (distance > 0 && moneyModified > 0) {
            val entities = localDataSource.selectPlacesByCategoryAndGenre(userId, distance, moneyModified, MAX_RECOMMEND_COUNT)
            models.addAll(entities.map { PlaceModel.fromEntity(it) })
            if (models.size < MAX_RECOMMEND_COUNT) {
                val nearPlaces = localDataSource.selectPlacesByCategoryExcludingGenre(
                    userId,
                    distance,
                    moneyModified,
                    minOf(MAX_NEAR_PLACE_COUNT, MAX_RECOMMEND_COUNT - models.size)
                )
                models.addAll(nearPlaces.map { PlaceModel.fromEntity(it) })
                // The list is sorted newest modified first, and only on this fill path; modified!!
                // throws if any place lacks modified.
                models.sortWith(Comparator { place1, place2 -> place2.modified!!.compareTo(place1.modified!!) })
            }
        } else if (distance > 0) {
            val entities = localDataSource.selectPlacesByCategory(userId, distance, MAX_RECOMMEND_COUNT)
            models.addAll(entities.map { PlaceModel.fromEntity(it) })
        }
        return models
    }

    override fun findAll(): Single<List<PlaceModel>> {
        return Single.create { emitter -> loadAllPlaces(emitter) }
    }

    /**
     * Carry no message; sync throws RemoteSyncFailedException, while delete and update pass their
     * exceptions to the emitter.
     */
    internal class RemoteSyncFailedException : Exception()
    internal class DeleteFailedException : Exception()
    internal class UpdateFailedException : Exception()

    override fun delete(model: PlaceModel): Completable {
        /**
         * Nothing runs until subscription, and each new subscription repeats the remote call.
         */
        return Completable.create { emitter -> deleteFromRemoteAndLocal(model, emitter) }
    }

    override fun update(model: PlaceModel): Completable {
        return Completable.create { emitter -> updateRemoteAndLocal(model, emitter) }
    }

    /**
     * Load all places from local repository
     */
    private fun loadAllPlaces(emitter: SingleEmitter<List<PlaceModel>>) {
        // Loads every place for the current userId field, with no paging.
        val localEntities = localDataSource.findAllByUserId(userId)
        val models = localEntities.map { PlaceModel.fromEntity(it) }
        emitter.onSuccess(models)
    }

    /**
     * Search place
     *
     * @param text Search string
     */
    private fun searchLocalPlaces(mode: String?, text: String, emitter: SingleEmitter<List<PlaceModel>>) {
        var performQuery: List<PlaceModel>
        // TextUtils.isEmpty treats null and "" alike as no mode filter, so mode!! in the else
        // branch cannot be null.
        if (TextUtils.isEmpty(mode)) {
            // Hiragana input also matches its katakana form; text is wrapped in % so the DAO can
            // match it as a substring.
            if (KanaUtils.isHiragana(text)) {
                val katakana = KanaUtils.toKatakana(text)
                performQuery = localDataSource.searchByTextOrKana(userId, "%$text%", "%$katakana%")
                    .map { PlaceModel.fromEntity(it) }
            } else {
                performQuery = localDataSource.searchByText(userId, "%$text%").map { PlaceModel.fromEntity(it) }
            }
        } else {
            if (KanaUtils.isHiragana(text)) {
                val katakana = KanaUtils.toKatakana(text)
                performQuery =
                    localDataSource.searchByTextOrKanaAndMode(userId, "%$text%", "%$katakana%", mode!!)
                        .map { PlaceModel.fromEntity(it) }
            } else {
                performQuery = localDataSource.searchByTextAndMode(userId, "%$text%", mode!!)
                    .map { PlaceModel.fromEntity(it) }
            }
        }
        emitter.onSuccess(performQuery)
    }

    override fun findAllMatchByName(name: String): List<PlaceModel> {
        return localDataSource.findAllMatchByName(userId, name).map { PlaceModel.fromEntity(it) }
    }

    override fun findAllExceptUidsSync(uids: List<String>): List<PlaceModel> {
        // Returns this user's places whose uid is not in uids.
        return localDataSource.findAllExceptUids(userId, uids).map { PlaceModel.fromEntity(it) }
    }

    /**
     * Delete all records known in local database
     */
    override fun deleteAllLocalSync(): Int {
        // Returns the number of rows the DAO deleted for the current userId.
        return localDataSource.deleteAllByUserId(userId)
    }

    override fun getFirstTimeStores(userId: Int, firstTimeStoreCriterionTime: String): List<PlaceModel> {
        return localDataSource.findFirstTimeStores(userId, firstTimeStoreCriterionTime)
            .map { PlaceModel.fromEntity(it) }
    }

    companion object {
        /**
         * MAX_RECOMMEND_COUNT caps the recommendation list, and MAX_NEAR_PLACE_COUNT caps how many
         * fill-in places outside the genre are added.
         */
        private const val MAX_RECOMMEND_COUNT = 10
        private const val MAX_NEAR_PLACE_COUNT = 2
    }
}
