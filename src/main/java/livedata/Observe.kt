package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * Observes a LiveData for the owner's lifecycle and hands each non-null value to observer; nulls
 * (nothing loaded yet, or a cleared value) are skipped.
 */
fun <T : Any> observe(liveData: LiveData<out T?>, owner: LifecycleOwner, observer: (T) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (liveData as LiveData<T?>).observe(owner) { value -> if (value != null) observer(value) }
}
