/*
 * Flow collector that forwards each emitted value into a SendChannel.
 */
package app.flow;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

import coroutine.CoroutineIntrinsics;

import unsigned.Unit;

public final class ChannelFlowCollector implements FlowCollector {

    private final SendChannel channel;

    public ChannelFlowCollector(SendChannel channel) {
        this.channel = channel;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        Object result = this.channel.send(obj, continuation);
        // If send suspended, its suspension marker is returned so that the caller suspends as
        // well; otherwise the result is reported as Unit.
        return result == CoroutineIntrinsics.getCoroutineSuspended() ? result : Unit.INSTANCE;
    }
}
