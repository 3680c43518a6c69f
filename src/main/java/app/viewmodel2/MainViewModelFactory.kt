/*
 * Builds each view model the app's screens ask for and hands it the repositories, caches and
 * helpers its constructor takes. A caller gets the one shared factory from the companion object
 * and asks it for a class. create then tests the requested class against a chain of known view
 * model classes. The first branch that matches looks up its dependencies through the provider and
 * holder objects and builds the view model. Those lookups pass the application and, for data that
 * belongs to one user, the id getUserId returns at that moment. Any class without a branch goes to
 * the AndroidX base factory.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.preferences.HolidayCache
import app.money2.InputDataUiMapper
import app.analytics.FirebaseAnalyticsService
import app.format.InputDataRepositoryImpl
import app.format.OftenUsedRepositoryImpl
import app.balance.AccountBalanceSelector
import app.balance.AccountGroupDependencies
import app.settings.CalendarRepository2
import app.questionnaire.StartupDataLoader
import app.permission.ReceiptCache
import app.money.CurrencyFormatter
import app.storage.DatePickerOptions
import app.storage.SupportInfoBuilder
import app.receipt.MoneyViewModel
import app.account.group.AccountListViewModel
import app.viewmodel.AccountGroupViewModel
import app.premium.PremiumViewModel
import app.stamp.StampHistoryViewModel
import app.accountgroup2.AccountGroupSelectViewModel
import app.repository.provider.AccountGroupProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.BargainRepositoryHolder
import app.repository.provider.BenefitRepositoryHolder
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.ContactRepositoryHolder
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.DayOfMonthMemoRepositoryProvider
import app.repository.provider.DiscoveryRepositoryProvider
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.InsuranceAccountRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.MoneyTagRepositoryProvider
import app.repository.provider.NoticeRepositoryProvider
import app.repository.provider.NotificationRepositoryProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.PlaceRepositoryFactory
import app.repository.provider.PointAccountProvider
import app.repository.provider.PointBalanceProvider
import app.repository.provider.PostCodeProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.ReplyRepositoryHolder
import app.repository.provider.ReplyListRepositoryHolder
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.StampHistoryRepositoryProvider
import app.repository.provider.StatusRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.TransferRuleRepositoryProvider
import app.repository.provider.UpdateRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.repository.provider.WebsiteRepositoryProvider
import app.repository.provider.YahooPlaceRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.ui.main.MainViewModel
import net.obsavan.android.ui.analyze.budget.AnalyzeBudgetViewModel
import net.obsavan.android.ui.balance.accountgroup.edit.AccountGroupEditViewModel
import net.obsavan.android.ui.balance.accountgroup.sort.account.AccountSortViewModel
import net.obsavan.android.ui.balance.accountgroup.sort.group.AccountGroupSortViewModel
import net.obsavan.android.ui.balance.accountgroup.tutorial.create.CreateAccountGroupsViewModel
import net.obsavan.android.ui.hashtag.add.AddTagViewModel
import net.obsavan.android.ui.hashtag.setting.TagSettingViewModel
import net.obsavan.android.ui.history.input.EditInputViewModel
import net.obsavan.android.ui.home.HomeScreenViewModel
import net.obsavan.android.ui.questionnaire.QuestionnaireListViewModel
import net.obsavan.android.viewmodel.CourseEditViewModel
import net.obsavan.android.viewmodel.FindSearchViewModel
import net.obsavan.android.viewmodel.MoneySpentSettingViewModel
import net.obsavan.android.viewmodel.ProfileSettingsViewModel
import net.obsavan.android.viewmodel.ReceiptAnalyzeViewModel
import net.obsavan.android.viewmodel.SavingBackCoverViewModel
import net.obsavan.android.viewmodel.AddAccountViewModel
import net.obsavan.android.viewmodel.ChartViewModel
import net.obsavan.android.viewmodel.ContextViewModel
import net.obsavan.android.viewmodel.ContactViewModel
import net.obsavan.android.viewmodel.PostCodeViewModel
import net.obsavan.android.viewmodel.OnlineAccountViewModel
import net.obsavan.android.viewmodel.OnlineAccountViewModel2
import net.obsavan.android.viewmodel.AccountsViewModel
import net.obsavan.android.viewmodel.OnlineAccountsViewModel
import net.obsavan.android.viewmodel.AccountAlertViewModel
import net.obsavan.android.viewmodel.AccountSettingViewModel
import net.obsavan.android.viewmodel.PointFormatViewModel
import net.obsavan.android.viewmodel.PointHistoryViewModel
import net.obsavan.android.viewmodel.QuestionViewModel
import net.obsavan.android.viewmodel.QuestionIndexViewModel
import net.obsavan.android.viewmodel.ReplyListViewModel
import net.obsavan.android.viewmodel.TransferRuleViewModel
import net.obsavan.android.viewmodel.UserViewModel
import app.review.CategoryListViewModel
import app.review.PointDetailViewModel
import app.review.HomeViewModel
import app.review.SavingsViewModel
import app.review.CourseWidgetViewModel
import app.review.CourseSyncViewModel
import app.review.SavingsViewModel2
import app.review.CourseViewModel2
import app.review.CategoryViewModel
import app.review.ReviewViewModel2
import app.review.BalanceViewModel
import app.review.CourseViewModel
import app.review.MonthlyBalanceViewModel
import app.review.MonthlyReviewViewModel
import app.review.CourseReviewViewModel2
import app.review.DailyCalendarViewModel
import app.review.ReviewViewModel
import app.review.CourseReviewViewModel
import app.review.CourseReviewViewModel3
import app.review.SettingAccountViewModel
import app.review.AssetSummaryViewModel
import app.review.SecuritiesViewModel2
import app.review.AssetViewModel
import app.review.CourseAccountViewModel
import app.review.SecuritiesViewModel
import app.review.CalculatorViewModel
import app.review.CourseSyncViewModel2
import app.review.ReviewCountViewModel
import app.review.SettingMoneyViewModel
import app.review.DiscoveryViewModel
import accounts.balance.AccountBalanceViewModel
import app.sync.report.PaymentCategoriesViewModel
import analyze.period.PeriodViewModel
import tl.AccountGroupTutorialViewModel

/** Creates the app's view models together with the repositories they need. */
class MainViewModelFactory(private val application: ZaimApplication) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * Each branch ends with an unchecked cast to T, because T is erased at run time. The cast
     * holds only because a branch is taken when the requested class can accept the type that
     * branch builds, so a new branch must test the same class it constructs. A class with no
     * branch reaches super.create, the AndroidViewModelFactory path. That path builds the class by
     * reflection through an Application constructor for AndroidViewModel subclasses, or otherwise
     * through a no-argument constructor, and throws if neither works.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried from top to bottom and the first true test wins. isAssignableFrom is
        // true when the built class is the requested class or a subtype of it. A request for a
        // broad supertype, such as ViewModel itself, is therefore answered by the first branch,
        // MainViewModel. When two listed classes are related, a request for the parent is answered
        // by whichever of the two branches comes first.
        return when {
            // MainViewModel's dependencies are first gathered into locals. Each local is used
            // once, in the constructor call below, in the constructor's parameter order.
            modelClass.isAssignableFrom(MainViewModel::class.java) -> {
                val premiumRepository = PremiumProvider.get(application)
                val userRepository = UserRepositoryProvider.getUserRepository(application)
                // The money repository is looked up with the application and the user id current
                // when this view model is created. The view model keeps whatever object the
                // provider returns for that id.
                val moneyRepository = MoneyRepositoryProvider.get(application, application.getUserId())
                val settingRepository = SettingRepositoryHolder.getRepository(application)
                val storageSettingRepository = StorageSettingRepositoryProvider.get(application)
                // HolidayCache.load is called here and again in every branch that builds a
                // CalendarRepository2. Each call site makes its own load call.
                val holidayCache = HolidayCache.load(application)
                // Firebase.analytics is the default FirebaseAnalytics instance from the Firebase
                // KTX extension. It is wrapped so the view model receives a
                // FirebaseAnalyticsService rather than the Firebase object itself.
                val firebaseAnalytics = Firebase.analytics
                val analyticsService = FirebaseAnalyticsService(firebaseAnalytics)

                // Arguments are positional, so their order must follow MainViewModel's constructor
                // exactly.
                MainViewModel(
                    application,
                    premiumRepository,
                    userRepository,
                    moneyRepository,
                    settingRepository,
                    storageSettingRepository,
                    holidayCache,
                    analyticsService
                ) as T
            }

            // None of AddAccountViewModel's three repositories is looked up with a user id, unlike
            // the account repositories used by later branches.
            modelClass.isAssignableFrom(AddAccountViewModel::class.java) -> {
                AddAccountViewModel(
                    application,
                    WebsiteRepositoryProvider.getWebsiteRepository(application),
                    UserRepositoryProvider.getUserRepository(application),
                    SettingRepositoryHolder.getRepository(application)
                ) as T
            }

            // The category, genre, budget and money repositories are all keyed by the current user
            // id. A new SyncHelper is constructed for this view model with that same id.
            modelClass.isAssignableFrom(AnalyzeBudgetViewModel::class.java) -> {
                AnalyzeBudgetViewModel(
                    application,
                    UserRepositoryProvider.getUserRepository(application),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId()),
                    BudgetRepositoryHolder.getRepository(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application),
                    SyncHelper(application, application.getUserId())
                ) as T
            }

            // By its import, this is app.premium.PremiumViewModel. app.tag.PremiumViewModel,
            // further down, is a different class and is matched by its full name.
            modelClass.isAssignableFrom(PremiumViewModel::class.java) -> {
                PremiumViewModel(
                    application,
                    PremiumProvider.get(application),
                    StatusRepositoryProvider.get(application),
                    UserRepositoryProvider.getUserRepository(application)
                ) as T
            }
            // QuestionIndexViewModel and QuestionViewModel both take their repository from
            // ContactRepositoryHolder.getRepository(application).
            modelClass.isAssignableFrom(QuestionIndexViewModel::class.java) -> {
                QuestionIndexViewModel(
                    application,
                    ContactRepositoryHolder.getRepository(application)
                ) as T
            }
            // Besides the contact repository, QuestionViewModel gets a new SupportInfoBuilder made
            // from the application and takes no application argument itself.
            modelClass.isAssignableFrom(QuestionViewModel::class.java) -> {
                QuestionViewModel(
                    ContactRepositoryHolder.getRepository(application),
                    SupportInfoBuilder(application)
                ) as T
            }

            // This branch and the next test two different classes. Their order matters only for a
            // request naming a type both of them extend.
            modelClass.isAssignableFrom(OnlineAccountViewModel2::class.java) -> {
                OnlineAccountViewModel2(
                    WebsiteRepositoryProvider.getWebsiteRepository(application),
                    OnlineAccountProvider.get(application)
                ) as T
            }

            // OnlineAccountViewModel takes the account, security, point balance, point account and
            // update repositories, each keyed by the current user id. It also takes the online
            // account and insurance repositories, which are looked up without one.
            modelClass.isAssignableFrom(OnlineAccountViewModel::class.java) -> {
                OnlineAccountViewModel(
                    OnlineAccountProvider.get(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    PointBalanceProvider.get(application, application.getUserId()),
                    PointAccountProvider.get(application, application.getUserId()),
                    UpdateRepositoryProvider.getUpdateRepository(application, application.getUserId()),
                    InsuranceAccountRepositoryProvider.get(application)
                ) as T
            }

            // AccountsViewModel takes the first five arguments of the branch above, in the same
            // order. It leaves out the update and insurance repositories.
            modelClass.isAssignableFrom(AccountsViewModel::class.java) -> {
                AccountsViewModel(
                    OnlineAccountProvider.get(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    PointBalanceProvider.get(application, application.getUserId()),
                    PointAccountProvider.get(application, application.getUserId())
                ) as T
            }

            // A new CalendarRepository2 is built for ChartViewModel from the storage settings and
            // a freshly loaded holiday cache. It is not shared with any other branch.
            modelClass.isAssignableFrom(ChartViewModel::class.java) -> {
                val calendarRepository = CalendarRepository2(
                    StorageSettingRepositoryProvider.get(application),
                    HolidayCache.load(application)
                )
                // Only the ChartViewModel constructor uses the local calendarRepository.
                ChartViewModel(
                    application,
                    calendarRepository,
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    UserRepositoryProvider.getUserRepository(application)
                ) as T
            }

            // This ContextViewModel is the net.obsavan.android.viewmodel class from the import and
            // receives the application. app.review.ContextViewModel, later on, receives
            // applicationContext instead.
            modelClass.isAssignableFrom(ContextViewModel::class.java) -> {
                ContextViewModel(application) as T
            }

            // PostCodeViewModel pairs the user repository with the post code provider. Neither
            // lookup uses the user id.
            modelClass.isAssignableFrom(PostCodeViewModel::class.java) -> {
                PostCodeViewModel(
                    UserRepositoryProvider.getUserRepository(application),
                    PostCodeProvider.get(application)
                ) as T
            }

            // AccountBalanceSelector is built inline from the account repository, the account
            // group provider and the user repository. These are the same three lookups
            // AccountGroupTutorialViewModel's selector gets. AccountRepositoryFactory.get is
            // called twice here: once for the view model and once for the selector.
            modelClass.isAssignableFrom(AccountBalanceViewModel::class.java) -> {
                AccountBalanceViewModel(
                    application,
                    UserRepositoryProvider.getUserRepository(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application),
                    SyncHelper(application, application.getUserId()),
                    AccountBalanceSelector(
                        AccountRepositoryFactory.get(application, application.getUserId()),
                        AccountGroupProvider.get(application),
                        UserRepositoryProvider.getUserRepository(application)
                    )
                ) as T
            }
            // PaymentCategoriesViewModel takes the same dependencies as AnalyzeBudgetViewModel,
            // but in a different order. Here the category, genre and budget repositories come
            // before the money repository. Keep each list matched to its own constructor.
            modelClass.isAssignableFrom(PaymentCategoriesViewModel::class.java) -> {
                PaymentCategoriesViewModel(
                    application,
                    UserRepositoryProvider.getUserRepository(application),
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId()),
                    BudgetRepositoryHolder.getRepository(application, application.getUserId()),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application),
                    SyncHelper(application, application.getUserId())
                ) as T
            }

            // PeriodViewModel builds one local calendar repository.
            modelClass.isAssignableFrom(PeriodViewModel::class.java) -> {
                val calendarRepository = CalendarRepository2(
                    StorageSettingRepositoryProvider.get(application),
                    HolidayCache.load(application)
                )
                // The same calendarRepository object goes to both DatePickerOptions and
                // PeriodViewModel, so the date picker options and the view model read one
                // calendar. PeriodViewModel gets applicationContext rather than the application.
                PeriodViewModel(
                    application.applicationContext,
                    DatePickerOptions(application, calendarRepository),
                    calendarRepository
                ) as T
            }

            // MoneyViewModel, imported from app.receipt, takes no application argument. Its
            // SyncHelper is constructed new with the current user id.
            modelClass.isAssignableFrom(MoneyViewModel::class.java) -> {
                MoneyViewModel(
                    UserRepositoryProvider.getUserRepository(application),
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId()),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application),
                    SyncHelper(application, application.getUserId())
                ) as T
            }

            // This UserViewModel is net.obsavan.android.viewmodel.UserViewModel from the import.
            // The app.review class with the same short name is matched later by its full name.
            modelClass.isAssignableFrom(UserViewModel::class.java) -> {
                UserViewModel(
                    UserRepositoryProvider.getUserRepository(application)
                ) as T
            }

            // The stamp history provider is given applicationContext rather than the application
            // object.
            modelClass.isAssignableFrom(StampHistoryViewModel::class.java) -> {
                StampHistoryViewModel(
                    StampHistoryRepositoryProvider.get(application.applicationContext)
                ) as T
            }

            // ContactViewModel gets only the reply repository.
            modelClass.isAssignableFrom(ContactViewModel::class.java) -> {
                ContactViewModel(ReplyRepositoryHolder.getRepository(application)) as T
            }

            // ReplyListViewModel uses ReplyListRepositoryHolder, a different holder from the one
            // ContactViewModel uses.
            modelClass.isAssignableFrom(ReplyListViewModel::class.java) -> {
                ReplyListViewModel(ReplyListRepositoryHolder.getRepository(application)) as T
            }

            // TransferRuleViewModel gets only the transfer rule repository, looked up without a
            // user id.
            modelClass.isAssignableFrom(TransferRuleViewModel::class.java) -> {
                TransferRuleViewModel(
                    TransferRuleRepositoryProvider.getTransferRuleRepository(application)
                ) as T
            }

            // HomeScreenViewModel takes 25 positional arguments, so their order must follow its
            // constructor exactly. The calendar repository is built inline. HolidayCache.load is
            // called twice: once inside that calendar and once for the view model's own holiday
            // cache argument. A new FirebaseAnalyticsService is also wrapped around
            // Firebase.analytics for this view model.
            modelClass.isAssignableFrom(HomeScreenViewModel::class.java) -> {
                HomeScreenViewModel(
                    application,
                    UserRepositoryProvider.getUserRepository(application),
                    NoticeRepositoryProvider.getNoticeRepository(application),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application),
                    BudgetRepositoryHolder.getRepository(application, application.getUserId()),
                    CalendarRepository2(StorageSettingRepositoryProvider.get(application), HolidayCache.load(application)),
                    HolidayCache.load(application),
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId()),
                    SettingRepositoryHolder.getRepository(application),
                    BargainRepositoryHolder.getRepository(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    CourseRepositoryProvider.get(application, application.getUserId()),
                    PremiumProvider.get(application),
                    StatusRepositoryProvider.get(application),
                    DayOfMonthMemoRepositoryProvider.get(application, application.getUserId()),
                    NotificationRepositoryProvider.getNotificationRepository(application),
                    OnlineAccountProvider.get(application),
                    ShareGroupRepositoryHolder.getRepository(application),
                    ShareGroupAccountRepositoryHolder.getRepository(application),
                    FirebaseAnalyticsService(Firebase.analytics),
                    GroupRepositoryProvider.get(application),
                    BenefitRepositoryHolder.getRepository(application)
                ) as T
            }

            // ProfileSettingsViewModel also receives the app's default SharedPreferences from
            // PreferenceManager and the raw user id value. Only the update repository is looked up
            // with that id.
            modelClass.isAssignableFrom(ProfileSettingsViewModel::class.java) -> {
                ProfileSettingsViewModel(
                    UserRepositoryProvider.getUserRepository(application),
                    SettingRepositoryHolder.getRepository(application),
                    StorageSettingRepositoryProvider.get(application),
                    UpdateRepositoryProvider.getUpdateRepository(application, application.getUserId()),
                    PreferenceManager.getDefaultSharedPreferences(application),
                    application.getUserId()
                ) as T
            }

            // OnlineAccountsViewModel, AccountAlertViewModel and AccountSettingViewModel each take
            // only the current user's account repository.
            modelClass.isAssignableFrom(OnlineAccountsViewModel::class.java) -> {
                OnlineAccountsViewModel(AccountRepositoryFactory.get(application, application.getUserId())) as T
            }

            modelClass.isAssignableFrom(AccountAlertViewModel::class.java) -> {
                AccountAlertViewModel(AccountRepositoryFactory.get(application, application.getUserId())) as T
            }

            // MoneySpentSettingViewModel gets the raw user id as its last argument, as well as the
            // category repository keyed by that id.
            modelClass.isAssignableFrom(MoneySpentSettingViewModel::class.java) -> {
                MoneySpentSettingViewModel(
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application),
                    UserRepositoryProvider.getUserRepository(application),
                    application.getUserId()
                ) as T
            }

            modelClass.isAssignableFrom(AccountSettingViewModel::class.java) -> {
                AccountSettingViewModel(AccountRepositoryFactory.get(application, application.getUserId())) as T
            }

            // CategoryListViewModel gets the application plus the per-user category and genre
            // repositories.
            modelClass.isAssignableFrom(CategoryListViewModel::class.java) -> {
                CategoryListViewModel(
                    application,
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // PointDetailViewModel takes the point account repository before the point balance
            // repository. That is the reverse of the order both have in OnlineAccountViewModel's
            // argument list.
            modelClass.isAssignableFrom(PointDetailViewModel::class.java) -> {
                PointDetailViewModel(
                    PointAccountProvider.get(application, application.getUserId()),
                    PointBalanceProvider.get(application, application.getUserId())
                ) as T
            }

            // PointFormatViewModel's constructor takes no arguments.
            modelClass.isAssignableFrom(PointFormatViewModel::class.java) -> {
                PointFormatViewModel() as T
            }

            // PointHistoryViewModel gets only the per-user point account repository.
            modelClass.isAssignableFrom(PointHistoryViewModel::class.java) -> {
                PointHistoryViewModel(PointAccountProvider.get(application, application.getUserId())) as T
            }

            // HomeViewModel from app.review is a separate class from HomeScreenViewModel. Its
            // OftenUsedRepositoryImpl is constructed new for each view model, with the current
            // user id.
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> {
                HomeViewModel(
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId()),
                    OftenUsedRepositoryImpl(application, application.getUserId()),
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    UserRepositoryProvider.getUserRepository(application)
                ) as T
            }

            // Matched by its full name so it does not clash with the imported UserViewModel. It
            // takes the same single user repository argument.
            modelClass.isAssignableFrom(app.review.UserViewModel::class.java) -> {
                app.review.UserViewModel(
                    UserRepositoryProvider.getUserRepository(application)
                ) as T
            }

            // SavingsViewModel, CourseSyncViewModel, SavingsViewModel2, CourseReviewViewModel3 and
            // CourseSyncViewModel2 each take only the per-user course repository.
            modelClass.isAssignableFrom(SavingsViewModel::class.java) -> {
                SavingsViewModel(
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // CourseWidgetViewModel adds the setting repository, which is looked up without a user
            // id, to the course repository.
            modelClass.isAssignableFrom(CourseWidgetViewModel::class.java) -> {
                CourseWidgetViewModel(
                    CourseRepositoryProvider.get(application, application.getUserId()),
                    SettingRepositoryHolder.getRepository(application)
                ) as T
            }

            modelClass.isAssignableFrom(CourseSyncViewModel::class.java) -> {
                CourseSyncViewModel(
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            modelClass.isAssignableFrom(SavingsViewModel2::class.java) -> {
                SavingsViewModel2(
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // CourseViewModel2 receives applicationContext first. It then takes the user
            // repository and the course, money and day-of-month memo repositories keyed by the
            // current user id, with the storage settings last.
            modelClass.isAssignableFrom(CourseViewModel2::class.java) -> {
                CourseViewModel2(
                    application.applicationContext,
                    UserRepositoryProvider.getUserRepository(application),
                    CourseRepositoryProvider.get(application, application.getUserId()),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    DayOfMonthMemoRepositoryProvider.get(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application)
                ) as T
            }

            // CourseEditViewModel gets applicationContext and the per-user course repository.
            modelClass.isAssignableFrom(CourseEditViewModel::class.java) -> {
                CourseEditViewModel(
                    application.applicationContext,
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // CategoryViewModel's argument order is category, setting, user, genre. That differs
            // from the other category-and-genre branches, so keep it matched to this constructor.
            modelClass.isAssignableFrom(CategoryViewModel::class.java) -> {
                CategoryViewModel(
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    SettingRepositoryHolder.getRepository(application),
                    UserRepositoryProvider.getUserRepository(application),
                    GenreRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // ReviewViewModel2 takes the per-user category, genre and money repositories plus
            // storage settings, with no user repository.
            modelClass.isAssignableFrom(ReviewViewModel2::class.java) -> {
                ReviewViewModel2(
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId()),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application)
                ) as T
            }

            // This is app.review.BalanceViewModel by its import. The net.obsavan.android.viewmodel
            // class of the same name is matched further down by its full name.
            modelClass.isAssignableFrom(BalanceViewModel::class.java) -> {
                BalanceViewModel(
                    StorageSettingRepositoryProvider.get(application),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // CourseViewModel gets its own new CalendarRepository2, built from storage settings
            // and a separate holiday cache load.
            modelClass.isAssignableFrom(CourseViewModel::class.java) -> {
                CourseViewModel(
                    CourseRepositoryProvider.get(application, application.getUserId()),
                    UserRepositoryProvider.getUserRepository(application),
                    CalendarRepository2(
                        StorageSettingRepositoryProvider.get(application),
                        HolidayCache.load(application)
                    )
                ) as T
            }

            // MonthlyBalanceViewModel, MonthlyReviewViewModel and CourseReviewViewModel2 each take
            // only the per-user money repository.
            modelClass.isAssignableFrom(MonthlyBalanceViewModel::class.java) -> {
                MonthlyBalanceViewModel(
                    MoneyRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            modelClass.isAssignableFrom(MonthlyReviewViewModel::class.java) -> {
                MonthlyReviewViewModel(
                    MoneyRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            modelClass.isAssignableFrom(CourseReviewViewModel2::class.java) -> {
                CourseReviewViewModel2(
                    MoneyRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // CourseReviewViewModel takes the user repository before the money repository.
            modelClass.isAssignableFrom(CourseReviewViewModel::class.java) -> {
                CourseReviewViewModel(
                    UserRepositoryProvider.getUserRepository(application),
                    MoneyRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // SavingBackCoverViewModel takes the money repository, then the course repository,
            // both keyed by the current user id.
            modelClass.isAssignableFrom(SavingBackCoverViewModel::class.java) -> {
                SavingBackCoverViewModel(
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            modelClass.isAssignableFrom(CourseReviewViewModel3::class.java) -> {
                CourseReviewViewModel3(
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // SettingAccountViewModel takes the account, security and point balance repositories
            // keyed by the user id, plus settings and the insurance repository.
            modelClass.isAssignableFrom(SettingAccountViewModel::class.java) -> {
                SettingAccountViewModel(
                    SettingRepositoryHolder.getRepository(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    PointBalanceProvider.get(application, application.getUserId()),
                    InsuranceAccountRepositoryProvider.get(application)
                ) as T
            }

            // AssetSummaryViewModel and SecuritiesViewModel2 take the same two arguments in the
            // same order: securities, then accounts.
            modelClass.isAssignableFrom(AssetSummaryViewModel::class.java) -> {
                AssetSummaryViewModel(
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    AccountRepositoryFactory.get(application, application.getUserId())
                ) as T
            }

            modelClass.isAssignableFrom(SecuritiesViewModel2::class.java) -> {
                SecuritiesViewModel2(
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    AccountRepositoryFactory.get(application, application.getUserId())
                ) as T
            }

            // AssetViewModel adds the per-user money repository to the securities and account
            // repositories.
            modelClass.isAssignableFrom(AssetViewModel::class.java) -> {
                AssetViewModel(
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    MoneyRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // CourseAccountViewModel gets applicationContext first, then the securities, account
            // and course repositories, all keyed by the current user id.
            modelClass.isAssignableFrom(CourseAccountViewModel::class.java) -> {
                CourseAccountViewModel(
                    application.applicationContext,
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // SecuritiesViewModel takes the same three repositories as CourseAccountViewModel, in
            // the same order, without a context.
            modelClass.isAssignableFrom(SecuritiesViewModel::class.java) -> {
                SecuritiesViewModel(
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // Named in full because the short name ContextViewModel refers to the imported
            // net.obsavan.android.viewmodel class. This app.review class is built from
            // applicationContext alone.
            modelClass.isAssignableFrom(app.review.ContextViewModel::class.java) -> {
                app.review.ContextViewModel(application.applicationContext) as T
            }

            // CalculatorViewModel takes applicationContext, the securities, account and course
            // repositories keyed by the current user id, and the setting repository last.
            modelClass.isAssignableFrom(CalculatorViewModel::class.java) -> {
                CalculatorViewModel(
                    application.applicationContext,
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    CourseRepositoryProvider.get(application, application.getUserId()),
                    SettingRepositoryHolder.getRepository(application)
                ) as T
            }

            modelClass.isAssignableFrom(CourseSyncViewModel2::class.java) -> {
                CourseSyncViewModel2(
                    CourseRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // ReviewCountViewModel combines the per-user money and day-of-month memo repositories
            // with the setting repository.
            modelClass.isAssignableFrom(ReviewCountViewModel::class.java) -> {
                ReviewCountViewModel(
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    DayOfMonthMemoRepositoryProvider.get(application, application.getUserId()),
                    SettingRepositoryHolder.getRepository(application)
                ) as T
            }

            // DailyCalendarViewModel takes the money repository, then the day-of-month memo
            // repository, both keyed by the current user id.
            modelClass.isAssignableFrom(DailyCalendarViewModel::class.java) -> {
                DailyCalendarViewModel(
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    DayOfMonthMemoRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // ReviewViewModel takes six arguments: user, category, genre, money, budget and
            // storage settings. All the middle four are keyed by the current user id.
            modelClass.isAssignableFrom(ReviewViewModel::class.java) -> {
                ReviewViewModel(
                    UserRepositoryProvider.getUserRepository(application),
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId()),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    BudgetRepositoryHolder.getRepository(application, application.getUserId()),
                    StorageSettingRepositoryProvider.get(application)
                ) as T
            }

            // Named in full to tell it apart from the imported app.review.BalanceViewModel. This
            // one pairs the money repository with a new CalendarRepository2 built from its own
            // holiday cache load.
            modelClass.isAssignableFrom(net.obsavan.android.viewmodel.BalanceViewModel::class.java) -> {
                net.obsavan.android.viewmodel.BalanceViewModel(
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    CalendarRepository2(
                        StorageSettingRepositoryProvider.get(application),
                        HolidayCache.load(application)
                    )
                ) as T
            }

            // This is the net.obsavan.android.viewmodel DiscoveryViewModel, named in full. It
            // takes the user, setting and discovery repositories, while the imported app.review
            // DiscoveryViewModel below takes only the discovery repository.
            modelClass.isAssignableFrom(net.obsavan.android.viewmodel.DiscoveryViewModel::class.java) -> {
                net.obsavan.android.viewmodel.DiscoveryViewModel(
                    UserRepositoryProvider.getUserRepository(application),
                    SettingRepositoryHolder.getRepository(application),
                    DiscoveryRepositoryProvider.get(application)
                ) as T
            }

            // SettingMoneyViewModel pairs the setting repository with the per-user money
            // repository.
            modelClass.isAssignableFrom(SettingMoneyViewModel::class.java) -> {
                SettingMoneyViewModel(
                    SettingRepositoryHolder.getRepository(application),
                    MoneyRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // The short name resolves to app.review.DiscoveryViewModel through the import.
            modelClass.isAssignableFrom(DiscoveryViewModel::class.java) -> {
                DiscoveryViewModel(DiscoveryRepositoryProvider.get(application)) as T
            }

            // FindSearchViewModel gets the application, the discovery and user repositories, and
            // the money repository keyed by the current user id.
            modelClass.isAssignableFrom(FindSearchViewModel::class.java) -> {
                FindSearchViewModel(
                    application,
                    DiscoveryRepositoryProvider.get(application),
                    UserRepositoryProvider.getUserRepository(application),
                    MoneyRepositoryProvider.get(application, application.getUserId())
                ) as T
            }

            // Named in full so it does not clash with the imported app.premium.PremiumViewModel.
            // It needs only the user repository.
            modelClass.isAssignableFrom(app.tag.PremiumViewModel::class.java) -> {
                app.tag.PremiumViewModel(UserRepositoryProvider.getUserRepository(application)) as T
            }

            // CreateAccountGroupsViewModel takes the setting repository and the account group
            // provider, neither keyed by a user id.
            modelClass.isAssignableFrom(CreateAccountGroupsViewModel::class.java) -> {
                CreateAccountGroupsViewModel(
                    SettingRepositoryHolder.getRepository(application),
                    AccountGroupProvider.get(application)
                ) as T
            }

            // AccountGroupEditViewModel's order is application, settings, groups, accounts,
            // insurance, point balance, securities. Among these, only the account, point balance
            // and securities repositories use the user id.
            modelClass.isAssignableFrom(AccountGroupEditViewModel::class.java) -> {
                AccountGroupEditViewModel(
                    application,
                    SettingRepositoryHolder.getRepository(application),
                    AccountGroupProvider.get(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    InsuranceAccountRepositoryProvider.get(application),
                    PointBalanceProvider.get(application, application.getUserId()),
                    SecurityRepositoryHolder.getRepository(application, application.getUserId())
                ) as T
            }

            // AccountListViewModel takes the setting and user repositories, the per-user account
            // repository, the account group provider and the online account provider.
            modelClass.isAssignableFrom(AccountListViewModel::class.java) -> {
                AccountListViewModel(
                    SettingRepositoryHolder.getRepository(application),
                    UserRepositoryProvider.getUserRepository(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    AccountGroupProvider.get(application),
                    OnlineAccountProvider.get(application)
                ) as T
            }

            // AccountGroupDependencies collects five dependencies into one object, which is the
            // only constructor argument of the view model.
            modelClass.isAssignableFrom(AccountGroupSelectViewModel::class.java) -> {
                val deps = AccountGroupDependencies(
                    application,
                    SettingRepositoryHolder.getRepository(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    AccountGroupProvider.get(application)
                )
                AccountGroupSelectViewModel(deps) as T
            }

            // This builds the same five-part bundle as the branch above, as a separate object for
            // AccountGroupViewModel.
            modelClass.isAssignableFrom(AccountGroupViewModel::class.java) -> {
                val deps = AccountGroupDependencies(
                    application,
                    SettingRepositoryHolder.getRepository(application),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    AccountGroupProvider.get(application)
                )
                AccountGroupViewModel(deps) as T
            }

            // AccountGroupSortViewModel takes the same two arguments as
            // CreateAccountGroupsViewModel.
            modelClass.isAssignableFrom(AccountGroupSortViewModel::class.java) -> {
                AccountGroupSortViewModel(
                    SettingRepositoryHolder.getRepository(application),
                    AccountGroupProvider.get(application)
                ) as T
            }

            // AccountSortViewModel takes the account, security and point balance repositories
            // keyed by the user id, then insurance, account groups and the user repository.
            modelClass.isAssignableFrom(AccountSortViewModel::class.java) -> {
                AccountSortViewModel(
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    SecurityRepositoryHolder.getRepository(application, application.getUserId()),
                    PointBalanceProvider.get(application, application.getUserId()),
                    InsuranceAccountRepositoryProvider.get(application),
                    AccountGroupProvider.get(application),
                    UserRepositoryProvider.getUserRepository(application)
                ) as T
            }

            // AccountGroupTutorialViewModel's only argument is a new AccountBalanceSelector. The
            // selector is built from the same three lookups as the one in AccountBalanceViewModel.
            modelClass.isAssignableFrom(AccountGroupTutorialViewModel::class.java) -> {
                AccountGroupTutorialViewModel(
                    AccountBalanceSelector(
                        AccountRepositoryFactory.get(application, application.getUserId()),
                        AccountGroupProvider.get(application),
                        UserRepositoryProvider.getUserRepository(application)
                    )
                ) as T
            }

            // EditInputViewModel takes 16 positional arguments. InputDataRepositoryImpl,
            // InputDataUiMapper and ReceiptCache are constructed new for each view model. The
            // first two use the current user id. CurrencyFormatter comes from its own getInstance
            // accessor, and the analytics service wraps Firebase.analytics.
            modelClass.isAssignableFrom(EditInputViewModel::class.java) -> {
                EditInputViewModel(
                    application,
                    UserRepositoryProvider.getUserRepository(application),
                    PlaceRepositoryFactory.get(application, application.getUserId()),
                    GenreRepositoryProvider.get(application, application.getUserId()),
                    AccountRepositoryFactory.get(application, application.getUserId()),
                    InputDataRepositoryImpl(application, application.getUserId()),
                    SettingRepositoryHolder.getRepository(application),
                    MoneyRepositoryProvider.get(application, application.getUserId()),
                    CategoryRepositoryHolder.getRepository(application, application.getUserId()),
                    YahooPlaceRepositoryProvider.getYahooPlaceRepository(application),
                    StorageSettingRepositoryProvider.get(application),
                    MoneyTagRepositoryProvider.getMoneyTagRepository(application),
                    CurrencyFormatter.getInstance(application),
                    InputDataUiMapper(application, application.getUserId()),
                    FirebaseAnalyticsService(Firebase.analytics),
                    ReceiptCache(application)
                ) as T
            }

            // TagSettingViewModel and AddTagViewModel take identical arguments: the setting
            // repository and the money tag repository.
            modelClass.isAssignableFrom(TagSettingViewModel::class.java) -> {
                TagSettingViewModel(
                    SettingRepositoryHolder.getRepository(application),
                    MoneyTagRepositoryProvider.getMoneyTagRepository(application)
                ) as T
            }

            modelClass.isAssignableFrom(AddTagViewModel::class.java) -> {
                AddTagViewModel(
                    SettingRepositoryHolder.getRepository(application),
                    MoneyTagRepositoryProvider.getMoneyTagRepository(application)
                ) as T
            }

            // ReceiptAnalyzeViewModel needs only the application and the storage settings.
            modelClass.isAssignableFrom(ReceiptAnalyzeViewModel::class.java) -> {
                ReceiptAnalyzeViewModel(
                    application,
                    StorageSettingRepositoryProvider.get(application)
                ) as T
            }

            // StartupDataLoader is built inline from the notification, setting and storage setting
            // repositories. The setting and storage repositories are then also passed directly to
            // QuestionnaireListViewModel after it.
            modelClass.isAssignableFrom(QuestionnaireListViewModel::class.java) -> {
                QuestionnaireListViewModel(
                    StartupDataLoader(
                        NotificationRepositoryProvider.getNotificationRepository(application),
                        SettingRepositoryHolder.getRepository(application),
                        StorageSettingRepositoryProvider.get(application)
                    ),
                    SettingRepositoryHolder.getRepository(application),
                    StorageSettingRepositoryProvider.get(application),
                    UserRepositoryProvider.getUserRepository(application)
                ) as T
            }

            else -> super.create(modelClass)
        }
    }

    /**
     * The companion object holds the process-wide factory, so every screen gets the same factory
     * object.
     */
    companion object {
        /**
         * Stays null until getInstance first runs, then holds that factory. The factory keeps the
         * application from that first call.
         */
        private var instance: MainViewModelFactory? = null

        /** Returns the shared factory, creating it once under a lock on first use. */
        fun getInstance(application: ZaimApplication): MainViewModelFactory {
            // The field is read once into a local, so the null check and the return on this fast
            // path use the same value without taking the lock.
            val existing = instance
            if (existing != null) return existing

            // Only callers that saw null get here. Locking on the class object makes them enter
            // one at a time.
            synchronized(MainViewModelFactory::class.java) {
                // The second check inside the lock matters for a thread that waited while another
                // created the factory. That thread finds the field set and does not build a second
                // factory.
                if (instance == null) {
                    instance = MainViewModelFactory(application)
                }
            }
            // By this point the field is non-null, because this thread either set it inside the
            // lock or found it already set. The application passed on any later call is ignored.
            return instance!!
        }

        /** The names other screens call getInstance by. */
        fun getInstance3(application: ZaimApplication): MainViewModelFactory = getInstance(application)

        /**
         * Like getInstance3, this returns the same single factory as getInstance.
         */
        fun provideFactory(application: ZaimApplication): MainViewModelFactory = getInstance(application)

        /**
         * This companion create takes an application and returns the factory. It is separate from
         * the member create(modelClass), which returns a view model.
         */
        fun create(application: ZaimApplication): MainViewModelFactory = getInstance(application)
    }
}
