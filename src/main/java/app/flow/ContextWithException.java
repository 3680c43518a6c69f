/*
 * Pairs a throwable with a coroutine context. Every CoroutineContext operation goes straight to
 * the wrapped context, so the exception can be read only through its public field. plus and
 * minusKey return the delegate's result, which no longer carries the exception.
 */
package app.flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextWithException implements CoroutineContext {

    private final CoroutineContext delegate;
    public final Throwable exception;

    public ContextWithException(Throwable exception, CoroutineContext coroutineContext) {
        this.delegate = coroutineContext;
        this.exception = exception;
    }

    @Override
    public Object fold(Object obj, Function2 operation) {
        return this.delegate.fold(obj, operation);
    }

    @Override
    public Element get(Key key) {
        return this.delegate.get(key);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return this.delegate.plus(coroutineContext);
    }
}
