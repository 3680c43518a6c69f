/*
 * Scope coroutine that treats a ChildCancelledException from a child as handled without cancelling
 * itself. Any other cause goes to cancelWithCause, whose result is returned.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import flowinternal.ScopeCoroutineBase;

final class ScopedFlowCoroutine extends ScopeCoroutineBase {

    public ScopedFlowCoroutine(CoroutineContext coroutineContext, Continuation continuation) {
        super(coroutineContext, continuation);
    }

    @Override
    public boolean handleChildException(Throwable cause) {
        if (cause instanceof ChildCancelledException) {
            return true;
        }
        return cancelWithCause(cause);
    }
}
