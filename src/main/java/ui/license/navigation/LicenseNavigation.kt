/*
 * Registers the two license destinations on a NavGraphBuilder and provides the navigation call
 * between them. The detail route carries the license index as an Int path segment. For example,
 * navigateToLicenseDetail(3) navigates to "license/detail/3", which matches
 * "license/detail/{licenseIndex}" and hands index 3 to LicenseDetailScreen.
 */
package ui.license.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import licenses.LicensesViewModel
import unnamed.LicenseDetailScreen
import unnamed.LicenseScreen

fun NavGraphBuilder.licenseStartScreen(
    viewModel: LicensesViewModel,
    onCloseClick: () -> Unit,
    onDetailClick: (Int) -> Unit
) {
    composable(route = "license/top") {
        LicenseScreen(
            licensesViewModel = viewModel,
            onCloseClick = onCloseClick,
            onDetailClick = { onDetailClick(it) }
        )
    }
}
/**
 * This route format must stay in step with the detail route pattern below.
 */
fun NavController.navigateToLicenseDetail(licenseIndex: Int) {
    this.navigate("license/detail/$licenseIndex")
}

fun NavGraphBuilder.licenseDetailScreen(
    viewModel: LicensesViewModel,
    onCloseClick: () -> Unit
) {
    // Declaring IntType stores the argument as an Int. requireNotNull throws if the arguments
    // bundle is missing, while getInt gives 0 when the key is absent from the bundle.
    composable(
        route = "license/detail/{licenseIndex}",
        arguments = listOf(
            navArgument("licenseIndex") { type = NavType.IntType }
        )
    ) { navBackStackEntry ->
        val licenseIndex = requireNotNull(navBackStackEntry.arguments?.getInt("licenseIndex"))
        LicenseDetailScreen(
            index = licenseIndex,
            viewModel = viewModel,
            onCloseClick = onCloseClick
        )
    }
}
