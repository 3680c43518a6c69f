/*
 * Connects the stateless onboarding notification screen to the system notification permission
 * flow. The route logs a show event once, and a tap on the next button on Android 13 or later
 * launches the POST_NOTIFICATIONS request. Only a grant logs the grant event and saves the budget
 * alert, but onNextClick runs either way. Below Android 13 the route moves on straight away. The
 * screen records a navigation event, swallows back presses, and shows a scrollable headline,
 * instruction and image above a fixed bottom button.
 */
package app.settings2

import android.Manifest
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.analytics.AnalyticsCompositionLocal
import app.analytics2.logGrantInOnboarding
import app.analytics2.logShowInOnboarding
import app.onboarding2.trackNavigationEvent
import app.res.AppResourceIds
import app.theme.ThemeAccessor
import ui.component.FixedStdButton
import onboarding.tutorial.navigation.OnboardingRoute

/**
 * オンボーディング通知設定画面のルートComposable
 *
 * @param onNextClick 次へボタンがクリックされたときに呼び出されるコールバック
 * @param modifier 修飾子
 * @param viewModel 通知設定を保存するViewModel
 */
@Composable
fun OnboardingNotificationRoute(
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: BudgetAlertViewModel = viewModel(factory = BudgetAlertViewModel.factory),
) {
    // Read once per composition and captured by both the permission callback and the launched
    // effect below, so both log to the same analytics service.
    val analyticsService = AnalyticsCompositionLocal.current
    
    // 通知許可のリクエスト
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Granting is the only path that logs the grant and calls saveBudgetAlert, so a denial
            // advances the flow without saving anything.
            analyticsService.logGrantInOnboarding()
            viewModel.saveBudgetAlert()
        }
        // 許可が降りなかった場合でも次へ進む
        onNextClick()
    }
    
    // The Unit key starts this effect once when the route enters composition and not on
    // recomposition, so the show event is logged once for each entry.
    LaunchedEffect(Unit) {
        analyticsService.logShowInOnboarding()
    }
    
    OnboardingNotificationScreen(
        modifier = modifier,
        onNextClick = {
            // 次へボタンが押された場合、通知許可をリクエスト
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On this branch onNextClick is not called here; the launcher's result callback
                // above calls it once the user answers the dialog.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Android 13未満の場合は許可リクエストをスキップ
                onNextClick()
            }
        }
    )
}

/**
 * オンボーディング通知設定画面の本体Composable
 * ステートレス
 *
 * @param modifier 修飾子
 * @param onNextClick 次へボタンがクリックされたときに呼び出されるコールバック
 */
@Composable
fun OnboardingNotificationScreen(
    modifier: Modifier = Modifier,
    onNextClick: () -> Unit = {},
) {
    // 画面遷移時のイベントトラッキング
    trackNavigationEvent(
        route = OnboardingRoute.Notification.route,
    )

    // Enabled with an empty handler, it consumes every back press while the screen is shown, so
    // the user cannot leave this step by going back.
    BackHandler(
        enabled = true,
        onBack = { },
    )

    // The bottom bar keeps the button pinned while the column scrolls. The Scaffold's
    // paddingValues keep the content out from under the bar. Because the 16dp and 120dp padding
    // comes after verticalScroll, it becomes part of the scrolled content rather than a fixed
    // margin.
    Scaffold(
        bottomBar = {
            // 下部ボタン
            FixedStdButton(
                onClick = onNextClick,
                modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                content = OnboardingNotificationComposables.buttonLambda,
            )
        },
    ) { paddingValues ->
        Column(
            modifier = modifier
                .padding(paddingValues)
                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal))
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 120.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 通知許可の説明文
            Text(
                text = "家計簿が続けやすくなる\nお知らせを受け取りますか？",
                textAlign = TextAlign.Center,
                style = ThemeAccessor.typography.headline,
            )
            // 操作説明
            Spacer(
                modifier = Modifier.height(8.dp),
            )
            // Prepares the user for the system permission dialog that the next button opens on
            // Android 13 and later.
            Text(
                text = "次の画面で「許可」をタップしてください",
                textAlign = TextAlign.Center,
                style = ThemeAccessor.typography.body,
            )
            // 操作説明画像
            Spacer(
                modifier = Modifier.height(80.dp),
            )
            // A null contentDescription marks the image as decorative for accessibility.
            // ContentScale.Fit keeps its aspect ratio inside the 250dp square.
            Image(
                painter = painterResource(
                    id = AppResourceIds.IdIds.onboardingNotificationImage,
                ),
                contentDescription = null,
                modifier = Modifier.size(250.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}
