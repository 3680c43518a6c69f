/*
 * Loads and restores hidden regular accounts, securities and point balances, and disconnects
 * online accounts. loadAllAccounts fetches four lists at once and posts them together as one
 * HiddenAccount. Its onSuccess callback then runs loadHiddenAccounts, which posts the hidden
 * account list again on its own as a HiddenManualAccount. Restore and disconnect each run under
 * their own access code. isRestoreStatus and isDisconnectStatus match those codes, so an
 * AccessStatus observer can tell which operation a status came from.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await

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


class AccountsViewModel(
        private val onlineAccountRepository: OnlineAccountRepository,
        private val accountRepository: AccountRepository,
        private val securityRepository: SecurityRepository,
        private val pointBalanceRepository: PointBalanceRepository,
        private val pointAccountRepository: PointAccountRepository
) : ZaimViewModel() {

    /**
     * Both holders stay private and are handed out as read-only LiveData by getHiddenAccounts and
     * getHiddenManualAccounts.
     */
    private val hiddenAccountsLiveData = MutableLiveData<HiddenAccount>()
    private val hiddenManualAccountsLiveData = MutableLiveData<HiddenManualAccount>()

    private fun loadHiddenAccounts(): Job? = launchExclusive(14001) {
        val deferred = async { accountRepository.findAllHidden().await() }
        val hiddenAccounts = deferred.await()

        // postValue is used here and below because it may be called from any thread, so no switch
        // to Dispatchers.Main is needed.
        hiddenManualAccountsLiveData.postValue(HiddenManualAccount(hiddenAccounts))
    }

    fun loadAllAccounts(): Job? = launchExclusiveWithCallback(
            accessCode = 14000,
            block = {
                val onlineAccountAsync = async { onlineAccountRepository.fetchOnlineAccounts().await() }
                val hiddenAccountsAsync = async { accountRepository.findAllHidden().await() }
                val hiddenSecurityAsync = async { securityRepository.findAllHidden().await() }
                val hiddenPointAsync = async { pointBalanceRepository.findAllHidden().await() }

                val onlineAccounts = onlineAccountAsync.await()
                val hiddenAccounts = hiddenAccountsAsync.await()
                val hiddenSecurities = hiddenSecurityAsync.await()
                val hiddenPoints = hiddenPointAsync.await()

                hiddenAccountsLiveData.postValue(HiddenAccount(
                        onlineAccounts,
                        hiddenAccounts,
                        hiddenSecurities,
                        hiddenPoints
                ))
            },
            onSuccess = { loadHiddenAccounts() }
    )

    /**
     * All three restore methods share access code 14002, so an AccessStatus cannot show whether an
     * account, a point balance or a security was restored.
     */
    fun restoreAccount(account: AccountModel): Job? = launchExclusive(14002) {
        accountRepository.restore(account).await()
    }

    fun restorePointBalance(point: PointBalanceModel): Job? = launchExclusive(14002) {
        // The point restore is keyed by remoteId, and syncRemoteToLocal starts only after it
        // completes, so the local sync runs after the restore has finished.
        pointAccountRepository.restore(point.remoteId).await()
        pointBalanceRepository.syncRemoteToLocal()
    }

    fun restoreSecurity(security: SecurityModel): Job? = launchExclusive(14002) {
        // Securities are restored by onlineAccountId, not by a remote id. The local sync again
        // waits for the restore to complete.
        securityRepository.restore(security.onlineAccountId).await()
        securityRepository.syncRemoteToLocal()
    }

    fun disconnectOnlineAccount2(apiId: Long, accountType: Int): Job? = launchExclusive(14003) {
        onlineAccountRepository.disconnectOnlineAccount(apiId, accountType).await()
    }

    fun getHiddenAccounts() = hiddenAccountsLiveData as LiveData<HiddenAccount>

    fun getHiddenManualAccounts() = hiddenManualAccountsLiveData as LiveData<HiddenManualAccount>

    /**
     * This code must stay equal to the one passed to launchExclusive in disconnectOnlineAccount2,
     * or disconnect statuses will no longer match.
     */
    fun isDisconnectStatus(accessStatus: AccessStatus): Boolean = accessStatus.accessCode == 14003

    fun isRestoreStatus(accessStatus: AccessStatus): Boolean = accessStatus.accessCode == 14002

    /**
     * The fields are filled in the same order as the four parallel fetches in loadAllAccounts.
     */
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
