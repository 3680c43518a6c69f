package app.uuid

import java.io.Externalizable
import java.io.ObjectInput
import java.io.ObjectOutput

/**
 * Serialized form of a Uuid: two longs, most significant first.
 */
internal class SerializedUuid : Externalizable {

    private var mostSigBits: Long = 0

    private var leastSigBits: Long = 0

    /**
     * Externalizable also needs a public no-arg constructor on read; it is declared below
     * this two-long constructor.
     */
    constructor(mostSigBits: Long, leastSigBits: Long) {
        this.mostSigBits = mostSigBits
        this.leastSigBits = leastSigBits
    }

    constructor()

    /**
     * @return A Uuid instance reconstructed from the serialized data.
     */
    private fun readResolve(): Any = Uuid.fromLongs(mostSigBits, leastSigBits)

    /**
     * Must read the longs in the same order writeExternal writes them, or the halves swap.
     */
    override fun readExternal(input: ObjectInput) {
        mostSigBits = input.readLong()
        leastSigBits = input.readLong()
    }

    override fun writeExternal(output: ObjectOutput) {
        output.writeLong(mostSigBits)
        output.writeLong(leastSigBits)
    }

    companion object {

        /** @see java.io.Serializable */
        private const val serialVersionUID: Long = 0
    }
}
