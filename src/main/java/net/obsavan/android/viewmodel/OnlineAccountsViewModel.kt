/*
 * Loads the active online accounts from the repository in a launch with its own access code and
 * publishes them to activeOnlineAccounts. The assignment is wrapped in
 * withContext(Dispatchers.Main) because a LiveData value may only be set on the main thread.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.repository.AccountRepository

class OnlineAccountsViewModel(
        private val accountRepository: AccountRepository
) : ZaimViewModel() {

    val activeOnlineAccounts = MutableLiveData<List<AccountModel>>()

    fun loadActiveOnlineAccounts(): Job? = launchExclusive(25000) {
        val deferred = async { accountRepository.findAllActiveOnlineAccounts().await() }

        // The result is awaited right after it starts, so the query runs as one sequential step
        // before publishing.
        val accounts = deferred.await()
        withContext(Dispatchers.Main) { activeOnlineAccounts.value = accounts }
    }
}
