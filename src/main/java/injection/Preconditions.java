/*
 * Null guards for dependency injection. Each one throws a different exception type and message,
 * depending on whether a supplied instance, a required module or a provider result is missing.
 */
package injection;

public abstract class Preconditions {
    public static Object checkInstance(Object value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            return value;
        }
    }

    public static void checkNotNull(Object value, Class cls) {
        if (value == null) {
            // The message names the missing class by its canonical name.
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    public static Object checkNotNullResult(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            return value;
        }
    }
}
