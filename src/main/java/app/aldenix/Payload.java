/*
 * Abstract Serializable base with no members; subclasses inherit the marker interface.
 */
package app.aldenix;

import java.io.Serializable;

public abstract class Payload implements Serializable {

}
