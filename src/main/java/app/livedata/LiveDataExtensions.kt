package app.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * Observing helpers for view models that publish a result and then clear it: the cleared (null)
 * value never reaches the observer.
 */
object LiveDataExtensions {
    fun <T : Any> observe(liveData: LiveData<T?>, owner: LifecycleOwner, observer: (T) -> Unit) {
        liveData.observe(owner) { value -> value?.let(observer) }
    }
}
