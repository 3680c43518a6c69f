package tasks

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await

/** Waits for the task; a failed or cancelled task gives null instead of throwing. */
suspend fun <T> Task<T>.awaitOrNull(): T? = try {
    await()
} catch (e: Exception) {
    null
}
