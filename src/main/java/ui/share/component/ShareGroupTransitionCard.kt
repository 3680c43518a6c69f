/*
 * Renders a square, clickable card for a share group, showing overlapping member icons, the
 * balance, a balance line chart and a period tab bar. The balance text and the premium check are
 * remembered from the inputs. The chart area switches on BalanceTransitionUiState. Each period tap
 * is passed to either onPeriodChange or onPremiumPeriodClick, depending on whether the period
 * needs a premium member and whether any member is premium. A tap on the card itself calls
 * onClick.
 */
package ui.share.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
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
import chart.BalanceLineChart
import app.money.CurrencyFormatter
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.ui.share.BalanceTransitionUiState
import net.obsavan.android.ui.share.model.TransitionPeriod
import resources.R
import ui.component.AutoSizeText
import ui.component.TextSpacing
import theme.AppTheme
import theme.ShareCardBackground
import theme.ShareCardIconTint
import app.common.CommonDefaultsKt

@Composable
fun ShareGroupTransitionCard(
    modifier: Modifier = Modifier,
    members: List<ShareGroupMemberModel>,
    balance: Double?,
    transitionUiState: BalanceTransitionUiState,
    selectedPeriod: TransitionPeriod,
    onClick: () -> Unit,
    onPeriodChange: (TransitionPeriod) -> Unit,
    onPremiumPeriodClick: () -> Unit
) {
    val context = LocalContext.current
    val currency = CurrencyFormatter.getInstance(context)
    // The text is recomputed only when balance changes. A null balance shows the currency's unit
    // symbol followed by " ???" instead of a number.
    val balanceText = remember(balance) {
        if (balance == null) {
            currency.getCurrency().unitSymbol + " ???"
        } else {
            currency.formatWithSymbolScaled(balance)
        }
    }
    // This is true as soon as one member is premium. The same value drives the tab bar's premium
    // icon and the period gating below.
    val hasPremiumMember = remember(members) { members.any { it.isPremium } }

    // The card is a square sized from its width. Clipping comes before clickable so that the press
    // indication stays inside the shared card shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f, true)
            .background(ShareCardBackground, CommonDefaultsKt.shape())
            .clip(CommonDefaultsKt.shape())
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // The content column is capped at the screen width in dp and is centred inside the card.
        Column(
            modifier = Modifier
                .widthIn(max = LocalConfiguration.current.screenWidthDp.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            MemberIcons(
                members = members,
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = stringResource(R.string.share_group_balance_title),
                style = AppTheme.typography.balanceLabel,
            )

            Spacer(modifier = Modifier.height(4.dp))

            AutoSizeText(
                text = balanceText,
                style = TextStyle(fontWeight = FontWeight.Bold),
                size = TextSpacing(
                    max = 28.sp,
                    min = 1.sp,
                ),
            )

            // In both states the chart is 200dp tall. Loading draws an empty chart under a
            // spinner, so the card keeps the same layout when data arrives.
            when (transitionUiState) {
                is BalanceTransitionUiState.Loading -> {
                    Box(contentAlignment = Alignment.Center) {
                        BalanceLineChart(
                            data = emptyMap(),
                            modifier = Modifier
                                .height(200.dp),
                        )
                        CircularProgressIndicator()
                    }
                }

                is BalanceTransitionUiState.Content -> {
                    BalanceLineChart(
                        data = transitionUiState.data,
                        modifier = Modifier
                            .height(200.dp),
                    )
                }
            }

            Spacer(modifier = Modifier.height(2.dp))

            // isPremiumIcon uses the same member check that gates the tabs.
            TransitionPeriodTabBar(
                modifier = Modifier.padding(horizontal = 52.dp),
                isPremiumIcon = hasPremiumMember,
                selectedPeriod = selectedPeriod,
                onChange = { period ->
                    if (period.shouldPremiumMember) {
                        // A premium-only period is applied only when some member is premium.
                        // Otherwise onPremiumPeriodClick fires and this card does not change
                        // selectedPeriod. Periods without the flag always go straight to
                        // onPeriodChange.
                        if (hasPremiumMember) {
                            onPeriodChange(period)
                        } else {
                            onPremiumPeriodClick()
                        }
                    } else {
                        onPeriodChange(period)
                    }
                }
            )
        }

        // The icon is decorative, with a null contentDescription. It is drawn after the column, so
        // it sits on top of that content at the bottom centre of the card.
        Icon(
            painter = painterResource(R.drawable.share_group_card_icon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp),
            tint = ShareCardIconTint,
        )
    }
}
