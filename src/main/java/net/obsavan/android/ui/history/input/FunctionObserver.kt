/*
 * Wraps a Kotlin lambda as an Observer and exposes it as the function delegate, so two observers
 * wrapping the same lambda compare equal and hash alike.
 */
package net.obsavan.android.ui.history.input

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Any Observer that is also a FunctionAdapter matches when its delegate equals this one; the
     * class itself is not compared.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == (other as FunctionAdapter).functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
