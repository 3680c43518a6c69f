/*
 * Loads the user's online accounts, filters them and publishes the result through accounts; a
 * separate call cancels one account by id. Each operation runs under launchExclusive with its own
 * code, and isCancelStatus recognises a status carrying 9001, the code that cancelOnlineAccount3
 * uses.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.WebsiteRepository

class OnlineAccountViewModel2(
    private val websiteRepository: WebsiteRepository,
    private val onlineAccountRepository: OnlineAccountRepository,
) : ZaimViewModel() {

  private val accountsLiveData = MutableLiveData<List<OnlineAccountModel>?>()

  val accounts: LiveData<List<OnlineAccountModel>?>
    get() = accountsLiveData

  fun isCancelStatus(accessStatus: AccessStatus) = (accessStatus.accessCode == 9001)

  fun loadAccounts() = launchExclusive(9000) {
    val list = onlineAccountRepository.fetchOnlineAccounts().await()
    // A null list leaves accounts unchanged, so observers keep whatever they last received.
    if (list != null) {
      val accounts = mutableListOf<OnlineAccountModel>()
      list.forEach {
        val website = it.officialWebsite
        // Keeps an account only when it has no official website, or when that website's ready flag
        // is anything other than 1.
        if (website == null || website.ready != 1) {
          accounts.add(it)
        }
      }
      accountsLiveData.value = accounts
    }
  }

  fun cancelOnlineAccount3(onlineAccountId: Int) = launchExclusive(9001) {
    websiteRepository.cancelOnlineAccount(onlineAccountId.toLong()).await()
  }
}
