/*
 * Singleton collector that ignores every value and returns Unit at once, never suspending.
 */
package app.flow;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import unsigned.Unit;

public final class NopFlowCollector implements FlowCollector {

    public static final NopFlowCollector INSTANCE = new NopFlowCollector();

    private NopFlowCollector() {
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
