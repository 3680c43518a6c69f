/*
 * Holds the input for a new share group, runs its creation and reports the outcome to the UI as
 * queued events. The UI passes goal and color in through the setters, then calls createShareGroup.
 * That method raises a loading flag, calls the repository, logs analytics on success, and appends
 * either NavToComplete or ShowCreateErrorMessage to the event list. The UI watches eventsFlow and
 * must pass each event it handles to removeEvent, or that event stays in the list.
 */
package net.obsavan.android.ui.share.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.repository.provider.ShareGroupRepositoryHolder
import app.analytics.share.*
import sharegroup.ReviewEvent
import app.analytics.FirebaseAnalyticsService

class ShareGroupCreateViewModel(
    private val analyticsService: AnalyticsService,
    private val shareGroupRepository: ShareGroupRepository
) : ViewModel() {
    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            // check throws IllegalStateException when the application is not a ZaimApplication.
            initializer {
                val application = this[APPLICATION_KEY]
                check(application is ZaimApplication)
                ShareGroupCreateViewModel(
                    FirebaseAnalyticsService(Firebase.analytics),
                    ShareGroupRepositoryHolder.getRepository(application)
                )
            }
        }
    }

    /**
     * createShareGroup sends whatever values are set at the time it runs, so unset fields go out
     * as their initial value.
     */
    private var goal: String = ""
    private var color: String = ""

    /**
     * Only isLoading is read or written here. It guards against starting a second creation while
     * one is running.
     */
    private val loadingState = MutableStateFlow(ReviewEvent())
    private val loadingFlow: StateFlow<ReviewEvent> = loadingState.asStateFlow()

    /**
     * A list lets several events wait at once. For example, two failed attempts leave two
     * ShowCreateErrorMessage entries.
     */
    private val eventsState = MutableStateFlow<List<ShareGroupCreateEvent>>(emptyList())
    val eventsFlow: StateFlow<List<ShareGroupCreateEvent>> = eventsState.asStateFlow()

    fun setGoal(goal: String) {
        this.goal = goal
    }

    fun setColor(color: String) {
        this.color = color
    }

    fun clearGoal() {
        this.goal = ""
    }

    /**
     * Events 内にある [consumeEvent] を消費し、削除する。
     */
    fun removeEvent(consumeEvent: ShareGroupCreateEvent) {
        // Compare-and-set retries when another update, such as createShareGroup appending an
        // event, lands between the read and the write, so neither change is lost. filterNot uses
        // data-class equality, so NavToComplete(5) removes every NavToComplete with id 5.
        do {
            val oldEvents = eventsState.value
            val newEvents =
                oldEvents.filterNot { innerEvent -> innerEvent == consumeEvent }
        } while (!eventsState.compareAndSet(oldEvents, newEvents))
    }

    fun createShareGroup() {
        // Ignores the call while a creation is marked as loading.
        if (loadingFlow.value.isLoading) return
        viewModelScope.launch {
            try {
                loadingState.update { oldValue -> oldValue.copy(isLoading = true) }
                val shareGroup = shareGroupRepository.createShareGroup(goal, color)
                analyticsService.logAccountShareGroupCreated()
                // A null result makes !! throw, and the catch below turns that into an error
                // event.
                eventsState.update { old ->
                    old + ShareGroupCreateEvent.NavToComplete(shareGroup!!.id)
                }
            } catch (e: Exception) {
                // Each failure goes both to Crashlytics and to the UI as an event.
                Firebase.crashlytics.recordException(e)
                eventsState.update { old ->
                    old + ShareGroupCreateEvent.ShowCreateErrorMessage(e)
                }
            } finally {
                // finally clears the flag on success and on failure alike, which lets
                // createShareGroup run again.
                loadingState.update { oldValue ->
                    oldValue.copy(isLoading = false)
                }
            }
        }
    }
}
