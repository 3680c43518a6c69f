/*
 * Hosts the license screens in a NavHost that starts at the list route. A single LicensesViewModel
 * is shared by the list and detail destinations, so both read the same data. Closing the list
 * finishes the hosting activity, and closing the detail pops back to the list.
 */
package ui.license.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.color.findActivity
import licenses.LicensesViewModel

@Composable
fun LicenseNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier
    ) {

    val context = LocalContext.current
    // activity may be null, and then the list's close action does nothing.
    val activity = context.findActivity()

    // Scoped to this composition's owner rather than to each destination, so the one instance is
    // passed to both screens.
    val licensesViewModel: LicensesViewModel = viewModel(
        factory = LicensesViewModel.FACTORY
    )

    // This route string must match the route registered in licenseStartScreen.
    NavHost(
        navController = navController,
        startDestination = "license/top",
        modifier = modifier
    ) {
        licenseStartScreen(
            licensesViewModel,
            onCloseClick = {activity?.finish()},
            onDetailClick = { licenseIndex ->
                navController.navigateToLicenseDetail(licenseIndex)
            },
        )

        licenseDetailScreen(
            licensesViewModel,
            onCloseClick = {
                navController.popBackStack()
            }
        )
    }
}
