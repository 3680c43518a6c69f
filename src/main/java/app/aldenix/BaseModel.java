/*
 * Empty abstract base class with no fields or methods.
 */
package app.aldenix;

abstract class BaseModel {
}
