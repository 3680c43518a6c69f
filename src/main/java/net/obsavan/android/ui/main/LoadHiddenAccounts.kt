/*
 * Turns the repository's Rx query for hidden accounts into a suspend call that returns the emitted
 * list.
 */
package net.obsavan.android.ui.main

import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.repository.AccountRepository

internal suspend fun AccountRepository.loadHiddenAccounts(): List<AccountModel> {
    return this.findAllHidden().await()
}
