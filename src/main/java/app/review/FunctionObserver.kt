/*
 * Adapts a Kotlin function to a LiveData Observer that forwards each value to it.
 */
package app.review

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T:Any>(private val function :(T) -> Unit): Observer<T>, kotlin.jvm.internal.FunctionAdapter{

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Notifies the observer that the [LiveData] has changed.
     */
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any observer that also exposes a function delegate counts as equal when the delegates
        // are equal, which matches hashCode.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
