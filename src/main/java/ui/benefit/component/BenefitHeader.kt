package ui.benefit.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.dp
import res.ArrayIds
import res.DrawableIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.UserModel

// Labels indexed by familyId - 1
private val familyLabels = listOf(
    "1人暮らし", "夫婦2人", "あなた＋両親", "夫婦＋子供1人",
    "夫婦＋子供2人", "夫婦＋子供3人以上", "夫婦＋親", "夫婦＋親＋子供1人",
    "夫婦＋親＋子供2人", "夫婦＋親＋子供3人以上", "子供＋自分", "その他",
)

/**
 * Lays out up to three icon-and-text items for the user's city, income and family type; each item
 * is added only when its own condition holds, so the header can be empty.
 */
@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
fun BenefitHeader(
    user: UserModel,
    income: Double?,
    modifier: Modifier = Modifier,
) {
    // Entries equal to "12" are dropped, so a familyId of 12 never shows a label even if the
    // resource array lists it.
    val optionYears = stringArrayResource(ArrayIds.familyOptions).filter { it != "12" }

    // FlowRow moves items to a new line when the width runs out, with 12dp between items on a
    // line.
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Location
        user.city?.let { city ->
            HeaderItem(icon = DrawableIds.cityIcon, text = city)
        }

        // Income
        if (income != null && income >= 1000000) {
            // Only incomes of at least 1,000,000 get here; the value is floored to a multiple of
            // 100 in units of 10,000, e.g. 12,345,678 → 1234.57 → 12.35 → 12 → 1200.
            val roundedIncome = ((income / 10000 / 100).toInt() * 100)
            HeaderItem(icon = DrawableIds.incomeIcon, text = "年収${roundedIncome}万")
        }

        // Family type
        if (user.familyId.toString() in optionYears) {
            // The label is only looked up when the id's string form is among the filtered options.
            HeaderItem(icon = DrawableIds.familyIcon, text = familyLabels[user.familyId - 1])
        }
    }
}

/**
 * Draws one header entry as an icon followed by its text, both vertically centred.
 */
@Composable
private fun HeaderItem(
    @DrawableRes icon: Int,
    text: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null, so accessibility services read only the text beside the
        // icon.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = ColorPalette.headerIconTint(),
        )
        Spacer(Modifier.width(2.dp))
        Text(text, style = ThemeAccessor.typography.caption)
    }
}
