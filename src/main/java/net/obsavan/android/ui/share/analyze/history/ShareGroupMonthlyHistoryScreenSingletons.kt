/*
 * Holds composable lambdas as fields of an object, so each read returns the same lambda instance.
 * Three private lambdas render the screen with sample Loaded states for January 2025 and a
 * two-member group, one each for All, Category and Hidden. The public fields are shared building
 * blocks: a tinted loop icon and two 16dp spacers. The spacers are typed as LazyItemScope
 * extensions so they can serve as the content of lazy list items.
 */
package net.obsavan.android.ui.share.analyze.history

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.obsavan.android.R
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.model.ShareGroupModel
import org.joda.time.DateTime
import org.joda.time.YearMonth
import app.theme.ColorPalette

object ShareGroupMonthlyHistoryScreenSingletons {
    /**
     * The sample group has id 1, an empty string as its second argument, one MEMBER and one OWNER,
     * and histories is empty. targetPeriod runs from 00:00 on January 1st to 00:00 on January
     * 31st.
     */
    private val allStateLambda: @Composable () -> Unit = {
        ShareGroupMonthlyHistoryScreen(
            ShareGroupMonthlyHistoryUiState.All(
                targetMonth = YearMonth(2025, 1),
                targetPeriod = DateTime(2025, 1, 1, 0, 0) to DateTime(2025, 1, 31, 0, 0),
                shareGroup = ShareGroupModel(
                    1L,
                    "",
                    listOf(
                        previewMember(ShareGroupMemberModel.Role.MEMBER, 2L, "taro", "#2896ED"),
                        previewMember(ShareGroupMemberModel.Role.OWNER, 1L, "hanako", "#E77B63"),
                    )
                ),
                histories = emptyList(),
            )
        )
    }

    /**
     * Uses the same month, period and group as the All sample. It adds a long categoryName, a
     * totalPayment of 40000 and six monthly payments from August 2024 to January 2025 that rise by
     * 10000 each month, from 30000 to 80000.
     */
    private val categoryStateLambda: @Composable () -> Unit = {
        ShareGroupMonthlyHistoryScreen(
            ShareGroupMonthlyHistoryUiState.Category(
                targetMonth = YearMonth(2025, 1),
                targetPeriod = DateTime(2025, 1, 1, 0, 0) to DateTime(2025, 1, 31, 0, 0),
                shareGroup = ShareGroupModel(
                    1L,
                    "",
                    listOf(
                        previewMember(ShareGroupMemberModel.Role.MEMBER, 2L, "taro", "#2896ED"),
                        previewMember(ShareGroupMemberModel.Role.OWNER, 1L, "hanako", "#E77B63"),
                    )
                ),
                histories = emptyList(),
                categoryName = "\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb\u98df\u8cbb",
                totalPayment = 40000.0,
                monthlyPayments = mapOf(
                    YearMonth(2024, 8) to 30000.0,
                    YearMonth(2024, 9) to 40000.0,
                    YearMonth(2024, 10) to 50000.0,
                    YearMonth(2024, 11) to 60000.0,
                    YearMonth(2024, 12) to 70000.0,
                    YearMonth(2025, 1) to 80000.0,
                ),
            )
        )
    }

    /**
     * Hidden variant that carries the same sample fields as the All sample.
     */
    private val hiddenStateLambda: @Composable () -> Unit = {
        ShareGroupMonthlyHistoryScreen(
            ShareGroupMonthlyHistoryUiState.Hidden(
                targetMonth = YearMonth(2025, 1),
                targetPeriod = DateTime(2025, 1, 1, 0, 0) to DateTime(2025, 1, 31, 0, 0),
                shareGroup = ShareGroupModel(
                    1L,
                    "",
                    listOf(
                        previewMember(ShareGroupMemberModel.Role.MEMBER, 2L, "taro", "#2896ED"),
                        previewMember(ShareGroupMemberModel.Role.OWNER, 1L, "hanako", "#E77B63"),
                    )
                ),
                histories = emptyList(),
            )
        )
    }
    /**
     * A null contentDescription makes accessibility services treat the icon as decorative. The
     * tint is read from ColorPalette.iconTint() when the icon is composed.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_loop_black),
            contentDescription = null,
            tint = ColorPalette.iconTint(),
        )
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as an item's content in a
     * lazy list, adding a 16dp vertical gap.
     */
    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .height(16.dp)
        )
    }

    /**
     * Draws the same 16dp spacer as spacerItemLambda but is held as a separate instance.
     */
    val spacerItemAltLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .height(16.dp)
        )
    }
}
