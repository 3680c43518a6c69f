/*
 * Wraps a ByteArray as a read-only Collection of UByte values. Each member delegates to a
 * companion helper that takes the raw storage, so the logic works on a plain ByteArray. Reading a
 * byte reinterprets its bits as unsigned.
 */
package unsigned

@JvmInline
value class UByteArray internal constructor(private val storage: ByteArray) : Collection<UByte> {

    /**
     * The size is the byte count of the backing array.
     */
    override val size: Int get() = storageSize(storage)

    /**
     * The UByte is converted back to its signed byte so it can be searched for in storage.
     */
    override fun contains(element: UByte): Boolean = containsByte(element.toByte())

    override fun containsAll(elements: Collection<UByte>): Boolean = storageContainsAll(storage, elements)

    override fun isEmpty(): Boolean = storageIsEmpty(storage)

    override fun iterator(): Iterator<UByte> = storageIterator(storage)

    public fun containsByte(element: Byte): Boolean = storageContains(storage, element)

    override fun toString(): String = storageToString(storage)

    private class UByteArrayIterator(private val array: ByteArray) : Iterator<UByte> {
        private var index = 0
        public fun nextByte(): UByte {
            // The exception message is the index that ran past the end.
            if (index >= array.size) throw NoSuchElementException(index.toString())
            // toUByte keeps the bits, so byte -1 reads as 255.
            return array[index++].toUByte()
        }

        override fun hasNext() = index < array.size
        override fun next() = nextByte()
    }

    companion object {
        fun fromStorage(storage: ByteArray): UByteArray = UByteArray(storage)
        /**
         * The new array is zero-filled, and a raw ByteArray comes back, not a wrapper.
         */
        fun allocate(size: Int): ByteArray = checkStorage(ByteArray(size))

        fun checkStorage(storage: ByteArray): ByteArray = storage

        fun storageContains(storage: ByteArray, value: Byte): Boolean = value in storage

        /**
         * Any element that is not a UByte makes the result false, and an empty collection gives
         * true.
         */
        fun storageContainsAll(storage: ByteArray, elements: Collection<*>): Boolean = elements.all { it is UByte && it.toByte() in storage }

        // Compares the backing arrays by reference
        fun storageEquals(storage: ByteArray, otherValue: Any?): Boolean {
            if (otherValue !is UByteArray) return false
            if (storage != otherValue.storage) return false
            return true
        }



        fun getStorageAt(storage: ByteArray, index: Int): UByte = storage[index].toUByte()
        fun setStorageAt(storage: ByteArray, index: Int, value: Byte) {
            storage[index] = value
        }
        fun storageSize(storage: ByteArray): Int = storage.size
        fun storageHashCode(storage: ByteArray): Int = storage.contentHashCode()
        fun storageIterator(storage: ByteArray): Iterator<UByte> = UByteArrayIterator(storage)
        fun storageIsEmpty(storage: ByteArray): Boolean = storage.isEmpty()
        fun storageToString(storage: ByteArray): String = "UByteArray(storage=${storage.contentToString()})"
    }
}
