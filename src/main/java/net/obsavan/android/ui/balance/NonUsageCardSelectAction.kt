/*
 * Binds one NonUsageAccountCardType to a select callback; invoking it passes that card type to
 * onSelect.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.AccountModel

internal class NonUsageCardSelectAction(
    private val onSelect: (AccountModel.NonUsageAccountCardType) -> Unit,
    private val type: AccountModel.NonUsageAccountCardType,
) : () -> Unit {
    override fun invoke() {
        onSelect(type)
    }
}
