/*
 * Calls onSelect with the security of an IncludeAccount.HoldingAccount; any other subtype makes
 * the cast throw ClassCastException.
 */
package net.obsavan.android.ui.balance

internal class SelectAccountBAction(
    private val onSelect: (Any?) -> Unit,
    private val account: Balance.IncludeAccount,
) : () -> Unit {
    override fun invoke() {
        onSelect((account as Balance.IncludeAccount.HoldingAccount).security)
    }
}
