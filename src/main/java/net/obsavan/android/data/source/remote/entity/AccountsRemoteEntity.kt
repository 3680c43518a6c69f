/*
 * Fetched account list, along with the requested value sent with it.
 */
package net.obsavan.android.data.source.remote.entity

data class AccountsRemoteEntity(
    val accounts: List<AccountRemoteEntity.ZaimAccount>,
    val requested: Long
)
