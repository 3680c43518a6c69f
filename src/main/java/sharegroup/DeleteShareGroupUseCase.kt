/*
 * Deletes a share group for the current user by reading the user id from settings, removing the
 * group record and then clearing its data through DeleteShareGroupData.
 */
package sharegroup

import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupRepository

class DeleteShareGroupUseCase(
    private val settingRepository: SettingRepository,
    private val shareGroupRepository: ShareGroupRepository,
    private val deleteShareGroupData: DeleteShareGroupData
) {
    suspend fun deleteShareGroup(shareGroupId: Long) {
        val userId = settingRepository.getCurrentUserIdAsync().toLong()
        // The group record goes first, so if this call throws, none of the group's data is
        // deleted.
        shareGroupRepository.deleteShareGroup(shareGroupId)
        deleteShareGroupData.deleteAllData(userId, shareGroupId)
    }
}
