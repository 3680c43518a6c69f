/*
 * Two clickable home-screen cards that share one row layout: a 10dp rounded surface of at least
 * 74dp height, a 40dp icon box, an 8dp spacer and a column of text. homeActionCard outlines its
 * icon with a dashed circle and shows a title over a caption. homeCard puts its icon on a faint
 * disc of the icon's tint and shows the title, then the content line. When numbers are emphasized,
 * the content is split into grapheme clusters and digit clusters are sized larger than everything
 * else. An optional value line can be prefixed with an inline up or down arrow chosen by id.
 */
package home.component

import android.icu.text.BreakIterator
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Icon
import androidx.compose.material.Text
import app.res.AppResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.TextSpacing
import ui.component.AutoSizeText

// Digit clusters are drawn larger than the other characters of the content.
private val numberSpanStyle = SpanStyle(fontSize = 17.sp)

/**
 * Non-digit clusters are smaller than digits and shifted slightly upward from the baseline.
 */
private val symbolSpanStyle = SpanStyle(
    fontSize = 15.sp,
    baselineShift = BaselineShift(0.05f)
)

@Composable
fun homeActionCard(
    iconRes: Int,
    title: String,
    action: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Density converts the 2dp stroke width into pixels, since Stroke takes pixel units.
    val density = LocalDensity.current
    // The stroke is built once and kept across recompositions instead of being allocated on every
    // pass.
    val dashEffect = remember {
        createDashedStroke(with(density) { 2.dp.toPx() })
    }

    // The same shape is used for both background and clip so the painted surface and the touch
    // ripple share corners.
    val shapeTopStart = RoundedCornerShape(10.dp)

    // Modifier order matters: clip comes before clickable so the ripple stays inside the rounded
    // corners, and padding comes last so the whole row, padding included, is tappable.
    Row(
        modifier = modifier
            .heightIn(min = 74.dp)
            .background(
                color = ColorPalette.getSurfaceColor(),
                shape = shapeTopStart
            )
            .clip(shapeTopStart)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                // Dashed rounded outline behind the icon
                .drawBehind {
                    // The rect fills the 40dp box and the 20dp corner radius is half its side, so
                    // the outline is a full circle; the stroke is centred on the edge, so half its
                    // width lies outside the box.
                    drawRoundRect(
                        color = ColorPalette.palette01,
                        cornerRadius = androidx.compose.ui.geometry.CornerRadius(
                            20.dp.toPx(),
                            20.dp.toPx()
                        ),
                        style = dashEffect
                    )
                },
            contentAlignment = Alignment.Center

        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                tint = ColorPalette.palette01
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = title,
                color = ColorPalette.textPrimary(),
                style = ThemeAccessor.typography.title,
            )

            Text(
                text = action,
                color = ColorPalette.textSecondary(),
                style = ThemeAccessor.typography.caption,
            )

        }
    }
}

/**
 * The dash and gap lengths are raw pixels, not dp, so only the stroke width follows screen
 * density. The pattern is 10px drawn, then 10px skipped, starting with a dash at phase 0.
 */
private fun createDashedStroke(strokeWidthPx: Float): Stroke {
    val dashLength = 10f
    val gapLength = 10f
    return Stroke(
        width = strokeWidthPx,
        pathEffect = PathEffect.dashPathEffect(
            intervals = floatArrayOf(dashLength, gapLength),
            phase = 0f
        )
    )
}

@Composable
fun homeCard(
    iconRes: Int,
    iconTint: Color,
    title: String,
    content: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = ColorPalette.valueColor(),
    prefix : String? = null,
    emphasizeNumbers: Boolean = true,
    onClick: () -> Unit
) {

    val shapeTopStart = RoundedCornerShape(10.dp)

    Row(
        modifier = modifier
            .heightIn(min = 74.dp)
            .background(
                color = ColorPalette.getSurfaceColor(),
                shape = shapeTopStart
            )
            .clip(shapeTopStart)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {


        // The disc uses the icon tint at 10% alpha, so each icon colour gets a matching pale
        // background.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(
                    color = iconTint.copy(alpha = 0.1f),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center

        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                tint = iconTint
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = ColorPalette.textPrimary(),
                style = ThemeAccessor.typography.title,
            )

            // The content is built as an annotated string, so per-cluster span sizes override the
            // body style's size for those characters.
            val contentText = buildAnnotatedString {
                if (emphasizeNumbers) {
                    // A character instance iterates user-perceived characters (grapheme clusters),
                    // so a base letter plus its combining marks is never split across two spans.
                    val breakIterator = BreakIterator.getCharacterInstance()
                    breakIterator.setText(content)

                    // first() returns 0, and next() returns the following boundary or DONE, so
                    // each pair of boundaries frames one cluster.
                    var start = breakIterator.first()
                    var end = breakIterator.next()
                    
                    // With empty content, next() returns DONE at once and the string stays empty.
                    // For "12.5": "1", "2" and "5" get 17sp, while "." gets 15sp with the shift.
                    while (end != BreakIterator.DONE) {
                        val cluster = content.substring(start, end)
                        // isDigit accepts any Unicode decimal digit, not only ASCII; a cluster
                        // counts as numeric only if every char in it is a digit.
                        val isNumeric = cluster.all { it.isDigit() }

                        val style = if (isNumeric) {
                            numberSpanStyle
                        } else {
                            symbolSpanStyle
                        }


                        // withStyle applies the span to this one appended cluster only, so
                        // neighbouring clusters can alternate sizes.
                        withStyle(style) {
                            append(cluster)
                        }

                        // The end boundary becomes the next start, so the clusters cover the
                        // content with no gaps or overlaps.
                        start = end
                        end = breakIterator.next()
                    }

                } else {
                    // Without emphasis the text carries no spans and takes its size from the body
                    // typography alone.
                    append(content)
                }
            }

            // The 17sp maximum equals the digit span size, and the 1sp floor lets the line shrink
            // almost without limit.
            AutoSizeText(
                text = contentText,
                color = ColorPalette.textPrimary(),
                style = ThemeAccessor.typography.body,
                size = TextSpacing(
                    max = 17.sp,
                    min = 1.sp
                )
            )
            // A null or empty value omits the whole value line, including any arrow.
            if (value != null && value.isNotEmpty()) {
                val valueTextStyle = ThemeAccessor.typography.label
                // The label font size is used as both width and height of the arrow placeholders,
                // so each arrow takes a square the size of the value text.
                val contentSp = ThemeAccessor.typography.label.fontSize
                // The map keys are the ids that appendInlineContent looks up when rendering
                // placeholders.
                val inlineContents = mapOf(
                    "down_arrow" to InlineTextContent(
                        placeholder = Placeholder(
                            width = contentSp,
                            height = contentSp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        ),
                        children = {

                            Icon(
                                painter = painterResource(AppResourceIds.arrowDown),
                                contentDescription = null,
                                tint = valueColor
                            )

                        }
                    ),
                    "up_arrow" to InlineTextContent(
                        placeholder = Placeholder(
                            width = contentSp,
                            height = contentSp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        ),
                        children = {

                            Icon(
                                painter = painterResource(AppResourceIds.arrowUp),
                                contentDescription = null,
                                tint = valueColor
                            )

                        }
                    )
                )

                AutoSizeText(
                    text = buildAnnotatedString {
                            // The prefix is used directly as an inline-content id. With "up_arrow"
                            // and value "5%", the arrow icon is drawn before "5%", and both are
                            // tinted with valueColor. With a null prefix, only the value is shown.
                            if (prefix !=null)
                                appendInlineContent(prefix)
                            append(value)
                        },
                    color = valueColor,
                    style = valueTextStyle,
                    size = TextSpacing(
                        max = ThemeAccessor.typography.label.fontSize,
                        min = 1.sp
                    ),
                    inlineContent = inlineContents
                )

            }

        }


    }
}
