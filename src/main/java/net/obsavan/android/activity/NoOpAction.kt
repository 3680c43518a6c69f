/*
 * Action that does nothing; invoking it only calls the empty noOp method.
 */
package net.obsavan.android.activity

/**
 * 何もしないアクション
 */
object NoOpAction : () -> Unit {

    override fun invoke() {
        noOp()
    }

    fun noOp() {
        // Do Nothing
    }
}
