/*
 * Draws a square, clickable summary card for a share group. It stacks member icons, a caption, the
 * formatted total and a signed difference row in a centered column, with a decorative image below
 * and an icon pinned to the bottom edge. ShareGroupCard formats the total itself and hands the
 * difference to ShareGroupTotalDiff. That function derives a color and an optional icon from the
 * sign of the difference. Null values still render a row, as placeholder text, so the layout does
 * not shift when data is missing.
 */
package ui.share.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.common.CommonDefaultsKt
import app.money.CurrencyFormatter
import net.obsavan.android.data.model.ShareGroupMemberModel
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.AutoSizeText
import ui.component.TextSpacing

/**
 * 共有グループ情報を表示するカード.
 */
@Composable
fun ShareGroupCard(
    modifier: Modifier = Modifier,
    members: List<ShareGroupMemberModel>,
    // nullの場合は"???"表示
    total: Double?,
    // nullの場合は"¥ ---"表示
    diff: Double?,
    onClick: () -> Unit = {},
) {
    val context = LocalContext.current
    val moneyFormatter = CurrencyFormatter.getInstance(context)
    // 合計金額
    val totalStr = remember(total) {
        // Cached per total value and rebuilt only when total changes. A formatter change alone
        // does not refresh it.
        total?.let {
            moneyFormatter.formatWithSymbolScaled(it)
        } ?: run {
            // A null total keeps the currency's unit symbol and appends " ???" in place of the
            // amount.
            moneyFormatter.currency.unitSymbol + " ???"
        }
    }

    // matchHeightConstraintsFirst sizes the square from the height constraint before the width.
    // The background is painted with the same shape that clip applies, and clipping before
    // clickable keeps the ripple inside the rounded shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f, matchHeightConstraintsFirst = true)
            .background(ColorPalette.palette06, CommonDefaultsKt.shape())
            .clip(CommonDefaultsKt.shape())
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The column is capped at the screen width, so content stays within the screen even if the
        // card is measured wider.
        Column(
            modifier = Modifier
                .widthIn(max = LocalConfiguration.current.screenWidthDp.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Fixed top offset that places the member icons below the card's upper edge.
            Spacer(modifier = Modifier.height(80.dp))
            // メンバアイコン
            MemberIcons(
                members = members,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // 共有合計ラベル
            Text(
                text = stringResource(R.string.share_group_total_label),
                style = ThemeAccessor.typography.caption,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // 共有合計金額表示
            AutoSizeText(
                text = totalStr,
                style = TextStyle(fontWeight = FontWeight.Bold),
                size = TextSpacing(
                    max = 40.sp,
                    min = 1.sp,
                ),
            )
            Spacer(modifier = Modifier.height(4.dp))
            // 共有合計差額
            ShareGroupTotalDiff(
                diff = diff,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Image(
                painter = painterResource(R.drawable.share_group_card_image),
                contentDescription = null,
                modifier = Modifier,
            )
        }
        // The icon is a sibling of the column inside the Box, so it is aligned to the card's
        // bottom independently of the column's height.
        Icon(
            painter = painterResource(R.drawable.ic_share_group_card_bottom),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp),
            tint = ColorPalette.neutral,
        )
    }
}

/**
 * 共有グループの合計差額.
 */
@Composable
private fun ShareGroupTotalDiff(modifier: Modifier = Modifier, diff: Double?) {
    val context = LocalContext.current
    val moneyFormatter = CurrencyFormatter.getInstance(context)
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Null and zero share the neutral color. For example, -1200.0 maps to the negative color
        // and 300.0 to the positive one.
        val diffColor = remember(diff) {
            when {
                diff == null -> ColorPalette.neutral
                diff == 0.0 -> ColorPalette.neutral
                diff < 0 -> ColorPalette.negative
                else -> ColorPalette.positive
            }
        }
        val diffIconId = remember(diff) {
            when {
                // Null yields no icon id, so the let block below skips both the image and its
                // spacer and the text starts at the row's edge.
                diff == null -> null
                diff == 0.0 -> R.drawable.ic_diff_zero
                diff < 0 -> R.drawable.ic_diff_minus
                else -> R.drawable.ic_diff_plus
            }
        }
        diffIconId?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // A null difference uses the fixed "¥ ---" text rather than the formatter's unit symbol
        // that the total placeholder uses.
        val diffStr = diff?.let {
            moneyFormatter.formatSignedScaled(it)
        } ?: "¥ ---"
        // diffStr is passed as the format argument of the string resource, so any surrounding
        // wording comes from the resource.
        Text(
            text = stringResource(id = R.string.share_group_total_diff_format, diffStr),
            color = diffColor,
            style = ThemeAccessor.typography.body,
        )
    }
}
