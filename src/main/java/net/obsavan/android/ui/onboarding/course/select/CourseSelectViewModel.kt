/*
 * Drives the onboarding course-selection screen by keeping one OnboardingCourseSelectUiState in a
 * StateFlow that the UI observes and that each public method changes. Choosing a course logs an
 * analytics event, then either adds the basic course through the course repository or sets a
 * landing-page key, depending on the premium status loaded when the state is created. The
 * completion paths save onboarding progress in the setting repository and raise navigation flags,
 * and each flag has a matching hide or dismiss method that resets it. The methods that launch
 * coroutines share the isLoading flag, so a call is skipped while another is running.
 */
package net.obsavan.android.ui.onboarding.course.select

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.analytics.FirebaseAnalyticsService
import app.onboarding2.logCourseTapAfter
import app.onboarding2.logCourseTapAsset
import app.onboarding2.logCourseTapBasic
import app.onboarding2.logCourseTapSavings
import app.preferences.HolidayCache
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import auth.AuthResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.settings.CalendarRepository2
import kp.OnboardingCourseSelectUiState

/**
 * ioDispatcher defaults to Dispatchers.IO and is used only for the multi-user lookup in
 * finishOnboarding.
 */
class CourseSelectViewModel(
    private val userRepository: UserRepository,
    private val courseRepository: CourseRepository,
    private val settingRepository: SettingRepository,
    private val analyticsService: AnalyticsService,
    private val dateUtils: CalendarRepository2,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    companion object {
        val Factory: ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(
                    modelClass: Class<T>,
                    extras: CreationExtras,
                ): T {
                    // The Application is read from CreationExtras, and check throws
                    // IllegalStateException when it is missing or is not a ZaimApplication.
                    val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    check(application is ZaimApplication)
                    // A CourseSelectViewModel is returned whatever modelClass is requested, so the
                    // unchecked cast holds only when the caller asks for this class.
                    return CourseSelectViewModel(
                        userRepository = UserRepositoryProvider.getUserRepository(application),
                        courseRepository = CourseRepositoryProvider.get(application, application.cacheDuration),
                        settingRepository = SettingRepositoryHolder.getRepository(application),
                        analyticsService = FirebaseAnalyticsService(Firebase.analytics),
                        dateUtils = CalendarRepository2(
                            repository = StorageSettingRepositoryProvider.get(application),
                            holidayUtils = HolidayCache.fromContext(application),
                        ),
                    ) as T
                }
            }
    }

    /**
     * Maps each course to its own analytics call; selectCourse calls this for every selection
     * before any state change.
     */
    private fun logCourseEvent(course: OnboardingCourse) {
        when (course) {
            OnboardingCourse.SAVING -> analyticsService.logCourseTapSavings()
            OnboardingCourse.ASSET -> analyticsService.logCourseTapAsset()
            OnboardingCourse.BASIC -> analyticsService.logCourseTapBasic()
        }
    }

    /**
     * _state must stay declared above state, because state's initializer reads it and launches the
     * premium lookup during construction.
     */
    private val _state = MutableStateFlow(OnboardingCourseSelectUiState())
    val state =
        _state.asStateFlow().also {
            // 生成時に現在のユーザーのプレミアム状態を取得する
            viewModelScope.launch {
                // Only the first emission is read; when there is no current user the coroutine
                // ends and isPremium keeps the default from the initial state.
                val user = userRepository.findCurrentUser().first() ?: return@launch
                _state.update { uiState -> uiState.copy(isPremium = user.isPremium) }
            }
        }

    private fun startBasicCourse() {
        viewModelScope.launch {
            // Returns while another operation holds isLoading; the flag is set on the next step
            // and cleared in finally, even when a repository call throws.
            if (_state.value.isLoading) return@launch

            try {
                _state.update { it.copy(isLoading = true) }

                // currentYearMonth returns the year at index 0 and the month at index 1, and both
                // become the start of the added course.
                val yearMonth = dateUtils.currentYearMonth()
                val year = yearMonth[0]
                val month = yearMonth[1]

                // first suspends until an emission reports success or failure and then stops
                // collecting.
                val result =
                    courseRepository
                        .add("basic", startYear = year, startMonth = month)
                        .first { it.isSuccess || it.isFailure }
                when (result) {
                    is AuthResult.Success<*> -> {
                        // The navigation flag is raised before the user id is fetched and the
                        // started marker is saved, so if saving throws the flag is already set and
                        // finally still clears isLoading.
                        _state.update {
                            it.copy(navigateToBasicCourseStarting = true)
                        }
                        val userId = settingRepository.getCurrentUserIdAsync()
                        settingRepository.saveOnboardingBasicCourseStarted(userId)
                    }

                    is AuthResult.Failure -> {
                        _state.update {
                            it.copy(shouldShowStartFailedDialog = true)
                        }
                    }

                    is AuthResult.Idle -> {
                    }
                }
            } finally {
                _state.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * courseType is passed through unchanged into NavigateToHome.ShowCourseSetting.
     */
    fun completeOnboarding(courseType: String) {
        viewModelScope.launch {
            if (_state.value.isLoading) return@launch

            try {
                _state.update { it.copy(isLoading = true) }
                val userId = settingRepository.getCurrentUserIdAsync()
                // finishOnboarding passes the same constant when it saves completion.
                settingRepository.saveOnboardingCompleted(userId, 32845100)
                _state.update { it.copy(navigateToHome = NavigateToHome.ShowCourseSetting(courseType)) }
            } finally {
                _state.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Clears only the start-failure dialog flag that startBasicCourse sets on a failed add.
     */
    fun dismissError() {
        _state.update {
            it.copy(
                shouldShowStartFailedDialog = false,
            )
        }
    }

    /**
     * Every selection is logged first. For a non-premium user, SAVING or ASSET only sets
     * shouldShowPremiumLP to "savings" or "asset_management", and no course is added; premium
     * users and BASIC go to startBasicCourse.
     */
    fun selectCourse(course: OnboardingCourse) {
        logCourseEvent(course)

        when (course) {
            OnboardingCourse.SAVING, OnboardingCourse.ASSET -> {
                if (_state.value.isPremium) {
                    startBasicCourse()
                } else {
                    // The else branch is never reached, because the outer branch admits only
                    // SAVING and ASSET.
                    val selectedCourse =
                        when (course) {
                            OnboardingCourse.SAVING -> "savings"
                            OnboardingCourse.ASSET -> "asset_management"
                            else -> throw IllegalArgumentException(
                                "course=$course は貯金体質、資産管理以外のコースです",
                            )
                        }
                    _state.update {
                        it.copy(shouldShowPremiumLP = selectedCourse)
                    }
                }
            }

            OnboardingCourse.BASIC -> {
                startBasicCourse()
            }
        }
    }

    fun finishOnboarding() {
        viewModelScope.launch {
            if (_state.value.isLoading) return@launch

            // Logged once per accepted call, after the isLoading guard and before the flag is set.
            analyticsService.logCourseTapAfter()

            try {
                _state.update { it.copy(isLoading = true) }
                val isMultiUser =
                    withContext(ioDispatcher) {
                        userRepository.isMultiUserSync()
                    }
                // A single-user account goes to tutorial selection without saving completion; the
                // early return still runs finally, which resets isLoading.
                if (!isMultiUser) {
                    _state.update { it.copy(navigateToTutorialSelect = true) }
                    return@launch
                }
                val userId = settingRepository.getCurrentUserIdAsync()
                settingRepository.saveOnboardingCompleted(userId, 32845100)
                _state.update { it.copy(navigateToHome = NavigateToHome.Home) }
            } finally {
                _state.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Resets the flag raised after a successful basic-course add.
     */
    fun hideConfirmation() {
        _state.update { it.copy(navigateToBasicCourseStarting = false) }
    }

    /**
     * Clears the home navigation set by completeOnboarding or finishOnboarding.
     */
    fun hideAlert() {
        _state.update { it.copy(navigateToHome = null) }
    }

    /**
     * Clears shouldShowPremiumLP, which selectCourse sets for non-premium users.
     */
    fun hideSpinner() {
        _state.update {
            it.copy(
                shouldShowPremiumLP = null,
            )
        }
    }

    /**
     * Clears the tutorial-selection flag that finishOnboarding sets for single-user accounts.
     */
    fun hideMessage() {
        _state.update { it.copy(navigateToTutorialSelect = false) }
    }
}
