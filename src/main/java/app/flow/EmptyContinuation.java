/*
 * A single shared continuation with the empty coroutine context. resumeWith discards whatever it
 * gets, success or failure, and the private constructor leaves EMPTY as the only instance.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation {

    private static final CoroutineContext EMPTY_CONTEXT = EmptyCoroutineContext.INSTANCE;

    public static final EmptyContinuation EMPTY = new EmptyContinuation();

    private EmptyContinuation() {
    }

    @Override
    public CoroutineContext getContext() {
        return EMPTY_CONTEXT;
    }

    @Override
    public void resumeWith(Object result) {
    }
}
