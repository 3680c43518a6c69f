package property;

import kotlin.properties.ReadWriteProperty;

public final class PropertyDelegates {
    public static final PropertyDelegates INSTANCE = new PropertyDelegates();

    private PropertyDelegates() {
    }

    /**
     * Each call returns a new delegate, so no state is shared between properties.
     */
    public final ReadWriteProperty createDelegate() {
        return new ValueDelegate();
    }
}
