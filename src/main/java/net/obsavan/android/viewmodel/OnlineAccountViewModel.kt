/*
 * Loads and changes a user's linked online accounts, securities, point balances and insurance
 * accounts through several repositories, and publishes the results to the UI as LiveData. Each
 * action runs inside launchExclusive or launchExclusiveWithCallback, tagged with a numeric code,
 * and the is*Status helpers compare an AccessStatus's accessCode against those same codes. Loading
 * fills onlineAccountStatus in one snapshot and then, in its completion block, triggers a second
 * load for manualAccountStatus. Fetch and refresh requests post their results to
 * onlineAccountProxyStatus, while connect, disconnect, auto-fetch and hide actions post nothing
 * themselves.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.OnlineAccountProxyModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.InsuranceAccountRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.PointAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.UpdateRepository

/**
 * All data access goes through the seven injected repositories; the view model holds no cached
 * copies beyond the three LiveData holders.
 */
class OnlineAccountViewModel(
    private val onlineAccountRepository: OnlineAccountRepository,
    private val accountRepository: AccountRepository,
    private val securityRepository: SecurityRepository,
    private val pointBalanceRepository: PointBalanceRepository,
    private val pointAccountRepository: PointAccountRepository,
    private val updateRepository: UpdateRepository,
    private val insuranceAccountRepository: InsuranceAccountRepository
) : ZaimViewModel() {

    /**
     * One snapshot built by loadOnlineAccounts, with every list read in the same call so the
     * screen never mixes results from different loads.
     */
    data class OnlineAccountStatus(
        val onlineAccountModels: List<OnlineAccountModel>,
        val securityModels: List<SecurityModel>,
        val pointBalanceModels: List<PointBalanceModel>,
        val accountModels: List<AccountModel>,
        val manualAccountModels: List<AccountModel>,
        val hiddenAccountModels: List<AccountModel>,
        val hiddenSecurityModels: List<SecurityModel>,
        val hiddenPointBalanceModels:List<PointBalanceModel>,
        val insuranceAccountModels:List<InsuranceAccountModel>
    )

    /**
     * existHiddenAccount is derived, not loaded: it is true when findAllHidden returned at least
     * one account.
     */
    data class ManualAccountStatus(
        val manualAccountModels: List<AccountModel>,
        val existHiddenAccount: Boolean
    )

    /**
     * Only this class posts to the mutable holders; callers observe the read-only LiveData views
     * below.
     */
    private val mutableOnlineAccountStatus = MutableLiveData<OnlineAccountStatus>()
    val onlineAccountStatus: LiveData<OnlineAccountStatus> get() = mutableOnlineAccountStatus
    private val mutableManualAccountStatus = MutableLiveData<ManualAccountStatus>()
    val manualAccountStatus: LiveData<ManualAccountStatus> get() = mutableManualAccountStatus
    private val mutableOnlineAccountProxyStatus = MutableLiveData<OnlineAccountProxyModel>()
    val onlineAccountProxyStatus: LiveData<OnlineAccountProxyModel> get() = mutableOnlineAccountProxyStatus

    /**
     * 13004 is the code connectOnlineAccount passes to launchExclusive, so this matches that
     * operation's status.
     */
    fun isConnectStatus(accessStatus:AccessStatus):Boolean{
        return accessStatus.accessCode == 13004
    }

    fun isDisconnectStatus(accessStatus: AccessStatus):Boolean{
        return accessStatus.accessCode == 13005
    }

    fun isFetchStatus(accessStatus: AccessStatus): Boolean {
        return accessStatus.accessCode == 13002
    }

    fun isRefreshStatus(accessStatus: AccessStatus): Boolean {
        return accessStatus.accessCode == 13003
    }


    fun isHideSecurityStatus(accessStatus: AccessStatus): Boolean {
        return accessStatus.accessCode == 13007
    }

    fun isHideAccountStatus(accessStatus: AccessStatus): Boolean {
        return accessStatus.accessCode == 13008
    }

    /**
     * 13000 matches loadOnlineAccounts; no helper exists for 13001, the code of the follow-up
     * manual load.
     */
    fun isLoadStatus(accessStatus: AccessStatus): Boolean {
        return accessStatus.accessCode == 13000
    }

    fun isAutoFetchStatus(accessStatus:AccessStatus):Boolean{
        return accessStatus.accessCode == 13006
    }

    /**
     * Securities are read directly with findAll().orEmpty() rather than in async, so that read
     * finishes before the remaining awaiters are started; a null result becomes an empty list.
     */
    fun loadOnlineAccounts()  = launchExclusiveWithCallback(13000, {
        val onlineAccountsAwaiter = async { onlineAccountRepository.fetchOnlineAccounts().await() }
        val securities = securityRepository.findAll().orEmpty()
        val pointBalancesAwaiter = async { pointBalanceRepository.findAll().await() }
        val accountsAwaiter = async { accountRepository.findAllActiveOnlineAccounts().await() }
        val manualAccountsAwaiter = async { accountRepository.findAllActiveManual().await() }
        val hiddenAccountsAwaiter = async { accountRepository.findAllHidden().await() }
        val hiddenSecuritiesAwaiter = async { securityRepository.findAllHidden().await() }
        val hiddenPointBalancesAwaiter = async { pointBalanceRepository.findAllHidden().await() }
        val insuranceAwaiter = async { insuranceAccountRepository.fetchAll().await() }
        // Arguments are positional and must follow the field order of OnlineAccountStatus. Several
        // fields share a list type, so a swap would still compile.
        // The block runs on the IO dispatcher: the status is posted to the main thread.
        mutableOnlineAccountStatus.postValue(OnlineAccountStatus(
            onlineAccountsAwaiter.await(),
            securities,
            pointBalancesAwaiter.await(),
            accountsAwaiter.await(),
            manualAccountsAwaiter.await(),
            hiddenAccountsAwaiter.await(),
            hiddenSecuritiesAwaiter.await(),
            hiddenPointBalancesAwaiter.await(),
            insuranceAwaiter.await()
        ))
    }, {
        // Runs after the main load and reloads the manual and hidden account lists into
        // manualAccountStatus.
        loadManualAccounts()
    })

    private fun loadManualAccounts() = launchExclusive(13001) {
        val manualAccountsAwaiter = async { accountRepository.findAllActiveManual().await() }
        val hiddenAccountsAwaiter = async { accountRepository.findAllHidden().await() }
        mutableManualAccountStatus.postValue(ManualAccountStatus(
            manualAccountsAwaiter.await(),
            hiddenAccountsAwaiter.await().isNotEmpty()
        ))
    }

    /**
     * Keys are nullable in the signature; when "id" is absent the map is treated as String to
     * String.
     */
    fun connectOnlineAccount(
        loginKey: String,
        options: Map<String?, Any>
    ) = launchExclusive(13004) {
        Thread.sleep(400)  // 0.4 seconds
        // With an "id" key only that id and loginKey are sent, and all other options are ignored.
        // The id must be a String holding a decimal number: a non-String value throws
        // ClassCastException, and "abc" throws NumberFormatException.
        if (options.containsKey("id")) {
            onlineAccountRepository.reconnectOnlineAccount(
                java.lang.Long.parseLong(
                    options.getValue(
                        "id"
                    ) as String
                ), loginKey
            ).await()
        } else {
            // The cast is unchecked, so non-String values are not rejected here; they fail only
            // where the repository reads them.
            @Suppress("UNCHECKED_CAST")
            onlineAccountRepository.connectOnlineAccount(loginKey, options as Map<String, String>).await()
        }
    }

    fun disconnectOnlineAccount3(onlineAccountId: Long, accountId: Int) =
        launchExclusive(13005) {
            onlineAccountRepository.disconnectOnlineAccount(onlineAccountId, accountId).await()
            // Runs only after the disconnect completes, because an Rx error makes await throw and
            // skips this line.
            updateRepository.initModified("accounts")
        }

    fun fetchOnlineAccount(onlineAccountId: Long) =
        launchExclusive(13002) {
            mutableOnlineAccountProxyStatus.postValue(
                onlineAccountRepository.requestOnlineAccountFetch(onlineAccountId, 1).await())
        }

    /**
     * The 13006 code pairs with isAutoFetchStatus; nothing is posted, so observers learn the
     * outcome only through that status.
     */
    fun updateAutoFetch(id:Long,autoFetch: Int) = launchExclusive(13006){
        onlineAccountRepository.updateOnlineAccountUserAutoFetch(id,autoFetch).await()
    }

    fun refreshPendingAccounts(onlineAccounts: List<OnlineAccountModel>) =
        launchExclusive(13003) {
            // Only accounts with statusCode 10 are requested; all requests start at once, and an
            // empty or fully filtered list posts nothing.
            val awaiters = onlineAccounts
                .filter { it.statusCode == 10 }
                .map { async { onlineAccountRepository.requestOnlineAccountFetch(it.id, 1).await() } }
            // Results are posted in list order, not completion order. Since postValue keeps only
            // the latest pending value, observers may see just the last of several quick results.
            awaiters.forEach {
                // The block runs on the IO dispatcher: each result is posted to the main thread.
                mutableOnlineAccountProxyStatus.postValue(it.await())
            }
        }

    /**
     * Returns true as soon as any of the three lists is non-empty; three empty lists give false.
     */
    fun hasAnyHiddenAccounts(hiddenAccountModels: List<AccountModel>,
                                           hiddenSecurityModels: List<SecurityModel>,
                                           hiddenPointBalanceModels: List<PointBalanceModel>):Boolean{
        if (hiddenAccountModels.isNotEmpty()) {
            return true
        }
        if (hiddenSecurityModels.isNotEmpty()) {
            return true
        }
        return hiddenPointBalanceModels.isNotEmpty()
    }

    /**
     * Hidden accounts are tested with isPremium, but securities and point balances with
     * isHiddenPremium. The method returns at the first match, so with no matches or empty lists
     * the result is false.
     */
    fun hasPremiumModels(hiddenAccountModels: List<AccountModel>,
                         securityModels: List<SecurityModel>,
                         pointBalanceModels: List<PointBalanceModel>
    ): Boolean {
        for (hiddenAccountModel in hiddenAccountModels) {
            if (hiddenAccountModel.isPremium) {
                return true
            }
        }
        for (securityModel in securityModels) {
            if (securityModel.isHiddenPremium) {
                return true
            }
        }
        for (pointBalanceModel in pointBalanceModels) {
            if (pointBalanceModel.isHiddenPremium) {
                return true
            }
        }
        return false
    }

    /**
     * The hide call must finish before syncRemoteToLocal, so the local copy picks up the hidden
     * state.
     */
    fun hideSecurity(securityModelId: Long) = launchExclusive(13007) {
        securityRepository.hide(securityModelId).await()
        securityRepository.syncRemoteToLocal()
    }

    /**
     * The id is a point balance id: the hide goes through pointAccountRepository, but
     * pointBalanceRepository is the one re-synced afterwards.
     */
    fun hideAccount(pointBalanceModelId: Long) = launchExclusive(13008) {
        pointAccountRepository.hide(pointBalanceModelId).await()
        pointBalanceRepository.syncRemoteToLocal()
    }
}
