/*
 * Draws a rounded, segmented tab bar with one tab per TransitionPeriod entry and a pill-shaped
 * indicator behind the selected one. Selection is owned by the caller: the bar shows
 * selectedPeriod and reports taps through onChange without changing anything itself, so the caller
 * must feed the new period back in. Tabs whose period requires premium membership get a badge icon
 * whose variant follows isPremiumIcon.
 */
package ui.share.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.res.AppResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.ui.share.model.TransitionPeriod

/**
 * 期間切換用 Tab 列
 */
@Composable
fun TransitionPeriodTabBar(
    modifier: Modifier = Modifier,
    isPremiumIcon: Boolean,
    selectedPeriod: TransitionPeriod,
    onChange: (TransitionPeriod) -> Unit,
) {
    // The ordinal serves as the tab index, which holds because the tabs are emitted from entries
    // in declaration order; e.g. the second entry has ordinal 1 and is both tab 1 and
    // tabPositions[1].
    TabRow(
        selectedTabIndex = selectedPeriod.ordinal,
        modifier = modifier
            .clip(RoundedCornerShape(64.dp)),
        backgroundColor = ColorPalette.tabRowBackground(),
        indicator = { tabPositions ->
            Box(
                modifier = with(TabRowDefaults) {
                    // The indicator is a full-height box moved and sized to the selected tab's
                    // bounds, then inset and filled as a primary-colour pill.
                    Modifier.tabIndicatorOffset(tabPositions[selectedPeriod.ordinal])
                }
                    .fillMaxSize()
                    // 四周留縫，跟隔壁 tab 不貼邊
                    .padding(2.dp)
                    .background(
                        color = ThemeAccessor.colors.primary,
                        shape = RoundedCornerShape(64.dp),
                    ),
            )
        },
        divider = {},
        tabs = {
            TransitionPeriod.entries.forEach { tabPeriod ->
                val isSelected = selectedPeriod == tabPeriod
                // Tapping only reports the period through onChange; zIndex 2 keeps the tab's label
                // and icon drawn above the indicator box.
                Tab(
                    selected = isSelected,
                    onClick = { onChange(tabPeriod) },
                    modifier = Modifier
                        .height(32.dp)
                        .clip(RoundedCornerShape(64.dp))
                        .zIndex(2f),
                    selectedContentColor = ColorPalette.palette06,
                    unselectedContentColor = ColorPalette.unselectedTabContent(),
                ) {
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // アイコンは表示有無に関わらず先に読み込む
                        val icon = if (isPremiumIcon) {
                            // isPremiumIcon picks the badge variant for every premium tab at once,
                            // not per tab.
                            painterResource(id = AppResourceIds.premiumBadgeOn)
                        } else {
                            painterResource(id = AppResourceIds.premiumBadgeOff)
                        }
                        // Only premium-only periods get the 16dp icon plus a 4dp gap before the
                        // label; other tabs show the label alone.
                        if (tabPeriod.shouldPremiumMember) {
                            Icon(
                                painter = icon,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                            Spacer(
                                modifier = Modifier
                                    .width(4.dp)
                            )
                        }

                        val text = stringResource(
                            id = tabPeriod.labelResId,
                        )

                        Text(
                            text = text,
                            style = if (isSelected) {
                                ThemeAccessor.typography.labelLarge
                            } else {
                                ThemeAccessor.typography.label
                            },
                        )
                    }
                }
            }
        },
    )
}
