package accountdb

import net.obsavan.android.data.source.local.entity.PlaceLocalEntity

/**
 * Access to the users_places table; PlaceLocalDaoImpl runs it on the app database.
 */
abstract class PlaceLocalDao {
    abstract fun update(entity: PlaceLocalEntity)
    abstract fun deactivateByRemoteId(remoteId: Long)
    abstract suspend fun deleteByRemoteId(remoteId: Long)
    abstract fun deleteByUserId(userId: Int): Int
    abstract fun selectActivePlacesByUserId(userId: Int): List<PlaceLocalEntity>
    abstract fun selectActivePlacesByName(userId: Int, name: String): List<PlaceLocalEntity>
    abstract fun selectPlacesByRemoteIds(userId: Int, remoteIds: List<Long>): List<PlaceLocalEntity>
    abstract fun selectPlacesBySearchText(userId: Int, searchText: String): List<PlaceLocalEntity>
    abstract fun selectPlacesByModeAndSearch(userId: Int, searchText: String, mode: String): List<PlaceLocalEntity>
    abstract fun selectPlacesByModeAndKana(userId: Int, hiragana: String, katakana: String, mode: String): List<PlaceLocalEntity>
    abstract fun selectPlacesByKana(userId: Int, hiragana: String, katakana: String): List<PlaceLocalEntity>
    abstract fun selectPlacesExcludingUids(userId: Int, uids: List<String>): List<PlaceLocalEntity>
    abstract fun selectPlacesByNameLike(userId: Int, name: String): List<PlaceLocalEntity>
    abstract fun selectPlaceById(id: Long): PlaceLocalEntity?
    abstract fun selectPlaceByUid(userId: Int, uid: String): PlaceLocalEntity?
    abstract fun selectPlaceByRemoteId(userId: Int, remoteId: Long): PlaceLocalEntity?
    abstract fun selectPlaceByTel(userId: Int, tel: String): PlaceLocalEntity?
    abstract fun selectPlacesCreatedAfter(userId: Int, firstTimeStoreCriterionTime: String): List<PlaceLocalEntity>
    abstract fun countPlacesWithoutCreated(userId: Int): Int
    abstract fun selectPlacesByCategory(userId: Int, categoryId: Long, limit: Int): List<PlaceLocalEntity>
    abstract fun selectPlacesByCategoryExcludingGenre(userId: Int, categoryId: Long, genreId: Long, limit: Int): List<PlaceLocalEntity>
    abstract fun selectPlacesByCategoryAndGenre(userId: Int, categoryId: Long, genreId: Long, limit: Int): List<PlaceLocalEntity>
    abstract suspend fun selectTopPlacesWithMoney(userId: Int, remoteId: Long, genreName: String): List<PlaceLocalEntity>
    abstract fun updateEntities(entities: List<PlaceLocalEntity>): List<Long>
    abstract fun insertEntity(entity: PlaceLocalEntity)
    abstract suspend fun selectDuplicatePlaceUids(userId: Int): List<String>
    abstract suspend fun selectRemoteIdsByPlaceUid(userId: Int, placeUid: String): List<Long>
    abstract fun updateCount(entities: List<PlaceLocalEntity>): Int
}
