/*
 * Finds the CalculatorResultRegistryOwner for a composable. The composition local is tried first,
 * and when it holds null the Context wrapper chain is searched instead.
 */
package calculator

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import net.obsavan.android.ui.onboarding.calculator.CalculatorResultRegistryOwner

object LocalCalculatorResultRegistryOwner {
    private val localRegistryOwner = compositionLocalOf<CalculatorResultRegistryOwner?> { null }

    private fun findRegistryOwner(context: Context): CalculatorResultRegistryOwner? {
        var ctx: Context = context
        // Unwraps baseContext until a non-wrapper is reached. For example, a theme wrapper around
        // an owning Activity fails the check, and then the Activity itself matches. Returns null
        // when no wrapper in the chain implements the owner.
        while (ctx is ContextWrapper) {
            if (ctx is CalculatorResultRegistryOwner) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    val current: CalculatorResultRegistryOwner?
        @Composable
        get() = localRegistryOwner.current ?: findRegistryOwner(LocalContext.current)
}
