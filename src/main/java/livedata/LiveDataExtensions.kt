package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes the values of a LiveData for the owner's lifecycle, skipping nulls. */
fun <T> LiveData<T>.observeValue(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner) { value -> value?.let(observer) }
}
