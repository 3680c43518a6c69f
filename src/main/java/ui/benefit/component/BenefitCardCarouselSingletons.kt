/*
 * Holds ready-made composable lambdas as vals of a Kotlin object, so each lambda is built once
 * when the object is first accessed and every caller reuses that same instance. Two public lambdas
 * draw a single centered label that takes its colour from ColorPalette and its text style from
 * ThemeAccessor.typography. The private lambda builds a fixed list of BenefitModel samples, wraps
 * each one as a carousel entry, adds the closing card and passes the result to
 * BenefitCardCarousel. None of them holds state or takes parameters.
 */
package ui.benefit.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.BenefitModel
import net.obsavan.android.ui.benefit.BenefitCardItem

/**
 * Only the two label lambdas are public, so code outside this object can reach them but not the
 * sample carousel.
 */
public object BenefitCardCarouselSingletons {
    /**
     * This is the label for the "show all" slot. It takes no arguments, so it always draws the
     * same text.
     */
    public val showAllLambda: @Composable () -> Unit =
        @Composable {
            // fillMaxWidth stretches the Box across its parent, so Alignment.Center centers the
            // text horizontally across the full width. The Box's height follows its content, so
            // there is no spare height to center in vertically.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The explicit color argument takes priority over any colour in the typography
                // style, so changing the palette changes the label without touching the style.
                // With no textAlign set, a one-line label is positioned only by the Box.
                Text(
                    text = "すべて表示",
                    color = ColorPalette.textColor(),
                    style = ThemeAccessor.typography.toTextStyle()
                )
            }
        }

    /**
     * This is the closing message shown once there are no more benefits to list.
     */
    public val noMoreBenefitsLambda: @Composable () -> Unit =
        @Composable {
            // This uses the same full-width, centered Box as showAllLambda, so the two labels line
            // up the same way.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The text has a line break and so spans two lines. The Box only centers the text
                // block as a whole. TextAlign.Center also centers each line inside that block, so
                // without it the shorter line would sit at the start edge.
                Text(
                    text = "申請可能な給付金は\n以上です",
                    color = ColorPalette.textColor(),
                    textAlign = TextAlign.Center,
                    style = ThemeAccessor.typography.toTextStyle()
                )
            }
        }

    // Sample benefits shown in the carousel, followed by the closing card
    private val benefitListLambda: @Composable () -> Unit =
        @Composable {
            // This builds ten models: ids 1, 2 and 3 repeated three times, then id 3 once more, so
            // the ids are not unique. Mapping gives 10 entries, and adding EndCard makes 11 items,
            // with EndCard last. The list is built in the composable body and not wrapped in
            // remember, so it is rebuilt on every recomposition.
            val list = listOf(
                BenefitModel(
                    id = 1,
                    category = "子育て・教育・福祉関連",
                    benefitName = "児童手当",
                    categoryColor = "#59B97D",
                    targetRequirements = "0歳～18歳年度末までの子を養育する世帯",
                    incomeRequirements = "所得制限撤廃（全世帯対象）",
                    amount = "0～3歳：月1.5万円\n3歳～：月1万円（第3子以降は月3万円）",
                    applicationProcess = "出生・転入時に区役所で申請\n偶数月にまとめ払い",
                    department = "https://www.setagaya.lg.jp/",
                    rang = 1,
                    price = "¥15,000 /月",
                    priority = 5
                ),
                BenefitModel(
                    id = 2,
                    category = "住宅関連",
                    benefitName = "住居確保給付金",
                    categoryColor = "#ED83C3",
                    targetRequirements = "収入減少等で家賃支払いが困難な世帯",
                    incomeRequirements = "単身：月収13万7,700円以下\n2人：月収19万4,000円以下 等",
                    amount = "家賃実費支給\n(単身：約6.98万円、2人：約7.5万円、3人以上：約8～9万円/月)",
                    applicationProcess = "区の生活福祉課に申請\n※家賃は家主へ直接支給",
                    department = "https://www.setagaya.lg.jp/",
                    rang = 2,
                    price = "¥15,000　/月",
                    priority = 4
                ),
                BenefitModel(
                    id = 3,
                    category = "医療・介護関連",
                    benefitName = "子ども等医療費助成（マル子医療）",
                    categoryColor = "#408CE5",
                    targetRequirements = "0歳～18歳（高校生年度末まで）の児童",
                    incomeRequirements = "なし",
                    amount = "医療保険診療の自己負担分全額助成",
                    applicationProcess = """
    "出生・転入時に区役所で申請
    医療証交付"
    """.trimIndent(),
                    department = "https://www.setagaya.lg.jp/",
                    rang = 3,
                    price = "¥15,000 /月",
                    priority = 4
                ),

                BenefitModel(
                    id = 1,
                    category = "子育て・教育・福祉関連",
                    benefitName = "児童手当",
                    categoryColor = "#59B97D",
                    targetRequirements = "0歳～18歳年度末までの子を養育する世帯",
                    incomeRequirements = "所得制限撤廃（全世帯対象）",
                    amount = "0～3歳：月1.5万円\n3歳～：月1万円（第3子以降は月3万円）",
                    applicationProcess = "出生・転入時に区役所で申請\n偶数月にまとめ払い",
                    department = "https://www.setagaya.lg.jp/",
                    rang = 1,
                    price = "¥15,000 /月",
                    priority = 5
                ),
                BenefitModel(
                    id = 2,
                    category = "住宅関連",
                    benefitName = "住居確保給付金",
                    categoryColor = "#ED83C3",
                    targetRequirements = "収入減少等で家賃支払いが困難な世帯",
                    incomeRequirements = "単身：月収13万7,700円以下\n2人：月収19万4,000円以下 等",
                    amount = "家賃実費支給\n(単身：約6.98万円、2人：約7.5万円、3人以上：約8～9万円/月)",
                    applicationProcess = "区の生活福祉課に申請\n※家賃は家主へ直接支給",
                    department = "https://www.setagaya.lg.jp/",
                    rang = 2,
                    price = "¥15,000 /月",
                    priority = 4
                ),
                BenefitModel(
                    id = 3,
                    category = "医療・介護関連",
                    benefitName = "子ども等医療費助成（マル子医療）",
                    categoryColor = "#408CE5",
                    targetRequirements = "0歳～18歳（高校生年度末まで）の児童",
                    incomeRequirements = "なし",
                    amount = "医療保険診療の自己負担分全額助成",
                    applicationProcess = """
    "出生・転入時に区役所で申請
    医療証交付"
    """.trimIndent(),
                    department = "https://www.setagaya.lg.jp/",
                    rang = 3,
                    price = "¥15,000 /月",
                    priority = 4
                ),

                BenefitModel(
                    id = 1,
                    category = "子育て・教育・福祉関連",
                    benefitName = "児童手当",
                    categoryColor = "#59B97D",
                    targetRequirements = "0歳～18歳年度末までの子を養育する世帯",
                    incomeRequirements = "所得制限撤廃（全世帯対象）",
                    amount = "0～3歳：月1.5万円\n3歳～：月1万円（第3子以降は月3万円）",
                    applicationProcess = "出生・転入時に区役所で申請\n偶数月にまとめ払い",
                    department = "https://www.setagaya.lg.jp/",
                    rang = 1,
                    price = "¥15,000 /月",
                    priority = 5
                ),
                BenefitModel(
                    id = 2,
                    category = "住宅関連",
                    benefitName = "住居確保給付金",
                    categoryColor = "#ED83C3",
                    targetRequirements = "収入減少等で家賃支払いが困難な世帯",
                    incomeRequirements = "単身：月収13万7,700円以下\n2人：月収19万4,000円以下 等",
                    amount = "家賃実費支給\n(単身：約6.98万円、2人：約7.5万円、3人以上：約8～9万円/月)",
                    applicationProcess = "区の生活福祉課に申請\n※家賃は家主へ直接支給",
                    department = "https://www.setagaya.lg.jp/",
                    rang = 2,
                    price = "¥15,000 /月",
                    priority = 4
                ),
                BenefitModel(
                    id = 3,
                    category = "医療・介護関連",
                    benefitName = "子ども等医療費助成（マル子医療）",
                    categoryColor = "#408CE5",
                    targetRequirements = "0歳～18歳（高校生年度末まで）の児童",
                    incomeRequirements = "なし",
                    amount = "医療保険診療の自己負担分全額助成",
                    applicationProcess = """
    "出生・転入時に区役所で申請
    医療証交付"
    """.trimIndent(),
                    department = "https://www.setagaya.lg.jp/",
                    rang = 3,
                    price = "¥15,000 /月",
                    priority = 4
                ),

                BenefitModel(
                    id = 3,
                    category = "医療・介護関連",
                    benefitName = "子ども等医療費助成（マル子医療）",
                    categoryColor = "#408CE5",
                    targetRequirements = "0歳～18歳（高校生年度末まで）の児童",
                    incomeRequirements = "なし",
                    amount = "医療保険診療の自己負担分全額助成",
                    applicationProcess = """
    "出生・転入時に区役所で申請
    医療証交付"
    """.trimIndent(),
                    department = "https://www.setagaya.lg.jp/",
                    rang = 3,
                    price = "¥15,000 /月",
                    priority = 4
                )
            ).map { BenefitCardItem.BenefitCardItemEntry(it) } + BenefitCardItem.EndCard
            // Both click callbacks are empty lambdas, so tapping "show all" or any card here has
            // no effect. The carousel gets the 11-item list, which starts with the id 1 entry and
            // ends with EndCard.
            BenefitCardCarousel(list, onShowAllClick = {}, onItemClick = {})
        }
}
