package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

/** Observes a LiveData for the owner's lifecycle, skipping nulls (the static form of observeNonNull). */
object LiveDataUtils {
    @JvmStatic
    fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) =
        liveData.observeNonNull(owner, observer)
}
