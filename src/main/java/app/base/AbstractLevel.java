/*
 * Package-private abstract class with no members, sitting between AbstractIntermediate and the
 * public AbstractLeaf.
 */
package app.base;

abstract class AbstractLevel extends AbstractIntermediate {

}
