/*
 * Shows a memo's images in a full-screen pager, with dialogs for confirming a delete and for
 * reporting an error. The first overload reads the view model's state and the hosting Activity. It
 * returns the memo id as the Activity result once no images are left, then passes the state down.
 * The second overload draws only from the state it is given and reports each user action through
 * its callbacks. As a result, it can be shown without a view model.
 */
package app.daymemo.viewer

import android.app.Activity
import android.content.Intent

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import imageviewer.ImageViewerScreen

import net.obsavan.android.R
import net.obsavan.android.ui.viewer.daymemo.DayMemoImageViewerViewModel

@Composable
public fun DayMemoImageViewerScreen(
    viewModel: DayMemoImageViewerViewModel,
) {
    // collectAsState recomposes this screen whenever the view model emits a new state; each read
    // below sees the latest value.
    val uiState by viewModel.uiState.collectAsState()
    // The plain cast assumes the composition is hosted directly by an Activity; any other Context
    // type throws ClassCastException here.
    val activity = LocalContext.current as Activity

    // Once every image is gone, hand the memo id back to the caller and close.
    LaunchedEffect(uiState.imageUrls, uiState.updatedDayOfMonthMemoId) {
        val updatedDayMemoId = uiState.updatedDayOfMonthMemoId
        // Both conditions must hold: an empty list with a null id finishes nothing, so an empty
        // starting state does not close the screen.
        if (uiState.imageUrls.isEmpty() && updatedDayMemoId != null) {
            val data = Intent()
            data.putExtra("key_result_daily_memo_id", updatedDayMemoId)
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }
    }
    // Method references wire the stateless overload to the view model; a swipe's page index goes
    // to selectImage and the dialog's yes/no goes to deleteSelectedImage.
    DayMemoImageViewerScreen(
        state = uiState,
        onClose = activity::finish,
        onPageSelected = viewModel::selectImage,
        onDeleteConfirmed = viewModel::deleteSelectedImage,
        onErrorMessageShown = viewModel::clearError,
    )
}

@Composable
public fun DayMemoImageViewerScreen(
    state: DayMemoImageViewerState,
    onClose: () -> Unit,
    onPageSelected: (Int) -> Unit,
    onDeleteConfirmed: (Boolean) -> Unit,
    onErrorMessageShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The dialog appears while the value is non-null. Tapping outside counts as cancel and reports
    // false, the same as the cross button.
    if (state.shouldShowDeleteConfirm != null) {
        AlertDialog(
            onDismissRequest = { onDeleteConfirmed(false) },
            confirmButton = {
                TextButton(onClick = { onDeleteConfirmed(true) }) {
                    Icon(
                        painter = painterResource(R.drawable.bin),
                        contentDescription = "delete image",
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { onDeleteConfirmed(false) }) {
                    Icon(
                        painter = painterResource(R.drawable.cross),
                        contentDescription = "cancel delete",
                    )
                }
            },
            title = {
                Icon(
                    painter = painterResource(R.drawable.waring_info),
                    contentDescription = "delete confirm",
                )
            },
        )
    }

    // Dismissing the dialog and pressing its button both call onErrorMessageShown, so either path
    // clears the error.
    if (state.shouldShowErrorMessage != null) {
        AlertDialog(
            onDismissRequest = { onErrorMessageShown() },
            confirmButton = {
                TextButton(onClick = { onErrorMessageShown() }) {
                    Icon(
                        painter = painterResource(R.drawable.cross),
                        contentDescription = "close error",
                    )
                }
            },
            title = {
                Icon(
                    painter = painterResource(R.drawable.waring_info),
                    contentDescription = "error info",
                )
            },
            text = { Text(text = "An error occurred") },
        )
    }

    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        // initialPage is always 0, so the pager starts on the first image each time this call
        // enters composition.
        ImageViewerScreen(
            imagePaths = state.imageUrls,
            initialPage = 0,
            onCloseClick = onClose,
            onPageChanged = onPageSelected,
        )
        // Drawn after the pager inside the Box, so the spinner sits centred on top of the images
        // while a delete runs.
        if (state.isDeleting) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
