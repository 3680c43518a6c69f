/*
 * Shows a scrollable list of library license names under a top bar with a back button, and reports
 * taps to the caller. The first overload collects the license list from a view model as
 * lifecycle-aware state and passes it to the second overload, which does all the drawing.
 * readLicenses only unwraps the current state value. A row tap reports the row's index in the
 * list, so the caller must look that position up in the same list, in the same order.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.ColorPalette.dividerColor
import app.theme.ColorPalette.palette06
import licenses.LibraryLicense
import licenses.LicensesViewModel

/**
 * Gets the view model through its factory by default, and a caller may pass its own instance
 * instead.
 */
@Composable
fun LicenseScreen(
    modifier: Modifier = Modifier,
    licensesViewModel: LicensesViewModel = (viewModel(
        factory = LicensesViewModel.FACTORY,
    )),
    onCloseClick: () -> Unit,
    onDetailClick: (position: Int) -> Unit
) {
    // The list is collected only while the lifecycle is at least STARTED. Reading the value during
    // composition makes this function recompose whenever a new list is emitted.
    val items = readLicenses(licensesViewModel.licenses.collectAsStateWithLifecycle())
    // The wrapper lambdas only forward to the outer callbacks, so passing those callbacks directly
    // would behave the same.
    LicenseScreen(
        items,
        modifier = modifier,
        onBackClick = {
            onCloseClick.invoke()
        },
        onDetailClick = {
            onDetailClick.invoke(it)
        }
    )
}

/**
 * Draws exactly the list it is given, so an empty list shows the top bar and nothing below it.
 */
@Composable
fun LicenseScreen(
    licensesState: List<LibraryLicense>,
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
    onDetailClick: (position: Int) -> Unit,
) {
    // The top bar takes the top and side system-bar insets, and the list takes the bottom inset as
    // content padding. This lets the last row scroll clear of the navigation bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "Licenses")
                },
                windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
                navigationIcon = {
                    IconButton(
                        onClick = onBackClick
                    ) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = palette06,
                elevation = 4.dp
            )
        }) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(paddingValues = innerPadding)
                .fillMaxSize(),
            contentPadding = WindowInsets.systemBars.only(WindowInsetsSides.Bottom).asPaddingValues(),
        ) {
            // The index is the row's position in licensesState: tapping the third row calls
            // onDetailClick(2).
            itemsIndexed(licensesState) { index, item ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            onDetailClick.invoke(index)
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only the name is shown, and the 24dp vertical padding also gives each row a
                    // larger tap area.
                    Text(
                        text = item.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 24.dp)
                    )
                    // The divider is drawn under every row, including the last one.
                    Divider(color = dividerColor(), thickness = (1.dp))
                }
            }
        }
    }
}

/**
 * Returns the current value; called during composition, the read also subscribes the caller to
 * later changes.
 */
private fun readLicenses(collectAsState: State<List<LibraryLicense>>): List<LibraryLicense> {
    return collectAsState.value
}
