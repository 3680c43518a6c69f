/*
 * Renders one account as a 44dp-tall rounded row: its icon at 24dp, an 8dp gap, then its name on a
 * single line. The whole row reports taps through onClick. The row holds no state, and everything
 * it shows comes from the account passed in. A null name shows as empty text. The name takes
 * whatever width the icon and gap leave and is ellipsized when it does not fit.
 */
package ui.balance.component

import ui.component.AccountIcon
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.obsavan.android.data.model.AccountModel
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun ShoppingAccountItem(
    account: AccountModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val color = ColorPalette.itemBackground
    val shape = RoundedCornerShape(10.dp)
    // The background is drawn with the shape and then clip applies the same shape, so the click
    // indication added after it stays inside the 10dp rounded corners rather than a square box.
    Row(
        modifier = modifier
            .height(44.dp)
            .background(color, shape)
            .clip(shape)
            .clickable { onClick() }
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // icon
        AccountIcon(
            Modifier.size(24.dp),
            account.iconUrl,
            account.color,
        )

        // spacer
        Spacer(modifier = Modifier.width(8.dp))

        // title
        Text(
            text = account.name.orEmpty(),
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeAccessor.typography.title,
        )
    }
}
