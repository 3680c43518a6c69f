/*
 * Cancellation signalling that a child of a scoped flow was cancelled. ScopedFlowCoroutine treats
 * it as handled, and no stack trace is captured.
 */
package app.flow;

import java.util.concurrent.CancellationException;

public final class ChildCancelledException extends CancellationException {

    public ChildCancelledException() {
        super("Child of the scoped flow was cancelled");
    }

    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
