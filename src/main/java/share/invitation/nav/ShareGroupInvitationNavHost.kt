/*
 * Builds the invitation flow's NavHost with four screens: start, confirm, my color and complete.
 * Each screen's callbacks either move to the next route or close the hosting activity. The two
 * exits to the share group top screen finish this activity before starting that one for the chosen
 * group.
 */
package share.invitation.nav

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.color.findActivity
import net.obsavan.android.ui.share.top.ShareGroupTopActivity

@Composable
fun shareGroupInvitationNavHost(
    token: String,
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The finish calls use a safe call on this result, so they are skipped when no activity is
    // found.
    val activity = context.findActivity()
    // The start route keeps its {token} placeholder. No navigate call fills it, so the screen gets
    // the token from the argument default set in addStartScreen.
    NavHost(
        navController = navController,
        startDestination = "share_group/invitation/start/{token}",
        modifier = modifier
    ) {
        // 開始画面
        addStartScreen(
            token = token,
            onCloseClick = { activity?.finish() },
            onCancelClick = { activity?.finish() },
            onJoinClick = { token -> navController.navigateToConfirm(token) },
            onViewShareClick = { shareGroupId ->
                activity?.finish()
                context.startActivity(
                    ShareGroupTopActivity.createIntent(context, shareGroupId))
            }
        )
        // 確認画面
        addConfirmScreen(
            onBackClick = { navController.popBackStack() },
            onNextClick = { shareGroupId ->
                navController.navigateToMyColor(shareGroupId)
            },
            onExit = { activity?.finish() }
        )
        // マイカラー設定画面
        addMyColorScreen(
            onNextClick = { shareGroupId ->
                navController.navigateToComplete(shareGroupId)
            },
            onCloseClick = { activity?.finish() }
        )
        // 完了画面
        addCompleteScreen(
            onStartClick = { shareGroupId ->
                activity?.finish()
                context.startActivity(
                    ShareGroupTopActivity.createIntent(context, shareGroupId, true)
                )
            }
        )
    }
}
