package net.obsavan.android.viewmodel

import androidx.lifecycle.ViewModel
import app.money2.AccountUiMapper
import net.obsavan.android.data.repository.AccountRepository
import onboarding.course.model.ImageStyle

/**
 * The accounts a transfer can start from, as list rows. Read anew on every access, so accounts
 * added meanwhile (e.g. in the online account screen) show on the next read.
 */
class AccountSettingViewModel(
    private val accountRepository: AccountRepository
) : ViewModel() {

    val accounts: MutableList<ImageStyle>
        get() = AccountUiMapper().toUiModels(accountRepository.findAllActiveSync())
}
