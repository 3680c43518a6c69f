/*
 * Shows the home screen's action button, centred in a full-width column and chosen from
 * HomeManualUpdateButtonData. Premium or trial users with online accounts get an update button,
 * and non-premium users with accounts get a premium button. Anyone without online accounts gets a
 * link-account button. Each tap first logs an analytics event through the analytics object read
 * from LocalAnalytics, then calls the caller's callback. All buttons share one width rule and flat
 * elevation.
 */
package home.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.LocalAnalytics
import app.analytics.online.logHomeTab
import app.res.AppResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import home.analytics.logCampaignConnectTap
import home.analytics.logCampaignUpdateTap
import home.analytics.logConnectTap
import home.analytics.logPremiumButtonTap
import home.analytics.logUpdateButtonTap
import ui.component.PremiumButton
import ui.component.TextStdButton

/**
 * Caption in the sub-text colour, shown above the buttons only for trial users.
 */
@Composable
private fun TrialMessage(days: Int, modifier: Modifier = Modifier) {
    // The day count is passed as the format argument of the remaining-days string resource.
    val s = stringResource(
        AppResourceIds.Strings.trialRemainingDays,
        days
    )

    Text(
        text = s,
        modifier = modifier,
        color = ColorPalette.subText,
        style = ThemeAccessor.typography.caption
    )
}

@Composable
fun HomeManualUpdateButton(
    data: HomeManualUpdateButtonData,
    onUpdateClick: () -> Unit,
    onAddClick: () -> Unit,
    onPremiumLPClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once here so that the click lambdas below use the analytics object from this point in
    // the composition.
    val analytics = LocalAnalytics.current
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Button width is 80% of the column's width but at least 280dp. A 400dp column gives
        // 320dp, and a 300dp column would give 240dp, which is raised to 280dp.
        val contentsModifier = Modifier
            .widthIn(min = 280.dp)
            .fillMaxWidth(0.8f)
        // Trial users take this branch as well; isTrial only adds the remaining-days message and
        // selects the campaign analytics events.
        if (data.isPremiumOrTrial) {
            if (data.isTrial) {
                TrialMessage(days = data.remainingDays)
            }
            // The gap appears whether or not the trial message is shown.
            Spacer(Modifier.height(8.dp))
            if (data.hasOnlineAccounts) {
                //更新ボタン
                TextStdButton(
                    modifier = contentsModifier,
                    onClick = {
                        if (data.isTrial) {
                            // Trial taps log the campaign event in place of the regular update
                            // event. logHomeTab is logged in both cases, before the update
                            // callback runs.
                            analytics.logCampaignUpdateTap()
                        } else {
                            analytics.logUpdateButtonTap()
                        }
                        analytics.logHomeTab()
                        onUpdateClick.invoke()
                    },
                    elevation = zeroElevation()
                ) {
                    Text(text = stringResource(AppResourceIds.Strings.updateButtonText))
                }
            } else {
                //プレミアム連携ボタン
                AddLinkAccountButton(
                    isCampaign = data.isTrial,
                    modifier = contentsModifier,
                    onClick = onAddClick
                )
            }
        } else {
            Spacer(Modifier.height(8.dp))
            if (data.hasOnlineAccounts) {
                // Logs the premium tap before opening the premium page through onPremiumLPClick.
                PremiumButton(
                    text = stringResource(AppResourceIds.Strings.premiumButtonText),
                    modifier = contentsModifier,
                    onClick = {
                        analytics.logPremiumButtonTap()
                        onPremiumLPClick()
                    },
                    elevation = zeroElevation()
                )
            } else {
                //プレミアム連携ボタン
                AddLinkAccountButton(
                    isCampaign = data.isTrial,
                    modifier = contentsModifier,
                    onClick = onAddClick
                )
            }
        }
    }
}

/**
 * Link-account button shared by both branches; isCampaign selects which connect event is logged
 * before onClick runs.
 */
@Composable
private fun AddLinkAccountButton(
    isCampaign: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val analytics = LocalAnalytics.current
    TextStdButton(
        modifier = modifier,
        onClick = {
            if (isCampaign) {
                analytics.logCampaignConnectTap()
            } else {
                analytics.logConnectTap()
            }
            onClick()
        },
        elevation = zeroElevation()
    ) {
        Text(text = stringResource(AppResourceIds.Strings.addLinkAccountButtonText))
    }
}

// Flat buttons: no elevation in any state
@Composable
private fun zeroElevation(): ButtonElevation = ButtonDefaults.elevation(
    pressedElevation = 0.dp,
    defaultElevation = 0.dp,
    focusedElevation = 0.dp,
    hoveredElevation = 0.dp,
    disabledElevation = 0.dp
)
