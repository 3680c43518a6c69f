/*
 * Binds one AccountModel to a select callback; invoking it passes that model to onSelect.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.AccountModel

internal class AccountModelSelectAction(
    private val onSelect: (AccountModel) -> Unit,
    private val model: AccountModel,
) : () -> Unit {
    override fun invoke() {
        onSelect(model)
    }
}
