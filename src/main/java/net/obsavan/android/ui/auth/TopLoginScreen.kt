/*
 * Draws the top sign-in screen from an AuthViewModel.UiState and reports user actions upward
 * through callbacks, holding no auth logic of its own. TopLoginScreen watches the state with two
 * effects: one passes a logged-in user id to onLoggedIn, and the other shows userMessage in the
 * Scaffold's snackbar and then calls onErrorDismissed. Its scrollable column stacks the carousel,
 * two sign-in buttons, the policy links and a footnote, with a spinner drawn over them while
 * loading. CarouselWithIndicator maps each pager index to a Pages entry and renders it with
 * PageCarousel, and Indicator reads the same PagerState to highlight the current dot.
 */
package net.obsavan.android.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import components.LinkText
import components.PrimaryButton
import components.SecondaryButton

import net.obsavan.android.Constants
import net.obsavan.android.ui.auth.TopLoginActivity.Pages

import resources.R

import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * トップ画面
 *
 * ログイン済みの場合は onLoggedIn を呼び出す
 *
 * 認証ロジックやAPI通信は持たない
 * DIからViewModelを読み込まない
 */
@Composable
fun TopLoginScreen(
    state: AuthViewModel.UiState,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    onSignInChoice: (Boolean) -> Unit = {},
    onLinkClick: (String) -> Unit = {},
    onLoggedIn: (userId: Int) -> Unit = {},
    onErrorDismissed: () -> Unit = {},
) {
    val context = LocalContext.current
    // rememberUpdatedState lets the long-lived effects below call whichever callbacks the latest
    // recomposition passed in, without restarting those effects when a caller supplies a new
    // lambda.
    val currentOnLoggedIn by rememberUpdatedState(onLoggedIn)
    val currentOnErrorDismissed by rememberUpdatedState(onErrorDismissed)

    // Keyed on the whole state, so the effect restarts whenever a state unequal to the previous
    // one arrives. A new state that still carries the same loggedInUserId calls onLoggedIn again.
    LaunchedEffect(state) {
        state.loggedInUserId?.let {
            // ログイン済み
            currentOnLoggedIn(it)
        }
    }

    // userMessage is passed to context.getString, so it is a string resource id. showSnackbar
    // suspends until the snackbar is dismissed or its short duration ends, and only then is
    // onErrorDismissed called. If userMessage changes while a snackbar is showing, this effect is
    // cancelled, and the callback is skipped for the old message.
    LaunchedEffect(state.userMessage) {
        state.userMessage?.let { errorMessage ->
            scaffoldState.snackbarHostState.showSnackbar(
                message = context.getString(errorMessage),
                duration = SnackbarDuration.Short,
            )
            currentOnErrorDismissed()
        }
    }

    // Scaffoldを外枠として使用しSnackbarHostでエラーを表示できるようにする
    Scaffold(
        scaffoldState = scaffoldState,
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .background(ColorPalette.screenBackground()),
            contentAlignment = Alignment.Center,
        ) {
            // The vertical scroll keeps every element reachable on short screens.
            // windowInsetsPadding keeps the content clear of system bars and display cutouts.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .windowInsetsPadding(WindowInsets.safeDrawing),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.weight(1f))

                // TopLogin画面に記載する説明のカルーセル
                CarouselWithIndicator(
                    pages = listOf(Pages.FIRST, Pages.SECOND, Pages.THIRD),
                    modifier = Modifier.fillMaxSize(),
                )

                Spacer(modifier = Modifier.height(32.dp))

                // The primary button reports true and the secondary button reports false through
                // onSignInChoice. The caller decides what each choice means.
                PrimaryButton(
                    onClick = { onSignInChoice(true) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 48.dp),
                ) {
                    Text(
                        text = stringResource(R.string.top_login_primary_button),
                        style = ThemeAccessor.typography.body.copy(
                            color = ColorPalette.background(),
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))

                SecondaryButton(
                    onClick = { onSignInChoice(false) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                ) {
                    Text(
                        text = stringResource(R.string.top_login_secondary_button),
                        style = ThemeAccessor.typography.body.copy(
                            color = ColorPalette.subText(),
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                Spacer(modifier = Modifier.weight(1f))

                // 利用規約、プライバシーポリシー
                val privacyPolicyText = stringResource(id = R.string.top_login_policy_message)
                // Keys are the visible link labels and values are their target URLs. LinkText
                // receives this map together with onLinkClick, so opening a link is left to the
                // caller.
                val linkAnnotations = mapOf(
                    stringResource(id = R.string.top_login_terms_link) to Constants.TOS_URL,
                    stringResource(id = R.string.top_login_privacy_link) to "https://company.example/service-privacypolicy",
                )

                LinkText(
                    text = privacyPolicyText,
                    style = TextStyle(
                        color = ColorPalette.subText(),
                        fontSize = 12.sp,
                    ),
                    links = linkAnnotations,
                    onLinkClick = onLinkClick,
                )

                val termShareDescription = stringResource(id = R.string.top_login_footnote)

                Text(
                    text = termShareDescription,
                    color = ColorPalette.subText(),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 12.sp,
                    ),
                )

            }

            // The spinner is drawn after the Column inside the Box, so it sits on top of the
            // content and is centred by contentAlignment. It shows while either loading flag is
            // set.
            if (state.isLoading || state.isIntentCreating) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * The default PagerState reads pages.size through its pageCount lambda, so every index the pager
 * hands to its content lambda is a valid index into pages.
 */
@Composable
private fun CarouselWithIndicator(
    pages: List<Pages>,
    pagerState: PagerState = rememberPagerState(pageCount = { pages.size }),
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 画面をスライドさせるHorizontalPager
        HorizontalPager(state = pagerState) { page ->
            when (pages[page]) {
                Pages.FIRST -> {
                    PageCarousel(
                        title = stringResource(R.string.top_login_first_title),
                        description = stringResource(R.string.top_login_first_description),
                        image = painterResource(id = R.drawable.top_login_first_image),
                    )
                }

                Pages.SECOND -> {
                    PageCarousel(
                        title = stringResource(R.string.top_login_second_title),
                        description = stringResource(R.string.top_login_second_description),
                        image = painterResource(id = R.drawable.top_login_second_image),
                    )
                }

                // The empty description makes PageCarousel skip its description spacer and text on
                // this page.
                Pages.THIRD -> {
                    PageCarousel(
                        title = stringResource(R.string.top_login_third_title),
                        description = "",
                        image = painterResource(id = R.drawable.top_login_third_image),
                    )
                }
            }
        }

        // 42dpの空きスペース
        Spacer(modifier = Modifier.height(42.dp))

        // 丸いインジケーター
        Indicator(pagerState, pages.size)
    }
}

@Composable
private fun Indicator(
    pagerState: PagerState,
    count: Int,
) = Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.Bottom
) {
    // Draws one dot per page. A dot takes the active colour only when its index equals
    // pagerState.currentPage, so the highlight moves as the pager settles on a new page. Padding
    // comes before clip, so each 8dp circle sits in a 32dp slot; with three pages the row of dots
    // is 96dp wide.
    repeat(count) {
        val color =
            if (pagerState.currentPage == it) ColorPalette.indicatorActive() else ColorPalette.indicatorInactive()
        Box(
            modifier = Modifier
                .padding(12.dp)
                .clip(CircleShape)
                .background(color)
                .height(8.dp)
                .size(8.dp)
        )
    }
}

@Composable
private fun PageCarousel(
    title: String,
    description: String,
    image: Painter,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The header image is the same fixed drawable on every page. Only the lower image comes
        // from the image parameter.
        Image(painter = painterResource(id = R.drawable.top_login_header_image), contentDescription = null, modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp))

        Spacer(modifier = Modifier.height(24.dp))

        // The 56dp minimum height keeps the text block from shrinking below that size. A
        // title-only page such as the third therefore still reserves that space above its image.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                style = ThemeAccessor.typography.headline,
            )

            if (description.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = description,
                    style = ThemeAccessor.typography.body
                )
            }
        }

        Spacer(modifier = Modifier.height(32.dp))

        // The fixed 240dp height sizes this image the same on every page, whatever the drawable's
        // own dimensions are. Image's default scaling fits the picture inside that box.
        Image(
            painter = image,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
        )
    }
}
