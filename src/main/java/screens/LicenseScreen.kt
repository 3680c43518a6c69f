package screens

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import app.theme.ZaimTheme
import ui.license.navigation.LicenseNavHost

/** The license screens (the list, then one library's text) in the theme the user picked. */
@Composable
fun LicenseScreen(themeSetting: String) {
    ZaimTheme(themeSetting) {
        LicenseNavHost(rememberNavController())
    }
}
