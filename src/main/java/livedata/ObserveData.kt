package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes this LiveData for owner's lifecycle, handing each non-null value to block. */
fun <T> LiveData<T>.observeData(owner: LifecycleOwner, block: (T) -> Unit) {
    observe(owner) { value -> if (value != null) block(value) }
}
