/*
 * Builds the per-account balance list for a time range and exposes it, with the currency code,
 * through read-only LiveData. reloadAccounts takes accounts from the selector and fills each
 * model's four temporal totals from MoneyRepository. It then appends a combined hidden-accounts
 * row and an unselected-account row when entries exist for them, and posts the list. syncAccounts
 * forces a sync through SyncHelper using flags it writes into the bundle.
 */
package accounts.balance

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.balance.AccountBalanceSelector
import app.res.ResourceIds2
import kotlinx.coroutines.Job
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.viewmodel.ZaimViewModel

class AccountBalanceViewModel(
    private val app: ZaimApplication,
    private val userRepository: UserRepository,
    private val accountRepository: AccountRepository,
    private val moneyRepository: MoneyRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val syncHelper: SyncHelper,
    private val getAllActiveAccounts: app.balance.AccountBalanceSelector,
) : ZaimViewModel() {

    /**
     * Only this class writes these backing fields; the public getters expose them as read-only
     * LiveData.
     */
    private val currencyCodeData = MutableLiveData<String>()
    private val accountListData = MutableLiveData<List<AccountModel>>()

    val currencyCodeLiveData: LiveData<String> get() = currencyCodeData
    val accountsLiveData: LiveData<List<AccountModel>> get() = accountListData

    fun isPremiumUser(): Boolean = userRepository.findCurrentUserSync().isPremium

    /**
     * Only the exact code 1000 counts as granted; every other code returns false.
     */
    fun isAccessGranted(accessStatus: ZaimViewModel.AccessStatus): Boolean =
        accessStatus.accessCode == 1000

    /**
     * The period is mapped to its code once, and that code is passed to every repository query in
     * this reload.
     */
    fun reloadAccounts(startTime: Long, endTime: Long, period: String?): Job =
        launchOnIO(17000) {
            val periodType = period.toPeriodType()
            // The list is copied so that rows can be appended, but the AccountModel objects are
            // shared, so the setters below change the selector's models in place.
            val accounts = getAllActiveAccounts.loadBalanceAccounts().toMutableList()
            accounts.forEach { account ->
                applyFromAmounts(account, startTime, endTime, periodType)
                // Each account gets totals both where it is the from account and where it is the
                // to account; each side has one BALANCE_TYPES sum and one TRANSFER_BALANCE_TYPES
                // sum.
                applyToAmounts(account, startTime, endTime, periodType)
            }
            // In the posted list the hidden row follows the real accounts and the unselected row
            // comes last; a row is skipped when its builder returns null.
            buildHiddenAccount(startTime, endTime, periodType)?.let {
                accounts.add(it)
            }
            buildUnselectedAccount(startTime, endTime, periodType)?.let {
                accounts.add(it)
            }
            // postValue is used because this block need not run on the main thread; if several
            // posts arrive before dispatch, observers receive only the last one.
            accountListData.postValue(accounts)
        }

    fun loadCurrencyCode(): Job = launchOnIO(2000) {
        currencyCodeData.postValue(storageSettingRepository.getUsingCurrencyCode())
    }

    /**
     * The default creates a fresh Bundle on each call; a bundle passed in by the caller has its
     * force and down_load_only keys overwritten.
     */
    fun syncAccounts(bundle: Bundle = Bundle()): Job? = launchExclusive(1000) {
        bundle.putBoolean("force", true)
        bundle.putBoolean("down_load_only", false)
        syncHelper.performSync(bundle, null)
    }

    /**
     * Queries by remoteId; the IgnoreTransfer field is filled from TRANSFER_BALANCE_TYPES, which
     * covers both transfer and balance entries.
     */
    private fun applyFromAmounts(model: AccountModel, startTime: Long, endTime: Long, periodType: Int) {
        model.temporalFromAmount =
            moneyRepository.getTotalAmountByFromAccountId(model.remoteId, startTime, endTime, periodType, BALANCE_TYPES)
        model.temporalFromAmountIgnoreTransfer =
            moneyRepository.getTotalAmountByFromAccountId(model.remoteId, startTime, endTime, periodType, TRANSFER_BALANCE_TYPES)
    }

    private fun applyToAmounts(model: AccountModel, startTime: Long, endTime: Long, periodType: Int) {
        model.temporalToAmount =
            moneyRepository.getTotalAmountByToAccountId(model.remoteId, startTime, endTime, periodType, BALANCE_TYPES)
        model.temporalToAmountIgnoreTransfer =
            moneyRepository.getTotalAmountByToAccountId(model.remoteId, startTime, endTime, periodType, TRANSFER_BALANCE_TYPES)
    }

    // Maps the period name to the repository's period type code; anything else maps to 0
    private fun String?.toPeriodType(): Int = when (this) {
        "week" -> 6
        "month" -> 3
        else -> 0
    }

    /**
     * Merges all hidden accounts into one row; returns null when there are none, or when the
     * repository reports no history for their ids in the range.
     */
    private fun buildHiddenAccount(startTime: Long, endTime: Long, periodType: Int): AccountModel? {
        val hidden = accountRepository.findAllHiddenSync()
        if (hidden.isEmpty()) return null

        val hiddenIds = hidden.map { it.remoteId }
        if (!moneyRepository.existHistoryByFromOrToAccountIds(hiddenIds, startTime, endTime, periodType)) return null

        return AccountModel.createHiddenAccount(
            app.getString(ResourceIds2.hiddenAccountName),
            moneyRepository.getTotalAmountByFromAccountIds(hiddenIds, startTime, endTime, periodType, BALANCE_TYPES),
            moneyRepository.getTotalAmountByFromAccountIds(hiddenIds, startTime, endTime, periodType, TRANSFER_BALANCE_TYPES),
            moneyRepository.getTotalAmountByToAccountIds(hiddenIds, startTime, endTime, periodType, BALANCE_TYPES),
            moneyRepository.getTotalAmountByToAccountIds(hiddenIds, startTime, endTime, periodType, TRANSFER_BALANCE_TYPES)
        )
    }

    private fun buildUnselectedAccount(startTime: Long, endTime: Long, periodType: Int): AccountModel? {
        // Account ids of entries that have no account selected
        val noAccountIds = listOf(0L, -1L)
        // This check uses the And variant with both sentinel ids, while the hidden row uses the Or
        // variant.
        if (!moneyRepository.existHistoryByFromAndToAccountIds(noAccountIds, startTime, endTime, periodType)) return null

        // The from side sums income types, and the to side sums payment types; each has a
        // companion sum that also includes transfer.
        return AccountModel.createUnselectedAccount(
            app.getString(ResourceIds2.unselectedAccountName),
            moneyRepository.getTotalAmountByFromAccountIds(noAccountIds, startTime, endTime, periodType, FROM_INCOME_TYPES),
            moneyRepository.getTotalAmountByFromAccountIds(noAccountIds, startTime, endTime, periodType, FROM_INCOME_TRANSFER_TYPES),
            moneyRepository.getTotalAmountByToAccountIds(noAccountIds, startTime, endTime, periodType, TO_PAYMENT_TYPES),
            moneyRepository.getTotalAmountByToAccountIds(noAccountIds, startTime, endTime, periodType, TO_PAYMENT_TRANSFER_TYPES)
        )
    }

    /**
     * Entry-type filters passed to MoneyRepository; each set that includes transfer is its
     * matching base set plus transfer.
     */
    companion object {
        private val TO_PAYMENT_TYPES = arrayOf("balance", "payment")
        private val FROM_INCOME_TYPES = arrayOf("balance", "income")
        private val BALANCE_TYPES = arrayOf("balance")
        private val TRANSFER_BALANCE_TYPES = arrayOf("transfer", "balance")
        private val TO_PAYMENT_TRANSFER_TYPES = arrayOf("transfer", "balance", "payment")
        private val FROM_INCOME_TRANSFER_TYPES = arrayOf("transfer", "balance", "income")
    }
}
