/*
 * Draws one rounded banner card on the balance screen for a given BalanceScreenBannerType and
 * sends a shown event that depends on its type. The private extension members below map each
 * banner type to its message, title, icon, button visibility and button label. The composable
 * reads these while it composes, and both callbacks receive the same banner type that is being
 * drawn. Every mapping `when` is used as an expression with no else branch, so a new banner type
 * must be added to each of them; only the analytics `when` falls through to an empty else.
 */
package ui.balance.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.LocalAnalyticsCompositionLocal
import app.analytics.events.trackBankConnectBannerShown
import app.analytics.events.trackCardConnectBannerShown
import app.analytics.events.trackPairBudgetBannerShown
import app.analytics.events.trackPointConnectBannerShown
import app.analytics.events.trackShoppingConnectBannerShown
import app.analytics.events.trackTotalBalanceBannerShown
import app.analytics2.logShowInAmount
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.ui.balance.BalanceScreenBannerType
import net.obsavan.android.ui.balance.BalanceScreenBannerType.AnswerRequired
import net.obsavan.android.ui.balance.BalanceScreenBannerType.Loading
import net.obsavan.android.ui.balance.BalanceScreenBannerType.NeedLoginCredential
import net.obsavan.android.ui.balance.BalanceScreenBannerType.PremiumAccount
import net.obsavan.android.ui.balance.BalanceScreenBannerType.RestartAssetManagementCourse
import net.obsavan.android.ui.balance.BalanceScreenBannerType.SuggestLinkage
import net.obsavan.android.ui.balance.BalanceScreenBannerType.SuggestLinkageCard
import net.obsavan.android.ui.balance.BalanceScreenBannerType.SuggestLinkagePoint
import net.obsavan.android.ui.balance.BalanceScreenBannerType.SuggestLinkageShopping
import net.obsavan.android.ui.balance.BalanceScreenBannerType.SuggestShareGroup
import net.obsavan.android.ui.balance.BalanceScreenBannerType.TotalBalanceHint
import net.obsavan.android.ui.balance.BalanceScreenBannerType.WrongInput
import components.TextWideNormalButton

/**
 * 残高画面に表示するバナーのcomposableです。
 * 表示時にはバナーのタイプに応じた表示イベントを送信します。
 *
 * @param onlineAccountBannerType 表示するバナーのタイプ
 * @param onActionClick アクションボタンが押された場合のイベントです
 *  第一引数には表示中の[BalanceScreenBannerType]が通知されます。
 * @param onCloseClick Closeボタンが押された場合のイベントです
 *  第一引数には表示中の[BalanceScreenBannerType]が通知されます。
 * @param modifier Modifier
 */
@Composable
fun BalanceScreenBanner(
    onlineAccountBannerType: BalanceScreenBannerType,
    onActionClick: (BalanceScreenBannerType) -> Unit,
    onCloseClick: (BalanceScreenBannerType) -> Unit,
    modifier: Modifier = Modifier,
) {
    val bannerType = onlineAccountBannerType
    // The composition local is read here, in composable scope, because the LaunchedEffect block
    // below is a coroutine and cannot read `.current` itself.
    val analytics = LocalAnalyticsCompositionLocal.current

    // 表示されたバナーのタイプに応じて表示イベントを送信する
    LaunchedEffect(
        bannerType,
    ) {
        // The effect is keyed on the banner type, so it sends an event once for each distinct
        // value; a recomposition with an equal value sends nothing, while switching to another
        // type and back sends again. AnswerRequired, WrongInput, NeedLoginCredential,
        // RestartAssetManagementCourse and PremiumAccount reach the empty else and send no event.
        when (bannerType) {
            is Loading -> {
                // The same isAlreadySetNotification flag hides the action button in
                // showsActionButton, so a Loading banner is logged only in the state where its
                // button is shown.
                if (!bannerType.isAlreadySetNotification) analytics.logShowInAmount()
            }
            SuggestLinkage -> analytics.trackBankConnectBannerShown()
            SuggestLinkageCard -> analytics.trackCardConnectBannerShown()
            TotalBalanceHint -> analytics.trackTotalBalanceBannerShown()
            SuggestLinkageShopping -> analytics.trackShoppingConnectBannerShown()
            SuggestShareGroup -> analytics.trackPairBudgetBannerShown()
            SuggestLinkagePoint -> {
                analytics.trackPointConnectBannerShown()
            }
            else -> {}
        }
    }

    // The Box lets the close icon sit over the top-end corner of the column content instead of
    // taking its own row in the layout.
    Box(modifier.fillMaxWidth()
        .background(
            color = ColorPalette.bannerBackground(),
            shape = RoundedCornerShape(10.dp),
        ),
    ) {
        // canClose comes from the banner type itself. Padding is applied before size and
        // clickable, so the tappable area is only the 16dp icon and not the 8dp inset around it.
        if (bannerType.canClose) {
            Icon(
                painterResource(app.res.R.drawable.balance_banner_close),
                contentDescription = null,
                tint = ColorPalette.closeIconTint(),
                modifier = Modifier.padding(top = 8.dp, end = 8.dp).size(16.dp)
                    .clickable { onCloseClick(bannerType) }
                    .align(Alignment.TopEnd),
            )
        }
        // The vertical rhythm is 16dp top, the optional 80dp image, 8dp, the optional title plus
        // 8dp, the message, then the button plus 4dp or a 16dp bottom gap. For example, a
        // PremiumAccount banner has no image and no title, so its message starts 24dp below the
        // top.
        Column(Modifier.fillMaxWidth()) {
            Spacer(Modifier.height(16.dp))
            // iconResId returns null for RestartAssetManagementCourse, TotalBalanceHint and
            // PremiumAccount, which drops only the image; the 8dp spacer after it is still laid
            // out.
            bannerType.iconResId()?.let {
                Image(
                    painterResource(it),
                    contentDescription = null,
                    modifier = Modifier.size(80.dp).align(Alignment.CenterHorizontally),
                )
            }
            Spacer(Modifier.height(8.dp))
            // The title is null only for PremiumAccount. A title resource that resolves to an
            // empty string also skips both the Text and its trailing 8dp spacer.
            bannerType.title?.let { bannerTitle ->
                if (bannerTitle.isNotEmpty()) {
                    Text(
                        text = bannerTitle,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = ThemeAccessor.typography.title,
                    )
                    Spacer(Modifier.height(8.dp))
                }
            }
            Text(
                text = bannerType.message,
                modifier = Modifier.padding(horizontal = 16.dp),
                style = ThemeAccessor.typography.body,
            )

            // This is false only for a Loading banner whose isAlreadySetNotification is true, so
            // buttonTitle is resolved only when a button is actually drawn.
            if (bannerType.showsActionButton()) {
                TextWideNormalButton(
                    { onActionClick(bannerType) },
                ) {
                    Text(
                        text = bannerType.buttonTitle,
                        style = ThemeAccessor.typography.button,
                    )
                }
                Spacer(Modifier.height(4.dp))
            } else {
                // Without a button, the larger bottom gap keeps the message from touching the
                // card's lower edge.
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}

/**
 * The three account error types format the message with the account's official website name. They
 * pass an empty argument when the account has no officialWebsite, so the format call still gets
 * its argument.
 */
private val BalanceScreenBannerType.message: String
    @Composable
    get() = when (this) {
        is Loading -> stringResource(app.res.R.string.balance_banner_loading_message)
        is AnswerRequired -> stringResource(
            app.res.R.string.balance_banner_answer_required_message,
            account.officialWebsite?.name ?: "",
        )
        is WrongInput -> stringResource(
            app.res.R.string.balance_banner_wrong_input_message,
            account.officialWebsite?.name ?: "",
        )
        is NeedLoginCredential -> stringResource(
            app.res.R.string.balance_banner_need_login_credential_message,
            account.officialWebsite?.name ?: "",
        )
        is SuggestLinkage -> stringResource(app.res.R.string.balance_banner_suggest_linkage_message)
        is SuggestLinkageCard -> stringResource(app.res.R.string.balance_banner_suggest_linkage_card_message)
        is SuggestLinkageShopping -> stringResource(app.res.R.string.balance_banner_suggest_linkage_shopping_message)
        is TotalBalanceHint -> stringResource(app.res.R.string.balance_banner_total_balance_hint_message)
        // RestartAssetManagementCourse, SuggestShareGroup and SuggestLinkagePoint are matched by
        // value without `is`, as in the other mappings, because they are single instances rather
        // than classes with state.
        RestartAssetManagementCourse -> stringResource(app.res.R.string.balance_banner_restart_course_message)

        is PremiumAccount.AfterRePurchase -> stringResource(app.res.R.string.balance_banner_premium_after_repurchase_message)
        is PremiumAccount.AfterExpired -> stringResource(app.res.R.string.balance_banner_premium_after_expired_message)
        SuggestShareGroup -> stringResource(app.res.R.string.balance_banner_share_group_message)
        SuggestLinkagePoint -> stringResource(app.res.R.string.balance_banner_suggest_linkage_point_message)
    }

/**
 * AnswerRequired, WrongInput and NeedLoginCredential share one account error title and differ only
 * in message and icon; PremiumAccount returns null so that no title row is drawn.
 */
private val BalanceScreenBannerType.title: String?
    @Composable
    get() = when (this) {
        is Loading -> stringResource(app.res.R.string.balance_banner_loading_title)
        is AnswerRequired -> stringResource(app.res.R.string.balance_banner_account_error_title)
        is WrongInput -> stringResource(app.res.R.string.balance_banner_account_error_title)
        is NeedLoginCredential -> stringResource(app.res.R.string.balance_banner_account_error_title)
        is SuggestLinkage -> stringResource(app.res.R.string.balance_banner_suggest_linkage_title)
        is SuggestLinkageCard -> stringResource(app.res.R.string.balance_banner_suggest_linkage_card_title)
        is SuggestLinkageShopping -> stringResource(app.res.R.string.balance_banner_suggest_linkage_shopping_title)
        is TotalBalanceHint -> stringResource(app.res.R.string.balance_banner_total_balance_hint_title)
        RestartAssetManagementCourse -> stringResource(app.res.R.string.balance_banner_restart_course_title)
        is PremiumAccount -> null
        SuggestShareGroup -> stringResource(app.res.R.string.balance_banner_share_group_title)
        SuggestLinkagePoint -> stringResource(app.res.R.string.balance_banner_suggest_linkage_point_title)
    }

/**
 * This is a plain function rather than a composable getter because it only picks a drawable id;
 * painterResource is applied by the caller. WrongInput reuses the AnswerRequired drawable.
 */
private fun BalanceScreenBannerType.iconResId(): Int? {
    return when (this) {
        is Loading -> app.res.R.drawable.balance_banner_loading
        is AnswerRequired -> app.res.R.drawable.balance_banner_answer_required
        is WrongInput -> app.res.R.drawable.balance_banner_answer_required
        is NeedLoginCredential -> app.res.R.drawable.balance_banner_need_login_credential
        is SuggestLinkage -> app.res.R.drawable.balance_banner_suggest_linkage
        is SuggestLinkageCard -> app.res.R.drawable.balance_banner_suggest_linkage_card
        is SuggestLinkageShopping -> app.res.R.drawable.balance_banner_suggest_linkage_shopping
        SuggestShareGroup -> app.res.R.drawable.balance_banner_suggest_share_group
        SuggestLinkagePoint -> app.res.R.drawable.balance_banner_suggest_linkage_point

        // A null here removes the 80dp image slot entirely for these types.
        RestartAssetManagementCourse -> null
        is TotalBalanceHint -> null
        is PremiumAccount -> null
    }
}

/**
 * Every type except Loading shows a button unconditionally; Loading hides it once
 * isAlreadySetNotification is set.
 */
private fun BalanceScreenBannerType.showsActionButton(): Boolean {
    return when (this) {
        is AnswerRequired -> true
        is Loading -> !isAlreadySetNotification
        is NeedLoginCredential -> true
        is SuggestLinkage -> true
        is WrongInput -> true
        RestartAssetManagementCourse -> true
        is SuggestLinkageShopping -> true
        is TotalBalanceHint -> true
        is SuggestLinkageCard -> true
        is PremiumAccount -> true
        SuggestShareGroup -> true
        SuggestLinkagePoint -> true
    }
}

/**
 * Labels are grouped by the kind of action. NeedLoginCredential and the four linkage suggestions
 * share one linkage label, AnswerRequired and WrongInput share the answer label, and both
 * PremiumAccount variants share one label. It must stay exhaustive even for the Loading state that
 * hides the button, because the `when` has no else branch.
 */
private val BalanceScreenBannerType.buttonTitle: String
    @Composable
    get() = when (this) {
        is BalanceScreenBannerType.Loading -> stringResource(id = app.res.R.string.balance_banner_loading_button)
        is BalanceScreenBannerType.NeedLoginCredential,
        is BalanceScreenBannerType.SuggestLinkage,
        is BalanceScreenBannerType.SuggestLinkageCard,
        is BalanceScreenBannerType.SuggestLinkageShopping,
        BalanceScreenBannerType.SuggestLinkagePoint,
        -> stringResource(app.res.R.string.balance_banner_linkage_button)
        is BalanceScreenBannerType.TotalBalanceHint -> {
            stringResource(app.res.R.string.balance_banner_total_balance_hint_button)
        }
        BalanceScreenBannerType.RestartAssetManagementCourse -> {
            stringResource(app.res.R.string.balance_banner_restart_course_button)
        }
        is BalanceScreenBannerType.AnswerRequired,
        is BalanceScreenBannerType.WrongInput,
        -> stringResource(app.res.R.string.balance_banner_answer_button)
        is BalanceScreenBannerType.PremiumAccount -> stringResource(app.res.R.string.balance_banner_premium_account_button)
        BalanceScreenBannerType.SuggestShareGroup -> stringResource(app.res.R.string.balance_banner_share_group_button)
    }
