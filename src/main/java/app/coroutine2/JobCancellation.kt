package app.coroutine2

import android.os.CancellationSignal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Ties the job and the signal together: a failed or cancelled job cancels the signal,
// and cancelling the signal cancels the job.
fun CoroutineScope.launchCancellable(signal: CancellationSignal, block: suspend CoroutineScope.() -> Unit): Job {
    val job = launch(block = block)
    job.invokeOnCompletion { cause: Throwable? ->
        if (cause != null) {
            signal.cancel()
        }
    }
    // If the signal is already cancelled, Android runs this listener at once, so the job is
    // cancelled straight away.
    signal.setOnCancelListener {
        job.cancel()
    }
    return job
}
