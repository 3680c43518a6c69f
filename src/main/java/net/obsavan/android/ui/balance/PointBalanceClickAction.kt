/*
 * Binds one PointBalanceModel to a click callback; invoking it calls onClick with that model.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.PointBalanceModel

internal class PointBalanceClickAction(
    private val onClick: (PointBalanceModel) -> Unit,
    private val model: PointBalanceModel,
) : () -> Unit {
    override fun invoke() {
        onClick(model)
    }
}
