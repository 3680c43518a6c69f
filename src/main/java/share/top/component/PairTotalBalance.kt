/*
 * Draws a balance banner for a share group. Its background is split in half by colour: the
 * partner's colour on the left and the current user's on the right. Over it sits a rounded,
 * clickable panel showing member icons, a total-balance caption, the formatted amount and a
 * forward arrow. The colours come from matching userId against members, and the amount text comes
 * from CurrencyFormatter. A tap anywhere on the panel calls onClick.
 */
package share.top.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import app.res.AppResourceIds.IdIds
import app.res.AppResourceIds.ResourceIds2
import app.storage.UiUtils
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.ShareGroupMemberModel
import ui.component.AutoSizeText
import ui.component.TextSpacing
import ui.share.component.MemberIcons

/**
 * Precondition: members must include an entry whose userId equals userId, or composition throws.
 */
@Composable
fun PairTotalBalance(
    userId: Long,
    members: List<ShareGroupMemberModel>,
    amount: Double?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // These colours are recomputed only when the members list changes, not on every recomposition.
    val colorMe = remember(members) {
        // first throws NoSuchElementException when no member matches userId.
        val myMember = members.first { it.userId == userId }
        Color(UiUtils.toColorInt(myMember.color))
    }
    val colorPartner = remember(members) {
        // The partner is the first member with a different id, so in a group of three or more only
        // that one member sets the left colour. A group with only the current user falls back to
        // the default member colour.
        val partner = members.firstOrNull { it.userId != userId }
        if (partner != null) Color(UiUtils.toColorInt(partner.color)) else ColorPalette.defaultMemberColor()
    }

    val currencyFormatter = CurrencyFormatter.getInstance(LocalContext.current)
    // The text is recomputed only when amount changes. A null amount shows the currency symbol
    // followed by "???", for example "¥ ???" for a symbol of "¥", instead of a number.
    val amountString = remember(amount) {
        if (amount == null) "${currencyFormatter.getCurrency().unitSymbol} ???"
        else currencyFormatter.formatWithSymbolScaled(amount)
    }

    // Both gradient stops sit at 0.5f, which gives a hard edge at the midpoint rather than a
    // blend.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Brush.horizontalGradient(
                0.5f to colorPartner,
                0.5f to colorMe
            )),
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier order matters here. The inset and 16dp padding come before background, clip and
        // clickable, so the coloured halves stay visible as a frame around the panel. Only the
        // rounded panel takes taps, and its ripple is clipped to the 8dp corners.
        Row(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal))
                .fillMaxWidth()
                .padding(16.dp)
                .background(ColorPalette.getPalette06(), RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = onClick),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                MemberIcons(members = members, size = 24.dp)
                Spacer(modifier = Modifier.height(8.dp))
                Text(stringResource(ResourceIds2.totalBalanceTitle), style = ThemeAccessor.typography.caption)
            }

            // weight(1f) gives the amount all the width left after the caption column, spacer and
            // icon. TextAlign.End keeps it right-aligned next to the arrow.
            AutoSizeText(
                text = amountString,
                modifier = Modifier.weight(1f),
                style = TextStyle(fontWeight = FontWeight.Bold),
                textAlign = TextAlign.End,
                size = TextSpacing(20.sp, 1.sp)
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The null content description leaves the arrow without a spoken label, because the
            // clickable row already handles the tap.
            Icon(
                painterResource(id = IdIds.forwardIcon),
                null,
                modifier = Modifier
                    .size(24.dp),
                tint = ColorPalette.iconTint(),
            )
        }
    }
}
