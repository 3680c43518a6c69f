package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object TaskAwaiter {
    /**
     * Awaits for the completion of the task without blocking a thread.
     *
     * This suspending function is cancellable.
     * If the [Job] of the current coroutine is cancelled or
     * completed while this suspending function is waiting, this function
     * *stops waiting immediately* and resumes with [CancellationException][kotlinx.coroutines.CancellationException].
     */
    suspend fun <T> await(task: Task<T>) = awaitImpl(task, null)

    private suspend fun <T> awaitImpl(
        task: Task<T>,
        cancellationTokenSource: CancellationTokenSource?
    ): T {
        // fast path
        if (task.isComplete) {
            // The exception is checked before isCanceled, so a failed task always rethrows its own
            // exception.
            val e = task.exception
            return if (e == null) {
                if (task.isCanceled) {
                    // Coroutines treat this type as cancellation rather than as a failure.
                    throw CancellationException("Task $task was cancelled normally.")
                } else {
                    task.result
                }
            } else {
                throw e
            }
        }

        // The listener resumes the continuation exactly once, on whichever outcome the completed
        // task reports.
        return suspendCancellableCoroutine { cont ->
            task.addOnCompleteListener(ListenerExecutor, OnCompleteListener<T> { completedTask ->
                val exception = completedTask.exception
                if (exception == null) {
                    if (completedTask.isCanceled) {
                        // A cancelled task with no exception cancels the waiting coroutine instead
                        // of returning a result.
                        cont.cancel()
                    } else {
                        cont.resume(completedTask.result)
                    }
                } else {
                    cont.resumeWithException(exception)
                }
            })
            // await passes null, so cancelling the coroutine stops the wait but does not cancel
            // the task.
            if (cancellationTokenSource != null) {
                cont.invokeOnCancellation {
                    cancellationTokenSource.cancel()
                }
            }
        }
    }
}
