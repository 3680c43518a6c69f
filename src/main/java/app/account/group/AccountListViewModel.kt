package app.account.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.AccountGroupId
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.AccountType
import net.obsavan.android.data.model.OnlineAccountProxyModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import premium.PremiumStatusResolver

/**
 * Exposes the selected account group, whether that group holds an account treated as online, and
 * the current user's premium status as LiveData. The selected group and online flag fill only
 * after loadAccountGroup runs, and the premium status only after loadCurrentUser runs.
 */
class AccountListViewModel(
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
    private val accountRepository: AccountRepository,
    private val accountGroupRepository: AccountGroupRepository,
    private val onlineAccountRepository: OnlineAccountRepository
) : ViewModel() {

    private val premiumStatusChecker = PremiumStatusResolver(userRepository)
    private val currentUser = MutableLiveData<UserModel>()

    /**
     * Recomputed for each user that loadCurrentUser posts; it emits nothing before then, since
     * currentUser starts without a value.
     */
    val premiumStatus = currentUser.map {
        premiumStatusChecker.getPremiumStatus(it.remoteId)
    }

    private val _selectedAccountGroup = MutableLiveData<AccountGroupModel>()
    val selectedAccountGroup: LiveData<AccountGroupModel>
        get() = _selectedAccountGroup

    /**
     * Acts as an event: Unit is set each time an emitted group list lacks the requested id, so
     * observers react to the emission rather than the value.
     */
    private val _groupNotFound = MutableLiveData<Unit>()
    val groupNotFound: LiveData<Unit>
        get() = _groupNotFound

    private val _onlineAccount = MutableLiveData<Boolean>()
    val onlineAccount: LiveData<Boolean>
        get() = _onlineAccount

    /**
     * Collects the user's group lists for as long as viewModelScope lives, so every new list
     * re-selects the group and re-evaluates the online flag. Calling this again launches another
     * collector alongside the first.
     */
    fun loadAccountGroup(accountGroupId: AccountGroupId) = viewModelScope.launch {
        val userId = settingRepository.getCurrentUserIdAsync()
        accountGroupRepository.accountGroups(userId.toLong()).collect { groups ->
            val accountGroup = groups.firstOrNull { group -> group.id == accountGroupId }?.apply {
                _selectedAccountGroup.value = this
            } ?: run {
                _groupNotFound.value = Unit
                // Returns only from this emission's lambda, so collection continues and a later
                // list that contains the group can still select it.
                return@collect
            }

            // Point, security and insurance accounts count as online outright. A plain account
            // counts only when its local record is found by remote id and flagged online, so a
            // missing record counts as not online.
            accountGroup.accountGroupAccounts.find { account ->
                when (account.accountType) {
                    AccountType.POINT,
                    AccountType.SECURITY,
                    AccountType.INSURANCE -> true
                    AccountType.ACCOUNT ->
                        accountRepository.findByRemoteId(account.accountId)?.isOnlineAccount == true

                    else -> false
                }
            }.apply {
                // find yields null when no account matched, which sets false here.
                _onlineAccount.value = this != null
            }

        }
    }

    fun loadCurrentUser() = viewModelScope.launch {
        // postValue hands each user to the main thread, whatever thread the flow emits on.
        userRepository.findCurrentUser().collect {
            currentUser.postValue(it)
        }
    }

    /**
     * Walks the accounts in list order and passes each proxy that a fetch request returns to
     * startService. Since viewModelScope runs on the main dispatcher, startService is called
     * there.
     */
    fun startOnlineAccounts(
        accounts: List<AccountGroupModel.Account>,
        startService: (proxyModel: OnlineAccountProxyModel.ProxyModel) -> Unit
    ) = viewModelScope.launch {
        // Services already started for earlier accounts stay started when a later account throws.
        try {
            accounts.forEach { account ->
                when (account.accountType) {
                    AccountType.SECURITY -> {
                        // The request runs on Dispatchers.IO, and its result returns to the
                        // launching context before startService is called.
                        val model = withContext(Dispatchers.IO) {
                            onlineAccountRepository.requestOnlineAccountFetch(
                                account.accountId,
                                1
                            ).await()?.proxy
                        }
                        model?.let(startService)
                    }
                    AccountType.ACCOUNT -> {
                        // Inactive accounts, accounts not flagged online and unknown remote ids
                        // are skipped without any request.
                        accountRepository.findByRemoteId(account.accountId)?.let { accountModel ->
                            if (accountModel.isActive && accountModel.isOnlineAccount) {
                                val onlineAccount = withContext(Dispatchers.IO) {
                                    onlineAccountRepository.fetchOnlineAccount(
                                        accountModel.onlineAccountId.toLong()
                                    ).await()
                                }
                                // The fetch request goes out only when the fetched account reports
                                // status code 10. It uses the fetched online account's id, not the
                                // group account's id.
                                if (onlineAccount.statusCode == 10) {
                                    val model = withContext(Dispatchers.IO) {
                                        onlineAccountRepository.requestOnlineAccountFetch(
                                            onlineAccount.id,
                                            1
                                        ).await()?.proxy
                                    }
                                    model?.let(startService)
                                }
                            }
                        }
                    }
                    AccountType.INSURANCE, AccountType.POINT -> {}
                }
            }
        } catch (e: Exception) {
            // Any failure stops processing the remaining accounts without reporting.
        }
    }

}
