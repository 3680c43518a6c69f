package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import dj.b

import kotlinx.coroutines.Job

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.PointAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.SecurityRepository

import wk.a

class AccountsViewModel(
        private val onlineAccountRepository: OnlineAccountRepository,
        private val accountRepository: AccountRepository,
        private val securityRepository: SecurityRepository,
        private val pointBalanceRepository: PointBalanceRepository,
        private val pointAccountRepository: PointAccountRepository
) : ZaimViewModel() {

    private val hiddenAccountsLiveData = MutableLiveData<HiddenAccount>()
    private val hiddenManualAccountsLiveData = MutableLiveData<HiddenManualAccount>()

    /**
     * Posts only the manual hidden accounts under code 14001, separate from the combined result of
     * loadAllAccounts.
     */
    private fun loadHiddenAccounts(): Job = launchExclusive(14001) {
        val deferred = a(accountRepository.findAllHidden(), this)
        val hiddenAccounts = deferred.await()

        hiddenManualAccountsLiveData.value = HiddenManualAccount(hiddenAccounts)
    }

    /**
     * The four lookups are all started before any await, so they run together; the combined value
     * is posted only after every one completes.
     */
    fun loadAllAccounts(): Job = launchExclusiveWithCallback(
            accessCode = 14000,
            action = {
                val onlineAccountAsync = a(onlineAccountRepository.fetchOnlineAccounts(), this)
                val hiddenAccountsAsync = a(accountRepository.findAllHidden(), this)
                val hiddenSecurityAsync = a(securityRepository.findAllHidden(), this)
                val hiddenPointAsync = a(pointBalanceRepository.findAllHidden(), this)

                val onlineAccounts = onlineAccountAsync.await()
                val hiddenAccounts = hiddenAccountsAsync.await()
                val hiddenSecurities = hiddenSecurityAsync.await()
                val hiddenPoints = hiddenPointAsync.await()

                hiddenAccountsLiveData.value = HiddenAccount(
                        onlineAccounts,
                        hiddenAccounts,
                        hiddenSecurities,
                        hiddenPoints
                )
            },
            onSuccess = { loadHiddenAccounts() }
    )

    /**
     * Restore calls share code 14002, which isRestoreStatus checks, so the screen handles all
     * three kinds the same way.
     */
    fun restoreAccount(account: AccountModel): Job = launchExclusive(14002) {
        b(accountRepository.restore(account))
    }

    /**
     * The remote restore comes first; the local sync that follows picks up the restored balance.
     */
    fun restorePointBalance(point: PointBalanceModel): Job = launchExclusive(14002) {
        b(pointAccountRepository.restore(point.remoteId))
        pointBalanceRepository.syncRemoteToLocal()
    }

    /**
     * Restoring is keyed by onlineAccountId, not the security's own id, then local data is
     * resynced.
     */
    fun restoreSecurity(security: SecurityModel): Job = launchExclusive(14002) {
        b(securityRepository.restore(security.onlineAccountId))
        securityRepository.syncRemoteToLocal()
    }

    fun disconnectOnlineAccount2(apiId: Long, accountType: Int): Job = launchExclusive(14003) {
        b(onlineAccountRepository.disconnectOnlineAccount(apiId, accountType))
    }

    /**
     * Exposed as read-only LiveData so observers cannot post values.
     */
    fun getHiddenAccounts() = hiddenAccountsLiveData as LiveData<HiddenAccount>

    fun getHiddenManualAccounts() = hiddenManualAccountsLiveData as LiveData<HiddenManualAccount>

    /**
     * Lets the screen tell which action a status came from by matching the code its launch used.
     */
    fun isDisconnectStatus(accessStatus: AccessStatus): Boolean = accessStatus.accessCode == 14003

    fun isRestoreStatus(accessStatus: AccessStatus): Boolean = accessStatus.accessCode == 14002

    data class HiddenAccount(
            val onlineAccounts: List<OnlineAccountModel>,
            val hiddenAccounts: List<AccountModel>,
            val hiddenSecurities: List<SecurityModel>,
            val hiddenPoints: List<PointBalanceModel>
    )

    data class HiddenManualAccount(
            val hiddenAccounts: List<AccountModel>
    )
}
