/*
 * Builds the notification list screen's state by combining the current user, that user's course,
 * side-menu notifications, the premium model and the app status into a single Loaded state. A
 * priority chain picks at most one locally built notification and places it ahead of the side-menu
 * notifications. A course deadline date is set only when that chain picks nothing. Each result
 * records the show date, clears notifications through NotificationHelper and replaces uiState,
 * while a failure becomes an Error state. reload cancels the running collection and starts a new
 * one.
 */
package net.obsavan.android.ui.notification

import alert.PremiumPromotionNotification
import app.analytics.FirebaseAnalyticsService
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.preferences.DateUtils
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.storage.LocaleChecker
import app.money.CurrencyFormatter
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.NotificationRepository
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.StatusRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.NotificationHelper
import net.obsavan.android.ui.analytics.AnalyticsService
import org.joda.time.DateTime
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.NotificationRepositoryProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.StatusRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import res.R
import app.analytics.notification.logPremiumDelivery
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

/**
 * Every dependency is passed in through the constructor; Factory below builds them from the
 * ZaimApplication instance.
 */
class NotificationViewModel(
    private val application: Application,
    private val currencyHelper: CurrencyFormatter,
    private val analyticsService: AnalyticsService,
    private val userRepository: UserRepository,
    private val notificationRepository: NotificationRepository,
    private val premiumRepository: PremiumRepository,
    private val statusRepository: StatusRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val courseRepository: CourseRepository,
) : ViewModel() {
    /**
     * Null users are dropped, so combine emits nothing, and uiState stays Empty, until a current
     * user exists.
     */
    private val userFlow: kotlinx.coroutines.flow.Flow<UserModel> =
        userRepository.findCurrentUser().filterNotNull()

    /**
     * Looks the course up again on each user emission; a null course passes through and means no
     * course deadline.
     */
    private val userCourseFlow: kotlinx.coroutines.flow.Flow<CourseModel?> = userFlow.map { user ->
        courseRepository.findByUserId(user.remoteId)
    }

    /**
     * Holds Empty until the first combined result arrives or the flow fails.
     */
    private val mutableUiState = MutableStateFlow<NotificationListUiState>(NotificationListUiState.Empty)
    val uiState: StateFlow<NotificationListUiState> = mutableUiState.asStateFlow()

    /**
     * Kept so that reload can cancel the running collection before it starts another.
     */
    private var collectJob: Job? = null

    init {
        collectNotificationFlows()
    }

    /**
     * Applies only to JPY users on a Japanese locale, and the window is inclusive at both ends.
     * For example, an account created Jan 1 gives a window from Jan 8 to Feb 8.
     */
    private fun isNewUserNotificationPeriod(user: UserModel): Boolean {
        if (currencyHelper.isJpy && LocaleChecker.isJapanese()) {
            val now = DateTime.now()
            val created = DateUtils.parseDateTime(user.created)
            val oneWeekLater = DateTime(created.plusWeeks(1))
            val oneMonthLater = DateTime(oneWeekLater.plusMonths(1))
            if (!oneWeekLater.isAfter(now.millis) && !oneMonthLater.isBefore(now.millis)) return true
        }
        return false
    }

    /**
     * The target is the end of the period that contains creation plus one month, and the window is
     * the seven days before it, both ends inclusive. If that period ends Feb 28, the window runs
     * from Feb 21 to Feb 28.
     */
    private fun isTrialEndingSoon(user: UserModel): Boolean {
        if (!user.isPremium && currencyHelper.isJpy) {
            val now = DateTime.now()
            val createdDate = DateUtils.parseDateTime(user.created)
            val targetDate = DateUtils.getPeriodYearMonth(application, createdDate.plusMonths(1))
            val targetDateTime = DateUtils.getPeriodEndDate(application, targetDate[0], targetDate[1])
            val sevenDaysBefore = targetDateTime.minusDays(7)
            if (!sevenDaysBefore.isAfter(now.millis) && !targetDateTime.isBefore(now.millis)) return true
        }
        return false
    }

    /**
     * Both repository reads run on IO. The promotion is blocked only when a premium user exists
     * and more than one regular user is stored; otherwise the answer comes from
     * PremiumPromotionNotification.isAvailable.
     */
    private suspend fun canShowPremiumPromotion(): Boolean {
        val existPremium = withContext(Dispatchers.IO) {
            if (userRepository.existPremiumUserSync()) {
                userRepository.findAllRegularSync().size > 1
            } else {
                false
            }
        }
        return if (existPremium) false else PremiumPromotionNotification.isAvailable()
    }

    /**
     * This check has a side effect: every true result saves a new limit date for the user. With a
     * saved limit date at or before now, it returns true only when more than 100 days have passed
     * since that date. A missing date (0) or a date still in the future also saves and returns
     * true.
     */
    private fun shouldShowAccountManagementNotification(user: UserModel): Boolean {
        if (!currencyHelper.isJpy || !LocaleChecker.isJapanese()) return false
        if (storageSettingRepository.isManageAccount()) return false

        val limitDate = storageSettingRepository.getShowingLimitDateForNotificationAccountManagement(user.remoteId)
        val now = DateTime.now()
        return if (limitDate != 0L && now.millis >= limitDate) {
            val afterLimit = DateTime(limitDate)
            val afterLimit100Days = afterLimit.plusDays(100)
            if (afterLimit100Days.millis < now.millis) {
                storageSettingRepository.saveShowingLimitDateForNotificationAccountManagement(user.remoteId)
                true
            } else {
                false
            }
        } else {
            storageSettingRepository.saveShowingLimitDateForNotificationAccountManagement(user.remoteId)
            true
        }
    }

    private fun isCourseActive(course: CourseModel): Boolean {
        // Course with start and end: active from one month after start until two months after end, unless achieved
        if (course.startYear != null && course.startMonth != null && course.endYear != null && course.endMonth != null) {
            val today = DateTime.now()
            val courseStart = DateUtils.getPeriodStartDate(application, course.startYear!!, course.startMonth!!).plusMonths(1)
            val courseEnd = DateUtils.getPeriodStartDate(application, course.endYear!!, course.endMonth!!).plusMonths(2)
            // An achieved course is never active, whatever the date.
            if (course.achievementDate == null) {
                if (!today.isBefore(courseStart) && !today.isAfter(courseEnd)) return true
            }
        } else if (course.isBasicCourse && course.startYear != null && course.startMonth != null) {
            // Basic course without an end: active until one month after start
            val today = DateTime.now()
            val courseStart = DateUtils.getPeriodStartDate(application, course.startYear!!, course.startMonth!!).plusMonths(1)
            if (today.isBefore(courseStart)) return true
        }
        return false
    }

    /**
     * The last argument is the fixed key for this notification kind, and the two empty strings are
     * passed in the same way by all three builders.
     */
    private fun createBalanceDiagnosisNotification(): NotificationModel {
        val dateString = DateUtils.convertTimeToFullString(DateTime.now().millis)
        val title = application.getString(R.string.notification_balance_diagnosis_title)
        val content = application.getString(R.string.notification_balance_diagnosis_message)
        return NotificationModel(dateString, title, null, content, "", "", "notification_balance_diagnosis")
    }

    private fun createCourseBannerNotification(): NotificationModel {
        val dateString = DateUtils.convertTimeToFullString(DateTime.now().millis)
        val title = application.getString(R.string.notification_course_banner_title)
        val content = application.getString(R.string.notification_course_banner_message)
        return NotificationModel(dateString, title, null, content, "", "", "notification_course_banner")
    }

    /**
     * Stamped with System.currentTimeMillis rather than DateTime.now, which reads the same clock.
     */
    private fun createAccountManagementNotification(): NotificationModel {
        val dateString = DateUtils.convertTimeToFullString(System.currentTimeMillis())
        val title = application.getString(R.string.starting_account_management_title)
        val content = application.getString(R.string.starting_account_management_message)
        return NotificationModel(dateString, title, null, content, "", "", "starting_account_management")
    }

    private fun collectNotificationFlows() {
        // Each of these three flows emits exactly one value, once its Rx source completes on IO; a
        // failure goes to the catch below.
        val sideMenuFlow = flow { emit(notificationRepository.sideMenuNotification().await()) }
            .flowOn(Dispatchers.IO)
        val premiumModelFlow = flow { emit(premiumRepository.fetchPremiumModel().await()) }
            .flowOn(Dispatchers.IO)
        val statusFlow = flow { emit(statusRepository.status().await()) }
            .flowOn(Dispatchers.IO)

        // combine waits until all five sources have emitted once. After that, user or course
        // updates rerun the block with the last values of the one-shot sources.
        collectJob = combine(
            userFlow,
            userCourseFlow,
            sideMenuFlow,
            premiumModelFlow,
            statusFlow
        ) { user, course, sideMenuNotifications, premiumModel, status ->
            PremiumPromotionNotification.setTrialDays(status.appTrialDays)
            // Both setters run before the priority chain, so that isAvailable and create see this
            // emission's trial days and trial flag.
            PremiumPromotionNotification.setCanTrial(premiumModel.canTrial.google)
            val notifications = mutableListOf<NotificationModel>()
            // Only the first matching branch adds a notification.
            // shouldShowAccountManagementNotification, and its save, is reached only when the
            // three checks before it are false.
            if (isNewUserNotificationPeriod(user)) {
                notifications.add(createBalanceDiagnosisNotification())
            } else if (isTrialEndingSoon(user)) {
                notifications.add(createCourseBannerNotification())
            } else if (canShowPremiumPromotion()) {
                val notification = PremiumPromotionNotification.create(application)
                notifications.add(notification)
                // Logged each time the promotion is chosen, including on later emissions caused by
                // user or course updates.
                analyticsService.logPremiumDelivery()
            } else if (shouldShowAccountManagementNotification(user)) {
                notifications.add(createAccountManagementNotification())
            }

            var courseDeadlineNotificationDate: DateTime? = null
            // The deadline date is computed only when the chain above added nothing.
            if (notifications.isEmpty() && course != null && isCourseActive(course)) {
                val today = DateTime.now()
                val endDate = DateUtils.getPeriodEndDate(application, today.year, today.monthOfYear).plusDays(1)
                // endDate is the day after the current period ends, which is normally after today,
                // so the previous month is used. For example, if the period ends Mar 31 and today
                // is Mar 10, endDate is Apr 1 and the date becomes Feb 10.
                courseDeadlineNotificationDate = if (endDate.isAfter(today)) today.minusMonths(1) else today
            }

            // The local notification, if any, comes before the side-menu notifications.
            val mergedNotifications = notifications + sideMenuNotifications
            // This is read before markNotificationShown saves a new date in onEach, so the state
            // carries the date saved on an earlier collection.
            val showDate = storageSettingRepository.getNotificationShowDate(user.remoteId)
            NotificationListUiState.Loaded(mergedNotifications, courseDeadlineNotificationDate, showDate, user.isPremium)
        }
            .catch { error ->
                mutableUiState.value = NotificationListUiState.Error(error)
            }
            .onEach { result ->
                markNotificationShown()
                // Runs on every emission, so notifications are cleared again each time the list
                // recomputes.
                NotificationHelper(this.application).clearNotifications()
                mutableUiState.value = result
            }
            .launchIn(viewModelScope)
    }

    /**
     * The save runs in its own coroutine and does not hold up the state update. It takes the first
     * non-null user and writes on IO.
     */
    private fun markNotificationShown() {
        viewModelScope.launch {
            val user = userFlow.firstOrNull() ?: return@launch
            withContext(Dispatchers.IO) {
                storageSettingRepository.saveNotificationShowDate(user.remoteId)
            }
        }
    }

    fun reload() {
        // Cancels the earlier collection and starts a new one in viewModelScope, so only one
        // keeps updating the state.
        collectJob?.cancel()
        collectNotificationFlows()
    }

    companion object {
        /**
         * check throws IllegalStateException when the Application in the extras is not a
         * ZaimApplication, before any repository is built.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val zaimApplication = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                check(zaimApplication is ZaimApplication)
                val currencyFormatter = CurrencyFormatter.getInstance(zaimApplication)
                val analyticsService = FirebaseAnalyticsService(Firebase.analytics)
                NotificationViewModel(
                    application = zaimApplication,
                    currencyHelper = currencyFormatter,
                    analyticsService = analyticsService,
                    userRepository = UserRepositoryProvider.getUserRepository(zaimApplication),
                    notificationRepository = NotificationRepositoryProvider.getNotificationRepository(zaimApplication),
                    premiumRepository = PremiumProvider.getPremiumRepository(zaimApplication),
                    statusRepository = StatusRepositoryProvider.get(zaimApplication),
                    storageSettingRepository = StorageSettingRepositoryProvider.get(zaimApplication),
                    courseRepository = CourseRepositoryProvider.get(zaimApplication, zaimApplication.courseDataSource()),
                )
            }
        }
    }
}
