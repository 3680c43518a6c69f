/*
 * Draws the home header row with today's date on the left and, when a share group model is given,
 * a member button pushed to the right edge. The date is kept in remembered state. It is replaced
 * with DateTime.now() each time DateChangedEffect.observeDateChanges calls back, which recomposes
 * DateText. DateText formats the date with a pattern from string resources and draws its digits
 * larger than its other characters.
 */
package home.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.AppResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.model.ShareGroupModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import components.TextWideNormalButton
import ui.share.component.MemberIcons

/**
 * DateText gives each digit 17sp and every other character 15sp.
 */
private val digitStyle = SpanStyle(fontSize = 17.sp)
private val letterStyle = SpanStyle(fontSize = 15.sp)

@Composable
internal fun HomeTodayDate(modifier: Modifier = Modifier, model: ShareGroupModel?, onShareGroupClick: () -> Unit) {
    val context = LocalContext.current
    // The current user's id is read from the application object and used here only to order the
    // member list.
    val userId = (context.applicationContext as ZaimApplication).currentUserId()
    // Remembered so the date survives recomposition; its first value is the time of first
    // composition.
    val date = remember { mutableStateOf(DateTime.now()) }

    DateChangedEffect.observeDateChanges { date.value = DateTime.now() }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DateText(time = date.value)
        // The spacer takes all remaining width, so the share button sits at the row's end.
        Spacer(modifier = Modifier.weight(1f))

        if (model != null) {
            // The current user is listed first.
            val members = remember(model) {
                // sortedBy is stable, so the other members keep their order; for example, ids [5,
                // 9, 3] with user 9 become [9, 5, 3].
                model.members.sortedBy { if (it.userId == userId.toLong()) 0 else 1 }
            }

            TextWideNormalButton(
                onClick = onShareGroupClick,
                content = { ShareGroupMembers(members = members) },
            )
        }
    }
}

@Composable
private fun ShareGroupMembers(members: List<ShareGroupMemberModel>) {
    MemberIcons(members = members, size = 24.dp)

    Spacer(modifier = Modifier.size(8.dp))
    Text(stringResource(AppResourceIds.StringIds.shareGroupButtonLabel))
}

@Composable
internal fun DateText(modifier: Modifier = Modifier, time: DateTime) {
    val context = LocalContext.current
    // Built once, while this composable stays in the composition, from the pattern string
    // resource.
    val fmt: DateTimeFormatter = remember { DateTimeFormat.forPattern(context.getString(AppResourceIds.StringIds.todayDatePattern)) }
    val text = remember(time, fmt) { time.toString(fmt) }

    Box(modifier = modifier) {
        // Digits are drawn larger than the other characters of the date.
        val annotated = buildAnnotatedString {
            // Each character gets its own span; for example, "5 Mar" gives '5' at 17sp and ' ',
            // 'M', 'a', 'r' at 15sp.
            text.indices.forEach {
                val ch = text[it]
                if (ch.isDigit()) {
                    withStyle(style = digitStyle) { append(ch) }
                } else {
                    withStyle(style = letterStyle) { append(ch) }
                }
            }
        }
        Text(
            text = annotated,
            color = ColorPalette.dateTextColor(),
            style = ThemeAccessor.typography.body,
        )
    }
}
