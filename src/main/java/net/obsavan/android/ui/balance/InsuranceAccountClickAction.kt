/*
 * Binds one InsuranceAccountModel to a click callback; invoking it calls onClick with exactly that
 * model.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.InsuranceAccountModel

internal class InsuranceAccountClickAction(
    private val onClick: (InsuranceAccountModel) -> Unit,
    private val model: InsuranceAccountModel,
) : () -> Unit {
    override fun invoke() {
        onClick(model)
    }
}
