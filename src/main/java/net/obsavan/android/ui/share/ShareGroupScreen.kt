/*
 * Shows one share group's balances and members, choosing between a loading spinner, the loaded
 * layout or a blocking not-found dialog from the ViewModel's uiState. The public ShareGroupScreen
 * collects the ViewModel flows, turns one-shot events into a share chooser, and keeps the selected
 * account for the detail dialog in local state. It then passes everything to the private stateless
 * overload, which owns the Scaffold, the coach mark and the analytics event. In the loaded layout
 * a flip card of totals or balance transition sits centred, between the other member's account
 * list at the top and the current user's list at the bottom. The bottom list reports its bounds so
 * the coach mark can be placed over it.
 */
package net.obsavan.android.ui.share

import app.analytics.LocalAnalyticsService
import android.content.Intent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import components.TextWideNormalButton as ZaimTextWideNormalButton
import app.share.state.ShareGroupAccountDetailDialog
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.ui.share.model.TransitionPeriod
import net.obsavan.android.ui.share.setting.account.ShareGroupAccountSettingActivity
import resources.R
import sharegroup.AccountList
import ui.share.component.FlipCard
import ui.share.component.MemberInfoCoachMark
import ui.share.component.ShareGroupCard
import ui.share.component.ShareGroupMemberEmpty
import ui.share.component.ShareGroupTransitionCard
import theme.ScreenBackgroundColor
import app.theme.ThemeAccessor
import theme.TopBarBackgroundColor
import theme.TopBarTitleColor
import tracking.sendShareGroupScreenEvent
import util.findActivity

private fun newAllowedAccount(
    accountId: Long,
    name: String,
    balance: Double,
): ShareGroupAllowedAccountModel = ShareGroupAllowedAccountModel(
    1L,
    1L,
    accountId,
    ShareGroupAllowedAccountModel.AccountType.ACCOUNT,
    name,
    null,
    null,
    balance,
    10,
    null,
    1,
)

private fun newMember(
    role: ShareGroupMemberModel.Role,
    userId: Long,
    name: String,
    avatarUrl: String,
): ShareGroupMemberModel = ShareGroupMemberModel(
    role,
    name,
    userId,
    "JPY",
    name,
    "",
    "",
    "",
    avatarUrl,
    "",
    "",
    0,
    1,
    0,
    1,
)

/**
 * シェアグループが見つからない場合の画面
 *
 */
@Composable
private fun ErrorContent(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
) {
    // The dialog ignores both back press and outside taps, so the close button is the only exit,
    // and it runs onBackClick, which finishes the activity in the stateful overload.
    AlertDialog(
        onDismissRequest = onBackClick,
        confirmButton = {
            ZaimTextWideNormalButton(onBackClick) {
                Text(text = stringResource(R.string.share_group_not_found_close))
            }
        },
        title = {
            Text(text = stringResource(R.string.share_group_not_found_title))
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
    )
    // Fills the padded scaffold body so the area behind the dialog is laid out as empty content.
    Box(modifier = modifier.fillMaxSize())
}

/**
 * データ 取得後、ロード完了 画面
 *
 */
@Composable
private fun LoadedContent(
    modifier: Modifier = Modifier,
    selfMemberModifier: Modifier = Modifier,
    loadedState: ShareGroupUiState.LoadedState,
    balanceTransitionUiState: BalanceTransitionUiState,
    transitionPeriod: TransitionPeriod,
    onInviteClick: () -> Unit,
    onAccountSettingClick: () -> Unit,
    onAccountClick: (ShareGroupAllowedAccountModel) -> Unit,
    onDisplayChange: () -> Unit,
    onTransitionPeriodChange: (TransitionPeriod) -> Unit,
    onUpgradeClick: () -> Unit,
    onOtherExpandChange: (Boolean) -> Unit,
    onSelfExpandChange: (Boolean) -> Unit,
) {
    // 他人のデータを取得
    val displayedOtherMember = loadedState.members.firstOrNull { it.userId != loadedState.currentUserId }
    // 自人のデータを取得
    val displayedSelfMember = loadedState.members.first { it.userId == loadedState.currentUserId }

    // Only the horizontal and bottom insets are applied here because TopBar consumes the top inset
    // itself. The union with displayCutout keeps the lists clear of a cutout on either side as
    // well as the system bars.
    Box(
        modifier = modifier
            .windowInsetsPadding(
                WindowInsets.systemBars
                    .union(WindowInsets.displayCutout)
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            )
            .fillMaxSize(),
    ) {
        // Total Cards or Transition Card
        val isFlipped = loadedState.displayState == ShareGroupDisplayState.TOTAL_TRANSITION
        // The flip state comes only from displayState, and both faces call onDisplayChange, so a
        // tap on either side flips only once the ViewModel changes displayState. The card is
        // centred at 60% width with a 420dp minimum height and overlaps the lists aligned above
        // and below it in the same Box. Only the back face offers period selection and the premium
        // period hook.
        FlipCard(
            isFlipped = isFlipped,
            front = {
                ShareGroupCard(
                    members = loadedState.members,
                    total = loadedState.totalBalance,
                    diff = loadedState.diffAmount,
                    onClick = onDisplayChange,
                )
            },
            back = {
                ShareGroupTransitionCard(
                    members = loadedState.members,
                    balance = loadedState.totalBalance,
                    transitionUiState = balanceTransitionUiState,
                    selectedPeriod = transitionPeriod,
                    onClick = onDisplayChange,
                    onPeriodChange = onTransitionPeriodChange,
                    onPremiumPeriodClick = onUpgradeClick,
                )
            },
            modifier = Modifier
                .heightIn(min = 420.dp)
                .fillMaxWidth(0.6f)
                .align(Alignment.Center),
        )

        // 他人member Card List
        if (displayedOtherMember == null) {
            // Reached when no member has a userId other than currentUserId, for example when the
            // group holds only the current user, so an invite prompt takes the top slot.
            ShareGroupMemberEmpty(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter),
                onInviteButtonClick = onInviteClick,
            )
        } else {
            // A member with no entry in the allowedAccounts map gets an empty list, so their card
            // still renders with no accounts.
            val otherMemberAccounts: List<ShareGroupAllowedAccountModel> =
                loadedState.allowedAccounts[displayedOtherMember.userId]
                    ?: emptyList()
            // The expand button sends the negation of the current flag and does not toggle
            // locally, so the list only opens once the ViewModel updates isOtherExpanded. The
            // other member's list passes isSelf = false and gets no card or setting callbacks.
            AccountList(
                showAccounts = loadedState.isOtherExpanded,
                member = displayedOtherMember,
                accounts = otherMemberAccounts,
                isSelf = false,
                onAccountClick = onAccountClick,
                onExpandButtonClick = { onOtherExpandChange(!loadedState.isOtherExpanded) },
            )
        }

        // 自人member Card List
        run {
            // displayedSelfMember comes from first, so LoadedState must contain a member whose
            // userId equals currentUserId, or composition throws NoSuchElementException before
            // this point.
            val selfMemberAccounts: List<ShareGroupAllowedAccountModel> =
                loadedState.allowedAccounts[displayedSelfMember.userId]
                    ?: emptyList()
            // selfMemberModifier carries the position callback used by the coach mark, combined
            // here with bottom alignment. Both the card tap and the setting button open the
            // account setting screen.
            AccountList(
                modifier = selfMemberModifier.align(Alignment.BottomCenter),
                showAccounts = loadedState.isSelfExpanded,
                member = displayedSelfMember,
                accounts = selfMemberAccounts,
                isSelf = true,
                onCardClick = onAccountSettingClick,
                onAccountClick = onAccountClick,
                onSettingButtonClick = onAccountSettingClick,
                onExpandButtonClick = { onSelfExpandChange(!loadedState.isSelfExpanded) },
            )
        }
    }
}

/**
 * データ 取得中、ロード中 画面
 *
 */
@Composable
private fun LoadingContent(
    modifier: Modifier = Modifier,
) {
    // Shown while uiState is LoadingState and fills the padded scaffold body.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * メンバーの 家計簿 画面
 *
 */
@Composable
internal fun ShareGroupScreen(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupViewModel = viewModel(
        factory = ShareGroupViewModel.provideFactory()
    )
) {
    val context = LocalContext.current
    // The result is nullable, and the back handler uses a safe call, so back does nothing when no
    // Activity is found.
    val activity = context.findActivity()

    // Collect UI state from ViewModel
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val balanceTransitionUiState by viewModel.balanceTransitionUiState.collectAsStateWithLifecycle()
    val transitionPeriod by viewModel.transitionPeriod.collectAsStateWithLifecycle()
    val coachMarkUiState by viewModel.coachMarkUiState.collectAsStateWithLifecycle()
    // Events arrive as a list, and the effect below handles only its first element.
    val events by viewModel.events.collectAsStateWithLifecycle()

    val snackbarHostState = remember { SnackbarHostState() }

    // Handle events (e.g., share invitation URL)
    LaunchedEffect(events) {
        // The effect is keyed on the list, so any new list restarts it. If consumeEvent removes
        // the handled event, the changed list relaunches the effect and the next queued event is
        // processed, one per run.
        val event = events.firstOrNull() ?: return@LaunchedEffect
        when (event) {
            is ShareGroupEvent.ShowShareInvitation -> {
                // Launch share intent
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                // The expiry is formatted with a pattern taken from string resources, so its
                // format follows the current locale's resources.
                val expireTime = event.expires.toString(context.getString(R.string.share_group_invitation_expires))
                val shareMessage = context.getString(
                    R.string.share_group_invitation_url_share_message,
                    event.invitationUrl,
                    expireTime,
                )
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                sendIntent.type = "text/plain"

                // A null title gives the system chooser its default heading. consumeEvent runs
                // after the chooser starts so the same event is not handled again when the effect
                // relaunches with an unchanged list, for example after the activity is recreated.
                context.startActivity(Intent.createChooser(sendIntent, null))
                viewModel.consumeEvent(event)
            }
        }
    }

    // State for ShareGroupAccountDetailDialog
    var selectedAccount by remember { mutableStateOf<ShareGroupAllowedAccountModel?>(null) }
    // The dialog exists only while an account is selected, and dismissing it clears the selection.
    // The !! below relies on this null check in the same composition.
    if (selectedAccount != null) {
        ShareGroupAccountDetailDialog(
            onDismissRequest = {
                selectedAccount = null
            },
            account = selectedAccount!!,
        )
    }

    // Delegates to the stateless overload. ViewModel actions are passed as method references,
    // while navigation runs here because it needs the context: account settings open for
    // viewModel.shareGroupId, and the premium screen receives a fixed source tag.
    ShareGroupScreen(
        modifier = modifier,
        snackbarHostState = snackbarHostState,
        uiState = uiState,
        balanceTransitionUiState = balanceTransitionUiState,
        coachMarkUiState = coachMarkUiState,
        transitionPeriod = transitionPeriod,
        onBackClick = {
            activity?.finish()
        },
        onInviteClick = viewModel::onInviteClick,
        onAccountSettingClick = {
            context.startActivity(
                ShareGroupAccountSettingActivity.createIntent(
                    context,
                    viewModel.shareGroupId,
                )
            )
        },
        onAccountClick = { account ->
            selectedAccount = account
        },
        onDisplayChange = viewModel::onDisplayChange,
        onTransitionPeriodChange = viewModel::onTransitionPeriodChange,
        onUpgradeClick = {
            context.startActivity(
                BillingPremiumActivity.createIntent(
                    context,
                    "share_group_total_balance",
                )
            )
        },
        onOtherExpandChange = viewModel::onOtherExpandChange,
        onSelfExpandChange = viewModel::onSelfExpandChange,
        onCoachMarkClose = viewModel::onCoachMarkClose,
    )
}

/**
 * @param modifier Modifier to be applied to the content inside the scaffold.
 */
@Composable
private fun ShareGroupScreen(
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    uiState: ShareGroupUiState,
    balanceTransitionUiState: BalanceTransitionUiState,
    coachMarkUiState: CoachMarkUiState,
    transitionPeriod: TransitionPeriod,
    onBackClick: () -> Unit = {},
    onInviteClick: () -> Unit = {},
    onAccountSettingClick: () -> Unit = {},
    onAccountClick: (ShareGroupAllowedAccountModel) -> Unit = {},
    onDisplayChange: () -> Unit = {},
    onTransitionPeriodChange: (TransitionPeriod) -> Unit = {},
    onUpgradeClick: () -> Unit = {},
    onOtherExpandChange: (Boolean) -> Unit = {},
    onSelfExpandChange: (Boolean) -> Unit = {},
    onCoachMarkClose: () -> Unit = {},
) {
    // Keyed on Unit, the screen event is sent once each time this composable enters composition,
    // not on every recomposition.
    val analyticsService = LocalAnalyticsService.current
    LaunchedEffect(Unit) {
        analyticsService.sendShareGroupScreenEvent()
    }

    // Coach Mark ポジションの変数定義
    var memberInfoTutorialPositionTop by remember {
        // Stays null until the self member list has been laid out, and until then no coach mark is
        // drawn.
        mutableStateOf<Rect?>(null)
    }

    // With ShowState but no recorded position, nothing is shown yet, and the mark appears on the
    // recomposition after the first layout writes the bounds.
    when (coachMarkUiState) {
        CoachMarkUiState.NoneState -> Unit
        CoachMarkUiState.ShowState -> {
            memberInfoTutorialPositionTop?.let { position ->
                MemberInfoCoachMark(
                    position,
                    Modifier
                        .pointerInput(Unit) {
                            // Any tap anywhere on the coach mark closes it through the ViewModel,
                            // and zIndex(1f) lifts it above the Scaffold emitted after it in the
                            // same parent.
                            detectTapGestures(onTap = { onCoachMarkClose() })
                        }
                        .zIndex(1f),
                )
            }
        }
    }

    // The Scaffold supplies the top bar, the snackbar slot and the screen background, and its
    // contentPadding is applied to whichever content the uiState branch selects.
    Scaffold(
        topBar = {
            TopBar(
                onBackClick = onBackClick,
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        },
        backgroundColor = ScreenBackgroundColor,
    ) { contentPadding ->
        when (uiState) {
            // Each branch pads the caller's modifier with contentPadding so the content starts
            // below the top bar.
            ShareGroupUiState.LoadingState -> {
                LoadingContent(
                    modifier = modifier.padding(contentPadding),
                )
            }
            is ShareGroupUiState.LoadedState -> {
                // The callback writes boundsInRoot on every layout pass, so the coach mark follows
                // the self list when it moves or resizes, for example when its accounts expand.
                // Root coordinates match the space in which the coach mark is drawn.
                LoadedContent(
                    modifier = modifier.padding(contentPadding),
                    selfMemberModifier = Modifier.onGloballyPositioned { coordinates ->
                        memberInfoTutorialPositionTop = coordinates.boundsInRoot()
                    },
                    loadedState = uiState,
                    balanceTransitionUiState = balanceTransitionUiState,
                    transitionPeriod = transitionPeriod,
                    onInviteClick = onInviteClick,
                    onAccountSettingClick = onAccountSettingClick,
                    onAccountClick = onAccountClick,
                    onDisplayChange = onDisplayChange,
                    onTransitionPeriodChange = onTransitionPeriodChange,
                    onUpgradeClick = onUpgradeClick,
                    onOtherExpandChange = onOtherExpandChange,
                    onSelfExpandChange = onSelfExpandChange,
                )
            }
            // A missing group shows the non-dismissable dialog whose button leads back out of the
            // screen.
            ShareGroupUiState.ShareGroupNotFoundState -> {
                ErrorContent(
                    modifier = modifier.padding(contentPadding),
                    onBackClick = onBackClick,
                )
            }
        }
    }
}

/**
 * 家計簿 顕示 画面 の TopBar
 *
 */
@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
) {
    // The bar takes the top and horizontal system bar insets itself, which is why LoadedContent
    // pads only horizontal and bottom. An elevation of 0 keeps it flat against the content.
    TopAppBar(
        windowInsets = WindowInsets.systemBars
            .only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
        modifier = modifier,
        backgroundColor = TopBarBackgroundColor,
        elevation = 0.dp,
    ) {
        // The back button and a full-size Row share this Box, so the title is centred across the
        // whole bar width rather than in the space left after the button.
        Box(contentAlignment = Alignment.CenterStart) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.align(Alignment.CenterStart),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_back),
                    contentDescription = null,
                )
            }
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The title text is fixed from resources and does not depend on the group's data.
                val title = stringResource(R.string.share_group_title)
                Text(
                    text = title,
                    color = TopBarTitleColor,
                    style = ThemeAccessor.typography.title,
                )
            }
        }
    }
}
