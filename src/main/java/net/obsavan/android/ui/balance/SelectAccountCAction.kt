/*
 * Passes the account held by an IncludeAccount.Account to onSelect; other subtypes throw
 * ClassCastException.
 */
package net.obsavan.android.ui.balance

internal class SelectAccountCAction(
    private val onSelect: (Any?) -> Unit,
    private val account: Balance.IncludeAccount,
) : () -> Unit {
    override fun invoke() {
        onSelect((account as Balance.IncludeAccount.Account).account)
    }
}
