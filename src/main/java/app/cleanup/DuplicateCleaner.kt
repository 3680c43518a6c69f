/*
 * Deletes duplicate place rows only while a stored setting flag is unset. For each user it asks
 * the place repository for uids that occur more than once, then deletes all but one row per uid by
 * remote id. The flag is saved only after every user is processed.
 */
package app.cleanup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository

class DuplicateCleaner(
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
    private val placeRepository: PlaceRepository
) {

    private suspend fun deleteDuplicatesForUserInternal(user: UserModel) {
        // 重複しているuidを取得
        val duplicatedUids = placeRepository.selectDuplicatedUids(user.remoteId)
        // uidごとに重複を削除
        duplicatedUids.forEach { uid ->
            deleteDuplicatesByUid(user.remoteId, uid)
        }
    }

    private suspend fun deleteDuplicatesByUid(userId: Int, uid: String) {
        val duplicatedRemoteIds = placeRepository.selectRemoteIdsByUserIdAndUid(userId, uid)
        // Zero or one id means there is nothing to remove.
        if (duplicatedRemoteIds.size < 2) return
        // 最後の1件を残して削除
        for (i in 0..<duplicatedRemoteIds.size - 1) {
            // Deletes every id except the last one in the returned order, so ids [5, 8, 9] lose 5
            // and 8 and keep 9.
            placeRepository.deleteByRemoteId(duplicatedRemoteIds[i].toLong())
        }
    }

    suspend fun deleteAllDuplicates() {

        val isDeleted = withContext(Dispatchers.IO) {
            settingRepository.getDeletedDuplicationPlacesFlag()
        }
        if (isDeleted) return

        val allUsers = withContext(Dispatchers.IO) {
            userRepository.findAllSync()
        }

        allUsers.forEach { user ->
            deleteDuplicatesForUserInternal(user)
        }

        // Saving the flag last means a failure in an earlier step leaves it unset, so the next
        // call runs the cleanup again.
        withContext(Dispatchers.IO) {
            settingRepository.saveDeletedDuplicationPlacesFlag()
        }
    }
}
