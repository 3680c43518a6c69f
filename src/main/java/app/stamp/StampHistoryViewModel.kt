/*
 * Holds the stamp history in LiveData for the fragment and loads it from the repository through
 * launchWithCallback, which also receives the caller's error callback.
 */
package app.stamp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import net.obsavan.android.data.model.StampHistoryModel
import net.obsavan.android.data.repository.StampHistoryRepository
import net.obsavan.android.viewmodel.ZaimViewModel

class StampHistoryViewModel(private val repository: StampHistoryRepository) : ZaimViewModel() {

    private val _stampHistoryLiveData = MutableLiveData<StampHistoryModel>()
    val stampHistoryLiveData: LiveData<StampHistoryModel>
        get() = _stampHistoryLiveData

    fun fetchStampHistory(errorCallBack: () -> Unit): Job =
        launchWithCallback(
            18000,
            { _stampHistoryLiveData.postValue(repository.stampHistory()) },
            errorCallBack
        )
}
