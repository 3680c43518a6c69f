/*
 * Registers each invitation screen as a composable route, and gives a NavController extension to
 * reach each later screen. Data moves through route path arguments: the token goes from start to
 * confirm, then the share group id goes to my color and complete. The moves to my color and
 * complete both ask for a pop up to and including the start destination.
 */
package share.invitation.nav

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import net.obsavan.android.ui.share.invitation.complete.ShareGroupInvitationCompleteScreenRoute
import net.obsavan.android.ui.share.invitation.confirm.ShareGroupInvitationConfirmRoute
import net.obsavan.android.ui.share.invitation.mycolor.ShareGroupInvitationMyColorRoute
import net.obsavan.android.ui.share.invitation.start.ShareGroupInvitationStartRoute

fun NavGraphBuilder.addStartScreen(
  token: String,
  onCloseClick: () -> Unit,
  onCancelClick: () -> Unit,
  onJoinClick: (String) -> Unit,
  onViewShareClick: (Long) -> Unit
) {
  composable(
    route = "share_group/invitation/start/{token}",
    arguments = listOf(
      navArgument("token") {
        type = NavType.StringType
        // The start destination is entered without a navigate call, so this default is how the
        // host's token reaches the start screen.
        defaultValue = token
      }
    )
  ) {
    ShareGroupInvitationStartRoute(
      onCloseClick = onCloseClick,
      onCancelClick = onCancelClick,
      onJoinClick = onJoinClick,
      onViewShareClick = onViewShareClick
    )
  }
}

fun NavController.navigateToConfirm(token: String) {
  navigate(route = "share_group/invitation/confirm/$token")
}

fun NavGraphBuilder.addConfirmScreen(
  onBackClick: () -> Unit,
  onNextClick: (shareGroupId: Long) -> Unit,
  onExit: () -> Unit
) {
  composable(
    route = "share_group/invitation/confirm/{token}",
    arguments = listOf(
      navArgument("token") {
        // This argument has no default, so the confirm route matches only when navigateToConfirm
        // puts the token in the path.
        type = NavType.StringType
      }
    )
  ) {
    ShareGroupInvitationConfirmRoute(
      onBackClick = onBackClick,
      onNextClick = onNextClick,
      onExit = onExit
    )
  }
}

fun NavController.navigateToMyColor(shareGroupId: Long) {
  navigate(
    route = "share_group/invitation/mycolor/$shareGroupId",
  ) {
    // This is an inclusive pop to the start destination. From a back stack of start then confirm,
    // both are removed and only my color is left, so Back cannot return to the join screens.
    popUpTo(graph.startDestinationId) {
      inclusive = true
    }
  }
}

fun NavGraphBuilder.addMyColorScreen(
  onNextClick: (shareGroupId: Long) -> Unit,
  onCloseClick: () -> Unit
) {
  composable(
    route = "share_group/invitation/mycolor/{shareGroupId}",
    arguments = listOf(
      navArgument("shareGroupId") { type = NavType.LongType }
    )
  ) {
    ShareGroupInvitationMyColorRoute(
      onNextClick = onNextClick,
      onCloseClick = onCloseClick
    )
  }
}

fun NavController.navigateToComplete(shareGroupId: Long) {
  navigate(
    route = "share_group/invitation/complete/$shareGroupId",
  ) {
    // Asks for the same inclusive pop to the start destination as navigateToMyColor before showing
    // the complete screen.
    popUpTo(graph.startDestinationId) {
      inclusive = true
    }
  }
}

fun NavGraphBuilder.addCompleteScreen(
  onStartClick: (shareGroupId: Long) -> Unit,
) {
  composable(
    route = "share_group/invitation/complete/{shareGroupId}",
    arguments = listOf(
      navArgument("shareGroupId") { type = NavType.LongType }
    )
  ) {
    ShareGroupInvitationCompleteScreenRoute(
      onStartClick = onStartClick
    )
  }
}
