/*
 * Exposes navigation-screen state to the UI as LiveData: a queue of one-shot navigation events, a
 * loading flag, the count of money items waiting to sync, the current user and a course status.
 * fetchShareGroup runs the share-group lookup and turns its result or failure into an event
 * appended to the queue. The UI must call removeEvent after handling each event, or the event
 * stays queued. loadCourseStatus waits for a non-null current user before reading that user's
 * course. Instances are built through FACTORY, which needs the app's own application class.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.usecase.share.FetchShareGroupUseCase
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.UserRepositoryProvider

class NavigationViewModel(
    private val moneyRepository: MoneyRepository,
    private val userRepository: UserRepository,
    private val courseRepository: CourseRepository,
    private val fetchShareGroup: FetchShareGroupUseCase
) : ViewModel() {
    /**
     * Outcome of loadCourseStatus; None is only the initial value until a load finishes.
     */
    sealed interface CourseStatus {
        data class InProgress(val currentCourse: CourseModel) : CourseStatus
        data object Update : CourseStatus
        data object NotSet : CourseStatus
        data object None : CourseStatus
    }

    companion object {
        val FACTORY = viewModelFactory {
            initializer {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // check throws IllegalStateException when the application is absent or of another
                // type, so creation fails before any repository is built.
                check(app is ZaimApplication)
                NavigationViewModel(
                    MoneyRepositoryProvider.get(app, app.userId),
                    UserRepositoryProvider.getUserRepository(app),
                    CourseRepositoryProvider.get(app, app.userId),
                    FetchShareGroupUseCase(
                        app,
                        ShareGroupRepositoryHolder.getRepository(app),
                        ShareGroupAccountRepositoryHolder.getRepository(app),
                    ),
                )
            }
        }
    }

    private val syncWaitItemCount = MutableLiveData<Int>()
    private val loadingState = MutableStateFlow(false)
    val loading = loadingState.asLiveData()
    /**
     * Events stay here until removeEvent drops them, so an observer that attaches later, such as
     * after rotation, still receives unconsumed ones.
     */
    private val navigationEvents = MutableStateFlow<List<NavigationEvent>>(emptyList())
    val navigationEventsLiveData = navigationEvents.asLiveData()
    private val courseStatus = MutableStateFlow<CourseStatus>(CourseStatus.None)
    val courseStatusLiveData = courseStatus.asLiveData()
    /**
     * Keeps the upstream collected for 5000 ms after the last subscriber leaves, so a brief gap
     * does not restart it; reads null until the first user arrives.
     */
    val currentUser = userRepository.findCurrentUserFlow().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), null)

    fun removeEvent(consumeEvent: NavigationEvent) {
        // filterNot removes every entry equal to consumeEvent, so equal events queued twice are
        // dropped together.
        navigationEvents.update { events ->
            events.filterNot { it == consumeEvent }
        }
    }

    /**
     * Returns the Job so callers can wait for or cancel the refresh; assigning value directly
     * relies on viewModelScope running on the main thread.
     */
    fun refreshSyncWaitCount(): Job =
        viewModelScope.launch {
            syncWaitItemCount.value = moneyRepository.getSyncWaitItemCount()
        }

    val syncWaitItemCountLiveData: LiveData<Int> get() = syncWaitItemCount

    fun fetchShareGroup() {
        // Ignores the call while a fetch is already in progress.
        if (loadingState.value) return
        viewModelScope.launch {
            loadingState.value = true
            try {
                val event = try {
                    when (val result = fetchShareGroup.fetchFirstShareGroup()) {
                        FetchShareGroupUseCase.Result.NoGroups -> NavigationEvent.NavToCreateShareGroup
                        is FetchShareGroupUseCase.Result.Success -> NavigationEvent.NavToShareGroup(result.shareGroupId)
                    }
                } catch (e: Exception) {
                    // A failure is recorded and turned into an error event, so the UI learns of it
                    // through the same queue as a success.
                    Firebase.crashlytics.recordException(e)
                    NavigationEvent.ShowError(e)
                }
                navigationEvents.update { events ->
                    events + event
                }
            } finally {
                // Clearing the flag in finally keeps later calls from being blocked after a
                // failure.
                loadingState.value = false
            }
        }
    }

    fun loadCourseStatus() {
        viewModelScope.launch {
            // Suspends until the repository yields a non-null user, so the course lookup never
            // runs without one.
            val user = userRepository.findCurrentUser().filterNotNull().first()
            val isPremium = user.isPremium
            val course = courseRepository.findByUserId(user.remoteId)

            // Only the basic course counts for non-premium users.
            courseStatus.value = when {
                course == null -> CourseStatus.NotSet
                course.isBasicCourse -> CourseStatus.InProgress(course)
                // Branches are tried in order: a premium user with a saving course gets
                // InProgress, a non-premium user with that course stops here with NotSet, and a
                // premium user whose course matches none of the three kinds gets Update.
                !isPremium -> CourseStatus.NotSet
                course.isSavingCourse -> CourseStatus.InProgress(course)
                course.isAssetManagementCourse -> CourseStatus.InProgress(course)
                else -> CourseStatus.Update
            }
        }
    }
}
