package result

/** A value being loaded: still loading, loaded (data) or failed (error). */
sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()

    data class Error(val error: Throwable) : Resource<Nothing>()

    data object Loading : Resource<Nothing>()
}
