package dao

import accountdb.PlaceLocalDao
import kotlinx.coroutines.runBlocking

/**
 * The place queries the duplicate clean-up runs, blocking on the caller's (worker) thread: the
 * place_uid groups that hold more than one place, the places of a group in remote-id order, and
 * deleting one place.
 */
class PlaceDao(private val placeLocalDao: PlaceLocalDao) {

    fun getGroupingKeys(userRemoteId: Int): List<String> =
        runBlocking { placeLocalDao.selectDuplicatePlaceUids(userRemoteId) }

    fun getPlaceIds(userRemoteId: Int, groupingKey: String): List<Long> =
        runBlocking { placeLocalDao.selectRemoteIdsByPlaceUid(userRemoteId, groupingKey) }

    fun deletePlace(remoteId: Long) {
        runBlocking { placeLocalDao.deleteByRemoteId(remoteId) }
    }
}
