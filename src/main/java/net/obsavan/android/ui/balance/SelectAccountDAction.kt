/*
 * Passes the security held by an IncludeAccount.HoldingAccount to onSelect; other subtypes throw
 * ClassCastException on invoke.
 */
package net.obsavan.android.ui.balance

internal class SelectAccountDAction(
    private val onSelect: (Any?) -> Unit,
    private val account: Balance.IncludeAccount,
) : () -> Unit {
    override fun invoke() {
        onSelect((account as Balance.IncludeAccount.HoldingAccount).security)
    }
}
