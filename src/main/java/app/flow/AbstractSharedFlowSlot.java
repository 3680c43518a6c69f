/*
 * Declares a slot that is allocated and freed; freeing returns continuations for the caller to
 * handle.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public abstract class AbstractSharedFlowSlot {

    public abstract boolean allocateLocked(Object obj);

    public abstract Continuation[] freeLocked(Object obj);
}
