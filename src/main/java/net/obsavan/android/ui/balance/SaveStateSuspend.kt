/*
 * Saves the held Bundle through the view model's view state repository, passing null as the second
 * argument, and returns the repository's Boolean.
 */
package net.obsavan.android.ui.balance

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope

internal class SaveStateSuspend(
  private val model: BalanceScreenViewModel,
  private val bundle: Bundle
) : suspend (CoroutineScope) -> Boolean {
  override suspend operator fun invoke(scope: CoroutineScope): Boolean =
      model.viewStateRepository.saveState(bundle, null)
}
