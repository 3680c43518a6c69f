/*
 * Calls onSelect with the account inside an IncludeAccount.Account; any other IncludeAccount
 * subtype throws ClassCastException.
 */
package net.obsavan.android.ui.balance

internal class SelectAccountAction(
    private val onSelect: (Any?) -> Unit,
    private val account: Balance.IncludeAccount,
) : () -> Unit {
    override fun invoke() {
        onSelect((account as Balance.IncludeAccount.Account).account)
    }
}
