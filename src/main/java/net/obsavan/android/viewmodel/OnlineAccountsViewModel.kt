package net.obsavan.android.viewmodel

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Job

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.repository.AccountRepository

import wk.a

class OnlineAccountsViewModel(
        private val accountRepository: AccountRepository
) : ZaimViewModel() {

    val activeOnlineAccounts = MutableLiveData<List<AccountModel>>()

    /**
     * Code 25000 keeps this load apart from other actions on the status stream.
     */
    fun loadActiveOnlineAccounts(): Job = launchExclusive(25000) {
        val deferred = a(accountRepository.findAllActiveOnlineAccounts(), this)

        // Assigning value requires the main thread, so the coroutine must resume there.
        activeOnlineAccounts.value = deferred.await()
    }
}
