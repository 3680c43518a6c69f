package standin.scanner

import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock

/**
 * Test helper: the scanner stand-in answers on the device's fixed discovery ports of this machine,
 * so scanner tests of several checkouts running at once would find each other's stand-in. A lock
 * file lets one scanner test at a time use those ports (held from set-up to tear-down).
 */
object ScannerPortsLock {
    private val file = File(System.getProperty("java.io.tmpdir"), "scanner-stand-in-ports.lock")

    fun acquire(): FileLock = RandomAccessFile(file, "rw").channel.lock()

    fun release(lock: FileLock) {
        lock.release()
        lock.channel().close()
    }
}
