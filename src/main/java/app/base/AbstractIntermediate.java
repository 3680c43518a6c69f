/*
 * Package-private abstract class with no members, linking AbstractRoot to AbstractLevel in the
 * class chain.
 */
package app.base;

abstract class AbstractIntermediate extends AbstractRoot {
}
