/*
 * Removes the current user from a share group and then deletes that group's data for this user.
 */
package sharegroup

import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupRepository

class LeaveShareGroupUseCase(
    private val settingRepository: SettingRepository,
    private val shareGroupRepository: ShareGroupRepository,
    private val deleteShareGroupData: DeleteShareGroupData
) {

    /**
     * The user id is read before leaving, and the deletion only runs if the leave call returns
     * without throwing.
     */
    suspend fun leaveGroup(groupId: Long) {
        val userId = settingRepository.getCurrentUserIdAsync().toLong()
        shareGroupRepository.leaveShareGroup(shareGroupId = groupId)
        deleteShareGroupData.deleteAllData(
            userId = userId,
            shareGroupId = groupId
        )
    }
}
