/*
 * Converts each fetched account to a local entity. It passes the map's entry under that account's
 * id, or null when that id is missing or no map is given.
 */
@file:JvmName("AccountsRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.AccountLocalEntity

fun List<AccountRemoteEntity.ZaimAccount>.toLocalEntity(
    userId: Int,
    accountMap: Map<Long, AccountLocalEntity>? = null
): List<AccountLocalEntity> {
    return this.map { account ->
        account.toLocalEntity(userId, accountMap?.get(account.id))
    }
}
