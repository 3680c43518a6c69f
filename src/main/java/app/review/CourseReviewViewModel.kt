/*
 * Exposes the current user and the most recently modified money entry in a date range as LiveData.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.UserRepository
import org.joda.time.DateTime

class CourseReviewViewModel(
    private val userRepository: UserRepository,
    private val moneyRepository: MoneyRepository
) : ViewModel() {

    private val _latestModified: MutableLiveData<MoneyModel?> = MutableLiveData()
    private val _user: MutableLiveData<UserModel> = MutableLiveData()

    val user: LiveData<UserModel> = _user
    val latestModified: LiveData<MoneyModel?> = _latestModified

    fun loadCurrentUser() {
        viewModelScope.launch {
            // Collection runs until the ViewModel is cleared, so each call starts another
            // collector; null emissions are skipped and the last user stays in place.
            userRepository.findCurrentUser().collectLatest {
                if (it != null) {
                    _user.value = it
                }
            }
        }
    }

    fun loadLatestModified(startDate: DateTime, endDate: DateTime) {
        viewModelScope.launch {
            // Passes the range as epoch millis, and each call overwrites the previous result, null
            // included.
            _latestModified.value = moneyRepository.findLatestModified(startDate.millis,
                endDate.millis)
        }
    }
}
