package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** LiveData helpers the Java screens call as static methods. */
object LiveDataExtensions {

    /**
     * A LiveData that starts at [initial] and, once both sources hold a value, carries
     * [combiner] of their latest values each time either changes.
     */
    @JvmStatic
    fun <A, B, R> combine(first: LiveData<A>, initial: R, second: LiveData<B>, combiner: (A, B) -> R): LiveData<R> {
        val result = MediatorLiveData<R>()
        result.value = initial
        val update = {
            val a = first.value
            val b = second.value
            if (a != null && b != null) {
                result.value = combiner(a, b)
            }
        }
        result.addSource(first) { update() }
        result.addSource(second) { update() }
        return result
    }
}
