/*
 * Holds composable lambdas and sample screen data as values of one object. Each lambda is built
 * once when the object is initialised and reused on every access. The two preview providers feed
 * ShareGroupScreen a loaded state with two members and one with a single owner. Both use an empty
 * balance transition, no coach mark and a monthly period.
 */
package net.obsavan.android.ui.share

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.ui.share.model.TransitionPeriod
import res.R
import app.theme.ColorPalette

internal object ShareGroupScreenSingletons {

    /**
     * The icon has a null content description, so accessibility services treat it as decorative.
     * It is tinted with the shared palette tint.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.share_group_icon),
            contentDescription = null,
            tint = ColorPalette.tint,
        )
    }

    /**
     * RowScope is the receiver so this lambda can be passed to button content slots that lay their
     * children out in a row.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.wide_button_label))
    }

    /**
     * The message is a hard-coded escaped literal rather than a string resource, so it does not
     * change with the device locale.
     */
    val errorTextLambda: @Composable () -> Unit = {
        // "シェアグループ情報を取得できませんでした"
        val message = "\u30b7\u30a7\u30a2\u30b0\u30eb\u30fc\u30d7\u60c5\u5831\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"
        Text(text = message)
    }

    /**
     * The sample has currentUserId 1, which matches the member with the OWNER role. The
     * allowedAccounts map is keyed by the two members' user ids, 1 and 2, and each id has three
     * accounts. The totals are fixed numbers, and the goal text contains a newline to exercise
     * multi-line display.
     */
    private val loadedStateParameter = ShareGroupUiState.LoadedState(
        isOtherExpanded = true,
        isSelfExpanded = true,
        displayState = ShareGroupDisplayState.TOTAL_BALANCE,
        currentUserId = 1,
        members = listOf(
            createMember(
                role = ShareGroupMemberModel.Role.MEMBER,
                userId = 2,
                username = "taro",
                color = "#2896ED",
            ),
            createMember(
                role = ShareGroupMemberModel.Role.OWNER,
                userId = 1,
                username = "hanako",
                color = "#E77B63",
            ),
        ),
        allowedAccounts = mapOf(
            1L to listOf(
                createAllowedAccount(id = 1L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
                createAllowedAccount(id = 2L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
                createAllowedAccount(id = 3L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
            ),
            2L to listOf(
                createAllowedAccount(id = 1L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
                createAllowedAccount(id = 2L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
                createAllowedAccount(id = 3L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
            )
        ),
        totalBalance = 1035978.0,
        diffAmount = 5000.0,
        groupGoal = "海外旅行に行くために\n夏までに 100 万円貯金！",
    )

    /**
     * Two-member case: both users appear, and both users' account lists are present.
     */
    private val previewProvider1 = @Composable {
        ShareGroupScreen(
            uiState = loadedStateParameter,
            balanceTransitionState = BalanceTransitionUiState.Content(emptyMap()),
            coachMarkUiState = CoachMarkUiState.NoneState,
            transitionPeriod = TransitionPeriod.MONTH,
        )
    }

    private val previewProvider2 = @Composable {
        // The copy keeps every other field from the sample, including currentUserId 1. It replaces
        // the member list with just the owner, and the account map with that owner's three
        // accounts.
        val state = loadedStateParameter.copy(
            members = listOf(
                createMember(
                    role = ShareGroupMemberModel.Role.OWNER,
                    userId = 1,
                    username = "hanako",
                    color = "",
                ),
            ),
            allowedAccounts = mapOf(
                1L to listOf(
                    createAllowedAccount(id = 1L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
                    createAllowedAccount(id = 2L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
                    createAllowedAccount(id = 3L, name = "Zaim 銀行 XXXXXXX", totalAmount = 1025978.0),
                ),
            ),
        )
        ShareGroupScreen(
            uiState = state,
            balanceTransitionState = BalanceTransitionUiState.Content(emptyMap()),
            coachMarkUiState = CoachMarkUiState.NoneState,
            transitionPeriod = TransitionPeriod.MONTH,
        )
    }
}
