package net.obsavan.android.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.analytics.FirebaseAnalyticsService
import app.preferences.HolidayCache
import app.settings.CalendarRepository2
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.BargainRepository
import net.obsavan.android.data.repository.BenefitRepository
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.GroupRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.NoticeRepository
import net.obsavan.android.data.repository.NotificationRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.data.repository.StatusRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository

/**
 * View model of the home screen, built by MainViewModelFactory with every repository the home
 * cards read (arguments positional, in the factory's order). The repositories the home fetch
 * helpers (NoticeFetch, BargainInfoFetch, ShareGroupFetch, GoogleTrialStatusFetch) read are
 * visible to them inside the module.
 */
class HomeScreenViewModel(
    application: Application,
    private val userRepository: UserRepository,
    internal val noticeRepository: NoticeRepository,
    private val moneyRepository: MoneyRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val budgetRepository: BudgetRepository,
    private val calendarRepository: CalendarRepository2,
    private val holidayCache: HolidayCache,
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
    private val settingRepository: SettingRepository,
    internal val bargainRepository: BargainRepository,
    private val accountRepository: AccountRepository,
    private val securityRepository: SecurityRepository,
    private val courseRepository: CourseRepository,
    private val premiumRepository: PremiumRepository,
    internal val statusRepository: StatusRepository,
    private val dayOfMonthMemoRepository: DayOfMonthMemoRepository,
    private val notificationRepository: NotificationRepository,
    private val onlineAccountRepository: OnlineAccountRepository,
    internal val shareGroupRepository: ShareGroupRepository,
    private val shareGroupAccountRepository: ShareGroupAccountRepository,
    private val analyticsService: FirebaseAnalyticsService,
    private val groupRepository: GroupRepository,
    private val benefitRepository: BenefitRepository
) : AndroidViewModel(application)
