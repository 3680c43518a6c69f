/*
 * Runs caller blocks in coroutines and reports each run through an access-status event keyed by a
 * caller-chosen access code. Every launch posts a loading status, then success or failure, and
 * failures are recorded to Crashlytics instead of being thrown. Both scopes share one Job, so
 * clearing the ViewModel cancels everything started here. The exclusive variants also keep a
 * loading flag that refuses a second exclusive launch until the first one finishes and clears it.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import event.SingleLiveEvent

abstract class ZaimViewModel : ViewModel() {
    /**
     * Parent of both scopes; because block exceptions are caught inside each launch, a failing
     * block does not cancel this job or the sibling coroutines.
     */
    private val job = Job()
    private val ioScope = CoroutineScope(Dispatchers.IO + job)
    private val mainScope = CoroutineScope(Dispatchers.Main + job)

    private val accessStatus = SingleLiveEvent<AccessStatus>()
    private var loading = false
    /**
     * Access code of the latest exclusive launch, read only in the message recorded when a later
     * exclusive launch is refused.
     */
    private var lastAccessCode = 0

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    fun getAccessStatus(): LiveData<AccessStatus> {
        return accessStatus
    }

    /**
     * Same as launchWithCallback with no error handler; the loading flag is neither checked nor
     * set on this path.
     */
    fun launchOnIO(accessCode: Int, block: suspend CoroutineScope.() -> Unit): Job {
        return launchWithCallback(accessCode, block, null)
    }

    /**
     * Runs the block on the main dispatcher (it may set LiveData values directly); a failure is
     * recorded and posted as a failed status instead of reaching the caller.
     */
    fun launchCatching(accessCode: Int, block: suspend CoroutineScope.() -> Unit): Job {
        return mainScope.launch {
            accessStatus.postValue(AccessStatus.loading(accessCode))
            try {
                block()
                accessStatus.postValue(AccessStatus.success(accessCode))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                accessStatus.postValue(AccessStatus.failed(accessCode))
            }
        }
    }

    fun launchWithCallback(
        accessCode: Int,
        block: suspend CoroutineScope.() -> Unit,
        errorHandler: (() -> Unit)?
    ): Job {
        // This path ignores the loading flag, so several calls can run at once, each posting its
        // own statuses.
        return ioScope.launch {
            accessStatus.postValue(AccessStatus.loading(accessCode))
            try {
                // The block is run to completion, blocking this coroutine's thread
                runBlocking(Dispatchers.IO) { block() }
                accessStatus.postValue(AccessStatus.success(accessCode))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                accessStatus.postValue(AccessStatus.failed(accessCode))
                errorHandler?.invoke()
            }
        }
    }

    fun launchExclusive(
        accessCode: Int,
        block: suspend CoroutineScope.() -> Unit
    ): Job? {
        return launchExclusiveWithCallback(accessCode, block, null)
    }

    fun launchExclusiveWithCallback(
        accessCode: Int,
        block: suspend CoroutineScope.() -> Unit,
        errorHandler: (() -> Unit)? = null,
        onSuccess: (() -> Unit)? = null
    ): Job? {

        // Only one exclusive launch may run at a time; later ones are reported and skipped
        if (loading) {
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("""
                    現在のアクセスコード： $accessCode。前回のアクセスコード： $lastAccessCode。
                    前回のlaunchOnIO（$lastAccessCode）が実行中なので、今回のlaunchOnIO（$accessCode）の実行は中断されました。
                    """.trimIndent()))
            return null
        }

        // The flag is set before the coroutine starts, so an exclusive call made after this one
        // returns is already refused.
        loading = true
        lastAccessCode = accessCode
        return ioScope.launch {
            accessStatus.postValue(AccessStatus.loading(accessCode))
            try {
                runBlocking(Dispatchers.IO) { block() }
                // The flag is cleared before success is posted, so an observer reacting to success
                // can start another exclusive launch.
                setLoading(false)
                accessStatus.postValue(AccessStatus.success(accessCode))
                onSuccess?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
                // Missing-network failures are printed locally but not sent to Crashlytics.
                if(e !is UnknownHostException)
                    FirebaseCrashlytics.getInstance().recordException(e)
                setLoading(false)
                accessStatus.postValue(AccessStatus.failed(accessCode))
                errorHandler?.invoke()
            }
        }
    }

    /**
     * Callable from outside to clear the flag; the exclusive launches clear it themselves on
     * success or on a caught exception.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    data class AccessStatus(
        private val status: Status,
        val accessCode: Int
    ) {
        enum class Status {
            LOADING,
            SUCCESS,
            FAILURE
        }

        /**
         * Computed once at construction from the private status; for example failed(7) gives
         * failureFlag true, loadingFlag and successFlag false, and accessCode 7.
         */
        val loadingFlag = status == Status.LOADING
        val successFlag = status == Status.SUCCESS
        val failureFlag = status == Status.FAILURE

        // The flags under the names the fragments read them by.
        fun isLoading() = loadingFlag
        fun isSuccess() = successFlag
        fun isFailure() = failureFlag

        companion object Factory {
            fun success(accessCode: Int) = AccessStatus(Status.SUCCESS, accessCode)
            fun failed(accessCode: Int) = AccessStatus(Status.FAILURE, accessCode)
            fun loading(accessCode: Int) = AccessStatus(Status.LOADING, accessCode)
        }
    }
}
