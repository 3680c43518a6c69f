/*
 * Wraps an Int as an unsigned value, comparing and printing it as unsigned.
 */
package unsigned

@JvmInline
value class UInt internal constructor(val value: Int) : Comparable<UInt> {
    companion object {
        fun fromInt(x: Int): UInt = UInt(x)

        fun storageOf(x: Int): Int = x

        fun valueEquals(_this: Int, that: Any?): Boolean = that is UInt && _this == that.value

        fun valueHashCode(x: Int): Int = x.hashCode()

        /**
         * Masking to 32 bits gives the unsigned value, so -1 prints as 4294967295.
         */
        fun valueToString(_this: Int): String = _this.toLong().and(0xffffffffL).toString()
    }

    override fun compareTo(other: UInt): Int = UnsignedComparison.compare(value, other.value)

    override fun toString(): String = valueToString(value)
}
