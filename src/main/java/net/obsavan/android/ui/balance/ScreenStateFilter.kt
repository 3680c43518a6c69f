/*
 * Accepts only a Success with any payload or a Failure; any other AuthResult yields false.
 */
package net.obsavan.android.ui.balance

import auth.AuthResult

internal class ScreenStateFilter : suspend (AuthResult) -> Boolean {
  override suspend operator fun invoke(state: AuthResult): Boolean =
      state is AuthResult.Success<*> || state is AuthResult.Failure
}
