/*
 * Binds one NonUsageAccountCardType to a click callback; invoking it calls onClick with that card
 * type.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.AccountModel

internal class NonUsageCardClickAction(
    private val onClick: (AccountModel.NonUsageAccountCardType) -> Unit,
    private val type: AccountModel.NonUsageAccountCardType,
) : () -> Unit {
    override fun invoke() {
        onClick(type)
    }
}
