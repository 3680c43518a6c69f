/*
 * Draws the cover and icon settings screen and turns the ViewModel's queued events into dialogs,
 * pickers, the camera, a toast or closing the activity. Data flows in one direction: the
 * ViewModel's state feeds showCoverIconSettingContent, its taps call ViewModel methods, and those
 * answer by queuing events that the LaunchedEffect below handles one at a time. Gallery picks are
 * copied into the cache before the ViewModel sees them, and camera shots are written to a cache
 * file, so these reach it as file Uris. The three dialog flags live only in this composition and
 * are cleared by each dialog's dismiss request.
 */
package net.obsavan.android.ui.setting.user.profile

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.res.ResourceIds2
import coil.compose.AsyncImage
import cover.CoverIconSettingSingletons
import cover.CoverIconUiState
import profile.dialog.CoverIconCancelConfirmDialog
import profile.dialog.CoverSelectDialog
import profile.dialog.IconSelectDialog
import java.io.File

/**
 * The cover and icon screen (CoverIconSettingActivity): shows the user's cover and icon, lets the
 * user pick new ones (album, camera, the bundled icons, the default cover) and saves them to the
 * server through ProfileImageViewModel; leaving with unsaved changes asks first.
 */
@Composable
fun CoverIconSettingsView(viewModel: ProfileImageViewModel = viewModel(factory = ProfileImageViewModel.factory)) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Events arrive as a list; only its first entry is handled per run of the effect below.
    val events by viewModel.events.collectAsStateWithLifecycle()
    var coverChooser by remember { mutableStateOf(false) }
    var iconChooser by remember { mutableStateOf(false) }
    var confirmCancel by remember { mutableStateOf(false) }

    // The copy happens on the result callback, before the ViewModel sees the image, so it gets a
    // cache file Uri rather than the gallery's content Uri.
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.selectCoverImageUri(copyToCache(context, it, "cover")) }
    }
    val iconPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.selectProfileImageUri(copyToCache(context, it, "icon")) }
    }
    // Holds the file Uri of the pending camera shot across the launch, because the TakePicture
    // result only reports whether a picture was taken, not where.
    var cameraOutput by remember { mutableStateOf<Uri?>(null) }
    // A cancelled shot (taken == false) leaves the current icon unchanged.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val output = cameraOutput
        if (taken && output != null) viewModel.selectProfileImageUri(output)
    }

    LaunchedEffect(Unit) { viewModel.loadCurrentUser() }
    // Keyed on the event list, so consuming an event changes the key and restarts this effect for
    // whatever is first next; several queued events are therefore handled in order, one per run.
    LaunchedEffect(events) {
        val event = events.firstOrNull() ?: return@LaunchedEffect
        when (event) {
            CoverIconEvent.CloseEvent -> (context as? Activity)?.finish()
            CoverIconEvent.ShowConfirmCancelEvent -> confirmCancel = true
            CoverIconEvent.ShowCoverChooserEvent -> coverChooser = true
            CoverIconEvent.OpenCoverPickerEvent -> coverPicker.launch("image/*")
            CoverIconEvent.ShowIconChooserEvent -> iconChooser = true
            CoverIconEvent.OpenIconPickerEvent -> iconPicker.launch("image/*")
            is CoverIconEvent.OpenIconCameraEvent -> {
                // The camera app writes through a content Uri of the same cache file.
                cameraOutput = event.outputUri
                // toFile() only accepts a file-scheme Uri, so outputUri must be one; the authority
                // is the package name plus ".file_provider" and has to match the FileProvider the
                // app declares.
                camera.launch(FileProvider.getUriForFile(context, context.packageName + ".file_provider", event.outputUri.toFile()))
            }
            CoverIconEvent.ShowUpdateFailedMessageEvent ->
                Toast.makeText(context, ResourceIds2.coverIconUpdateFailed, Toast.LENGTH_SHORT).show()
        }
        // Consumed after handling, including after launching a picker, so the same event is not
        // handled again when the list changes.
        viewModel.consumeEvent(event)
    }
    // System back and the up button both go through onCoverIconClick, so the ViewModel decides in
    // both cases whether to close or to ask for confirmation.
    BackHandler { viewModel.onCoverIconClick() }

    showCoverIconSettingContent(
        uiState = state,
        pickupCoverImageRequest = viewModel::emitShowCoverChooser,
        pickupIconImageRequest = viewModel::emitShowIconChooser,
        onIconSelected = viewModel::selectProfileIconResource,
        onUpButtonPressed = viewModel::onCoverIconClick,
        onSave = viewModel::saveProfile,
    )
    // The dialog's own clicks only call the ViewModel; the flag is cleared only through
    // onDismissRequest.
    if (coverChooser) {
        CoverSelectDialog(
            onDismissRequest = { coverChooser = false },
            onAlbumClick = viewModel::emitPickFromGallery,
            onDefaultClick = viewModel::resetCoverImageToDefault,
        )
    }
    if (iconChooser) {
        IconSelectDialog(
            onDismissRequest = { iconChooser = false },
            onAlbumClick = viewModel::emitRemoveIcon,
            onCameraClick = viewModel::requestCameraCapture,
        )
    }
    if (confirmCancel) {
        CoverIconCancelConfirmDialog(
            onDismissRequest = { confirmCancel = false },
            onConfirmClick = { (context as? Activity)?.finish() },
        )
    }
}

/** A picked image as a file of the cache (the upload sends files). */
private fun copyToCache(context: Context, uri: Uri, name: String): Uri {
    // The name is fixed per kind ("cover" or "icon"), so each new pick overwrites the previous
    // copy of that kind.
    val file = File(context.cacheDir, "profile_$name.jpg")
    // The input stream can be null, in which case nothing is copied and the file Uri is still
    // returned.
    context.contentResolver.openInputStream(uri)?.use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
    return Uri.fromFile(file)
}

@Composable
private fun ProfileImageView(image: ProfileImage?, modifier: Modifier) {
    // Resource images are drawn synchronously, while Uri and URL sources load through Coil; all
    // three crop to fill the modifier's bounds.
    when (val source = image?.imageSource) {
        is ImageSource.ResourceSource ->
            Image(painterResource(source.resId), null, modifier, contentScale = ContentScale.Crop)
        is ImageSource.UriSource -> AsyncImage(source.uri, null, modifier, contentScale = ContentScale.Crop)
        is ImageSource.UrlSource -> AsyncImage(source.url, null, modifier, contentScale = ContentScale.Crop)
        // With no image, an empty Box still takes the modifier's size, click handler and test tag,
        // so the area stays tappable.
        null -> Box(modifier)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showCoverIconSettingContent(
    uiState: CoverIconUiState,
    pickupCoverImageRequest: () -> Unit,
    pickupIconImageRequest: () -> Unit,
    onIconSelected: (Int) -> Unit,
    onUpButtonPressed: () -> Unit,
    onSave: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = CoverIconSettingSingletons.lambdaTextButton,
                navigationIcon = {
                    IconButton(onClick = onUpButtonPressed, content = CoverIconSettingSingletons.lambdaBackIcon)
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The icon is drawn second and aligned to BottomCenter, so it overlaps the lower
            // middle of the 160 dp cover.
            Box(contentAlignment = Alignment.BottomCenter) {
                ProfileImageView(
                    uiState.coverImage,
                    Modifier.fillMaxWidth().height(160.dp).clickable(onClick = pickupCoverImageRequest).testTag("cover"),
                )
                ProfileImageView(
                    uiState.iconImage,
                    Modifier.size(72.dp).clip(CircleShape).clickable(onClick = pickupIconImageRequest).testTag("icon"),
                )
            }
            // This button opens the same icon chooser as tapping the icon itself.
            OutlinedButton(onClick = pickupIconImageRequest, content = CoverIconSettingSingletons.lambdaWideButtonText)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
                // Tapping a bundled icon passes its drawable id straight to onIconSelected; no
                // dialog is shown.
                items(ProfileImageViewModel.coverIconResIds) { resId ->
                    Image(
                        painterResource(resId),
                        null,
                        Modifier.size(48.dp).clip(CircleShape).clickable { onIconSelected(resId) }.testTag("bundled_icon"),
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Saving is possible only with a change and no request in progress; e.g.
                // isChanged=true and isLoading=true disables the button and shows the spinner
                // beside it.
                Button(
                    onClick = onSave,
                    enabled = uiState.isChanged && !uiState.isLoading,
                    modifier = Modifier.testTag("save"),
                    content = CoverIconSettingSingletons.lambdaStdButtonText,
                )
                if (uiState.isLoading) CircularProgressIndicator(Modifier.padding(start = 16.dp).size(24.dp))
            }
        }
    }
}
