/*
 * Turns one account's withdrawal data into a single screen state for a balance calculation. The
 * account id comes from saved state, and five source flows feed one combine: the account, its
 * online-account record, the linked withdrawal bills, the manual withdrawals and whether the user
 * has any withdrawals at all. The two user-scoped flows read the current user id only when they
 * are collected. The combined result stays Loading until the account is known, then becomes
 * Content with a summed total. clearManualWithdrawals deletes this account's manual entries for
 * the current user.
 */
package net.obsavan.android.ui.balance.calculation

import app.accountwithdrawal.AccountWithdrawalObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.preferences.DateUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountWithdrawalBillModel
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.AccountWithdrawalRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.SettingRepository
import app.repository.provider.AccountBillRepositoryProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.AccountWithdrawalRepositoryProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.SettingRepositoryHolder

class BalanceCalculationViewModel(
    savedStateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    private val onlineAccountRepository: OnlineAccountRepository,
    private val settingRepository: SettingRepository,
    private val accountWithdrawalRepository: AccountWithdrawalRepository,
    getAccountWithdrawalBill: AccountWithdrawalObserver
) : ViewModel() {

    /**
     * Throws IllegalArgumentException when "key_account_id" is missing, so the screen must be
     * opened with that argument.
     */
    val accountId: Long = requireNotNull(savedStateHandle.get<Long>("key_account_id"))

    private val accountFlow: Flow<AccountModel?> = accountRepository.findByRemoteIdAndBalance(accountId)

    /**
     * Accounts that are not online map to null, and no lookup is made for them.
     */
    private val onlineAccountFlow: Flow<OnlineAccountModel?> = accountFlow.map { accountModel ->
        if (accountModel?.isOnlineAccount == true) {
            onlineAccountRepository.getOnlineAccount(accountModel.onlineAccountId.toLong())
        } else {
            null
        }
    }.catch {
        // Treat a failed lookup as having no online account
        emit(null)
    }

    private val withdrawalBillsFlow: Flow<List<AccountWithdrawalBillModel>> =
        getAccountWithdrawalBill.observeWithdrawalBills(accountId)

    /**
     * The user id is read inside the builder on each collection, and every list the repository
     * emits is forwarded unchanged.
     */
    private val manualWithdrawalsFlow: Flow<List<AccountManualWithdrawalBillModel>> = flow {
        accountWithdrawalRepository.findManualWithdrawalsByAccountId(
            settingRepository.getCurrentUserIdAsync().toLong(),
            accountId
        ).collect {
            emit(it)
        }
    }

    /**
     * Only the user id is passed, so this reports withdrawals for the user as a whole, not only
     * for this account.
     */
    private val existsWithdrawalsFlow: Flow<Boolean> = flow {
        accountWithdrawalRepository.existsAccountWithdrawals(
            settingRepository.getCurrentUserIdAsync().toLong()
        ).collect {
            emit(it)
        }
    }

    /**
     * combine emits only after all five flows have emitted at least once, so until then the
     * Loading initial value below is what collectors see. A null account also gives Loading.
     */
    val uiState: StateFlow<BalanceCalculationUiState> = combine(
        accountFlow,
        onlineAccountFlow,
        withdrawalBillsFlow,
        manualWithdrawalsFlow,
        existsWithdrawalsFlow,
    ) { account, onLineAccount, withdrawalBills, manualWithdrawals, existsWithdrawals ->
        account ?: return@combine BalanceCalculationUiState.Loading
        // Bills without an accountBillModel are left out of the total but stay in
        // accountWithdrawals.
        val accountBills = withdrawalBills.mapNotNull {
            it.accountBillModel
        }
        // Payments add and income subtracts. For example, bills of 1000 and 500 plus a manual
        // PAYMENT of 200 and an INCOME of 300 give 1500 + (200 − 300) = 1400.
        val totalAmount = accountBills.sumOf { accountWithdrawalBill ->
            accountWithdrawalBill.amount.toDouble()
        } + manualWithdrawals.map {
            when (it.mode) {
                AccountManualWithdrawalBillModel.Mode.PAYMENT -> it.amount
                AccountManualWithdrawalBillModel.Mode.INCOME -> -it.amount
            }
        }.sumOf { it.toDouble() }
        BalanceCalculationUiState.Content(
            accountModel = account,
            lastFetchedAt = onLineAccount?.lastFetched?.let {
                DateUtils.parse(it)
            },
            accountWithdrawals = withdrawalBills,
            manualWithdrawals = manualWithdrawals,
            totalAmount = totalAmount,
            isManual = existsWithdrawals.not()
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = BalanceCalculationUiState.Loading
    )

    companion object {
        // Every call returns the same factory instance.
        fun getViewModelFactory() = FACTORY

        private val FACTORY = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Throws IllegalStateException unless the application is a ZaimApplication, whose
                // repositoryContext is needed below.
                check(application is ZaimApplication)
                BalanceCalculationViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    accountRepository = AccountRepositoryFactory.create(
                        application,
                        application.repositoryContext()
                    ),
                    onlineAccountRepository = OnlineAccountProvider.get(application),
                    settingRepository = SettingRepositoryHolder.getRepository(application),
                    accountWithdrawalRepository = AccountWithdrawalRepositoryProvider.get(
                        application
                    ),
                    getAccountWithdrawalBill = AccountWithdrawalObserver(
                        SettingRepositoryHolder.getRepository(application),
                        AccountRepositoryFactory.create(application, application.repositoryContext()),
                        AccountBillRepositoryProvider.get(application),
                        AccountWithdrawalRepositoryProvider.get(application)
                    )
                )
            }
        }
    }

    fun clearManualWithdrawals() {
        // Runs in viewModelScope, so the call is cancelled if the ViewModel is cleared first. No
        // result or error is passed back to the caller.
        viewModelScope.launch {
            accountWithdrawalRepository.clearAllManualWithdrawalsByAccountId(
                settingRepository.getCurrentUserIdAsync().toLong(),
                accountId
            )
        }
    }
}
