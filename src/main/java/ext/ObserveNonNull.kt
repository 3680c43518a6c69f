package ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes liveData for owner's lifecycle, handing each non-null value to observer. */
fun <T : Any> observeNonNull(liveData: LiveData<T?>, owner: LifecycleOwner, observer: (T) -> Unit) {
    liveData.observe(owner) { value -> if (value != null) observer(value) }
}
