/*
 * Keeps reusable composable lambdas for the withdrawals schedule: two tinted icons, a Row-scoped
 * button label, and a private lambda that feeds fixed sample data into WithdrawalsSchedule with
 * no-op callbacks. The lambdas share only palette colors and resource ids, and none holds state.
 */
package app.balance.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.IdIds
import app.res.ResourceIds
import app.theme.ColorPalette
import net.obsavan.android.data.model.AccountBillModel
import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountWithdrawalBillModel

object WithdrawalsScheduleComposables {
    /**
     * The icon is drawn at its default size and tinted palette01, and the null contentDescription
     * marks it as decorative for accessibility.
     */
    val withdrawalIconLambda: @Composable () -> Unit = {
        Icon(
            painterResource(IdIds.z),
            contentDescription = null,
            tint = ColorPalette.palette01,
        )
    }

    /**
     * Draws an icon rather than text, pinned to 24.dp and tinted like the icon above.
     */
    val withdrawalTextLambda: @Composable () -> Unit = {
        Icon(
            painterResource(IdIds.k1),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = ColorPalette.palette01,
        )
    }

    /**
     * Row-scoped, so it can be passed where a button's RowScope content is expected.
     */
    val normalButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(ResourceIds.C2))
    }

    /**
     * The sample data covers both shapes of a card entry: one with a bill and one whose
     * withdrawalBillModel is null. The manual list mixes one INCOME item with two PAYMENT items.
     * The balance passed in, 49_000.0, equals the 200_000 income minus the 90_000 and 8_000
     * payments and the 53_000 card bill. Every callback is an empty lambda.
     */
    private val withdrawalScheduleLambda: @Composable () -> Unit = {
        val accountWithdrawalBills = listOf(
            AccountWithdrawalBillModel(
                accountModel = AccountModel(title = "Sample カード"),
                withdrawalBillModel = AccountBillModel(1, 1, 1, "2024-08-29", 53_000),
            ),
            AccountWithdrawalBillModel(
                accountModel = AccountModel(title = "サンプル カード"),
                withdrawalBillModel = null,
            ),
        )
        val manualBills = listOf(
            AccountManualWithdrawalBillModel(
                id = 1,
                accountId = 1,
                title = "収入",
                amount = 200_000,
                mode = AccountManualWithdrawalBillModel.Mode.INCOME,
            ),
            AccountManualWithdrawalBillModel(
                id = 2,
                accountId = 1,
                title = "家賃",
                amount = 90_000,
                mode = AccountManualWithdrawalBillModel.Mode.PAYMENT,
            ),
            AccountManualWithdrawalBillModel(
                id = 3,
                accountId = 1,
                title = "電気代",
                amount = 8_000,
                mode = AccountManualWithdrawalBillModel.Mode.PAYMENT,
            ),
        )
        WithdrawalsSchedule(
            accountWithdrawalBills = accountWithdrawalBills,
            manualWithdrawalBills = manualBills,
            balance = 49_000.0,
            onNormalClick = {},
            onManualClick = {},
            onDeleteItem = {},
            onAddCardClick = {},
        )
    }
}
