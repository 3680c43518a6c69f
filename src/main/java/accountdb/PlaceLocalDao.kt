/*
 * Splits place storage into abstract queries, which a subclass supplies, and concrete forwarders
 * under the names the place and money repositories call. Each forwarder passes its arguments to
 * one abstract query in the same order and returns that query's result unchanged. What happens on
 * empty lists, missing rows or nulls is therefore up to the subclass's query. Most queries are
 * scoped by a userId; a few take only a row key or entities. Several forwarders map to a query of
 * a different name, and two share one, so changing an abstract signature means following it
 * through every forwarder.
 */
package accountdb

import net.obsavan.android.data.source.local.entity.PlaceLocalEntity

/**
 * Access to the users_places table; PlaceLocalDaoImpl runs it on the app database.
 */
abstract class PlaceLocalDao {
    abstract fun update(entity: PlaceLocalEntity)
    /**
     * The blocking query behind deleteByRemoteIdSync; the suspend deleteByRemoteId below has no
     * forwarder in this class.
     */
    abstract fun deactivateByRemoteId(remoteId: Long)
    abstract suspend fun deleteByRemoteId(remoteId: Long)
    /**
     * Its row count is what deleteAllByUserId returns to its caller.
     */
    abstract fun deleteByUserId(userId: Int): Int
    abstract fun selectActivePlacesByUserId(userId: Int): List<PlaceLocalEntity>
    abstract fun selectActivePlacesByName(userId: Int, name: String): List<PlaceLocalEntity>
    /**
     * Reached through findAllByRemoteIds; the list is passed as given, so an empty list goes
     * straight to the query.
     */
    abstract fun selectPlacesByRemoteIds(userId: Int, remoteIds: List<Long>): List<PlaceLocalEntity>
    abstract fun selectPlacesBySearchText(userId: Int, searchText: String): List<PlaceLocalEntity>
    abstract fun selectPlacesByModeAndSearch(userId: Int, searchText: String, mode: String): List<PlaceLocalEntity>
    /**
     * Takes the hiragana and katakana forms as separate arguments; searchByTextOrKanaAndMode
     * passes its plain text in the hiragana slot.
     */
    abstract fun selectPlacesByModeAndKana(userId: Int, hiragana: String, katakana: String, mode: String): List<PlaceLocalEntity>
    abstract fun selectPlacesByKana(userId: Int, hiragana: String, katakana: String): List<PlaceLocalEntity>
    /**
     * Reached through findAllExceptUids with the caller's uid list unchanged.
     */
    abstract fun selectPlacesExcludingUids(userId: Int, uids: List<String>): List<PlaceLocalEntity>
    abstract fun selectPlacesByNameLike(userId: Int, name: String): List<PlaceLocalEntity>
    abstract fun selectPlaceById(id: Long): PlaceLocalEntity?
    abstract fun selectPlaceByUid(userId: Int, uid: String): PlaceLocalEntity?
    abstract fun selectPlaceByRemoteId(userId: Int, remoteId: Long): PlaceLocalEntity?
    abstract fun selectPlaceByTel(userId: Int, tel: String): PlaceLocalEntity?
    abstract fun selectPlacesCreatedAfter(userId: Int, firstTimeStoreCriterionTime: String): List<PlaceLocalEntity>
    /**
     * Reached through countCreatedNull.
     */
    abstract fun countPlacesWithoutCreated(userId: Int): Int
    /**
     * This and the two category queries below take a row limit and have no forwarder in this
     * class.
     */
    abstract fun selectPlacesByCategory(userId: Int, categoryId: Long, limit: Int): List<PlaceLocalEntity>
    abstract fun selectPlacesByCategoryExcludingGenre(userId: Int, categoryId: Long, genreId: Long, limit: Int): List<PlaceLocalEntity>
    abstract fun selectPlacesByCategoryAndGenre(userId: Int, categoryId: Long, genreId: Long, limit: Int): List<PlaceLocalEntity>
    /**
     * Suspend, so it can only be called from a coroutine or another suspend function.
     */
    abstract suspend fun selectTopPlacesWithMoney(userId: Int, remoteId: Long, genreName: String): List<PlaceLocalEntity>
    /**
     * Reached through insertAll, whose List<Long> result comes from here.
     */
    abstract fun updateEntities(entities: List<PlaceLocalEntity>): List<Long>
    abstract fun insertEntity(entity: PlaceLocalEntity)
    abstract suspend fun selectDuplicatePlaceUids(userId: Int): List<String>
    abstract suspend fun selectRemoteIdsByPlaceUid(userId: Int, placeUid: String): List<Long>
    /**
     * Reached through updateAll, which returns this Int.
     */
    abstract fun updateCount(entities: List<PlaceLocalEntity>): Int

    // The names the place and money repositories call, on the queries above.
    fun countCreatedNull(userId: Int): Int = countPlacesWithoutCreated(userId)

    fun deleteAllByUserId(userId: Int): Int = deleteByUserId(userId)

    /** Marks the place deleted (active -1) for the next upload. */
    fun deleteByRemoteIdSync(remoteId: Long) = deactivateByRemoteId(remoteId)

    /**
     * Forwards to the active-places query, not to an unfiltered one.
     */
    fun findAllByUserId(userId: Int): List<PlaceLocalEntity> = selectActivePlacesByUserId(userId)

    /**
     * Goes to selectActivePlacesByName, a different query from the one findAllMatchByName uses.
     */
    fun findAllByName(userId: Int, name: String): List<PlaceLocalEntity> = selectActivePlacesByName(userId, name)

    /**
     * Unlike findAllByName, this goes to selectPlacesByNameLike.
     */
    fun findAllMatchByName(userId: Int, name: String): List<PlaceLocalEntity> = selectPlacesByNameLike(userId, name)

    fun findAllByRemoteIds(userId: Int, remoteIds: List<Long>): List<PlaceLocalEntity> = selectPlacesByRemoteIds(userId, remoteIds)

    fun findAllExceptUids(userId: Int, uids: List<String>): List<PlaceLocalEntity> = selectPlacesExcludingUids(userId, uids)

    fun findById(id: Long): PlaceLocalEntity? = selectPlaceById(id)

    /**
     * Nullable: callers must handle a remote id with no local row.
     */
    fun findByRemoteId(userId: Int, remoteId: Long): PlaceLocalEntity? = selectPlaceByRemoteId(userId, remoteId)

    fun findByTel(userId: Int, tel: String): PlaceLocalEntity? = selectPlaceByTel(userId, tel)

    fun findByUid(userId: Int, uid: String): PlaceLocalEntity? = selectPlaceByUid(userId, uid)

    /**
     * A second name for selectPlaceByUid, the same query findByUid uses, so both return the same
     * row for the same arguments.
     */
    fun findByPlaceUid(userId: Int, placeUid: String): PlaceLocalEntity? = selectPlaceByUid(userId, placeUid)

    /**
     * The criterion time goes through as a String, so its format must match what the subclass's
     * query compares against.
     */
    fun findFirstTimeStores(userId: Int, firstTimeStoreCriterionTime: String): List<PlaceLocalEntity> =
        selectPlacesCreatedAfter(userId, firstTimeStoreCriterionTime)

    fun searchByText(userId: Int, text: String): List<PlaceLocalEntity> = selectPlacesBySearchText(userId, text)

    fun searchByTextAndMode(userId: Int, text: String, mode: String): List<PlaceLocalEntity> = selectPlacesByModeAndSearch(userId, text, mode)

    /**
     * The caller's text is passed as the hiragana argument and katakana as the katakana argument.
     */
    fun searchByTextOrKana(userId: Int, text: String, katakana: String): List<PlaceLocalEntity> = selectPlacesByKana(userId, text, katakana)

    fun searchByTextOrKanaAndMode(userId: Int, text: String, katakana: String, mode: String): List<PlaceLocalEntity> =
        selectPlacesByModeAndKana(userId, text, katakana, mode)

    /**
     * Suspend because the query it wraps is suspend.
     */
    suspend fun selectDuplicatedUids(userId: Int): List<String> = selectDuplicatePlaceUids(userId)

    /**
     * The uid is passed as the placeUid argument of selectRemoteIdsByPlaceUid.
     */
    suspend fun selectRemoteIdsByUserIdAndUid(userId: Int, uid: String): List<Long> = selectRemoteIdsByPlaceUid(userId, uid)

    fun insert(entity: PlaceLocalEntity) = insertEntity(entity)

    /**
     * insertAll is backed by updateEntities and returns its list of ids.
     */
    fun insertAll(entities: List<PlaceLocalEntity>): List<Long> = updateEntities(entities)

    /**
     * updateAll is backed by updateCount and returns its Int.
     */
    fun updateAll(entities: List<PlaceLocalEntity>): Int = updateCount(entities)
}
