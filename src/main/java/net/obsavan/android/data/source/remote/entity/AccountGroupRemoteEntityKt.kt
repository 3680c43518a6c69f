/*
 * Converts Gson-parsed account groups into local entities, stamping each with the given userId. A
 * group and its nested accounts come back as a pair, with each account converted through the
 * second extension.
 */
@file:JvmName("AccountGroupRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity

/**
 * The accounts keep the remote list's order, and an empty account list gives an empty second
 * element.
 */
fun AccountGroupRemoteEntity.AccountGroup.toLocalEntity(
    userId: Long,
): Pair<AccountGroupLocalEntity, List<AccountGroupAccountLocalEntity>> {
    return AccountGroupLocalEntity(
        id = null,
        remoteId = id,
        userId = userId,
        name = name,
        groupType = groupType,
        sort = sort,
        active = active,
        created = created,
        modified = modified
    ) to usersAccountGroupAccounts.map { it.toLocalEntity(userId) }
}


/**
 * The local id is left null and the server id goes into remoteId; the group link is carried by its
 * remote id.
 */
fun AccountGroupRemoteEntity.AccountGroupAccount.toLocalEntity(
    userId: Long,
) = AccountGroupAccountLocalEntity(
    id = null,
    remoteId = id,
    userId = userId,
    usersAccountGroupRemoteId = usersAccountGroupId,
    accountType = accountType,
    accountId = accountId,
    sort = sort,
    created = created,
    modified = modified
)
