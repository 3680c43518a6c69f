/*
 * Builds a flat, draggable list of account group headers and their accounts for the sort screen,
 * and writes the user's reordering back through the group repository. buildItems gathers accounts,
 * securities, point balances and insurances from the repositories, puts each into the saved group
 * that lists it or else into its default group, and publishes the result in accounts. moveAccount
 * reorders that same list in place. loadAccounts reads it, groups the entries by the group each
 * one carries, and picks for each group whether to create, save or resort it. sortState reports
 * the progress of that write, and groupOrder holds groups already saved whole so they are not
 * written again.
 */
package net.obsavan.android.ui.balance.accountgroup.sort.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import listutil.move
import net.obsavan.android.data.model.AccountGroupAccountId
import net.obsavan.android.data.model.AccountGroupId
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountType
import net.obsavan.android.data.model.GroupType
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.InsuranceAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.balance.accountgroup.sort.account.adapter.AccountSortAdapter
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto
import net.obsavan.android.usecase.accountgroup.dto.toAccount
import net.obsavan.android.usecase.accountgroup.dto.toModel

internal class AccountSortViewModel(
    private val accountRepository: AccountRepository,
    private val securityRepository: SecurityRepository,
    private val pointBalanceRepository: PointBalanceRepository,
    private val insuranceAccountRepository: InsuranceAccountRepository,
    private val accountGroupRepository: AccountGroupRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * States of a loadAccounts run. ResetState holds before any run or after one that set no
     * outcome, and LoadingState holds while a run is going and blocks a second call. A run then
     * ends in LoadedState or in Error, which carries the caught exception.
     */
    sealed interface SortState {
        object ResetState : SortState
        object LoadingState : SortState
        object LoadedState : SortState
        data class Error(val e: Exception) : SortState
    }

    /**
     * Flat list in which each GroupItem header is followed by the AccountItems of that group. It
     * is a MutableList so moveAccount can reorder it in place, while accounts exposes it
     * read-only.
     */
    private val mutableAccounts = MutableStateFlow<MutableList<AccountSortAdapter.Item>>(mutableListOf())
    val accounts: StateFlow<List<AccountSortAdapter.Item>> = mutableAccounts.asStateFlow()

    private val mutableSortState = MutableStateFlow<SortState>(SortState.ResetState)
    val sortState = mutableSortState.asStateFlow()

    // Groups that have already been stored by loadAccounts
    private var groupOrder: List<AccountGroupDto> = emptyList()

    /**
     * The four actions share one signature so loadAccounts can pick one per group and call it the
     * same way. They are compared by reference afterwards, so each must stay a separate instance.
     */
    private val noAction: suspend (Long, AccountGroupDto, List<AccountGroupDto.AccountGroupAccount>) -> Unit =
        { _, _, _ -> }

    /**
     * Used for a group with no stored id: the DTO is given the accounts in their current order,
     * turned into a model for the user and saved whole.
     */
    private val createGroup: suspend (Long, AccountGroupDto, List<AccountGroupDto.AccountGroupAccount>) -> Unit =
        { userId, group, groupAccounts ->
            val model = group.copy(accountGroupAccounts = groupAccounts).toModel(userId)
            accountGroupRepository.saveAccountGroup(userId, model)
        }

    /**
     * Same save as createGroup, chosen when a stored group holds accounts that have no stored id
     * yet, so the whole group is written with them.
     */
    private val updateGroup: suspend (Long, AccountGroupDto, List<AccountGroupDto.AccountGroupAccount>) -> Unit =
        { userId, group, groupAccounts ->
            val model = group.copy(accountGroupAccounts = groupAccounts).toModel(userId)
            accountGroupRepository.saveAccountGroup(userId, model)
        }

    /**
     * Used when every account is already stored and only the order changed; only the accounts in
     * their new order are sent, not the whole group.
     */
    private val sortGroup: suspend (Long, AccountGroupDto, List<AccountGroupDto.AccountGroupAccount>) -> Unit =
        { userId, group, groupAccounts ->
            accountGroupRepository.sortAccountsInGroup(userId, group.id, groupAccounts.map { it.toAccount() })
        }

    /**
     * from and to are positions in the flat list, headers included. The list is changed in place,
     * so the StateFlow keeps the same reference and emits nothing; the new order is read only when
     * loadAccounts takes its snapshot. An AccountItem moved past another header keeps its own
     * group, so it is stored with that group in its new relative position.
     */
    fun moveAccount(from: Int, to: Int) {
        move(mutableAccounts.value, from, to)
    }

    fun loadAccounts() {
        // If a run is already in progress this call returns at once, so two launches never write
        // the same groups at the same time.
        if (sortState.value is SortState.LoadingState) return
        mutableSortState.value = SortState.LoadingState
        viewModelScope.launch {
            // Suspends until the current-user flow yields a non-null user; this wait sits before
            // the try block.
            val user = userRepository.findCurrentUser().filterNotNull().first()
            try {
                val userId = user.remoteId.toLong()
                // Snapshot of the current order. Headers are dropped, and groupBy keeps the order
                // in which groups first appear and the order of accounts inside each group.
                // Example: [G1, b, a, G2, c] gives G1 to [b, a] and G2 to [c].
                val groups = accounts.value.toList()
                    .filterIsInstance<AccountSortAdapter.Item.AccountItem>()
                    .groupBy { it.group }
                    .mapValues { entry -> entry.value.map { it.account } }
                    .filterKeys { !groupOrder.contains(it) }
                for ((group, groupAccounts) in groups) {
                    // New groups are created, groups with new accounts are saved, reordered ones are sorted
                    val action = when {
                        // Example: a group that was never stored has INVALID_ID and is created. A
                        // stored group holding an account with INVALID_ID is updated. A stored
                        // group whose accounts are all stored but now in another order is sorted,
                        // and one in its stored order does nothing.
                        isInvalidGroup(group) -> createGroup
                        hasNewAccount(group, groupAccounts) -> updateGroup
                        hasChangedAccounts(group, groupAccounts) -> sortGroup
                        else -> noAction
                    }
                    // An exception from a repository call leaves the loop here, so later groups in
                    // the map are not handled in this run.
                    action(userId, group, groupAccounts)
                    // The group is only marked as done after its action returns, so a group whose
                    // save threw is tried again on the next call. Only groups saved whole are
                    // marked, so a later reorder of any other group is still stored.
                    if (action === createGroup || action === updateGroup) groupOrder = groupOrder + group
                }
                mutableSortState.value = SortState.LoadedState
            } catch (e: Exception) {
                // Any Exception from the actions, or from converting remoteId to a Long, is kept
                // in the state for observers.
                mutableSortState.value = SortState.Error(e)
            } finally {
                // LoadedState and Error are kept so observers of the StateFlow see the outcome;
                // the state only goes back to ResetState if neither was set.
                if (mutableSortState.value is SortState.LoadingState) mutableSortState.value = SortState.ResetState
            }
        }
    }

    /**
     * securityColors is passed on to securityColor and must not be empty. Each call launches its
     * own coroutine and replaces the whole list when it finishes, so moves made before then are
     * discarded.
     */
    fun buildItems(securityColors: List<Int>) {
        viewModelScope.launch {
            val groups = buildGroups(securityColors)
                .filter { it.accountGroupAccounts.isNotEmpty() }
            val items = buildList<AccountSortAdapter.Item> {
                for (group in groups) {
                    add(AccountSortAdapter.Item.GroupItem(group))
                    addAll(group.accountGroupAccounts.map { AccountSortAdapter.Item.AccountItem(it, group) })
                }
            }
            mutableAccounts.value = items.toMutableList()
        }
    }

    /**
     * The source lists are mutable because toGroupDto removes each item it places in a saved
     * group. Whatever is left afterwards has no saved group yet and is appended to the default
     * group for its kind.
     */
    private suspend fun buildGroups(securityColors: List<Int>): List<AccountGroupDto> {
        val user = userRepository.findCurrentUser().filterNotNull().first()
        val userId = user.remoteId.toLong()
        val accounts = accountRepository.getAllItemAndBalanceExcludeShopping(10).toMutableList()
        val excludedAccounts = accountRepository.getAllItemAndBalance(0).toMutableList()
        val foundSecurities = securityRepository.findAll().orEmpty()
        val security = foundSecurities
            .map { it.copy(iconColor = securityColor(foundSecurities, securityColors, it)) }
            .toMutableList()
        val points = pointBalanceRepository.findAll().await().toMutableList()
        val shoppingAccounts = accountRepository.getAllItemAndBalanceWithShoppingSync(10, 0).toMutableList()
        val insurances = insuranceAccountRepository.findAllByUserId(userId).toMutableList()
        val savedGroups = accountGroupRepository.accountGroups(userId).first()

        // User-defined groups come first and only for premium users
        val selfGroups = if (user.isPremium) {
            // Built before the default groups so that items placed in SELF groups are already
            // removed when the default groups are filled.
            savedGroups.filter { it.groupType == GroupType.SELF }
                .map {
                    toGroupDto(it, security, accounts, points, insurances, excludedAccounts, shoppingAccounts)
                }
                .sortedBy { it.sort }
        } else {
            // Without premium, saved SELF groups are not read, so the items they list stay in the
            // source lists and fall into the default groups below.
            emptyList()
        }

        // Only the first saved group of each type is used; a type with no saved group gets a new
        // one from the matching create function.
        val includeGroup = savedGroups.firstOrNull { it.groupType == GroupType.INCLUDE_BALANCE }
            ?.let { toGroupDto(it, security, accounts, points, insurances, excludedAccounts, shoppingAccounts) }
            ?: AccountGroupDto.createIncludedBalanceGroup()
        val pointGroup = savedGroups.firstOrNull { it.groupType == GroupType.POINT }
            ?.let { toGroupDto(it, security, accounts, points, insurances, excludedAccounts, shoppingAccounts) }
            ?: AccountGroupDto.createPointGroup()
        val excludeGroup = savedGroups.firstOrNull { it.groupType == GroupType.EXCLUDE_BALANCE }
            ?.let { toGroupDto(it, security, accounts, points, insurances, excludedAccounts, shoppingAccounts) }
            ?: AccountGroupDto.createExcludedBalanceGroup()
        val shoppingGroup = savedGroups.firstOrNull { it.groupType == GroupType.SHOPPING }
            ?.let { toGroupDto(it, security, accounts, points, insurances, excludedAccounts, shoppingAccounts) }
            ?: AccountGroupDto.createShoppingGroup()
        val insuranceGroup = savedGroups.firstOrNull { it.groupType == GroupType.INSURANCE }
            ?.let { toGroupDto(it, security, accounts, points, insurances, excludedAccounts, shoppingAccounts) }
            ?: AccountGroupDto.createInsuranceGroup()

        // Items not yet assigned to a saved group are appended to their default group
        val includeDto = includeGroup.copy(
            accountGroupAccounts = includeGroup.accountGroupAccounts +
                accounts.map { AccountGroupDto.AccountItem(AccountGroupAccountId.INVALID_ID, it) } +
                security.map { AccountGroupDto.SecurityAccount(AccountGroupAccountId.INVALID_ID, it) },
        )
        val pointDto = pointGroup.copy(
            accountGroupAccounts = pointGroup.accountGroupAccounts +
                points.map { AccountGroupDto.PointAccount(AccountGroupAccountId.INVALID_ID, it) },
        )
        val excludeDto = excludeGroup.copy(
            accountGroupAccounts = excludeGroup.accountGroupAccounts +
                excludedAccounts.map { AccountGroupDto.AccountItem(AccountGroupAccountId.INVALID_ID, it) },
        )
        val shoppingDto = shoppingGroup.copy(
            accountGroupAccounts = shoppingGroup.accountGroupAccounts +
                shoppingAccounts.map { AccountGroupDto.AccountItem(AccountGroupAccountId.INVALID_ID, it) },
        )
        val insuranceDto = insuranceGroup.copy(
            accountGroupAccounts = insuranceGroup.accountGroupAccounts +
                insurances.map { AccountGroupDto.InsuranceAccount(AccountGroupAccountId.INVALID_ID, it) },
        )
        // Order on screen: SELF groups by sort, then the include, point, exclude, shopping and
        // insurance groups.
        return selfGroups + includeDto + pointDto + excludeDto + shoppingDto + insuranceDto
    }

    private fun toGroupDto(
        savedGroup: AccountGroupModel,
        security: MutableList<SecurityModel>,
        accounts: MutableList<AccountModel>,
        points: MutableList<PointBalanceModel>,
        insurance: MutableList<InsuranceAccountModel>,
        excludedAccounts: MutableList<AccountModel>,
        shoppingAccounts: MutableList<AccountModel>,
    ): AccountGroupDto =
        AccountGroupDto(
            savedGroup.id,
            savedGroup.name,
            savedGroup.groupType,
            savedGroup.sort,
            savedGroup.accountGroupAccounts.mapNotNull {
                // A saved entry whose item is no longer found comes back null and is dropped by
                // mapNotNull, so stale entries are not shown.
                toGroupAccount(
                    it,
                    security,
                    points,
                    accounts,
                    insurance,
                    excludedAccounts,
                    shoppingAccounts,
                    savedGroup.groupType,
                )
            },
        )

    private fun toGroupAccount(
        account: AccountGroupModel.Account,
        security: MutableList<SecurityModel>,
        points: MutableList<PointBalanceModel>,
        accounts: MutableList<AccountModel>,
        insurance: MutableList<InsuranceAccountModel>,
        excludedAccounts: MutableList<AccountModel>,
        shoppingAccounts: MutableList<AccountModel>,
        groupType: GroupType,
    ): AccountGroupDto.AccountGroupAccount? {
        return when (account.accountType) {
            AccountType.SECURITY -> {
                // Only the first match is taken and then removed, so an item listed in several
                // saved groups is shown once, in the group read first.
                val item = security.firstOrNull { it.onlineAccountId == account.accountId } ?: return null
                security.remove(item)
                AccountGroupDto.SecurityAccount(
                    account.id,
                    item,
                )
            }
            AccountType.POINT -> {
                val item = points.firstOrNull { it.remoteId == account.accountId } ?: return null
                points.remove(item)
                AccountGroupDto.PointAccount(
                    account.id,
                    item,
                )
            }
            AccountType.INSURANCE -> {
                val item = insurance.firstOrNull { it.id == account.accountId } ?: return null
                insurance.remove(item)
                AccountGroupDto.InsuranceAccount(
                    account.id,
                    item,
                )
            }
            AccountType.ACCOUNT -> {
                // Plain accounts are looked up in the list that matches the group type, so an
                // account id saved in a SHOPPING group is found only among the shopping accounts.
                val item = when (groupType) {
                    GroupType.SELF, GroupType.INCLUDE_BALANCE ->
                        accounts.firstOrNull { it.remoteId == account.accountId }
                            ?.also { accounts.remove(it) }
                    GroupType.EXCLUDE_BALANCE ->
                        excludedAccounts.firstOrNull { it.remoteId == account.accountId }
                            ?.also { excludedAccounts.remove(it) }
                    GroupType.SHOPPING ->
                        shoppingAccounts.firstOrNull { it.remoteId == account.accountId }
                            ?.also { shoppingAccounts.remove(it) }
                    // A plain account saved in a POINT or INSURANCE group throws; the exception
                    // leaves buildGroups and ends the coroutine launched by buildItems.
                    GroupType.POINT, GroupType.INSURANCE ->
                        throw IllegalStateException("Invalid group type.")
                } ?: return null
                AccountGroupDto.AccountItem(
                    account.id,
                    item,
                )
            }
        }
    }

    private fun securityColor(
        securities: List<SecurityModel>,
        securityColors: List<Int>,
        security: SecurityModel,
    ): Int {
        // Example with three colors: a security at index 4 of the list sorted by onlineAccountId
        // gets securityColors[1]. An empty palette makes first() throw or the modulo divide by
        // zero.
        val index = securities.sortedBy { it.onlineAccountId }.indexOf(security)
        // -1 means the security is not in the list by equals, so it falls back to the first color.
        if (index == -1) return securityColors.first()
        return securityColors[index % securityColors.size]
    }

    private fun isInvalidGroup(accountGroup: AccountGroupDto): Boolean {
        return accountGroup.id == AccountGroupId.INVALID_ID
    }

    private fun hasNewAccount(
        accountGroup: AccountGroupDto,
        accounts: List<AccountGroupDto.AccountGroupAccount>,
    ): Boolean {
        // A group with no stored id is handled by createGroup, so it never counts as having new
        // accounts.
        if (isInvalidGroup(accountGroup)) return false
        return accounts.any { it.id == AccountGroupAccountId.INVALID_ID }
    }

    private fun hasChangedAccounts(
        accountGroup: AccountGroupDto,
        accounts: List<AccountGroupDto.AccountGroupAccount>,
    ): Boolean {
        // An empty list, or one holding unstored accounts, is left to the other actions. Otherwise
        // the stored list is compared with the current one element by element in order, so a
        // reorder alone gives true.
        if (isInvalidGroup(accountGroup) || accounts.isEmpty()) return false
        if (accounts.any { it.id == AccountGroupAccountId.INVALID_ID }) return false
        return accountGroup.accountGroupAccounts != accounts
    }
}
