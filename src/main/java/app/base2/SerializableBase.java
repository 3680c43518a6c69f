/*
 * Adds Serializable with a fixed serialVersionUID, but it inherits the throwing constructor, so it
 * still cannot be instantiated.
 */
package app.base2;

import java.io.Serializable;

public abstract class SerializableBase extends NonInstantiableBase implements Serializable {
    private static final long serialVersionUID = 3637540370352322684L;
}
