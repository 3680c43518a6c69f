/*
 * Routes calculator events to callbacks by request key. register stores one callback per key and
 * replaces any earlier one, unregister drops it, and dispatch unpacks each event type into the
 * matching callback method.
 */
package net.obsavan.android.ui.onboarding.calculator

abstract class CalculatorResultRegistry {
    private val callbacks = mutableMapOf<String, CalculatorResultCallback>()

    internal fun dispatch(requestKey: String, event: CalculatorEvent) {
        // Events for a key with no registered callback are silently dropped.
        val callback = callbacks[requestKey] ?: return
        when (event) {
            is CalculatorEvent.SendAmount -> callback.onSendAmount(event.amount, event.currencyCode)
            is CalculatorEvent.SendSpecialButtonClick -> callback.onSendSpecialButtonClick(event.type, event.amount, event.currencyCode)
        }
    }

    fun register(requestKey: String, callback: CalculatorResultCallback) {
        callbacks[requestKey] = callback
    }

    fun unregister(requestKey: String) {
        callbacks.remove(requestKey)
    }

    internal sealed interface CalculatorEvent {
        data class SendAmount(val amount: String?, val currencyCode: String?) : CalculatorEvent
        data class SendSpecialButtonClick(val type: Int, val amount: String?, val currencyCode: String?) : CalculatorEvent
    }
}
