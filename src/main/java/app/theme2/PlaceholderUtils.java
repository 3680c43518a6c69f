/*
 * Holds a single static method, ensureCompiled, whose body is empty.
 */
package app.theme2;

public abstract class PlaceholderUtils {
    public static void ensureCompiled() {
    }
}
