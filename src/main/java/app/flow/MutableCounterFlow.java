/*
 * Integer state flow built on BaseSharedFlow; its value is the last replayed element, seeded by
 * the constructor's tryEmit. Reads and additions lock this object, so two concurrent adds cannot
 * both start from the same old value. Example: with value 5, addToValue(3) emits 8 and returns
 * tryEmit's result.
 */
package app.flow;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.StateFlow;

import sharedflow.BaseSharedFlow;

final class MutableCounterFlow extends BaseSharedFlow implements StateFlow {

    public MutableCounterFlow(int initialValue) {
        super(1, Integer.MAX_VALUE, BufferOverflow.DROP_OLDEST);
        tryEmit(initialValue);
    }

    @Override
    public Integer getValue() {
        synchronized (this) {
            return ((Number) getLastReplayedValue()).intValue();
        }
    }

    public final boolean addToValue(int k) {
        synchronized (this) {
            return tryEmit(((Number) getLastReplayedValue()).intValue() + k);
        }
    }
}
