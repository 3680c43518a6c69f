package net.obsavan.android;

import android.accounts.Account;
import android.app.Application;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import analyze.period.PeriodViewModel;
import app.firebase.AppContextHolder;
import app.preferences.HolidayCache;
import app.repository.provider.StorageSettingRepositoryProvider;
import app.settings.CalendarRepository2;
import app.storage.DatePickerOptions;
import app.repository.provider.SettingRepositoryHolder;
import app.res.ActivityCounter;
import app.zaim.ApiFactory;
import com.google.firebase.FirebaseApp;
import io.reactivex.plugins.RxJavaPlugins;
import net.obsavan.android.activity.IgnoreErrorHandler;
import net.obsavan.android.data.helper.ZaimAccountManager;
import net.obsavan.android.data.source.ZaimDatabase;
import net.obsavan.android.viewmodel.SpentMoneyViewModel;
import net.openid.appauth.AuthState;
import org.json.JSONException;

/**
 * The application: holds the current user id that screens and services read, and starts what the
 * app needs at start (the application context holder, the activity counter, the local database, the
 * shared API holder app.zaim.ApiFactory, the stored current user id).
 * Firebase starts from the app's own options resource (google_app_id and the other google-services
 * values); without that resource FirebaseApp.initializeApp leaves it uninitialised.
 */
public class ZaimApplication extends Application implements androidx.work.Configuration.Provider {

    /** Held while a user session is written (alert/UserSettingsLogger). */
    public static final Lock sessionLock = new ReentrantLock();

    /** Held while a sync runs (helper/SyncHelper). */
    public static final Lock syncLock = new ReentrantLock();

    private final ActivityCounter activityCounter = new ActivityCounter();

    /** WorkManager starts from this on its first use; no startup provider is merged into the manifest. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    private volatile int userId;

    private volatile boolean initialized;

    private SpentMoneyViewModel spentMoneyViewModel;

    private PeriodViewModel periodViewModel;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
        FirebaseApp.initializeApp(this);
        registerActivityLifecycleCallbacks(activityCounter);
        // An error a disposed stream can no longer deliver (a read cancelled on the way) is dropped.
        RxJavaPlugins.setErrorHandler(IgnoreErrorHandler.INSTANCE::invoke);
        ensureInitialized();
    }

    // ---- current user id (0 = no user selected) ----

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int userId() {
        return getUserId();
    }

    public int currentUserId() {
        return getUserId();
    }

    public int getCurrentUserId() {
        return getUserId();
    }

    public int getUid() {
        return getUserId();
    }

    public int getId() {
        return getUserId();
    }

    public void setCurrentUserId(int userId) {
        setUserId(userId);
    }

    public void changeUserId(int userId) {
        setUserId(userId);
    }

    public void updateCurrentUser(int userId) {
        setUserId(userId);
    }

    // ---- local database ----

    /** The app's Room database (opened by the start-up work). */
    public ZaimDatabase getDatabase() {
        return ZaimDatabase.getInstance(this);
    }

    // ---- the user id under the names the repository providers take it by ----
    // The providers (MoneyRepositoryProvider, GenreRepositoryProvider, SecurityRepositoryHolder,
    // AccountRepositoryFactory, UserRepository.getEncryptedUserId ...) are keyed by the user id.

    public int dataSource() {
        return getUserId();
    }

    public int getDataSource() {
        return getUserId();
    }

    public int repositoryDependency() {
        return getUserId();
    }

    public int getRepositoryDependency() {
        return getUserId();
    }

    public int repositoryContext() {
        return getUserId();
    }

    public int dependencies() {
        return getUserId();
    }

    /** The user id as AccountDetailViewModel passes it to AccountRepositoryFactory (its "database" argument). */
    public int database() {
        return getUserId();
    }

    /** The user id as AlertNotifier keys the repositories by it. */
    public int getDbId() {
        return getUserId();
    }

    public int dataModule() {
        return getUserId();
    }

    public int cacheDuration() {
        return getUserId();
    }

    public int getCacheDuration() {
        return getUserId();
    }

    public int accountDataSource() {
        return getUserId();
    }

    public int getAccountDataSource() {
        return getUserId();
    }

    public int courseDataSource() {
        return getUserId();
    }

    public int getRepositoryType() {
        return getUserId();
    }

    public int getApiClient() {
        return getUserId();
    }

    public int getApiEnvironment() {
        return getUserId();
    }

    public int getAccountId() {
        return getUserId();
    }

    public int getSession() {
        return getUserId();
    }

    public int session() {
        return getUserId();
    }

    public int getEncryptionKey() {
        return getUserId();
    }

    public int appComponent() {
        return getUserId();
    }

    public int getAppComponent() {
        return getUserId();
    }

    public long currentAppId() {
        return getUserId();
    }

    // ---- sign-in ----

    /**
     * The access token of the current user's account: the account manager keeps the AppAuth state
     * (JSON) as the account's auth token (ZaimAccountManager.addOAuth2Account). Null when the current
     * user has no account or no readable token.
     */
    public String getAccessToken() {
        ZaimAccountManager accountManager = ZaimAccountManager.getInstance(this);
        Account account = accountManager.findAccountByUserId(getUserId());
        String authToken = account == null ? null : accountManager.getAuthToken(account);
        if (authToken == null) {
            return null;
        }
        try {
            return AuthState.jsonDeserialize(authToken).getAccessToken();
        } catch (JSONException e) {
            return null;
        }
    }

    // ---- view models shared by the screens of the process ----

    /** The spent-money period (week / month / year) the main screen's title and the analysis follow. */
    public synchronized SpentMoneyViewModel spentMoneyViewModel() {
        if (spentMoneyViewModel == null) {
            spentMoneyViewModel = new SpentMoneyViewModel(this);
        }
        return spentMoneyViewModel;
    }

    /** The analysis screen's period selection (period type, selected period, its range), kept across screens. */
    public synchronized PeriodViewModel getPeriodViewModel() {
        if (periodViewModel == null) {
            CalendarRepository2 cal = new CalendarRepository2(StorageSettingRepositoryProvider.get(this), HolidayCache.fromContext(this));
            periodViewModel = new PeriodViewModel(this, new DatePickerOptions(this, cal), cal);
        }
        return periodViewModel;
    }

    // ---- theme: the stored theme setting is keyed by the current user id ----

    public int getThemeId() {
        return getUserId();
    }

    public int themeId() {
        return getThemeId();
    }

    public int getThemeType() {
        return getThemeId();
    }

    public int getCurrentThemeId() {
        return getThemeId();
    }

    // ---- lazy start-up hooks called from activities and services ----

    /** Runs the start-up work once; later calls return at once. */
    public synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        if (!AppContextHolder.isInitialized()) {
            AppContextHolder.setContext(this);
        }
        ZaimDatabase.initialize(this);
        ApiFactory.get(this);
        if (userId == 0) {
            // Services and workers may run before any screen has synced the id: start from the
            // stored current user.
            userId = SettingRepositoryHolder.getRepository(this).getCurrentUserId();
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        ensureInitialized();
    }

    public void ensureSetup() {
        ensureInitialized();
    }

    public void setup() {
        ensureInitialized();
    }

    public void prepare() {
        ensureInitialized();
    }

    public void setUpComponents() {
        ensureInitialized();
    }

    public void initDependencies() {
        ensureInitialized();
    }

    public void onActivityCreated() {
        ensureInitialized();
    }

    public void onActivityCreate() {
        ensureInitialized();
    }

    public void onScreenCreated() {
        ensureInitialized();
    }
}
