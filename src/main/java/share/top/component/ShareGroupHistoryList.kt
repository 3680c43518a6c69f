/*
 * Adds share-group history rows to a lazy list, grouped by date under a weekday-coloured header.
 * Each row pairs an icon cluster with text details. The cluster is the member avatar plus from/to
 * account icons, placed by AvatarRowMeasurePolicy. The details are a category or genre label,
 * place, amount and an optional aggregate label. Account icons come from the
 * toAccountIcon/fromAccountIcon extensions, which choose no icon, a hidden-account placeholder
 * pair or the account's own icon and colour. A fixed sample list built with createHistoryModel is
 * exposed through getSampleHistories.
 */
package share.top.component

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.color.toHexString
import app.money.CurrencyFormatter
import app.storage.ColorValidator
import app.storage.UiUtils
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.ShareGroupHistoryModel
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.model.ShareGroupModel
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.format.DateTimeFormat
import ui.component.AccountIcon
import ui.component.AutoSizeText as ResizableText
import ui.component.TextSpacing
import ui.share.component.MemberIcon
import app.res.IdIds
import app.res.ResourceIds2

/**
 * Icon name plus border colour as a hex string. It is returned by the account-icon extensions when
 * an account id is set but its name is null. Being a top-level val, it is evaluated once when the
 * file's properties initialise.
 */
private val hiddenAccountIcon = Pair(
    "ic_account_hidden",
    ColorPalette.iconBorder().toHexString()
)

/**
 * An empty history list still adds exactly one empty item rather than nothing. Members are looked
 * up by userId, and associateBy keeps the last member for a duplicated id. A history whose userId
 * has no member gets null, so its row shows no member avatar.
 */
fun LazyListScope.shareGroupHistoryList(
    shareGroup: ShareGroupModel,
    histories: List<ShareGroupHistoryModel>,
    showGenre: Boolean = false
) {
    if (histories.isEmpty()) {
        item {}
    } else {
        val memberMap = shareGroup.members.associateBy { it.userId }

        // groupBy keeps first-seen key order and input order within each group, and nothing here
        // sorts them. For the sample list (12-08, 12-07, 12-05, 12-05, 12-07) the headers come out
        // as 12-08, 12-07 (two rows), 12-05 (two rows). The key is the whole DateTime, so same-day
        // entries with different times or zones get separate headers.
        histories.groupBy { it.date }
            .forEach { (date, historiesForDate) ->
                // 日付ヘッダー
                item {
                    Spacer(Modifier.height(16.dp))

                    // Saturday and Sunday get their own header colours, and every other weekday
                    // uses the primary text colour.
                    val color: Color = when (date.dayOfWeek) {
                        DateTimeConstants.SATURDAY -> ColorPalette.saturday()
                        DateTimeConstants.SUNDAY -> ColorPalette.sunday()
                        else -> ColorPalette.primaryText()
                    }

                    // The header text comes from DateTime.toString with a pattern string read from
                    // resources.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        text = date.toString(stringResource(ResourceIds2.dateHeaderFormat)),
                        color = color,
                        style = ThemeAccessor.typography.dateHeader
                    )
                }

                // Horizontal safe-drawing insets are applied per row, so row content stays clear
                // of side system bars and cutouts while the header keeps only its own padding.
                items(historiesForDate) { history ->
                    ShareGroupHistoryListItem(
                        member = memberMap[history.userId],
                        history = history,
                        modifier = Modifier.windowInsetsPadding(
                            WindowInsets.safeDrawing
                                .only(WindowInsetsSides.Horizontal)
                        ),
                        showGenre = showGenre
                    )
                }
            }
    }
}

@Composable
private fun ShareGroupHistoryListItem(
    member: ShareGroupMemberModel?,
    history: ShareGroupHistoryModel,
    modifier: Modifier = Modifier,
    showGenre: Boolean
) {
    // drawBehind comes before padding, so it sees the full row size. The divider starts at 80dp,
    // which is 16dp start padding + 56dp icon column + 8dp spacer. It therefore begins under the
    // text column and stops 16dp before the right edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .drawBehind {
                // アイコン列より右側に区切り線を引く
                drawLine(
                    color = ColorPalette.divider(),
                    start = Offset(80.dp.toPx(), size.height),
                    end = Offset(size.width - 16.dp.toPx(), size.height),
                    strokeWidth = 0.5.dp.toPx()
                )
            }
            .padding(16.dp, 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 口座情報を取得
        val fromIcon: Pair<String?, String?>? = history.fromAccountIcon()
        // A null pair means that side has no account, and Icons then omits that child.
        val toIcon: Pair<String?, String?>? = history.toAccountIcon()
        // アイコン
        Icons(
            member = member,
            modifier = Modifier.width(56.dp),
            fromIcon = fromIcon,
            toIcon = toIcon
        )

        Spacer(Modifier.width(8.dp))

        // 詳細
        HistoryInfo(
            history = history,
            modifier = Modifier
                .weight(1f),
            showGenre = showGenre
        )
    }
}

/**
 * Computes the category icon, colour and label from the history's mode, then shows a two-column
 * row. The left column holds the label and place, and the right column holds the amount and
 * aggregate label.
 */
@Composable
private fun HistoryInfo(
    history: ShareGroupHistoryModel,
    modifier: Modifier = Modifier,
    showGenre: Boolean
) {
    val ctx: Context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(ctx)
    // The transfer icon depends on whether the current currency formatter is yen, and it is only
    // used by the transfer branch below.
    val transferIcon: Int =
        if (currencyFormatter.isJpy()) {
            IdIds.transferIcon
        } else {
            IdIds.transferIconAlt
        }

    // カテゴリー / ジャンル名を取得
    val categoryName: String
    val categoryImage: Int
    val categoryColor: Color

    // Only "income" and "transfer" are matched; any other mode, including the sample default
    // "payment", takes the expense branch.
    when {
        history.mode == "income" -> {
            // 収入モード
            categoryImage = UiUtils.getDrawableId(LocalContext.current, history.categoryImage)
            // Income keeps its stored colour only when ColorValidator accepts it, otherwise it
            // falls back to the secondary colour.
            categoryColor =
                if (ColorValidator.isValidColor(LocalContext.current, history.categoryColor)) {
                    Color(
                        UiUtils.parseColor(history.categoryColor)
                    )
                } else {
                    ColorPalette.secondary()
                }
            // A null category name shows as an empty label.
            categoryName = history.categoryName ?: ""
        }

        history.mode == "transfer" -> {
            // 振替モード
            categoryImage = transferIcon
            categoryColor = ColorPalette.secondary()
            categoryName = stringResource(ResourceIds2.transferLabel)
        }

        else -> {
            // 支出モード
            categoryImage = UiUtils
                .getDrawableId(
                    LocalContext.current,
                    history.categoryImage
                )
            categoryColor = Color(
                UiUtils.parseColor(history.categoryColor)
            )
            // showGenre picks the genre name and genreCount, otherwise the category name and
            // categoryCount. A count above 1 appends the multiple suffix after a space, e.g. name
            // "X" with count 3 gives "X " followed by the suffix. A null name yields an empty
            // string whatever the count.
            categoryName = if (showGenre) {
                history.genreName
                    ?.let {
                        if (history.genreCount > 1) {
                            "${it} ${stringResource(ResourceIds2.multipleSuffix)}"
                        } else {
                            it
                        }
                    } ?: ""
            } else {
                history.categoryName
                    ?.let {
                        if (history.categoryCount > 1) {
                            "${it} ${stringResource(ResourceIds2.multipleSuffix)}"
                        } else {
                            it
                        }
                    } ?: ""
            }
        }
    }

    // Only income amounts use the income colour, while transfers and expenses use primary text.
    val amountColor = if (history.mode == "income") ColorPalette.income() else ColorPalette.primaryText()

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both columns take weight 1f, so the label side and the amount side split the width left
        // after the icons equally.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(categoryImage),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = categoryColor
                )

                Spacer(Modifier.width(4.dp))

                Text(
                    text = categoryName,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ThemeAccessor.typography.title
                )
            }

            // The place line and its 4dp spacer appear only for a non-empty place name. The check
            // above is what lets the next line use !!.
            if (!history.placeName.isNullOrEmpty()) {
                Spacer(Modifier.height(4.dp))

                Text(
                    text = history.placeName!!,
                    color = ColorPalette.secondary(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ThemeAccessor.typography.caption
                )
            }
        }

        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.End
        ) {
            ResizableText(
                text = currencyFormatter.formatWithSymbolAndExcludeFloat(history.amount),
                color = amountColor,
                style = ThemeAccessor.typography.amount.copy(fontWeight = FontWeight.Bold),
                size = TextSpacing(17.sp, 1.sp)
            )

            // Flags 0–5 reach here, but AggregateLabel draws text only for 0 and 3. For 1, 2, 4
            // and 5 just the 4dp spacer is added. Sample flags 6 and 10 show neither.
            if (history.calcFlag < 6) {
                // 集計フラグが6未満の場合はラベルを表示
                Spacer(Modifier.height(4.dp))

                AggregateLabel(
                    calcFlag = history.calcFlag
                )
            }
        }
    }
}

/**
 * Children are emitted in member, from, to order, so AvatarRowMeasurePolicy places the member
 * avatar in front. A transfer with all three sits at 0, 16 and 32dp inside the 56dp width, and a
 * lone icon is centred at 16dp. With no children the cluster has height 0.
 */
@Composable
private fun Icons(
    member: ShareGroupMemberModel?,
    modifier: Modifier = Modifier,
    fromIcon: Pair<String?, String?>? = null,
    toIcon: Pair<String?, String?>? = null
) {
    Layout(
        content = {
            if (member != null) {
                MemberIcon(
                    member = member,
                    size = 24.dp
                )
            }
            if (fromIcon != null) {
                RoundedAccountIcon(accountIcon = fromIcon)
            }
            if (toIcon != null) {
                RoundedAccountIcon(accountIcon = toIcon)
            }
        },
        modifier = modifier,
        measurePolicy = AvatarRowMeasurePolicy
    )
}

/**
 * The pair is icon path/URL and colour, and the colour is converted with UiUtils.toColorInt for
 * the fallback. Background and border are applied before padding, so the inset shrinks only the
 * image inside the 24dp circle.
 */
@Composable
fun RoundedAccountIcon(
    accountIcon: Pair<String?, String?>,
    modifier: Modifier = Modifier
) {
    val (icon, color) = accountIcon
    // A non-empty icon gets a 4dp inset when it is a default icon path or has no "://". A bare
    // name like "ic_recommend_bank" is inset, a null or empty icon gets 0dp, and so does a
    // URL-style value that is not a default path.
    val padding: Dp =
        if (!icon.isNullOrEmpty() && (UiUtils.isDefaultIconPath(icon) || !icon.contains("://"))) {
            4.dp
        } else {
            0.dp
        }

    AccountIcon(
        modifier = modifier
            .size(24.dp)
            .background(
                color = ColorPalette.iconBackground(),
                shape = CircleShape
            )
            .border(
                width = 1.dp,
                color = ColorPalette.iconBorder(),
                shape = CircleShape
            )
            .padding(padding),
        iconUrl = icon,
        fallbackColor = UiUtils.toColorInt(color)
    )
}

/**
 * Renders a rounded pill label only for flags 0 and 3. Every other value maps to null and draws
 * nothing.
 */
@Composable
private fun AggregateLabel(
    calcFlag: Int,
    modifier: Modifier = Modifier
) {
    val label =
        when (calcFlag) {
            0, 3 -> stringResource(ResourceIds2.calcFlagLabel)
            else -> null
        }

    if (!label.isNullOrEmpty()) {
        Text(
            text = label,
            modifier = modifier
                .background(color = ColorPalette.labelBackground(), shape = RoundedCornerShape(16.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = ColorPalette.secondary(),
            maxLines = 1,
            style = ThemeAccessor.typography.label
        )
    }
}

/**
 * Five entries with fixed dates. The income entry has only a to-account, so only its to icon
 * shows. The 238 expense has no accounts and shows just the member avatar. The transfer has
 * toAccountId 2 with a null name, so its to side uses hiddenAccountIcon.
 */
private val sampleHistories = listOf(
    createHistoryModel(
        amount = 4358L,
        date = "2024-12-08",
        userId = 1L,
        categoryName = "食費",
        calcFlag = 10,
        categoryImage = "restaurant",
        categoryColor = ColorPalette.food().toHexString(),
        placeName = "ABCスーパー",
        fromAccountId = 1L,
        fromAccountName = "",
        fromAccountIconUrl = "ic_recommend_bank"
    ),
    createHistoryModel(
        amount = 4358L,
        date = "2024-12-07",
        userId = 1L,
        categoryName = "食費",
        calcFlag = 10,
        categoryImage = "restaurant",
        categoryColor = ColorPalette.food().toHexString(),
        placeName = "ABCスーパー",
        fromAccountId = 1L,
        fromAccountName = "",
        fromAccountIconUrl = "ic_recommend_bank"
    ),
    createHistoryModel(
        amount = 250000L,
        date = "2024-12-05",
        userId = 1L,
        categoryName = "給与所得",
        mode = "income",
        calcFlag = 6,
        categoryImage = "seal",
        categoryColor = ColorPalette.secondary().toHexString(),
        toAccountId = 1L,
        toAccountName = "",
        toAccountIconUrl = "ic_recommend_bank"
    ),
    createHistoryModel(
        amount = 238L,
        date = "2024-12-05",
        userId = 1L,
        categoryName = "食費",
        calcFlag = 3,
        categoryImage = "restaurant",
        categoryColor = ColorPalette.food().toHexString()
    ),
    createHistoryModel(
        amount = 100000L,
        date = "2024-12-07",
        userId = 1L,
        mode = "transfer",
        calcFlag = 0,
        fromAccountId = 1L,
        fromAccountName = "",
        toAccountId = 2L,
        toAccountName = null
    )
)

/**
 * Fills the member constructor positionally: userName goes into two positions, iconUrl into one,
 * and the rest are fixed values.
 */
private fun createMember(
    role: ShareGroupMemberModel.Role,
    userId: Long,
    userName: String,
    iconUrl: String?
) = ShareGroupMemberModel(
    role,
    userName,
    userId,
    "JPY",
    userName,
    "",
    "",
    "",
    iconUrl,
    "",
    "",
    0,
    1,
    0,
    1
)

/**
 * Defaults make an entry an expense ("payment") with calcFlag 10, so no aggregate label, and with
 * no accounts. Account id 0 with a null name means no icon on that side.
 */
private fun createHistoryModel(
    amount: Long,
    date: String,
    userId: Long,
    categoryName: String? = null,
    mode: String = "payment",
    calcFlag: Int = 10,
    categoryImage: String? = null,
    categoryColor: String? = null,
    genreName: String? = null,
    placeName: String? = null,
    fromAccountId: Long = 0L,
    fromAccountName: String? = null,
    fromAccountIconUrl: String? = null,
    fromAccountColor: String? = null,
    toAccountId: Long = 0L,
    toAccountName: String? = null,
    toAccountIconUrl: String? = null,
    toAccountColor: String? = null
): ShareGroupHistoryModel {
    // The date must match yyyy-MM-dd, and Joda throws IllegalArgumentException on anything else.
    // The result is midnight in the formatter's default zone.
    val time = DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd"))
    return ShareGroupHistoryModel(
        amount,
        0L,
        userId,
        "",
        mode,
        null,
        calcFlag,
        time,
        0L,
        0,
        "",
        101L,
        categoryName,
        categoryColor,
        categoryImage,
        10111L,
        genreName,
        placeName,
        fromAccountId,
        fromAccountName,
        fromAccountIconUrl,
        fromAccountColor,
        toAccountId,
        toAccountName,
        toAccountIconUrl,
        toAccountColor,
        1,
        1
    )
}

/**
 * Returns the same list instance on every call.
 */
fun getSampleHistories(): List<ShareGroupHistoryModel> = sampleHistories

/**
 * Id 0 with a null name gives no icon. A non-zero id with a null name gives the hidden
 * placeholder. Any non-null name, even "", gives the stored URL and colour, either of which may be
 * null.
 */
private fun ShareGroupHistoryModel.toAccountIcon(): Pair<String?, String?>? =
    if (toAccountId == 0L && toAccountName == null) {
        null
    } else if (toAccountName == null) {
        hiddenAccountIcon
    } else {
        Pair(toAccountIconUrl, toAccountColor)
    }

/**
 * Same three cases as toAccountIcon, applied to the from-account fields.
 */
private fun ShareGroupHistoryModel.fromAccountIcon(): Pair<String?, String?>? =
    if (fromAccountId == 0L && fromAccountName == null) {
        null
    } else if (fromAccountName == null) {
        hiddenAccountIcon
    } else {
        Pair(fromAccountIconUrl, fromAccountColor)
    }
