/*
 * Saves an account's alert settings through the repository, then reads the stored account back by
 * remote id and publishes it to accountLiveData on the main thread, because a LiveData value may
 * only be assigned there.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.repository.AccountRepository

class AccountAlertViewModel(
                            private val accountRepository: AccountRepository
) : ZaimViewModel() {

    var selectedRemoteId: String? = null

    val accountLiveData = MutableLiveData<AccountModel>()

    fun saveAlertSettings(accountModel: AccountModel): Job? = launchExclusive(26000) {
        accountRepository.updateAlertSettings(accountModel)

        // Reading back after the update lets observers see the record as stored, not just the
        // model passed in.
        val saved = accountRepository.findByRemoteIdSync(accountModel.remoteId)
        withContext(Dispatchers.Main) { accountLiveData.value = saved }
    }
}
