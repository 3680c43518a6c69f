/*
 * Holds a user's home widget settings and exposes them to the screen as LiveData, together with a
 * progress flag and a saved event. loadSetting fills settingData once, either from stored widgets
 * or from a default list chosen by the user's course. saveSettings replaces that list.
 * postSettings sends the list to the repository and then stores it locally, so it needs
 * settingData loaded first. The companion factory builds the view model from the application's
 * repositories.
 */
package net.obsavan.android.ui.home.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.ui.home.HomeWidgetType
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.SettingRepositoryHolder

class HomeSettingViewModel(
    private val settingRepository: SettingRepository,
    private val courseRepository: CourseRepository,
) : ViewModel() {
    data class HomeSetting(
        val data: List<String>,
        val notify: Boolean = true,
    )

    private val _settingData = MutableLiveData<HomeSetting>()

    val settingData: LiveData<HomeSetting> get() = _settingData

    private val _progress = MutableLiveData<Boolean>()

    val progress: LiveData<Boolean> get() = _progress

    private val _savedEvent = MutableLiveData<Boolean>()

    val savedEvent: LiveData<Boolean> get() = _savedEvent

    var course: CourseModel? = null
        private set

    /**
     * Loads at most once per instance: while settingData holds a value, later calls return before
     * launching, so lists set through saveSettings are not overwritten by a reload.
     */
    fun loadSetting(userId: Int, isWidgetType: Boolean) {
        if (_settingData.value != null) {
            return
        }
        viewModelScope.launch {
            course = courseRepository.findByUserId(userId)
            if (isWidgetType) {
                val widgets = settingRepository.getWidgetSetting(userId)
                if (widgets.isEmpty()) {
                    _settingData.value = HomeSetting(HomeWidgetType.INITIAL_SETTING)
                } else {
                    // Unknown identifiers are dropped; if none remain, the result is an empty list
                    // rather than INITIAL_SETTING.
                    _settingData.value = HomeSetting(widgets.filterValidWidgets())
                }
            } else {
                // The basic-course default is used only when a course is found and isBasicCourse
                // is true; a null course gets INITIAL_SETTING.
                if (course?.isBasicCourse == true) {
                    _settingData.value = HomeSetting(HomeWidgetType.INITIAL_SETTING_WITH_BASIC_COURSE)
                } else {
                    _settingData.value = HomeSetting(HomeWidgetType.INITIAL_SETTING)
                }
            }
        }
    }

    // Keeps only identifiers that match a known widget type.
    private fun List<String>.filterValidWidgets(): List<String> {
        val validWidgets = mutableListOf<String>()
        for (widget in this) {
            for (type in HomeWidgetType.entries) {
                // Input order and duplicates are kept, and break stops at the first matching type
                // so each entry is added at most once. For input a, x, a with only a known, the
                // result is a, a.
                if (type.identifier == widget) {
                    validWidgets.add(widget)
                    break
                }
            }
        }
        return validWidgets
    }

    private fun saveWidgetSetting(userId: Int) {
        // settingData must hold a value here. The event is posted, so observers may see it after
        // this returns.
        settingRepository.saveWidgetSetting(userId, _settingData.value!!.data)
        _savedEvent.postValue(true)
    }

    fun postSettings(userId: Int): Job = viewModelScope.launch {
        try {
            val settingData = _settingData.value!!.data
            settingRepository.postWidgetSetting(settingData)
            saveWidgetSetting(userId)
        } catch (e: Exception) {
            saveWidgetSetting(userId)
        }
    }

    fun saveSettings(settingData: List<String>, notify: Boolean = true) {
        viewModelScope.launch {
            // With notify, progress is set and the new list is published after a 250 ms pause.
            // Without it, the list is published at once and flagged notify false for observers.
            if (notify) {
                _progress.value = true
                delay(250)
                _settingData.value = HomeSetting(
                    data = settingData.toList(),
                )
            } else {
                _progress.value = true
                _settingData.value = HomeSetting(
                    data = settingData.toList(),
                    notify = false,
                )
            }
        }
    }

    companion object {
        val viewModelFactory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[APPLICATION_KEY]
                // Throws IllegalStateException unless the application is a ZaimApplication, whose
                // courseDataSource the course repository needs.
                check(application is ZaimApplication)
                HomeSettingViewModel(
                    settingRepository = SettingRepositoryHolder.getRepository(application),
                    courseRepository = CourseRepositoryProvider.get(application, application.courseDataSource()),
                )
            }
        }
    }
}
