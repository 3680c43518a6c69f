/*
 * Builds the list of accounts and securities that can be offered for adding to an account group.
 * It reads the current user's SELF groups once to collect account ids to hide, maps addable
 * accounts and every stored security into group DTOs, and gives each security a color from a
 * palette built from resources. Entries whose account id is in those SELF groups or in groupIdList
 * are dropped.
 */
package app.balance

import android.content.Context
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.first
import net.obsavan.android.data.model.GroupType
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto
import app.res.DrawableIds
import app.res.LayoutIds

class AccountGroupDependencies(
    private val context: Context,
    private val settingRepository: SettingRepository,
    private val accountRepository: AccountRepository,
    private val securityRepository: SecurityRepository,
    private val accountGroupRepository: AccountGroupRepository
) {

    // Picks a color by the security's position when sorted by online account id
    private fun getSecurityModelColor(
        securities: List<SecurityModel>,
        colorArray: List<Int>,
        securityModel: SecurityModel
    ): Int {
        // Sorts a copy of the list, then finds the security by equality, so the position depends
        // on the whole set passed in.
        val index = securities.sortedWith { o1, o2 -> compareValues(o1.onlineAccountId, o2.onlineAccountId) }
            .indexOf(securityModel)
        // A security not found falls back to the last palette color; otherwise the index wraps,
        // e.g. index 7 with 5 colors gives colorArray[2].
        return if (index == -1) {
            colorArray.last()
        } else {
            colorArray[index % colorArray.size]
        }
    }


    suspend fun fetchSecurities(
        accountIdList: List<Long>,
        groupIdList: List<Long>
    ): List<AccountGroupDto.AccountGroupAccount> {
        // 未所属チェック
        // [ 1 ]
        // 自身から自身のグループを除外
        val userId = settingRepository.getCurrentUserIdAsync().toLong()
        // Takes only the flow's first emission; ids listed in accountIdList are removed here, so
        // those accounts stay in the result.
        val selfAccountIdList = accountGroupRepository.accountGroups(userId)
            .first()
            .filter { it.groupType == GroupType.SELF }
            .flatMap { it.accountGroupAccounts }
            .map { it.accountId }
            .filter { it !in accountIdList }
        // [ 2 ]
        val addableAccounts = accountRepository.getAllAddableAccountsToGroup()
        val accountList = addableAccounts
            .map { AccountGroupDto.AccountItem.create(it) }
        // 色の処理

        val colorArray = listOf(
            ContextCompat.getColor(context, DrawableIds.firstAccountColor),
            *context.resources.getIntArray(LayoutIds.primaryAccountColors).toList().toTypedArray(),
            *context.resources.getIntArray(LayoutIds.secondaryAccountColors).toList().toTypedArray()
        )
        // A null result is treated as no securities.
        val securities = securityRepository.findAll().orEmpty()
        val securityList = securities.map {
            it.copy(iconColor = getSecurityModelColor(securities, colorArray, it))
        }.map { AccountGroupDto.SecurityAccount.create(it) }
        // Accounts come before securities, and both filters compare only accountId.
        return (accountList + securityList)
            .filterNot { it.accountId in selfAccountIdList }
            .filterNot { it.accountId in groupIdList }
    }
}
