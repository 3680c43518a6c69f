/*
 * Immutable pairing of a value with a duration that supports destructuring, value-based equality
 * and hashing, and a readable toString, as a data class would.
 */
package app.timing

import kotlin.time.Duration

class TimedValue<out T>(val value: T, val duration: Duration) {
    operator fun component1(): T = value
    operator fun component2(): Duration = duration

    override fun equals(other: Any?): Boolean = other is TimedValue<*> && value == other.value && duration == other.duration
    override fun hashCode(): Int = (value?.hashCode() ?: 0) * 31 + duration.hashCode()

    override fun toString(): String = "TimedValue(value=$value, duration=$duration)"
}
