package net.obsavan.android.ui.balance.accountgroup.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.InsuranceAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto
import net.obsavan.android.usecase.accountgroup.dto.toModel

/**
 * View model of the account group edit screen, built by MainViewModelFactory with the setting and
 * account group repositories and every account-type repository (regular, insurance, point,
 * security).
 */
class AccountGroupEditViewModel(
    application: Application,
    private val settingRepository: SettingRepository,
    private val accountGroupRepository: AccountGroupRepository,
    private val accountRepository: AccountRepository,
    private val insuranceAccountRepository: InsuranceAccountRepository,
    private val pointBalanceRepository: PointBalanceRepository,
    private val securityRepository: SecurityRepository
) : AndroidViewModel(application) {

    /** The accounts a group can hold: those counted in the total balance (shopping left out). */
    suspend fun loadAccounts(): List<AccountGroupDto.AccountGroupAccount> = withContext(Dispatchers.IO) {
        accountRepository.getAllItemAndBalanceExcludeShopping(AccountModel.CALC_FLAG_INCLUDE_BALANCE)
            .map { AccountGroupDto.AccountItem.create(it) }
    }

    /** Saves a new group of the user's own with the accounts in the order given. */
    suspend fun create(name: String, accounts: List<AccountGroupDto.AccountGroupAccount>) = withContext(Dispatchers.IO) {
        val userId = settingRepository.getCurrentUserIdAsync().toLong()
        val group = AccountGroupDto.createSelfGroup(name).copy(accountGroupAccounts = accounts)
        accountGroupRepository.saveAccountGroup(userId, group.toModel(userId))
    }
}
