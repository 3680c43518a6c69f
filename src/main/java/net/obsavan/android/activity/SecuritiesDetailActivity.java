/*
 * Shows one securities online account: it fetches per-security value histories for a chosen
 * period, turns them into totals, a per-date series and a display range, and hands the combined
 * report to a list adapter. The period index comes from saved preferences, is forced to the first
 * period for non-premium users, and is changed through the period dialog or reset by retry. The
 * all-period choice first shows a loading dialog with rotation locked and starts loading only once
 * that dialog is shown; resetLoadingState undoes the lock. The screen also lets the user request a
 * fresh account fetch and delete the account.
 */
package net.obsavan.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import adapters.SecuritiesAdapter;

import loading.LoadingDialogFragment;

import dialogs.ErrorDialogFragment;
import dialogs.PeriodDialogFragment;

import helpers.DialogManager;
import helpers.ImageLoader;
import helpers.PermissionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.OnlineAccountProxyModel;
import net.obsavan.android.data.model.PremiumStatusModel;
import net.obsavan.android.data.model.SecurityValuesModel;
import net.obsavan.android.services.ProxyServerIntentService;
import net.obsavan.android.view.activity.BillingPremiumActivity;

import org.joda.time.DateTime;

import session.UserSession;

import repository.OnlineAccountClient;
import repository.OnlineAccountRepository;
import repository.SecurityPreferences;
import repository.UserSessionProvider;

import tf.Observable;
import tf.ObservableSource;
import tf.Single;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.MenuIds;
import res.StringIds;
import res.ViewIds;

import utils.ConfigurationChecker;
import utils.Logger;
import utils.ReportHelper;
import utils.ThemeHelper;

import dates.DateUtils;

import scope.ActivityScope;
import scope.ActivityScopeImpl;

import analytics.AnalyticsTracker;

import qg.Schedulers;

import vf.AndroidSchedulers;

import wf.CompositeDisposable;

import premium.PremiumStatusLoader;

import registry.ScopeRegistry;

/**
 * Acts as the listener for the error, period and loading dialogs and for row taps in the
 * securities adapter, so most user actions arrive through the overridden callbacks below.
 */
public class SecuritiesDetailActivity extends BaseActivity implements ErrorDialogFragment.Listener,
        PeriodDialogFragment.Listener, SecuritiesAdapter.SecuritiesAdapterListener,
        LoadingDialogFragment.Listener {


    private static final String ICON_COLOR = "icon_color";
    /**
     * Static, so it outlives a single activity instance; onDestroy clears it only when the
     * activity is not being recreated for a configuration change, and onLoadError clears it on
     * failure.
     */
    private static Observable<SecuritiesAdapter.SecuritiesReport> securitiesObservable;
    private ActivityScope scope;
    /**
     * -1 marks a missing extra; onCreate finishes the activity when it stays at -1.
     */
    private long onlineAccountId = -1;
    private SecuritiesAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    private DialogManager dialogs = new DialogManager();
    // 0: 1ヶ月, 1: 6ヶ月, 2: 1年, 3: 全期間
    private int period;
    /**
     * Starts from the default status so the update button and click handler have a value before
     * onCreate loads the real one.
     */
    private PremiumStatusModel premiumStatus = PremiumStatusModel.DEFAULT;
    private String accountName;

    /**
     * Adds the system-bar insets on top of the original padding and margin captured in setupInsets
     * rather than the current ones, so repeated inset passes don't pile up. Example: a list bottom
     * padding of 16 and a bottom inset of 48 give 64, and a button margin of 24 becomes 72.
     */
    private static WindowInsetsCompat applyWindowInsets(Toolbar toolbar, RecyclerView recyclerView, int recyclerViewPadding, MaterialButton overlaidButton, int buttonMargin, View view, WindowInsetsCompat insets) {
        Insets systemInsets = ThemeHelper.getSystemInsets(insets);
        // Bottom padding is left at 0 because the list below takes the bottom inset.
        toolbar.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, 0);
        recyclerView.setPadding(systemInsets.left, 0, systemInsets.right, recyclerViewPadding + systemInsets.bottom);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) overlaidButton.getLayoutParams();
        lp.bottomMargin = buttonMargin + systemInsets.bottom;
        overlaidButton.setLayoutParams(lp);
        return insets;
    }

    /**
     * Users whose status allows updating trigger a remote fetch; everyone else is sent to the
     * purchase screen with a source label instead.
     */
    private void onUpdateClick(View view) {
        if (premiumStatus.isEnableUpdateOnlineAccount()) {
            AnalyticsTracker.trackUpdate(scope);
            fetchOnlineAccountProxy(onlineAccountId);
        } else {
            startActivity(BillingPremiumActivity.createIntent(this, "update_bank_detail"));
        }
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    public void onErrorPositive(int requestCode) {
        finish();
    }

    @Override
    public void onErrorNeutral(int requestCode) {

    }

    @Override
    public void onPeriodNeutral(int requestCode) {

    }

    /**
     * Dismissing the period dialog without choosing closes the whole screen.
     */
    @Override
    public void onPeriodDismissed(int requestCode) {
        finish();
    }

    /**
     * Retry always falls back to the first period and saves it, so a failing all-period load is
     * not repeated on the next launch.
     */
    @Override
    public void onRetry() {
        disposables.f();
        dismissLoadingDialog();
        resetLoadingState();
        period = 0;
        SecurityPreferences.getInstance(this).setSecuritiesPeriod(period);
        loadSecurities();
    }

    @Override
    public void onSecuritySelected(SecurityValuesModel model) {
        startActivity(SecuritiesUnitDetailActivity.createIntent(this, model));
    }

    @Override
    public void onLoadingCancelled(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records a breadcrumb before anything else so crash reports show this screen was entered.
        FirebaseCrashlytics.getInstance().c("D/SecuritiesDetailActivity onCreate");
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(LayoutIds.activitySecuritiesDetail);
        setupInsets();

        // The scope is built before the options menu is refreshed and before registration so both
        // see the same instance.
        scope = new ActivityScopeImpl(screen);
        invalidateOptionsMenu();
        ScopeRegistry.register(scope);

        ZaimApplication application = (ZaimApplication) getApplication();
        application.initialize();

        if (!PermissionHelper.isGranted()) {
            PermissionHelper.request(this);
        }

        accountName = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        setupToolbar();
        dialogs.attach(getSupportFragmentManager());

        // The key must match the one written in createIntent.
        onlineAccountId = getIntent().getLongExtra("online_accout_id", -1);
        if (onlineAccountId == -1) {
            Toast.makeText(this, StringIds.errorMessage, Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("OnlineAccountId " + onlineAccountId + " is not found"));
            finish();
            return;
        }

        // Read from preferences first; non-premium users are then overridden to period 0, but the
        // saved value is left untouched.
        period = SecurityPreferences.getInstance(this).getSecuritiesPeriod();

        UserSession session = UserSessionProvider.get(this);
        premiumStatus = new PremiumStatusLoader(session).load(session.getUser().remoteId);
        if (!premiumStatus.isPremium()) {
            // 無料版の場合はデフォルト期間にする
            period = 0;
        }

        // The adapter and button must exist before loading starts, since showReport writes into
        // the adapter.
        setupRecyclerView();
        setupUpdateButton();

        // Period 3 (all data) can take long, so the load waits until the loading dialog is on
        // screen; other periods load straight away.
        if (period == 3) {
            showLoadingDialog();
            findLoadingDialog().setOnShownListener(this::loadSecurities);
        } else {
            loadSecurities();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.securitiesDetail, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.a();
        }
        // During a rotation or other configuration change the static observable is kept for the
        // next instance.
        if (!ConfigurationChecker.isChangingConfigurations(this)) {
            securitiesObservable = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancelling the confirmation by back press or outside tap closes the screen, while the
        // cancel button only closes the dialog.
        if (item.getItemId() == ViewIds.menuDelete) {

            new AlertDialog.Builder(this)
                    .setTitle(StringIds.deleteTitle)
                    .setMessage(getString(StringIds.deleteMessage, accountName))
                    .setPositiveButton(StringIds.deleteButton, this::onDeleteConfirmed)
                    .setNegativeButton(StringIds.cancelButton, null)
                    .setOnCancelListener(this::onDeleteCancelled)
                    .show();
        }
        // Returns true for every item, including ones other than delete.
        return true;
    }

    @Override
    protected void onPause() {
        dialogs.pause();
        super.onPause();

        // Runs on every pause so a rotation lock from the loading dialog is never left in place.
        resetLoadingState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogs.resume();
    }

    @Override
    public void onPeriodSelected(int selectedIndex) {
        // The chosen period is saved before loading so fetchStartDate and periodStartDate read the
        // new value.
        period = selectedIndex;
        SecurityPreferences.getInstance(this).setSecuritiesPeriod(period);

        if (period == 3) {
            showLoadingDialog();
            findLoadingDialog().setOnShownListener(this::loadSecurities);
        } else {
            loadSecurities();
        }
    }

    private static ObservableSource<SecurityValuesModel.SecurityValueModel> toSeriesValues(SecurityValuesModel security) {
        return Observable.fromIterable(security.values);
    }

    /**
     * Sums values that share a date string into one entry. Example: values 100 and 250 on the same
     * date become a single entry of 350.
     */
    private static TreeMap addValueToMap(TreeMap map, SecurityValuesModel.SecurityValueModel value) {
        String date = value.date;
        if (map.containsKey(date)) {
            long amount = (Long)map.get(date);
            amount += value.value;
            map.put(date, amount);
        } else {
            map.put(value.date, value.value);
        }
        return map;
    }

    private static ObservableSource<SecurityValuesModel.SecurityValueModel> toDisplayValues(SecurityValuesModel security) {
        return Observable.fromIterable(security.values);
    }

    /**
     * Keeps whichever date parses to the smaller time, so the reduction in loadSecurities yields
     * the oldest value date, or today when every value date is later than the seed.
     */
    private static String latestDate(String date, SecurityValuesModel.SecurityValueModel value) {
        long current = DateUtils.parseToMillis(date);
        long next = DateUtils.parseToMillis(value.date);
        if (current < next) {
            return date;
        } else {
            return value.date;
        }
    }

    private ObservableSource buildReportUntilToday(Observable seriesValues, String endDate) {
        return ReportHelper.buildRangeReport(seriesValues, getString(StringIds.dateRangeTitle), endDate, todayString());
    }

    private ObservableSource buildReport(Observable seriesValues, String date) {
        return ReportHelper.buildReport(seriesValues, getString(StringIds.dateFormat), date);
    }

    /**
     * Waits for the amount and profit totals with blockingGet, so it must run off the main thread,
     * where the combining step is placed.
     */
    private static SecuritiesAdapter.SecuritiesReport createReport(
            Single<Long> amountSum,
            Single<Long> profitSum,
            ArrayList<SecurityValuesModel> securityItems,
            ArrayList displayValues,
            ArrayList seriesValues) {

        return new SecuritiesAdapter.SecuritiesReport(securityItems, amountSum.blockingGet(), profitSum.blockingGet(), displayValues, seriesValues);
    }

    /**
     * Clears any progress or error dialog first, so a report that arrives after an earlier failure
     * replaces the error.
     */
    private void showReport(SecuritiesAdapter.SecuritiesReport report) {
        dialogs.dismiss("progress_dialog_tag");
        dialogs.dismiss("error_dialog_tag");
        adapter.setReport(report, period);
        dismissLoadingDialog();
        resetLoadingState();
    }

    /**
     * Clearing the static observable keeps a failed pipeline from being reused.
     */
    private void onLoadError(Throwable error) {
        securitiesObservable = null;
        dialogs.dismiss("progress_dialog_tag");
        dialogs.showErrorDialog("error_dialog_tag", 0, getString(StringIds.errorMessage), getString(StringIds.errorTitle), android.R.string.ok);
        dismissLoadingDialog();
        resetLoadingState();
        Logger.error(SecuritiesDetailActivity.class, "", error);
    }

    private void loadSecurities() {

        OnlineAccountRepository repository = OnlineAccountRepository.getInstance(this, ((ZaimApplication) getApplication()).getDataSource());
        // The fetch window starts earlier than the displayed period; see fetchStartDate.
        Single<List<SecurityValuesModel>> values = repository.fetchSecurityValues(onlineAccountId, fetchStartDate(), todayString());
        Observable<SecurityValuesModel> items = values.toObservable()
                .w(SecuritiesDetailActivity::toIterable)
                .f();

        // Each reduce builds one result from the same item stream: the list of securities, the
        // value total and the profit total.
        Single<ArrayList<SecurityValuesModel>> securityItems = items.reduce(new ArrayList<>(), SecuritiesDetailActivity::addModel);
        Single<Long> totalAmount = items.reduce(0L, SecuritiesDetailActivity::sumValues);
        Single<Long> totalProfit = items.reduce(0L, SecuritiesDetailActivity::sumProfits);

        // 日付ごとに金額を合計する
        Observable<TreeMap> seriesValues = items
                .s(SecuritiesDetailActivity::toSeriesValues)
                .reduce(new TreeMap(), SecuritiesDetailActivity::addValueToMap)
                .toObservable()
                .f();

        // Seeded with today's date, so with no values the range simply starts today.
        Single<String> endDate = items
                .s(SecuritiesDetailActivity::toDisplayValues)
                .reduce(DateUtils.formatDate(new Date().getTime()), SecuritiesDetailActivity::latestDate);

        Observable displayValues;
        Observable seriesValuesFromStartDate;
        // For all data there is no fixed start date, so both the display range and the series
        // start at the oldest date found in the fetched values.
        if (period == 3) {
            // 全期間の場合は取得したデータの最も古い日付から集計する
            displayValues = endDate.toObservable()
                    .s(date -> buildReportUntilToday(seriesValues, date));

            seriesValuesFromStartDate = endDate.toObservable()
                    .s(date -> buildReport(seriesValues, date));

        } else {
            // Computed once here, so both reports use the same start date even if the day changes
            // mid-load.
            String startDate = periodStartDate();

            displayValues = ReportHelper.buildRangeReport(seriesValues, getString(StringIds.dateRangeTitle), startDate, todayString());
            seriesValuesFromStartDate = ReportHelper.buildReport(seriesValues, getString(StringIds.dateFormat), startDate);
        }

        securitiesObservable = Observable.V(
                securityItems.toObservable(),
                displayValues,
                seriesValuesFromStartDate,
                (item, display, series) -> createReport(totalAmount, totalProfit, (ArrayList) item, (ArrayList) display, (ArrayList) series)
        )
                .N(Schedulers.b()) // 計算処理だけバックグランドに明示
                .f();

        // Results are delivered on the main thread because showReport and onLoadError touch views
        // and dialogs.
        disposables.e(
                securitiesObservable
                        .C(AndroidSchedulers.mainThread())
                        .K(this::showReport, this::onLoadError)
        );
    }

    /**
     * Locking orientation keeps the activity from being recreated while the long load runs;
     * resetLoadingState unlocks it again.
     */
    private void showLoadingDialog() {
        // ダイアログ表示中の回転を許可しない
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        FragmentTransaction transaction = getSupportFragmentManager().q();
        LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance(getString(StringIds.loadingTitle), getString(StringIds.loadingMessage));
        loadingDialog.show(transaction, "loading_dialog_tag");
    }

    private void fetchOnlineAccountProxy(Long onlineAccountId) {
        Single<OnlineAccountProxyModel> requestResponse = OnlineAccountClient.getInstance(this)
                .requestOnlineAccountFetch(onlineAccountId, 1);

        // The request runs on a background scheduler and its result or error is handled on the
        // main thread.
        disposables.e(requestResponse.s(Schedulers.b()).o(AndroidSchedulers.mainThread()).q(this::onProxyReceived, this::onProxyError));
    }

    private void onProxyReceived(OnlineAccountProxyModel response) {

        // The success message is shown even when the response carries no proxy.
        Snackbar.make(findViewById(ViewIds.rootLayout), StringIds.updatedMessage, Snackbar.LENGTH_LONG).a0();

        if (response.proxy == null) {
            return;
        }

        Logger.debug(SecuritiesDetailActivity.class, "proxy=" + response.proxy);
        // Only a response with a proxy starts the proxy service, passing that proxy's url and key.
        startService(ProxyServerIntentService.createIntent(this, response.proxy.url, response.proxy.key));
    }

    private void onProxyError(Throwable error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        Snackbar.make(findViewById(ViewIds.rootLayout), StringIds.updateFailedMessage, Snackbar.LENGTH_LONG).a0();
    }

    private void setupInsets() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        RecyclerView recyclerView = findViewById(ViewIds.securitiesList);
        MaterialButton updateButton = findViewById(ViewIds.updateButton);

        // Captured once, before any insets arrive, so applyWindowInsets always adds to the
        // layout's own values.
        int defaultRecyclerViewPadding = recyclerView.getPaddingBottom();
        int defaultUpdateButtonMargin = ((ViewGroup.MarginLayoutParams) updateButton.getLayoutParams()).bottomMargin;

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) ->
                applyWindowInsets(toolbar, recyclerView, defaultRecyclerViewPadding, updateButton, defaultUpdateButtonMargin, v, insets)
        );
    }

    private static Long sumValues(Long amount, SecurityValuesModel item) {
        return amount + item.value;
    }

    /**
     * Null profits count as zero. Example: profits 120, null and -30 sum to 90.
     */
    private static Long sumProfits(Long profit, SecurityValuesModel item) {
        if (item.profit != null) {
            return profit + Long.valueOf(item.profit);
        } else {
            return profit;
        }
    }

    private static Iterable<SecurityValuesModel> toIterable(List<SecurityValuesModel> list) {
        return list;
    }

    private static ArrayList<SecurityValuesModel> addModel(ArrayList<SecurityValuesModel> items, SecurityValuesModel value) {
        items.add(value);
        return items;
    }

    private static void ignoreError(Throwable error) {}

    /**
     * Packs the account id, name and icon color under the keys onCreate and setupToolbar read
     * back.
     */
    public static Intent createIntent(Context context, long onlineAccountId, String accountName, int iconColor) {
        Intent intent = new Intent(context, SecuritiesDetailActivity.class);
        intent.putExtra("online_accout_id", onlineAccountId);
        intent.putExtra(Intent.EXTRA_TITLE, accountName);
        intent.putExtra(ICON_COLOR, iconColor);
        return intent;
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        OnlineAccountRepository repository = OnlineAccountRepository.getInstance(this, ((ZaimApplication) getApplication()).getDataSource());
        // On success the screen closes; a failed delete is ignored and the screen stays open.
        disposables.e(
            repository.delete(onlineAccountId)
                .t(Schedulers.b())
                .o(AndroidSchedulers.mainThread())
                .r(this::finish, SecuritiesDetailActivity::ignoreError)
        );
    }

    private void onDeleteCancelled(DialogInterface dialog) {
        finish();
    }

    /**
     * Safe to call when no loading dialog exists; the orientation is always reset either way.
     */
    private void resetLoadingState() {
        LoadingDialogFragment fragment;
        if ((fragment = findLoadingDialog()) != null) {
            fragment.n3();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private String todayString() {
        return DateTime.now().toString(getString(StringIds.dateFormat));
    }

    /**
     * The fragment may be absent, so callers check for null.
     */
    private LoadingDialogFragment findLoadingDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.h0();
        return (LoadingDialogFragment) fragmentManager.findFragmentByTag("loading_dialog_tag");
    }

    private void dismissLoadingDialog() {
        if (findLoadingDialog() != null) {
            findLoadingDialog().dismissLoading();
        }
    }

    /**
     * Maps the period index to the first displayed date: 30 days, 6 months or 1 year back. Any
     * other index, including 3, falls to 30 days, but loadSecurities never calls this for period
     * 3.
     */
    private String periodStartDate() {
        DateTime now = DateTime.now();
        String start;
        switch (period) {
            case 0:
                start = now.minusDays(30).toString(getString(StringIds.dateFormat));
                break;
            case 1:
                start = now.minusMonths(6).toString(getString(StringIds.dateFormat));
                break;
            case 2:
                start = now.minusYears(1).toString(getString(StringIds.dateFormat));
                break;
            default:
                start = now.minusDays(30).toString(getString(StringIds.dateFormat));
                break;
        }
        return start;
    }

    /**
     * Each fetch window is wider than its display window (40 days against 30, 7 months against 6,
     * 2 years against 1), so values from before the displayed start are also fetched. Period 3
     * uses a fixed early date so every stored value is requested.
     */
    private String fetchStartDate() {
        DateTime now = DateTime.now();
        String date;
        switch (period) {
            case 0:
                date = now.minusDays(40).toString(getString(StringIds.dateFormat));
                break;
            case 1:
                date = now.minusMonths(7).toString(getString(StringIds.dateFormat));
                break;
            case 2:
                date = now.minusYears(2).toString(getString(StringIds.dateFormat));
                break;
            case 3:
                // 全期間
                date = "1970-01-01";
                break;
            default:
                date = now.minusDays(40).toString(getString(StringIds.dateFormat));
                break;
        }
        return date;
    }

    /**
     * Users without update rights get the premium icon and color, but the button stays clickable
     * and leads to the purchase screen.
     */
    private void setupUpdateButton() {
        MaterialButton updateButton = findViewById(ViewIds.updateButton);

        if (!premiumStatus.isEnableUpdateOnlineAccount()) {
            updateButton.setIconResource(DrawableIds.premiumIcon);
            updateButton.setBackgroundTintList(ContextCompat.getColorStateList(this, ColorIds.colorPremium));
        }
        updateButton.setOnClickListener(this::onUpdateClick);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(ViewIds.securitiesList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Premium for the adapter comes from the session user, separately from the loaded premium
        // status.
        boolean isPremium = UserSessionProvider.get(this).getUser().isPremium();
        adapter = new SecuritiesAdapter(this, isPremium, this);
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().x("");
        }

        toolbar.setNavigationIcon(DrawableIds.backArrow);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        ImageView accountImage = findViewById(ViewIds.accountIcon);
        // A missing color extra gives 0 as the icon background.
        int bgColor = getIntent().getIntExtra(ICON_COLOR, 0);
        ImageLoader.getInstance().loadIcon(this, "https://static.example/public/images/accounts/defaults/securities.png", bgColor, true, accountImage);

        TextView textView = findViewById(ViewIds.accountName);
        textView.setText(accountName);
    }

}
