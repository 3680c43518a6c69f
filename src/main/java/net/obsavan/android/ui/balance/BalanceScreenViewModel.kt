/*
 * Backs the balance tab with one screen state and a queue of one-off events. load() reads every
 * section on the IO dispatcher, then writes them into the state in a single update that also
 * clears the loading, fetching and syncing flags, whichever caller set them. observeOnStart runs
 * load again each time a watched database table changes. Taps either flip a state flag or queue an
 * Event. The screen acts on the event and hands it back through onEventConsumed.
 */
package net.obsavan.android.ui.balance

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.accountwithdrawal.AccountBillSummaryLoader
import app.repository.provider.AccountBillRepositoryProvider
import app.repository.provider.AccountGroupProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.InsuranceAccountRepositoryProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.PointAccountProvider
import app.repository.provider.PointBalanceProvider
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountType
import net.obsavan.android.data.model.GroupType
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.InsuranceAccountRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.PointAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.data.source.ZaimDatabase
import payments.CardPaymentSchedule
import pointsummary.PointAccountSummarizer
import ui.balance.state.BalanceScreenUiState

/**
 * The balance tab: reads the user's accounts with their balances, account groups, securities,
 * points and insurances from the local database and repositories, lays them out as a [Balance]
 * and turns the screen's taps into [Event]s that BalanceScreen runs one at a time.
 */
class BalanceScreenViewModel(
    private val context: Context,
    private val userId: Long,
    private val userRepository: UserRepository,
    private val accountRepository: AccountRepository,
    private val accountGroupRepository: AccountGroupRepository,
    val pointBalanceRepository: PointBalanceRepository,
    val onlineAccountRepository: OnlineAccountRepository,
    private val securityRepository: SecurityRepository,
    private val insuranceAccountRepository: InsuranceAccountRepository,
    private val pointAccountRepository: PointAccountRepository,
    private val accountBillSummaryLoader: AccountBillSummaryLoader,
    private val settingRepository: SettingRepository,
    private val shareGroupRepository: ShareGroupRepository,
) : ViewModel() {

    /**
     * Callers set isLoading, isFetching or isSyncing before calling load; load clears all three
     * when it ends.
     */
    private val _uiState = MutableStateFlow(BalanceScreenUiState())
    val uiState: StateFlow<BalanceScreenUiState> = _uiState.asStateFlow()

    /**
     * Pending events in the order they were sent. Nothing leaves this list until the screen
     * reports the event consumed.
     */
    private val _events = MutableStateFlow<List<Event>>(emptyList())
    val events: StateFlow<List<Event>> = _events.asStateFlow()

    /**
     * An equal event already waiting is not merged: sending CheckPushNotification twice leaves two
     * entries.
     */
    private fun send(event: Event) = _events.update { it + event }

    /**
     * List minus an element drops only the first equal entry, so with two equal events queued, one
     * consume leaves one.
     */
    fun onEventConsumed(event: Event) = _events.update { events -> events - event }

    /** First showing: loads the balance once and asks for the push permission. */
    fun onScreenLaunched() {
        // Shows the first-load indicator until load's final state update clears it.
        _uiState.update { it.copy(isLoading = true) }
        load()
        // Queued at once, without waiting for the balance to load.
        send(Event.CheckPushNotification)
    }

    /**
     * While the screen is started, reads the balance again whenever the tables it shows change: an
     * account edited on another screen, or a finished sync.
     */
    fun observeOnStart(): Job = viewModelScope.launch {
        // Every emission waits for its load to join, so reloads triggered by table changes run one
        // after another, never overlapping. Collection lasts until the returned Job is cancelled,
        // which stops the observing.
        ZaimDatabase.getInstance(context).invalidationTracker.createFlow(
            "users_accounts", "users_money", "users_account_groups", "users_account_group_accounts",
            "users_securities", "users_points", "users_insurance_accounts", "users_account_bills",
        ).collect { load().join() }
    }

    /**
     * Granting the push permission changes nothing in this view model.
     */
    fun onPushPermissionGranted() = Unit

    /**
     * Reloads without setting a progress flag, so no indicator is shown.
     */
    fun refresh() {
        load()
    }

    /**
     * isFetching drives the pull-to-refresh indicator and stays set until this load finishes.
     */
    fun onRefresh() {
        _uiState.update { it.copy(isFetching = true) }
        load()
    }

    /** Pull from the server; the balance is read again once the sync is requested. */
    fun requestSync() {
        // SyncHelper only requests the sync. The load below reads the local data as it is now, so
        // isSyncing clears when that read ends. Data the sync writes later reaches the screen
        // through observeOnStart.
        _uiState.update { it.copy(isSyncing = true) }
        SyncHelper.requestManualSync(context, false)
        load()
    }

    /**
     * Asks the screen to return its list to the top.
     */
    fun resetAccountState() = send(Event.ResetScrollPosition)

    /**
     * Loads started close together each write a complete state, so the last to finish decides what
     * is shown.
     */
    private fun load(): Job = viewModelScope.launch {
        val balance = withContext(Dispatchers.IO) { readBalance() }
        val premium = withContext(Dispatchers.IO) {
            // Any failure reading the user counts as not premium.
            runCatching { userRepository.findCurrentUserSync().isPremium }.getOrDefault(false)
        }
        // A user in no share group is invited to make one, until the banner is closed.
        val suggestShareGroup = withContext(Dispatchers.IO) {
            runCatching {
                // If the banner was closed, the && short-circuits and the joined groups are never
                // fetched. A failure in either call hides the banner.
                !settingRepository.isSuggestShareGroupHeaderClosed(userId.toInt()) && shareGroupRepository.fetchJoinedGroups().isEmpty()
            }.getOrDefault(false)
        }
        // Replaces whatever banner the state held: the share-group suggestion, or null when there
        // is none. hasManualUpdateAccount is true when at least one group or ungrouped counted
        // item exists; ungrouped items include securities.
        _uiState.update {
            it.copy(
                isLoading = false,
                isFetching = false,
                isSyncing = false,
                balance = balance,
                premiumStatus = PremiumStatusModel(premium, false),
                hasManualUpdateAccount = balance.includeAccounts.isNotEmpty() || balance.accountGroups.isNotEmpty(),
                balanceScreenBanner = if (suggestShareGroup) BalanceScreenBannerType.SuggestShareGroup else null,
            )
        }
    }

    /**
     * Accounts counted in the total (calc flag "include") go to the user's own groups (SELF) in the
     * groups' sort order, each group listing its accounts in the group's order and totalling them;
     * the rest stay ungrouped. Accounts left out of the total, shopping accounts, points,
     * insurances and the account kinds the user has none of follow in their own sections.
     */
    private suspend fun readBalance(): Balance {
        // Shopping accounts are dropped from both the counted and the excluded lists and read once
        // on their own, so none appears in two sections.
        val included = accountRepository.getAllItemAndBalanceExcludeShopping(AccountModel.CALC_FLAG_INCLUDE_BALANCE)
        val excluded = accountRepository.getAllItemAndBalance(AccountModel.CALC_FLAG_EXCLUDE_BALANCE)
            .filter { !it.isShopping }
        val shopping = accountRepository.getAllItemAndBalanceWithShoppingSync(AccountModel.CALC_FLAG_INCLUDE_BALANCE, AccountModel.BALANCE_FLAG_SHOP)
        // A failed read yields no securities rather than failing the whole balance; only active
        // ones are kept.
        val securities = runCatching { securityRepository.findAll() }.getOrNull().orEmpty().filter { it.isActive }
        // blockingGet is acceptable because readBalance runs inside load's IO context.
        val points = runCatching { pointBalanceRepository.findAll().blockingGet() }.getOrDefault(emptyList()).filter { it.isActive }
        val insurances = runCatching { insuranceAccountRepository.findAllByUserId(userId) }.getOrDefault(emptyList())
        // first() takes the groups as they are now instead of following the flow. Only the user's
        // own groups are kept, in AccountGroupSortComparator order.
        val groups = runCatching { accountGroupRepository.accountGroups(userId).first() }.getOrDefault(emptyList())
            .filter { it.groupType == GroupType.SELF }
            .sortedWith(AccountGroupSortComparator())

        // Insertion order is kept, so groups display in the sorted order above.
        val grouped = LinkedHashMap<AccountGroupModel, List<Balance.IncludeAccount>>()
        // Grouped ids keep an account or security out of the ungrouped list. An account placed in
        // two groups appears in both and adds to each group's total, but is counted once in
        // totalAmount.
        val groupedAccountIds = HashSet<Long>()
        val groupedSecurityIds = HashSet<Long>()
        for (group in groups) {
            // A member whose account is not among the counted accounts, or whose security is
            // inactive, is dropped, as is any member type other than ACCOUNT or SECURITY. Example:
            // members at sort 2, account remoteId 5 with balance 1000, and sort 1, a security
            // worth 300, give the list [security, account].
            val members = group.accountGroupAccounts.sortedBy { it.sort }.mapNotNull { member ->
                when (member.accountType) {
                    AccountType.ACCOUNT -> included.find { it.remoteId == member.accountId }
                        ?.also { groupedAccountIds.add(it.remoteId) }
                        ?.let { Balance.IncludeAccount.Account(it) }
                    AccountType.SECURITY -> securities.find { it.onlineAccountId == member.accountId }
                        ?.also { groupedSecurityIds.add(it.onlineAccountId) }
                        ?.let { Balance.IncludeAccount.Security(it) }
                    else -> null
                }
            }
            // The map key is the group copied with its balance set to its members' sum, 1300 in
            // the example above.
            grouped[group.copy(balance = members.sumOf { it.amount() })] = members
        }
        // Accounts come first, then securities, each in repository order.
        val ungrouped = included.filter { it.remoteId !in groupedAccountIds }.map { Balance.IncludeAccount.Account(it) } +
            securities.filter { it.onlineAccountId !in groupedSecurityIds }.map { Balance.IncludeAccount.Security(it) }

        val all = included + excluded + shopping
        // The point card shows only when there are no active points. Every other kind shows when
        // no counted, excluded or shopping account has that card type's accountGroup.
        val nonUsage = AccountModel.NonUsageAccountCardType.entries.filter { type ->
            if (type == AccountModel.NonUsageAccountCardType.NON_USAGE_POINT) points.isEmpty()
            else all.none { it.accountGroup == type.accountGroup }
        }
        // The summary with the earliest expirationDate. It is null when there are no active
        // points, when summarizing fails, or when the summary is empty.
        val expiring = if (points.isEmpty()) null else runCatching {
            PointAccountSummarizer(pointAccountRepository).summarize(points).minByOrNull { it.expirationDate }
        }.getOrNull()
        // The total adds only counted accounts and active securities. Excluded, shopping, point
        // and insurance balances stay out of it. Grouped accounts come from the counted list, so
        // they are summed once.
        return Balance(
            totalAmount = included.sumOf { it.balance } + securities.sumOf { it.value.toDouble() },
            totalPoint = points.sumOf { it.amount },
            accountGroups = grouped,
            includeAccounts = ungrouped,
            pointAccounts = points,
            excludeAccounts = excluded,
            shoppingAccounts = shopping,
            insuranceAccounts = insurances,
            nonUsageAccountCardTypes = nonUsage,
            // The card payments still to come; the section is left out when there are none.
            cardPaymentSchedules = runCatching { accountBillSummaryLoader.loadSummary() }.getOrNull()?.ifEmpty { null },
            earliestExpiringPoint = expiring,
        )
    }

    /**
     * Gives the same per-item amounts the grand total uses, so a group's sum matches its share of
     * the total.
     */
    private fun Balance.IncludeAccount.amount(): Double = when (this) {
        is Balance.IncludeAccount.Account -> account.balance
        is Balance.IncludeAccount.Security -> account.value.toDouble()
    }

    /**
     * Flips only the masked display; no data is reloaded.
     */
    fun onMaskToggle() = _uiState.update { it.copy(isMask = !it.isMask) }

    fun onCardPaymentScheduleToggleExpand() =
        _uiState.update { it.copy(isCardPaymentScheduleExpanded = !it.isCardPaymentScheduleExpanded) }

    /**
     * The card schedule opens the detail of the account it belongs to.
     */
    fun onCardPaymentScheduleClick(cardPaymentSchedule: CardPaymentSchedule) =
        send(Event.OpenAccountDetail(cardPaymentSchedule.accountId))

    fun onCardPaymentScheduleShowMoreClick() = send(Event.OpenPaymentSchedule)

    fun onUpdateOnlineAccountClick() = send(Event.ShowUpdateConfirmDialog)

    /** Confirmed in the dialog: premium users update their linked accounts, others see premium. */
    fun onUpdateOnlineAccountStatusConfirmed() {
        // A status that is still null before the first load counts as not enabled, so the user is
        // sent to the premium page.
        if (_uiState.value.premiumStatus?.isEnableUpdateOnlineAccount == true) requestSync()
        else send(Event.OpenPremiumLP("balance_update_online_account"))
    }

    fun onBannerActionClick(type: BalanceScreenBannerType) {
        // The when covers every banner type, and Loading deliberately does nothing.
        when (type) {
            BalanceScreenBannerType.SuggestLinkage,
            BalanceScreenBannerType.SuggestLinkageCard,
            BalanceScreenBannerType.SuggestLinkagePoint,
            BalanceScreenBannerType.SuggestLinkageShopping -> send(Event.OpenAddAccountBackToOnlineAccount)
            BalanceScreenBannerType.TotalBalanceHint -> send(Event.OpenTotalTransition)
            BalanceScreenBannerType.SuggestShareGroup -> send(Event.OpenShareGroupCreate)
            BalanceScreenBannerType.RestartAssetManagementCourse -> send(Event.OpenCourseSettingForRestartAssetManagement)
            is BalanceScreenBannerType.PremiumAccount -> send(Event.OpenPremiumLP("balance_banner"))
            is BalanceScreenBannerType.AnswerRequired -> send(Event.OpenOnlineAccountAnswerForm(type.account.id))
            is BalanceScreenBannerType.NeedLoginCredential -> send(Event.OpenOnlineAccountEditForm(type.account.id))
            is BalanceScreenBannerType.WrongInput -> send(Event.OpenOnlineAccountEditForm(type.account.id))
            is BalanceScreenBannerType.Loading -> Unit
        }
    }

    fun onBannerCloseClick(type: BalanceScreenBannerType) {
        // Only closable banners disappear at once. The share-group choice is stored closed in any
        // case, so later loads read the setting and stop suggesting it. The write runs on IO
        // without being awaited.
        if (type.canClose) _uiState.update { it.copy(balanceScreenBanner = null) }
        if (type == BalanceScreenBannerType.SuggestShareGroup) {
            viewModelScope.launch(Dispatchers.IO) { settingRepository.saveSuggestShareGroupHeaderClosed(userId.toInt()) }
        }
    }

    fun onTotalClick() = send(Event.OpenTotalTransition)

    fun onGroupClick(group: AccountGroupModel) = send(Event.OpenAccountGroupDetail(group))

    fun onAccountClick(account: AccountModel) = send(Event.OpenAccountDetail(account.remoteId))

    fun onSecurityClick(security: SecurityModel) = send(Event.OpenSecurityDetail(security))

    fun onTotalPointClick() = send(Event.OpenTotalPointTransition)

    fun onExpiringPointClick(accountId: Long) {
        // Looks the point up in the balance now shown, and does nothing when no balance is loaded
        // or no active point has that id.
        _uiState.value.balance?.pointAccounts?.find { it.remoteId == accountId }?.let { send(Event.OpenPointDetail(it)) }
    }

    fun onPointClick(point: PointBalanceModel) = send(Event.OpenPointDetail(point))

    fun onInsuranceClick(insurance: InsuranceAccountModel) = send(Event.OpenInsuranceDetail(insurance))

    /**
     * Every card type leads to the same add-account flow; the type is not used.
     */
    fun onNonUsageClick(type: AccountModel.NonUsageAccountCardType) = send(Event.OpenAddAccountBackToOnlineAccount)

    /** Closing a card of an account kind the user has none of drops it from the list. */
    fun onNonUsageCloseClick(type: AccountModel.NonUsageAccountCardType) = _uiState.update { state ->
        state.copy(balance = state.balance?.copy(nonUsageAccountCardTypes = state.balance.nonUsageAccountCardTypes - type))
    }

    /** The first group is made through the tutorial. */
    fun onAddAccountGroupClick() =
        send(Event.OpenAccountGroupEdit(isTutorial = _uiState.value.balance?.accountGroups.isNullOrEmpty()))

    /**
     * Stays closed while this view model lives, because load's copy leaves the flag untouched.
     */
    fun onGroupEmptyCloseClick() = _uiState.update { it.copy(isAddAccountGroupCardClosed = true) }

    fun onAddAccountClick() = send(Event.OpenInputAccount)

    fun onSortClick() = send(Event.ShowSortSelectDialog)

    fun onAccountSortClick() = send(Event.OpenAccountSort)

    fun onAccountGroupSortClick() = send(Event.OpenAccountGroupSort)

    fun onHowToUseAccountClick(url: String) = send(Event.OpenWebContent(url))

    companion object {
        // The user id comes from the application. Repositories get it as the Int that
        // ZaimApplication returns, while the view model keeps it as a Long.
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as ZaimApplication
                val userId = app.getUserId()
                BalanceScreenViewModel(
                    app,
                    userId.toLong(),
                    UserRepositoryProvider.getUserRepository(app),
                    AccountRepositoryFactory.get(app, userId),
                    AccountGroupProvider.get(app),
                    PointBalanceProvider.get(app, userId),
                    OnlineAccountProvider.get(app),
                    SecurityRepositoryHolder.getRepository(app, userId),
                    InsuranceAccountRepositoryProvider.get(app),
                    PointAccountProvider.get(app, userId),
                    AccountBillSummaryLoader(
                        settingRepository = SettingRepositoryHolder.getRepository(app),
                        accountRepository = AccountRepositoryFactory.get(app, userId),
                        accountBillRepository = AccountBillRepositoryProvider.get(app),
                    ),
                    SettingRepositoryHolder.getRepository(app),
                    ShareGroupRepositoryHolder.getRepository(app),
                )
            }
        }
    }
}
