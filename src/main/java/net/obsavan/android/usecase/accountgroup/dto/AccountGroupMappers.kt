/*
 * Converts the group DTO and its members into the data-layer AccountGroupModel, copying fields
 * directly and adding a user id supplied by the caller.
 */
package net.obsavan.android.usecase.accountgroup.dto

import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto.AccountGroupAccount

/**
 * The fourth argument is passed positionally as 0, so every converted member gets that same value.
 */
fun AccountGroupAccount.toAccount(): AccountGroupModel.Account {
    return AccountGroupModel.Account(
        id = this.id,
        accountType = this.accountType,
        accountId = this.accountId,
        0
    )
}

/**
 * map keeps the members' order. The DTO has no userId, so the caller must supply it.
 */
fun AccountGroupDto.toModel(userId: Long): AccountGroupModel {
    val accounts = this.accountGroupAccounts.map { accountItem ->
        accountItem.toAccount()
    }
    return AccountGroupModel(
        id = this.id,
        userId = userId,
        name = this.name,
        groupType = this.groupType,
        sort = this.sort,
        accountGroupAccounts = accounts
    )
}
