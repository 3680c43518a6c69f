package net.obsavan.android.ui.balance.accountgroup.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import net.obsavan.android.data.repository.AccountGroupRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.InsuranceAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.SettingRepository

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
) : AndroidViewModel(application)
