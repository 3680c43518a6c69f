/*
 * Top-level entry points that forward hex parsing and long writing to UuidCodec, and wrap a Uuid's
 * two longs in SerializedUuid for serialization.
 */
package app.uuid

internal fun putLong(value: Long, dst: ByteArray, offset: Int, start: Int, end: Int) {
    UuidCodec.putLong(value, dst, offset, start, end)
}

internal fun serializable(uuid: Uuid): Any = SerializedUuid(uuid.mostSigBits, uuid.leastSigBits)

public fun fromHexString(hexString: String): Uuid = UuidCodec.fromHexString(hexString)

public fun fromHexDashString(hexDashString: String): Uuid = UuidCodec.fromHexDashString(hexDashString)
