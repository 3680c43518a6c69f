package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import onboarding.course.model.StartingBindingState

/**
 * Keeps the recently used items loaded by RecentlyUsedPresenter across recreation of the screen.
 */
class RecentlyUsedDataHolder : ViewModel() {
    var liveData: LiveData<List<StartingBindingState>>? = null
        private set

    fun setLiveData(liveData: LiveData<List<StartingBindingState>>) {
        this.liveData = liveData
    }
}
