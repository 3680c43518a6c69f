/*
 * Offers a log call whose body is empty.
 */
package app.settings

object DebugLog {

    @Suppress("unused")
    fun log(fromClass: Class<*>, message: String) {
    }
}
