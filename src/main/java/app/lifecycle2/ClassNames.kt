/*
 * Reads a class's qualified name; null for local or anonymous classes.
 */
package app.lifecycle2

import kotlin.reflect.KClass

val KClass<*>.className: String?
    get() = qualifiedName
