/*
 * Suspending call that hides one account through the repository and waits for the Rx result, where
 * an error surfaces as an exception.
 */
package net.obsavan.android.ui.account.input

import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.AccountModel

class HideAccountCoroutine(
    private val viewModel: AccountInputViewModel,
    private val model: AccountModel
) {
    suspend operator fun invoke() {
        viewModel.repository.hide(model).await()
    }
}
