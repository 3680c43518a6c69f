/*
 * Turns the repository's Rx online-account fetch into a suspend call that returns the emitted list
 * or throws its error.
 */
package net.obsavan.android.ui.main

import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.repository.OnlineAccountRepository

internal suspend fun OnlineAccountRepository.loadOnlineAccounts(): List<OnlineAccountModel> {
    return this.fetchOnlineAccounts().await()
}
