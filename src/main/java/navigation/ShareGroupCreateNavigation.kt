/*
 * Defines the route strings of the share group creation flow. NavController extensions move
 * forward between steps, and NavGraphBuilder extensions register each route with its screen. The
 * host wires screen callbacks to the navigate functions, so each route string must match exactly
 * between a navigate call and its composable. Only the complete route carries an argument: the
 * created group's id as a Long.
 */
package navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import mycolor.ShareGroupCreateMyColorRoute
import net.obsavan.android.ui.share.create.ShareGroupCreateViewModel
import net.obsavan.android.ui.share.create.complete.ShareGroupCreateCompleteRoute
import share.create.start.ShareGroupCreateStartRoute
import net.obsavan.android.ui.share.create.goal.ShareGroupCreateGoalRoute

fun NavController.navigateToShareGroupCreateGoal() {
  navigate("share_group/create/goal")
}

fun NavController.navigateToShareGroupCreateColor() {
  navigate("share_group/create/color")
}

/**
 * Example: id 42 navigates to share_group/create/complete/42, and the inclusive pop to the start
 * destination leaves back from the complete screen with no creation step to return to.
 */
fun NavController.navigateToComplete(shareGroupId: Long) {
  navigate("share_group/create/complete/$shareGroupId",) {
    // Drop the creation screens from the back stack
    popUpTo(graph.startDestinationId) {
      inclusive = true
    }
  }
}

fun NavGraphBuilder.shareGroupCreateStartScreen(
  onCancelClick: () -> Unit,
  onStartClick: () -> Unit,
) {
  composable(
    route = "share_group/create/start",
  ) {
    ShareGroupCreateStartRoute(
      onCancelClick = onCancelClick,
      onStartClick = onStartClick,
    )
  }
}

fun NavGraphBuilder.shareGroupCreateGoalScreen(
  onBackClick:() -> Unit,
  onSkipClick: () -> Unit,
  onNextClick: () -> Unit,
  viewModel: ShareGroupCreateViewModel,
) {
  composable(
    route = "share_group/create/goal",
  ) {
    ShareGroupCreateGoalRoute(
      onBackClick = onBackClick,
      onSkipClick = onSkipClick,
      onNextClick = onNextClick,
      shareViewModel = viewModel,
    )
  }
}

/**
 * The color step reports the created group's id through onNextClick, which the host passes to
 * navigateToComplete.
 */
fun NavGraphBuilder.shareGroupCreateColorScreen(
  onBackClick: () -> Unit,
  onNextClick: (Long) -> Unit,
  onExit: () -> Unit,
  viewModel: ShareGroupCreateViewModel,
) {
  composable(
    route = "share_group/create/color",
  ) {
    ShareGroupCreateMyColorRoute(
      onBackClick = onBackClick,
      onNextClick = onNextClick,
      onExit = onExit,
      shareViewModel = viewModel,
    )
  }
}

fun NavGraphBuilder.shareGroupCreateCompleteScreen(
  onNavShare: (Long) -> Unit,
) {
  // LongType parses the path segment into a Long stored under shareGroupId, the same key
  // ShareGroupCompleteArgs reads from SavedStateHandle.
  composable(
    route = "share_group/create/complete/{shareGroupId}",
    arguments =
      listOf(
        navArgument("shareGroupId") { type = NavType.LongType }
      )
  ) {
    ShareGroupCreateCompleteRoute(
      onNavShare = onNavShare,
    )
  }
}
