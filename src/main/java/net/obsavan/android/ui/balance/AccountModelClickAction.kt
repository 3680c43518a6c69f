/*
 * Binds one AccountModel to a click callback, so invoking it calls onClick with that model.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.AccountModel

internal class AccountModelClickAction(
    private val onClick: (AccountModel) -> Unit,
    private val model: AccountModel,
) : () -> Unit {
    override fun invoke() {
        onClick(model)
    }
}
