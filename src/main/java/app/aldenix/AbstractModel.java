/*
 * Empty serializable base type; subclasses inherit only the Serializable marker.
 */
package app.aldenix;

import java.io.Serializable;

public abstract class AbstractModel implements Serializable {
}
