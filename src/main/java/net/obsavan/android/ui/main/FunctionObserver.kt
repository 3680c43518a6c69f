/*
 * Adapts a one-argument function into a LiveData Observer and forwards every changed value to it.
 * The hash code comes from the wrapped function, which keeps it consistent with equals when
 * observers are looked up or removed.
 */
package net.obsavan.android.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Any object that is both an Observer and a FunctionAdapter can match, not only this
        // class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
