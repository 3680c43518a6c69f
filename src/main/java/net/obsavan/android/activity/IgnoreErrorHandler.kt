/*
 * Error handler that silently discards every throwable passed to it.
 */
package net.obsavan.android.activity

object IgnoreErrorHandler : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
    }
}
