/*
 * Turns decoded share-group entries into local database entities.
 */
package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.ShareGroupAccountLocalEntity

/**
 * Flattens the groups into one list with one entity per account, in group order; a group with no
 * accounts adds nothing, and localUserId is shared by every row.
 */
fun List<ShareGroupAccountRemoteEntity.ShareGroupAccount>.toLocalEntities(localUserId: Long) =
    flatMap { shareGroupAccount ->
        shareGroupAccount.accounts.map { account ->
            ShareGroupAccountLocalEntity.fromRemoteEntity(
                localUserId = localUserId,
                userId = shareGroupAccount.userId,
                groupId = shareGroupAccount.shareGroupId,
                entity = account,
            )
        }
    }
