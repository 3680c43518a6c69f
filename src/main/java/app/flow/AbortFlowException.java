/*
 * Cancellation that carries the object it was thrown for and fills in no stack trace.
 */
package app.flow;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {

    public final transient Object value;

    public AbortFlowException(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.value = owner;
    }

    /**
     * Sets an empty stack trace instead of capturing one.
     */
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
