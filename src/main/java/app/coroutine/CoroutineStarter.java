/*
 * Starts coroutines through the Kotlin intrinsics. Each public method intercepts a continuation
 * and resumes it with Unit on the cancellable dispatch path. Any throwable from creation,
 * interception or dispatch goes to resumeWithException, which reports it as a failure to the given
 * continuation and then rethrows it.
 */
package app.coroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStarter {

    /**
     * Starts an existing continuation. Failures go to fail, not to the continuation being started.
     */
    public static final void startIntercepted(final Continuation $this$startIntercepted, final Continuation fail) {
        Continuation continuation = null;

        try {
            continuation = IntrinsicsKt.intercepted($this$startIntercepted);
            final Result.Companion companion = Result.Companion;
            final Object o = Result.b(Unit.INSTANCE);
            DispatchedContinuationKt.resumeCancellableWith(continuation, o);
            return;
        } catch (final Throwable t) {
            resumeWithException(fail, t);
        }
    }

    public static final void startCoroutine(final Function2 $this$startCoroutine, final Object receiver, final Continuation completion) {
        Continuation continuation = null;

        try {
            // Creates the coroutine with receiver as its receiver and completion as the
            // continuation that gets its result, so a failure here is reported to completion as
            // well.
            continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted($this$startCoroutine, receiver, completion));
            final Result.Companion companion = Result.Companion;
            final Object o = Result.b(Unit.INSTANCE);
            DispatchedContinuationKt.resumeCancellableWith(continuation, o);
            return;
        } catch (final Throwable t) {
            resumeWithException(completion, t);
        }
    }

    // 例外を失敗結果として継続に渡し、そのまま再送出する。
    private static final void resumeWithException(final Continuation continuation, Throwable exception) {
        // A DispatchException is unwrapped, so both the continuation and the caller receive its
        // cause.
        if (exception instanceof DispatchException) {
            exception = exception.getCause();
        }
        final Result.Companion companion = Result.Companion;
        continuation.resumeWith(Result.b(ResultKt.createFailure(exception)));
        throw CoroutineStarter.<RuntimeException>sneakyThrow(exception);
    }

    // チェック例外を宣言せずに送出する。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Erasure leaves the cast to T unchecked at runtime, so a checked exception passes out
        // without a throws clause.
        throw (T) thrown;
    }
}
