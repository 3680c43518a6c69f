/*
 * Abstract base joining Closeable and Flushable, so concrete subclasses must implement close() and
 * flush().
 */
package streams;

import java.io.Closeable;
import java.io.Flushable;

public abstract class FlushableResource implements Closeable, Flushable {}
