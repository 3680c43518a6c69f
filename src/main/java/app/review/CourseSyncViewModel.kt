/*
 * Runs a course fetch-and-save through the repository and republishes each emitted AuthResult as
 * LiveData; callers start it with syncCourses and observe getSyncResult.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.CourseRepository

class CourseSyncViewModel(
    private val courseRepository: CourseRepository,
) : ViewModel() {
    private val syncResult = MutableLiveData<AuthResult?>()

    fun syncCourses() {
        viewModelScope.launch {
            // collectLatest cancels handling of an older emission once a newer one arrives, and
            // each call launches its own separate collection.
            courseRepository.fetchAndSaveToLocal().collectLatest {
                syncResult.value = it
            }
        }
    }

    fun getSyncResult(): LiveData<AuthResult?> {
        return syncResult
    }
}
