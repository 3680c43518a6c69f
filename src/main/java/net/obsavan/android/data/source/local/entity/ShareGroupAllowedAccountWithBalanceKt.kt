@file:JvmName("ShareGroupAllowedAccountWithBalanceKt")

package net.obsavan.android.data.source.local.entity

import net.obsavan.android.data.model.ShareGroupAllowedAccountModel

/**
 * One model per row; the account type text becomes AccountType (unknown text: OTHER) and a
 * missing name an empty one.
 */
fun ShareGroupAllowedAccountWithBalance.toModel(): ShareGroupAllowedAccountModel =
    ShareGroupAllowedAccountModel(
        groupId = groupId,
        userId = userId,
        accountId = accountId,
        accountType = ShareGroupAllowedAccountModel.AccountType.fromValue(accountType),
        name = name ?: "",
        iconUrl = iconUrl,
        iconColor = color,
        balance = balance,
        calcFlag = calcFlag,
        accountGroup = accountGroup,
        balanceFlag = balanceFlag,
    )

fun List<ShareGroupAllowedAccountWithBalance>.toModels(): List<ShareGroupAllowedAccountModel> = map { it.toModel() }
