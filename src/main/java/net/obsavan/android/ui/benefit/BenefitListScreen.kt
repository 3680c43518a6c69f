/*
 * Shows a benefit list screen: a header, a paged carousel of benefit cards and a page indicator,
 * plus survey and interview dialogs. The public composable reads the view model's UI state and
 * builds a browser launcher. It also logs stay time and card position when it leaves composition,
 * then passes plain callbacks to a private stateless overload. Once the state is Loaded,
 * LoadedContent renders the content and reports each pager page change to
 * viewModel.updatePosition. The dispose logging later reads that value back through
 * viewModel.position.
 */
package net.obsavan.android.ui.benefit

import alert.CustomTabsHelper
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.web.BrowserLauncher
import ui.benefit.component.BenefitCardCarousel
import ui.benefit.component.BenefitHeader
import ui.benefit.component.PagerIndicator
import app.firebase.AppContextHolder
import ui.benefit.questionnaire.BenefitInterviewDialog
import ui.benefit.questionnaire.BenefitQuestionnaireDialog
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import app.analytics.AnalyticsCompositionLocal
import logging.Logger
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.BenefitModel
import app.theme.ColorPalette
import theme.ThemeComposables
import analytics.benefit.logCardIndex
import analytics.benefit.logDuration
import analytics.benefit.logOfficialLinkTap
import util.findActivity

// 横向き時のカルーセルの高さ
private val ContentMaxWidth = 600.dp

/**
 * 給付一覧画面
 */
@Composable
fun BenefitListScreen(
    modifier: Modifier = Modifier,
    viewModel: BenefitListViewModel = viewModel(factory = BenefitListViewModel.factory)
) {
    // Collection follows the lifecycle, so state updates pause while the screen is below STARTED
    // and resume afterwards.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // CompositionLocal から analytics サービスを取得
    val analytics = AnalyticsCompositionLocal.current

    // CustomTabsHelper を保持し、BrowserLauncher の生成に使う
    val context = LocalContext.current
    // findActivity can yield null; onBack uses a safe call, so in that case the back button does
    // nothing.
    val activity = context.findActivity()
    val scope = rememberCoroutineScope()
    // remember has no key, so the helper created with the first composition's context is reused
    // across recompositions.
    val customTabsHelper = remember { CustomTabsHelper(context) }

    // 表示中のみCustomTabsHelperを接続し、終了時に解放する
    DisposableEffect(customTabsHelper) {
        // Keyed on the helper instance, so bind runs once when the screen enters composition and
        // unbind runs once when it leaves.
        customTabsHelper.bind()
        onDispose {
            customTabsHelper.unbind()
        }
    }

    // The launcher is built once per helper, and the OAuth type is read only at that moment; with
    // no current account, createLauncher receives null.
    val browserLauncher = remember(customTabsHelper) {
        val zaimAccountManager = ZaimAccountManager.getInstance(context)
        val currentAccount = zaimAccountManager.getCurrentAccount()
        // 現在のアカウントのOAuth種別を取得
        val oAuthType = currentAccount?.let { zaimAccountManager.getOAuthType(it) }
        val factory = BrowserLauncher.LauncherFactory(context, customTabsHelper)
        factory.createLauncher(oAuthType)
    }

    // 画面終了時に滞在時間と表示中のカード位置を送信
    DisposableEffect(Unit) {
        // The Unit key keeps this effect from restarting, so the start time covers the whole stay;
        // entering at 1000 ms and disposing at 6500 ms logs 5500.
        val enterTime = System.currentTimeMillis()
        onDispose {
            val duration = System.currentTimeMillis() - enterTime
            // 重要: onDispose呼び出し時のviewModel.positionの値がそのまま使用される
            val position = viewModel.position
            analytics.logDuration(duration)
            analytics.logCardIndex(position)
        }
    }

    // Benefit taps start opening the link in a coroutine and log the tap immediately, without
    // waiting for the browser call to finish.
    BenefitListScreen(
        state = uiState,
        modifier = modifier,
        onBack = { activity?.finish() },
        onShowAllClick = viewModel::requestReview,
        onBenefitClick = { benefit ->
            scope.launch { browserLauncher.openUrl(benefit.link) }
            analytics.logOfficialLinkTap(benefit.id)
        },
        onSendSurvey = viewModel::sendFeedback,
        onDismissSurvey = viewModel::hideSurvey,
        onConfirmInterview = {
            // アンケートページを開く
            scope.launch {
                // Any exception from opening the interview page is caught here, so it is recorded
                // through Logger and not raised in the coroutine scope.
                try {
                    browserLauncher.openUrl("https://survey.example/questant/interview")
                } catch (e: Exception) {
                    Logger.get(AppContextHolder).record(e)
                }
            }
        },
        onDismissInterview = viewModel::clearFeedbackSent,
        onPageChange = viewModel::updatePosition
    )
}

/**
 * Every callback defaults to a no-op, so this overload can be rendered from a state value alone.
 */
@Composable
private fun BenefitListScreen(
    state: BenefitListUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onShowAllClick: () -> Unit = {},
    onBenefitClick: (BenefitModel) -> Unit = {},
    onSendSurvey: (String) -> Unit = {},
    onDismissSurvey: () -> Unit = {},
    onConfirmInterview: () -> Unit = {},
    onDismissInterview: () -> Unit = {},
    onPageChange: (Int) -> Unit = {}
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "給付")
                },
                windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The icon has no content description, so only the button's click action
                        // is exposed.
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = ColorPalette.palette06,
                elevation = 0.dp
            )
        }
    ) { paddingValues ->
        val backgroundBrush = Brush.linearGradient(
            listOf(Color(0xFFF0FAF1), Color(0xFFD8FFB9))
        )
        // The background is applied before the Scaffold padding, so the gradient fills the whole
        // box while content starts below the top bar.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(backgroundBrush)
                .padding(paddingValues)
        ) {
            when (state) {
                // While loading, only the gradient background is shown.
                BenefitListUiState.Loading -> Unit
                is BenefitListUiState.Loaded -> LoadedContent(
                    state = state,
                    onShowAllClick = onShowAllClick,
                    onBenefitClick = onBenefitClick,
                    onSendSurvey = onSendSurvey,
                    onDismissSurvey = onDismissSurvey,
                    onConfirmInterview = onConfirmInterview,
                    onDismissInterview = onDismissInterview,
                    onPageChange = onPageChange
                )
            }
        }
    }
}

@Composable
private fun LoadedContent(
    state: BenefitListUiState.Loaded,
    modifier: Modifier = Modifier,
    onShowAllClick: () -> Unit,
    onBenefitClick: (BenefitModel) -> Unit,
    onSendSurvey: (String) -> Unit,
    onDismissSurvey: () -> Unit,
    onConfirmInterview: () -> Unit,
    onDismissInterview: () -> Unit,
    onPageChange: (Int) -> Unit
) {
    val orientation = LocalConfiguration.current.orientation
    // Recomputed only when the configuration's orientation value changes.
    val isLandscape = remember(orientation) {
        orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    // アンケートダイアログ表示
    if (state.showSurveyDialog) {
        // The dialog stays composed for as long as showSurveyDialog is true; the sent text goes to
        // onSendSurvey.
        BenefitQuestionnaireDialog(
            onSendClick = onSendSurvey,
            onDismissRequest = onDismissSurvey
        )
    }

    // インタビュー依頼ダイアログ表示
    if (state.showInterviewDialog) {
        // Shown while showInterviewDialog is true; confirming opens the interview page through the
        // outer screen's launcher.
        BenefitInterviewDialog(
            onDismissRequest = onDismissInterview,
            onConfirm = onConfirmInterview
        )
    }

    // The page count lambda reads items.size each time it is queried, so the pager follows list
    // size changes; an empty list gives zero pages.
    val pagerState = rememberPagerState { state.items.size }

    // 表示中のページ位置を通知
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page right away and again on each change, and
        // distinctUntilChanged drops repeats. The effect is keyed only on pagerState, so it keeps
        // calling the onPageChange captured on first launch.
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect(onPageChange)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top
    ) {
        BenefitHeader(
            user = state.user,
            income = state.income,
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal))
        )

        // 横向きでは高さを固定し、縦向きでは残りの高さを使う
        val additionalModifier = if (isLandscape)
            // In landscape the carousel gets a fixed 600 dp height; in portrait weight(1f) lets it
            // take the Column's remaining height.
            Modifier.height(ContentMaxWidth)
        else
            Modifier.weight(1f)
        BenefitCardCarousel(
            items = state.items,
            modifier = additionalModifier,
            pagerState = pagerState,
            onShowAllClick = onShowAllClick,
            onUrlClick = onBenefitClick
        )

        Spacer(modifier = Modifier.Companion.height(20.dp))
        // Reads currentPage and pageCount from the same pager state as the carousel, so the
        // indicator follows swipes; visiblePages is fixed at 5.
        PagerIndicator(
            selectedPage = pagerState.currentPage,
            pageCount = pagerState.pageCount,
            visiblePages = 5,
            modifier = Modifier.Companion.align(Alignment.Companion.CenterHorizontally),
            activeColor = ColorPalette.indicatorActive
        )

        Spacer(modifier = Modifier.Companion.height(16.dp))
        // Horizontal and bottom system bar insets keep this notice, the last item in the scrolling
        // column, clear of the navigation bar.
        Text(
            text = "※情報は随時変更される可能性があるため、最新の詳細については公式サイトをご確認ください",
            modifier = Modifier.Companion
                .padding(horizontal = 20.dp)
                .windowInsetsPadding(
                    WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                ),
            color = ColorPalette.noteText,
            style = ThemeComposables.getTypography().caption
        )
    }
}
