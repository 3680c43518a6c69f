/*
 * Holds composable lambdas as object fields, so one instance is reused wherever a lambda is
 * passed.
 */
package net.obsavan.android.ui.balance.calculation.manualinput

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.obsavan.android.data.network.entity.Currency
import res.Strings

/**
 * Shared composable lambdas for the manual withdrawal modal.
 */
object ManualWithdrawalInputModalLambdas {
    /**
     * A RowScope receiver lets this lambda go straight into a button's content slot. The label
     * text comes from Strings.buttonLabel.
     */
    val buttonContent: @Composable (RowScope.() -> Unit) =
        {
            Text(
                text = stringResource(Strings.buttonLabel)
            )
        }

    /**
     * Sample state for rendering: edit mode, not saving, amount "0", default currency.
     */
    private val previewContent: @Composable () -> Unit =
        {
            ManualWithdrawalInput(
                uiState = ManualWithdrawalInputUiState.Loaded(
                    isSaving = false,
                    isEdit = true,
                    currency = Currency.defaultCurrency,
                    amount = "0",
                    name = ""
                )
            )
        }
}
