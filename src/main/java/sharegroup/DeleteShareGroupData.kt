/*
 * Deletes the stored data of one share group by calling each share-group repository's
 * deleteAllByGroupId in turn (accounts, securities, money, categories, places) with the user and
 * group ids. It then clears the group's modified records from the update repository. The calls run
 * in sequence in the caller's coroutine, so if one throws, the later ones are skipped and the
 * earlier deletions stay done.
 */
package sharegroup

import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupCategoryRepository
import net.obsavan.android.data.repository.ShareGroupMoneyRepository
import net.obsavan.android.data.repository.ShareGroupPlaceRepository
import net.obsavan.android.data.repository.ShareGroupSecurityRepository
import net.obsavan.android.data.repository.UpdateRepository

class DeleteShareGroupData(
    private val shareGroupAccountRepository: ShareGroupAccountRepository,
    private val shareGroupSecurityRepository: ShareGroupSecurityRepository,
    private val shareGroupMoneyRepository: ShareGroupMoneyRepository,
    private val shareGroupCategoryRepository: ShareGroupCategoryRepository,
    private val shareGroupPlaceRepository: ShareGroupPlaceRepository,
    private val updateRepository: UpdateRepository
) {
    suspend fun deleteAllData(userId: Long, shareGroupId: Long)  {
        shareGroupAccountRepository.deleteAllByGroupId(userId, shareGroupId)
        shareGroupSecurityRepository.deleteAllByGroupId(userId, shareGroupId)
        shareGroupMoneyRepository.deleteAllByGroupId(userId, shareGroupId)
        shareGroupCategoryRepository.deleteAllByGroupId(userId, shareGroupId)
        shareGroupPlaceRepository.deleteAllByGroupId(userId, shareGroupId)
        // Unlike the calls above, this one is keyed by the group id alone, without userId.
        updateRepository.deleteModifiedByShareGroupId(shareGroupId)
    }
}
