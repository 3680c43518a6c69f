/*
 * Keeps named closeables under one lock and closes them all once; after closeAll, anything newly
 * added is closed at once instead of being stored.
 */
package app.lifecycle2

internal class CloseableRegistry {

    @Volatile
    private var closed: Boolean = false

    private val lock = Any()
    private val closeables = mutableMapOf<String, AutoCloseable>()
    private val trackedCloseables = mutableSetOf<AutoCloseable>()

    fun addCloseable(key: String, closeable: AutoCloseable) {
        if (closed) {
            closeable.closeSafely()
            return
        }
        // put returns the value previously held under this key, so replacing a key closes the old
        // closeable; a null return means there is nothing to close.
        synchronized(lock) { closeables.put(key, closeable) }.closeSafely()
    }

    fun closeAll() {
        if (closed) {
            return
        }
        closed = true
        synchronized(lock) {
            closeables.values.forEach { it.closeSafely() }
            trackedCloseables.forEach { it.closeSafely() }
            trackedCloseables.clear()
        }
    }

    fun getCloseable(key: String): AutoCloseable? {
        synchronized(lock) { return closeables[key] }
    }

    /**
     * Close failures are rethrown wrapped in RuntimeException, so one failure stops the rest of
     * closeAll's loop.
     */
    private fun AutoCloseable?.closeSafely() {
        try {
            this?.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

}
