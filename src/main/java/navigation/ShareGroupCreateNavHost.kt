/*
 * Builds the share group creation flow as a Compose navigation graph that opens on the start route
 * and moves through goal, color and complete. One ShareGroupCreateViewModel is created here and
 * handed to both the goal and color steps, so they work on the same instance. Cancel, exit and the
 * final share action close the hosting activity, and back clicks pop the navigation stack.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.color.findActivity
import net.obsavan.android.ui.share.create.ShareGroupCreateViewModel
import net.obsavan.android.ui.share.top.ShareGroupTopActivity

@Composable
fun ShareGroupCreateNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier,
) {
  val context = LocalContext.current
  // findActivity may give null, so every finish call below is null-safe.
  val activity = context.findActivity()

  // Created outside NavHost, so it is not tied to any single back stack entry and goal and color
  // get the same object.
  val shareGroupViewModel: ShareGroupCreateViewModel =
      viewModel(factory = ShareGroupCreateViewModel.Factory)

  NavHost(
      navController = navController,
      startDestination = "share_group/create/start",
      modifier = modifier,
  ) {
    shareGroupCreateStartScreen(
        onCancelClick = { activity?.finish() },
        onStartClick = { navController.navigateToShareGroupCreateGoal() },
    )
    shareGroupCreateGoalScreen(
        onBackClick = { navController.popBackStack() },
        onSkipClick = { navController.navigateToShareGroupCreateColor() },
        onNextClick = { navController.navigateToShareGroupCreateColor() },
        viewModel = shareGroupViewModel,
    )
    shareGroupCreateColorScreen(
        onBackClick = { navController.popBackStack() },
        onNextClick = { navController.navigateToComplete(it) },
        onExit = {
          activity?.finish()
        },
        viewModel = shareGroupViewModel,
    )
    // Finishes this activity, then opens the share group top screen with the created group's id
    // and a true flag.
    shareGroupCreateCompleteScreen(
        onNavShare = { groupId ->
          activity?.finish()
          context.startActivity(
              ShareGroupTopActivity
                  .createIntent(
                      context,
                      groupId,
                      true,
                  ),
          )
        },
    )
  }
}
