/*
 * A shared zero-length continuation array, so callers returning no continuations need not allocate
 * one.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public abstract class FlowConstants {

    public static final Continuation[] EMPTY_CONTINUATIONS = new Continuation[0];
}
