/*
 * Backs a screen that edits the user's cover image and profile icon and saves both to the user
 * repository. `loadCurrentUser` fills the state with the stored images. The select and reset
 * methods change only the edited images, and `saveProfile` uploads whichever of the two the state
 * marks as changed. One-shot UI requests are queued in `events`, and the screen removes each one
 * through `consumeEvent` after handling it.
 */
package net.obsavan.android.ui.setting.user.profile

import android.app.Application
import android.net.Uri
import analytics.logCoverIcon
import androidx.annotation.DrawableRes
import androidx.core.net.toFile
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics.FirebaseAnalyticsService
import app.repository.provider.UserRepositoryProvider
import app.res.IdIds
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import cover.CoverIconUiState
import cover.ProfileIconCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService

class ProfileImageViewModel(
    private val iconFileProvider: ProfileIconCache,
    private val userRepository: UserRepository,
    private val analyticsService: AnalyticsService,
) : ViewModel() {
    private val _state = MutableStateFlow(CoverIconUiState())
    val state: StateFlow<CoverIconUiState> = _state.asStateFlow()

    /**
     * Each emit call appends to this list, and an event stays queued until `consumeEvent` removes
     * it, so a collector that starts later still receives the latest pending list.
     */
    private val _events = MutableStateFlow<List<CoverIconEvent>>(listOf())
    val events: StateFlow<List<CoverIconEvent>> = _events.asStateFlow()

    /**
     * Set only after a load fully succeeds, so a failed load leaves it false and a later call can
     * retry.
     */
    private var initialized = false

    fun emitPickFromGallery() = _events.update { it + CoverIconEvent.OpenCoverPickerEvent }

    fun resetCoverImageToDefault() = _state.update {
        it.copy(
            coverImage = ProfileImage.DefaultProfileImage(defaultCoverImageSource),
        )
    }

    fun selectProfileIconResource(@DrawableRes resId: Int) = _state.update {
        it.copy(iconImage = ProfileImage.CustomProfileImage(ImageSource.ResourceSource(resId)))
    }

    fun selectProfileImageUri(uri: Uri) = _state.update {
        it.copy(iconImage = ProfileImage.CustomProfileImage(ImageSource.UriSource(uri)))
    }

    fun emitRemoveIcon() = _events.update { it + CoverIconEvent.OpenIconPickerEvent }

    /**
     * `cacheUri` is read on `Dispatchers.IO`, off the main thread, and the camera event is queued
     * only once that uri is available.
     */
    fun requestCameraCapture() {
        viewModelScope.launch {
            val uri = withContext(Dispatchers.IO) {
                iconFileProvider.cacheUri
            }
            _events.update { it + CoverIconEvent.OpenIconCameraEvent(uri) }
        }
    }

    fun emitShowIconChooser() = _events.update { it + CoverIconEvent.ShowIconChooserEvent }

    /**
     * Removes every queued element equal to the argument, so an event queued twice is dropped in
     * one call.
     */
    fun consumeEvent(consumedEvent: CoverIconEvent) {
        _events.update { events ->
            events.filterNot {
                it == consumedEvent
            }
        }
    }

    fun emitShowCoverChooser() = _events.update { it + CoverIconEvent.ShowCoverChooserEvent }

    fun loadCurrentUser() {
        if (initialized) return

        viewModelScope.launch {
            try {
                val currentUser = userRepository.findCurrentUser().first()
                    ?: throw IllegalStateException("カレントユーザーを取得できませんでした")
                // A flag of 0 or below means the default cover. With flag 1 and a null or empty
                // url, the stored cover becomes a custom image backed by the default cover
                // resource.
                val coverImage = if (currentUser.coverImageFlag < 1) {
                    ProfileImage.DefaultProfileImage(defaultCoverImageSource)
                } else {
                    val source = if (currentUser.coverImageUrl?.isNotEmpty() == true) {
                        ImageSource.UrlSource(currentUser.coverImageUrl!!)
                    } else {
                        ImageSource.ResourceSource(IdIds.defaultCoverImage)
                    }
                    ProfileImage.CustomProfileImage(imageSource = source)
                }
                val profileImageUrl = currentUser.profileImageUrl
                // Only null falls back to the default icon resource; the flag below decides
                // whether that source is treated as default or custom.
                val iconImageSource = if (profileImageUrl != null) {
                    ImageSource.UrlSource(profileImageUrl)
                } else {
                    ImageSource.ResourceSource(IdIds.defaultProfileIcon)
                }
                val iconImage = if (currentUser.profileImageFlag < 1) {
                    ProfileImage.DefaultProfileImage(iconImageSource)
                } else {
                    ProfileImage.CustomProfileImage(iconImageSource)
                }
                // Current and edited images get the same values here, so the state starts with
                // nothing changed.
                _state.update {
                    it.copy(
                        currentCoverImage = coverImage,
                        coverImage = coverImage,
                        currentIconImage = iconImage,
                        iconImage = iconImage,
                    )
                }

                initialized = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onCoverIconClick() {
        // Unsaved edits lead to a confirmation prompt; otherwise the screen closes at once.
        val eventHolder = if (state.value.isChanged) {
            CoverIconEvent.ShowConfirmCancelEvent
        } else {
            CoverIconEvent.CloseEvent
        }
        _events.update { it + eventHolder }
    }

    fun saveProfile() {
        // Blocks a second save while one is running; `isLoading` goes back to false in the
        // `finally` block below.
        if (state.value.isLoading) return

        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }

            try {
                // If either upload throws, `coroutineScope` cancels the other one and rethrows, so
                // `CloseEvent` is queued only when both finish without an exception.
                coroutineScope {
                    // coverImageとProfileImageは全く異なるAPIなので並行して呼ぶ
                    val coverJob = async { saveCoverImage() }
                    val profileJob = async { saveProfileImage() }
                    listOf(coverJob, profileJob).awaitAll()
                }
                _events.update { it + CoverIconEvent.CloseEvent }
            } catch (e: Exception) {
                // Any failure from either upload is recorded to Crashlytics and shown as a single
                // failure event.
                Firebase.crashlytics.recordException(e)

                _events.update { it + CoverIconEvent.ShowUpdateFailedMessageEvent }
            } finally {
                _state.update { it.copy(isLoading = false) }
            }
        }
    }

    fun selectCoverImageUri(uri: Uri) = _state.update {
        it.copy(
            coverImage = ProfileImage.CustomProfileImage(imageSource = ImageSource.UriSource(uri)),
        )
    }

    /**
     * Returns quietly when there is no current user, which `saveProfile` then counts as success.
     */
    private suspend fun runResetCoverImage() {
        val user = userRepository.findCurrentUser().first() ?: return
        userRepository.resetCoverImage(user.remoteId)
    }

    private suspend fun uploadCoverImage(imageSource: ImageSource) {
        val user = userRepository.findCurrentUser().first() ?: return
        // `toFile` throws for a uri whose scheme is not `file`. A resource is written out to a
        // temp file by the cache. Any other source, such as a url, uploads nothing.
        val file = when (imageSource) {
            is ImageSource.UriSource -> imageSource.uri.toFile()
            is ImageSource.ResourceSource -> iconFileProvider.createTempIconFile(imageSource.resId)
            else -> return
        }
        userRepository.updateCoverImage(user.remoteId, file)
    }

    private suspend fun saveCoverImage() {
        // Reads the state when the coroutine runs, so it sees the latest edits made before saving
        // began.
        if (!state.value.isCoverChanged) return

        val coverImage = state.value.coverImage ?: return

        // A default image is restored through the repository's reset call instead of being
        // uploaded.
        when (coverImage) {
            is ProfileImage.DefaultProfileImage -> runResetCoverImage()
            is ProfileImage.CustomProfileImage -> uploadCoverImage(coverImage.imageSource)
        }
    }

    private suspend fun saveProfileImage() {
        if (!state.value.isIconChanged) return

        val iconImage = state.value.iconImage ?: return

        val user = userRepository.findCurrentUser().first() ?: return

        // Same source-to-file conversion as the cover upload; a url source returns before any
        // upload or analytics call.
        val file = when (val imageSource = iconImage.imageSource) {
            is ImageSource.UriSource -> imageSource.uri.toFile()
            is ImageSource.ResourceSource -> {
                iconFileProvider.createTempIconFile(imageSource.resId)
            }
            else -> return
        }
        userRepository.updateProfileImage(user.remoteId, file)

        // Built-in icons log their 1-based position in `coverIconResIds`; for example,
        // `profileIcon3` gives 2 + 1 = 3. A photo from a uri logs 13. An unknown resource gives -1
        // + 1 = 0, which the guard below skips.
        val iconIndex = when (val source = iconImage.imageSource) {
            is ImageSource.ResourceSource -> coverIconResIds.indexOf(source.resId) + 1
            is ImageSource.UriSource -> 13
            else -> -1
        }
        if (iconIndex > 0) {
            // Reached only after `updateProfileImage` returns, so failed uploads are never logged.
            analyticsService.logCoverIcon(iconIndex)
        }
    }

    companion object {
        /**
         * The order of this list sets the analytics index of each icon, so reordering it changes
         * the logged values.
         */
        val coverIconResIds = listOf(
            IdIds.profileIcon1,
            IdIds.profileIcon2,
            IdIds.profileIcon3,
            IdIds.profileIcon4,
            IdIds.profileIcon5,
            IdIds.profileIcon6,
            IdIds.profileIcon7,
            IdIds.profileIcon8,
            IdIds.profileIcon9,
            IdIds.profileIcon10,
            IdIds.profileIcon11,
            IdIds.profileIcon12,
        )

        private val defaultCoverImageSource = ImageSource.ResourceSource(IdIds.defaultCoverImage)

        val factory = viewModelFactory {
            initializer {
                // Requires the application entry in the creation extras. A missing entry fails the
                // cast, and a different `Application` subclass fails the `check` with an
                // `IllegalStateException`.
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    as Application
                check(application is ZaimApplication)
                ProfileImageViewModel(
                    iconFileProvider = ProfileIconCache(application),
                    userRepository = UserRepositoryProvider.getUserRepository(application),
                    analyticsService = FirebaseAnalyticsService(Firebase.analytics),
                )
            }
        }
    }
}
