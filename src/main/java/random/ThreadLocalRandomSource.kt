/*
 * Draws random numbers from the calling thread's own ThreadLocalRandom, so threads never share one
 * generator.
 */
package random

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomProvider() {
    /**
     * until is exclusive.
     */
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
