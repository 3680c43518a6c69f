/*
 * Loads the user's joined share groups and takes the first. It then fetches that group's allowed
 * accounts and requests a manual sync before returning the group's id. With no groups it returns
 * NoGroups at once, skipping both calls.
 */
package net.obsavan.android.usecase.share

import android.content.Context
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.helper.SyncHelper

class FetchShareGroupUseCase(
    private val appContext: Context,
    private val shareGroupRepository: ShareGroupRepository,
    private val shareGroupAccountRepository: ShareGroupAccountRepository
) {
    sealed interface Result {
        data class Success(val shareGroupId: Long) : Result
        data object NoGroups : Result
    }

    suspend fun fetchFirstShareGroup(): Result {
        val shareGroups = shareGroupRepository.fetchJoinedGroups()
        if (shareGroups.isEmpty()) {
            return Result.NoGroups
        }
        // The repository's list order decides which group is used; the other groups are ignored.
        val shareGroup = shareGroups.first()
        shareGroupAccountRepository.fetchAllowedGroupAccounts(shareGroup.id)
        SyncHelper.requestManualSync(appContext, false)
        return Result.Success(shareGroup.id)
    }
}
