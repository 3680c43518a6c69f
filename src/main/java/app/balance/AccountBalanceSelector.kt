/*
 * Builds an ordered list of accounts for a balance view from four sections: self-group accounts
 * (premium users only), the other accounts with include-balance group members first, an
 * exclude-balance section, and a shopping section. Each resolver reads the current user's account
 * groups by taking the first emission of accountGroups and matches group members to loaded
 * accounts by remoteId. Only members of type ACCOUNT are used. The sections are appended in that
 * fixed order.
 */
package app.balance

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountType
import net.obsavan.android.data.model.GroupType
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.UserRepository

class AccountBalanceSelector(
    private val accountRepository: AccountRepository,
    private val accountGroupRepository: AccountGroupRepository,
    private val userRepository: UserRepository,
) {

    suspend fun loadBalanceAccounts(): List<AccountModel> {
        // Suspends until the user flow emits a non-null user, and uses only that first one.
        val user = userRepository.findCurrentUser().filterNotNull().first()
        val userId = user.remoteId.toLong()

        val allAccounts = accountRepository.getAllItemAndBalanceExcludeShopping(10)
        // Non-premium users get an empty self section, so every loaded account goes on to the
        // include step.
        val selfGroupAccounts = if (!user.isPremium) {
            emptyList()
        } else {
            resolveSelfGroupAccounts(userId, allAccounts)
        }

        val selfIds = selfGroupAccounts.map { it.remoteId }
        val nonSelfAccounts = allAccounts.filter { it.remoteId !in selfIds }
        val includeBalanced = resolveIncludeBalanceAccounts(userId, nonSelfAccounts)
        val excludeBalanced = resolveExcludeBalanceAccounts(userId)
        val shoppingAccounts = resolveShoppingAccounts(userId)
        // Nothing removes duplicates between sections, and the exclude and shopping sections come
        // from their own repository loads rather than from allAccounts.
        val result = selfGroupAccounts + includeBalanced
        return (result + excludeBalanced) + shoppingAccounts
    }

    private suspend fun resolveExcludeBalanceAccounts(userId: Long): List<AccountModel> {
        val balanceAccounts = accountRepository.getAllItemAndBalance(0)
        val excludeGroups = accountGroupRepository.accountGroups(userId).first()
        // Only the first EXCLUDE_BALANCE group counts. Its ACCOUNT members become loaded accounts
        // in group order, and ids with no loaded account are dropped silently.
        val excludeAccountIds = excludeGroups
            .firstOrNull { it.groupType == GroupType.EXCLUDE_BALANCE }
            ?.accountGroupAccounts
            ?.filter { it.accountType == AccountType.ACCOUNT }
            ?.mapNotNull { ga -> balanceAccounts.find { it.remoteId == ga.accountId } }
            ?: emptyList()
        val remaining = balanceAccounts.filter { acc ->
            excludeAccountIds.none { it.remoteId == acc.remoteId }
        }
        // Group members come first, then the rest in loaded order. For example, if the group lists
        // 7 and 3 and the loaded ids are 3, 5 and 7, the result is 7, 3, 5.
        return excludeAccountIds + remaining
    }

    private suspend fun resolveIncludeBalanceAccounts(
        userId: Long,
        allNonSelf: List<AccountModel>,
    ): List<AccountModel> {
        val includeGroups = accountGroupRepository.accountGroups(userId).first()
        // Uses the same rule as the exclude section, but applied to the first INCLUDE_BALANCE
        // group and to the list that has self accounts removed.
        val includeAccountIds = includeGroups
            .firstOrNull { it.groupType == GroupType.INCLUDE_BALANCE }
            ?.accountGroupAccounts
            ?.filter { it.accountType == AccountType.ACCOUNT }
            ?.mapNotNull { ga -> allNonSelf.find { ga.accountId == it.remoteId } }
            ?: emptyList()
        val remaining = allNonSelf.filter { acc ->
            includeAccountIds.none { it.remoteId == acc.remoteId }
        }
        return includeAccountIds + remaining
    }

    private suspend fun resolveSelfGroupAccounts(
        userId: Long,
        allAccounts: List<AccountModel>,
    ): List<AccountModel> {
        val groups = accountGroupRepository.accountGroups(userId).first()
        // Unlike the other resolvers, every SELF group contributes, and their members are merged
        // in group order. An account listed in two SELF groups is returned twice, and accounts in
        // no SELF group are not appended.
        val selfGroupAccountIds = groups
            .filter { it.groupType == GroupType.SELF }
            .let { filteredGroups ->
                val accounts = ArrayList<AccountGroupModel.Account>()
                for (group in filteredGroups) {
                    accounts.addAll(group.accountGroupAccounts)
                }
                accounts
            }
            .filter { it.accountType == AccountType.ACCOUNT }
            .mapNotNull { ga -> allAccounts.find { ga.accountId == it.remoteId } }
        return selfGroupAccountIds
    }

    private suspend fun resolveShoppingAccounts(userId: Long): List<AccountModel> {
        val allAccounts = accountRepository.getAllItemAndBalanceWithShoppingSync(10, 0)
        val accountGroups = accountGroupRepository.accountGroups(userId).first()
        // Uses the first SHOPPING group, with the same ordering rule as the include and exclude
        // sections.
        val shoppingAccountIds = accountGroups
            .firstOrNull { it.groupType == GroupType.SHOPPING }
            ?.accountGroupAccounts
            ?.filter { it.accountType == AccountType.ACCOUNT }
            ?.mapNotNull { ga -> allAccounts.find { it.remoteId == ga.accountId } }
            ?: emptyList()
        val remaining = allAccounts.filter { acc ->
            shoppingAccountIds.none { it.remoteId == acc.remoteId }
        }
        return shoppingAccountIds + remaining
    }
}
