/*
 * Adds a basic course and, once the add succeeds, refreshes local courses, publishing every
 * outcome through one AuthResult LiveData; separately, it inserts the basic course widget into a
 * stored widget list.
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
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.ui.home.HomeWidgetType

class CourseWidgetViewModel(
    private val courseRepository: CourseRepository,
    private val settingRepository: SettingRepository,
) : ViewModel() {
    private val result = MutableLiveData<AuthResult?>()

    fun addBasicCourse(postalCode: Int, visibleNumbers: Int) = viewModelScope.launch {
        // Idle and Failure are copied straight into result, while a Success starts a
        // fetch-and-save whose emissions are published instead, so observers never see the add's
        // own Success value.
        courseRepository.add("basic", null, postalCode, visibleNumbers).collectLatest { auth ->
            when (auth) {
                is AuthResult.Idle -> {
                    result.value = AuthResult.Idle
                }
                is AuthResult.Success<*> -> {
                    courseRepository.fetchAndSaveToLocal().collectLatest {
                        result.value = it
                    }
                }
                is AuthResult.Failure -> {
                    result.value = AuthResult.Failure(isNetworkError = auth.isNetworkError, errorCode = auth.errorCode, errorBody = auth.errorBody)
                }
            }

            // Resets result to null after each add emission is handled; for a Success this happens
            // only after the nested fetch collection has finished.
            result.value = null
        }
    }

    fun ensureBasicCourseWidget(id: Int) {
        viewModelScope.launch {
            val widgets = settingRepository.getWidgetSetting(id)
            // Nothing is saved when the basic course identifier is already present, so repeated
            // calls never add a duplicate.
            if (!widgets.contains(HomeWidgetType.BASIC_COURSE.identifier)) {
                val homeWidgets = widgets.toMutableList()

                if (widgets.isEmpty()) {
                    homeWidgets.addAll(HomeWidgetType.INITIAL_SETTING_WITH_BASIC_COURSE)
                } else {
                    // Keep the profile widget first when it leads the list
                    val index = if (widgets[0] == HomeWidgetType.PROFILE.identifier) 1 else 0
                    // Example: [profile, x] becomes [profile, basic course, x], while [x, y]
                    // becomes [basic course, x, y].
                    homeWidgets.add(index, HomeWidgetType.BASIC_COURSE.identifier)
                }

                settingRepository.saveWidgetSetting(id, homeWidgets)
            }
        }
    }

    fun getResult(): LiveData<AuthResult?> {
        return result
    }
}
