/*
 * Gives Java callers the Kotlin notNull property delegate, which throws IllegalStateException if
 * it is read before it is assigned.
 */
package property;

import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;

public final class PropertyDelegates {
    public static final PropertyDelegates INSTANCE = new PropertyDelegates();

    private PropertyDelegates() {
    }

    public static <T> ReadWriteProperty<Object, T> createDelegate() {
        return Delegates.INSTANCE.notNull();
    }
}
