package util

import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await

/**
 * Subscribes to this Single inside [scope] and hands back its value as a Deferred, so the
 * subscription is cancelled with the scope.
 */
fun <T : Any> Single<T>.toDeferred(scope: CoroutineScope): Deferred<T> = scope.async { await() }
