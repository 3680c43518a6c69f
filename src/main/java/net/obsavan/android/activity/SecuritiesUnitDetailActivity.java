/*
 * Shows one security's header, period tabs and line chart of values, starting from the
 * SecurityValuesModel passed in the intent. onCreate builds the layout from that model, binds the
 * tabs and toolbar, and for premium users restores the saved period through selectPeriod. Picking
 * a period saves it, then either loads at once or, for the custom period 3, first shows a loading
 * dialog whose callback loads. loadValues fetches the account's values, keeps the model for this
 * security and passes it to setSecurityValuesAndRedraw, which leads through loadChartData to
 * renderChart. The disposables field receives each load and chart chain and is acted on in
 * onCancel and onDestroy.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.analytics.FirebaseAnalytics;

import common.AppState;
import common.SecurityDisplayMapper;

import databinding.ActivitySecuritiesUnitDetailBinding;
import databinding.SecuritiesTypeOneHeaderBinding;
import databinding.SecuritiesTypeTwoHeaderBinding;

import dates.DateUtils;

import dialog.LoadingDialogFragment;

import display.SecurityDisplay;
import display.SecurityValueDisplay;

import helper.ChartHelper;
import helper.LifecycleUtils;
import helper.WindowInsetsHelper;

import hh.o_2;
import hh.r_2;
import hh.u_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.SecurityValuesModel;
import net.obsavan.android.view.activity.BillingPremiumActivity;

import org.joda.time.DateTime;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import store.SecurityRepository;
import store.Settings;
import store.UserRepository;

import trackers.AnalyticsTracker;
import trackers.FirebaseAnalyticsTracker;

import tracking.TrackerRegistry;

public class SecuritiesUnitDetailActivity extends BaseActivity implements LoadingDialogFragment.Listener {
    /**
     * Static, so it outlives the activity instance; loadChartData sets it and onDestroy clears it
     * unless the activity is being recreated for a configuration change.
     */
    private static o_2 pendingSubscription;
    /**
     * Colour for every unselected tab label; the selected label is set to -1, the colour int for
     * opaque white.
     */
    private static final int unselectedColorRes = Colors.periodTabText;
    private RelativeLayout allTab;
    private TextView allTabLabel;
    private LineChart chart;
    private RelativeLayout customTab;
    private ImageView customIcon;
    private TextView customLabel;
    private kh.a_2 disposables;
    private boolean isPremium;
    private RelativeLayout oneYearTab;
    private ImageView oneYearIcon;
    private TextView oneYearLabel;
    /**
     * Chart period: 1 is six months, 2 is one year, 3 is custom from the earliest value, and any
     * other value (0 in practice) is the All tab. selectPeriod saves it to Settings each time a
     * tab is picked.
     */
    private int period;
    private AnalyticsTracker analytics;
    private SecurityValuesModel securityValues;
    private RelativeLayout sixMonthTab;
    private ImageView sixMonthIcon;
    private TextView sixMonthLabel;

    /**
     * The model travels as a Serializable extra; onCreate reads it back with getSerializableExtra
     * under the same key, so the two keys must match.
     */
    public static Intent createIntent(Context context, SecurityValuesModel securityValuesModel) {
        Intent intent = new Intent(context, SecuritiesUnitDetailActivity.class);
        intent.putExtra("security_values_model", securityValuesModel);
        return intent;
    }

    /**
     * Start of the displayed window in the Strings.dateFormat pattern: six months back for period
     * 1, one year for 2, and 30 days for anything else, so the All tab also shows 30 days. Period
     * 3 does not use this, because loadChartData starts from the earliest value instead.
     */
    private String startDateString() {
        DateTime now = DateTime.now();
        int selected = this.period;
        if (selected == 1) {
            return now.minusMonths(6).toString(getString(Strings.dateFormat));
        }
        if (selected != 2) {
            return now.minusDays(30).toString(getString(Strings.dateFormat));
        }
        return now.minusYears(1).toString(getString(Strings.dateFormat));
    }

    /**
     * Start of the fetch window, always wider than the displayed one: 7 months for period 1
     * against 6 shown, 2 years for 2 against 1, 40 days for anything else against 30. Period 3
     * uses a fixed epoch start, so every stored value is requested.
     */
    private String rangeStartString() {
        DateTime now = DateTime.now();
        int selected = this.period;
        if (selected != 1) {
            if (selected != 2) {
                return selected != 3 ? now.minusDays(40).toString(getString(Strings.dateFormat)) : "1970-01-01";
            }
            return now.minusYears(2).toString(getString(Strings.dateFormat));
        }
        return now.minusMonths(7).toString(getString(Strings.dateFormat));
    }

    private String todayString() {
        return DateTime.now().toString(getString(Strings.dateFormat));
    }

    /**
     * Looks the dialog up by the tag that showLoadingDialog uses; the result is null when no
     * dialog is showing, and callers check for that.
     */
    private LoadingDialogFragment findLoadingDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.h0();
        return (LoadingDialogFragment) supportFragmentManager.findFragmentByTag("loading_dialog_tag");
    }

    private void showLoadingDialog() {
        // SCREEN_ORIENTATION_LOCKED
        setRequestedOrientation(14);
        LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance(getString(Strings.loadingDialogTitle), getString(Strings.loadingDialogMessage));
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        loadingDialog.show(transaction, "loading_dialog_tag");
    }

    private void dismissLoadingDialog() {
        // The dialog is looked up twice, and stopLoading runs only when one exists. Every caller
        // follows this with hideLoadingDialog.
        if (findLoadingDialog() != null) {
            findLoadingDialog().stopLoading();
        }
    }

    /**
     * The unspecified orientation is restored even when no dialog is found, so onPause and the
     * cancel path can call this without a check.
     */
    private void hideLoadingDialog() {
        DialogFragment loadingDialog = findLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.e3();
        }
        // SCREEN_ORIENTATION_UNSPECIFIED
        setRequestedOrientation(-1);
    }

    private void openPremium() {
        startActivity(BillingPremiumActivity.createIntent(this, "to_transition"));
    }

    /**
     * Resets all four tabs to unselected, highlights the chosen one, then saves the period and
     * loads. Any value other than 1, 2 or 3 highlights All. Example: selectPeriod(2) turns the
     * one-year label white, saves 2, and fetches values from two years back to today.
     */
    private void selectPeriod(int selected) {
        int color = androidx.core.content.ContextCompat.getColor(this, unselectedColorRes);
        this.allTabLabel.setTextColor(color);
        this.sixMonthLabel.setTextColor(color);
        this.oneYearLabel.setTextColor(color);
        this.customLabel.setTextColor(color);
        this.allTab.setSelected(false);
        this.sixMonthTab.setSelected(false);
        this.oneYearTab.setSelected(false);
        this.customTab.setSelected(false);
        if (selected == 1) {
            this.sixMonthLabel.setTextColor(-1);
            this.sixMonthTab.setSelected(true);
        } else if (selected == 2) {
            this.oneYearLabel.setTextColor(-1);
            this.oneYearTab.setSelected(true);
        } else if (selected != 3) {
            this.allTabLabel.setTextColor(-1);
            this.allTab.setSelected(true);
        } else {
            this.customLabel.setTextColor(-1);
            this.customTab.setSelected(true);
        }
        this.period = selected;
        Settings.getInstance(this).setChartPeriod(this.period);
        // The custom period does not load here: reloadValues runs only when the dialog invokes the
        // callback set on it.
        if (this.period == 3) {
            showLoadingDialog();
            findLoadingDialog().setCallback(() -> reloadValues());
            return;
        }
        loadValues(this.securityValues.onlineAccountId);
    }

    /**
     * A model matches only when both securityId and accountType equal those of the current model.
     */
    private boolean matchesCurrentSecurity(SecurityValuesModel securityValuesModel) {
        return securityValuesModel.securityId == this.securityValues.securityId && securityValuesModel.accountType == this.securityValues.accountType;
    }

    private void reloadValues() {
        loadValues(this.securityValues.onlineAccountId);
    }

    private void loadValues(long onlineAccountId) {
        // Requests every model for the online account from rangeStartString to today, turns the
        // list into its items, keeps only those matching this security, and passes the result to
        // setSecurityValuesAndRedraw. The chain goes to disposables, so onCancel and onDestroy can
        // reach it.
        this.disposables.c(SecurityRepository.getInstance(this, ((ZaimApplication) getApplication()).getApiClient())
                .getSecurityValues(onlineAccountId, rangeStartString(), todayString()).y()
                .w(list -> asIterable((List) list))
                .q(model -> matchesCurrentSecurity((SecurityValuesModel) model))
                .r().g(ei.a_2.b()).b(jh.a_2.a())
                .c(model -> setSecurityValuesAndRedraw((SecurityValuesModel) model)));
    }

    /**
     * isPremium must already be set. For non-premium users the lock icons on the six-month,
     * one-year and custom tabs are made visible (0 is View.VISIBLE). The All tab has no icon.
     */
    private void bindViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(Ids.periodAllTab);
        this.allTab = relativeLayout;
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecuritiesUnitDetailActivity.this.onAllClicked(view);
            }
        });
        this.allTabLabel = (TextView) findViewById(Ids.periodAllLabel);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(Ids.periodSixMonthTab);
        this.sixMonthTab = relativeLayout2;
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecuritiesUnitDetailActivity.this.onSixMonthClicked(view);
            }
        });
        this.sixMonthIcon = (ImageView) findViewById(Ids.periodSixMonthIcon);
        if (!this.isPremium) {
            this.sixMonthIcon.setVisibility(0);
        }
        this.sixMonthLabel = (TextView) findViewById(Ids.periodSixMonthLabel);
        RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(Ids.periodOneYearTab);
        this.oneYearTab = relativeLayout3;
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecuritiesUnitDetailActivity.this.onOneYearClicked(view);
            }
        });
        this.oneYearIcon = (ImageView) findViewById(Ids.periodOneYearIcon);
        if (!this.isPremium) {
            this.oneYearIcon.setVisibility(0);
        }
        this.oneYearLabel = (TextView) findViewById(Ids.periodOneYearLabel);
        RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(Ids.periodCustomTab);
        this.customTab = relativeLayout4;
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecuritiesUnitDetailActivity.this.onCustomClicked(view);
            }
        });
        this.customIcon = (ImageView) findViewById(Ids.periodCustomIcon);
        if (!this.isPremium) {
            this.customIcon.setVisibility(0);
        }
        this.customLabel = (TextView) findViewById(Ids.periodCustomLabel);
    }

    /**
     * Premium-only tabs send non-premium users to the billing screen and leave the period
     * unchanged; onAllClicked has no such check.
     */
    private void onSixMonthClicked(View view) {
        if (this.isPremium) {
            selectPeriod(1);
        } else {
            openPremium();
        }
    }

    private void onOneYearClicked(View view) {
        if (this.isPremium) {
            selectPeriod(2);
        } else {
            openPremium();
        }
    }

    private void onCustomClicked(View view) {
        if (this.isPremium) {
            selectPeriod(3);
        } else {
            openPremium();
        }
    }

    private void onAllClicked(View view) {
        selectPeriod(0);
    }

    /**
     * Runs when the loading dialog is cancelled. The chart falls back to period 0, which
     * selectPeriod saves once more and reloads using the 40-day fetch window.
     */
    @Override
    public void onCancel() {
        this.disposables.f();
        dismissLoadingDialog();
        hideLoadingDialog();
        this.period = 0;
        Settings.getInstance(this).setChartPeriod(this.period);
        selectPeriod(this.period);
    }

    /**
     * The freshly fetched model replaces the old one before redrawing, so loadChartData and the
     * next loadValues use the new values.
     */
    private void setSecurityValuesAndRedraw(SecurityValuesModel securityValuesModel) {
        this.securityValues = securityValuesModel;
        loadChartData();
    }

    /**
     * The latest value is the last list element, or null when the list is empty. Security types 1
     * and 2 get their own header layouts bound to the display objects, and any other type gets a
     * blank View. chart is looked up only after setContentView, so bindViews, setupToolbar and
     * setupInsets must run after this method.
     */
    private void buildLayout() {
        int size = this.securityValues.values.size();
        SecurityValuesModel.SecurityValueModel latestValue = size > 0 ? this.securityValues.values.get(size - 1) : null;
        SecurityDisplay security = SecurityDisplayMapper.toSecurityDisplay(this.securityValues);
        SecurityValueDisplay latest = SecurityDisplayMapper.toValueDisplay(latestValue);
        int securityType = this.securityValues.securityType;
        View header;
        if (securityType != 1) {
            if (securityType != 2) {
                header = new View(this);
            } else {
                header = getLayoutInflater().inflate(Layouts.securitiesTypeTwoHeader, null);
                SecuritiesTypeTwoHeaderBinding binding = (SecuritiesTypeTwoHeaderBinding) DataBindingUtil.a(header);
                if (binding != null) {
                    binding.setSecurity(security);
                    binding.setLatestValue(latest);
                }
            }
        } else {
            header = getLayoutInflater().inflate(Layouts.securitiesTypeOneHeader, null);
            SecuritiesTypeOneHeaderBinding binding = (SecuritiesTypeOneHeaderBinding) DataBindingUtil.a(header);
            if (binding != null) {
                binding.setSecurity(security);
                binding.setLatestValue(latest);
            }
        }
        View content = getLayoutInflater().inflate(Layouts.activitySecuritiesUnitDetail, null);
        ActivitySecuritiesUnitDetailBinding contentBinding = (ActivitySecuritiesUnitDetailBinding) DataBindingUtil.a(content);
        if (contentBinding != null) {
            contentBinding.setSecurity(security);
        }
        ((FrameLayout) content.findViewById(Ids.securitiesHeaderContainer)).addView(header);
        setContentView(content);
        this.chart = (LineChart) findViewById(Ids.securitiesChart);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(Ids.securitiesToolbar);
        toolbar.setTitle(this.securityValues.name);
        toolbar.setNavigationIcon(Drawables.icBack);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecuritiesUnitDetailActivity.this.onBackClicked(view);
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void setupInsets() {
        final Toolbar toolbar = (Toolbar) findViewById(Ids.securitiesToolbar);
        final ScrollView scrollView = (ScrollView) findViewById(Ids.securitiesScrollView);
        // 16908290 is android.R.id.content
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(16908290), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                return applyInsets(toolbar, scrollView, view, insets);
            }
        });
    }

    /**
     * The top, left and right system-bar insets pad the toolbar, and the bottom, left and right
     * insets pad the scroll view. The insets are returned unchanged.
     */
    private static WindowInsetsCompat applyInsets(Toolbar toolbar, ScrollView scrollView, View view, WindowInsetsCompat insets) {
        Insets systemBars = WindowInsetsHelper.getSystemBarInsets(insets);
        toolbar.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
        scrollView.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
        return insets;
    }

    /**
     * Builds a map from date to value and finds the earliest value date; a later value for the
     * same date replaces an earlier one. Period 3 builds labels and entries from that earliest
     * date, and other periods from startDateString, both up to today. Labels go first and entries
     * second into the object that renderChart receives.
     */
    private void loadChartData() {
        o_2 valuesByDate = o_2.y(this.securityValues.values)
                .F(new TreeMap<>(), (map, value) -> putValueByDate((TreeMap) map, (SecurityValuesModel.SecurityValueModel) value))
                .y().f();
        // Seeded with today's date, reduces to the earliest date among the values
        u_2 earliestDate = o_2.y(this.securityValues.values)
                .F(DateUtils.formatDate(new Date().getTime()), (date, value) -> earlierDate((String) date, (SecurityValuesModel.SecurityValueModel) value));
        o_2 labels = this.period == 3 ? earliestDate.y().s(date -> buildSeriesK(valuesByDate, (String) date))
                : ChartHelper.buildLabels(valuesByDate, getString(Strings.chartLabelFormat), startDateString(), todayString());
        o_2 entries = this.period == 3 ? earliestDate.y().s(date -> buildSeriesH(valuesByDate, (String) date))
                : ChartHelper.buildEntries(valuesByDate, getString(Strings.dateFormat), startDateString());
        o_2 chartData = o_2.V(labels, entries, (first, second) -> newChartData((ArrayList) first, (ArrayList) second))
                .N(ei.a_2.b()).f();
        pendingSubscription = chartData;
        this.disposables.c(chartData.C(jh.a_2.a()).J(data -> renderChart((c5.e_2) data)));
    }

    /**
     * Keys are the model's date strings, so the map iterates in string order.
     */
    private static TreeMap putValueByDate(TreeMap treeMap, SecurityValuesModel.SecurityValueModel securityValueModel) {
        treeMap.put(securityValueModel.date, securityValueModel.value);
        return treeMap;
    }

    /**
     * The accumulated date is kept only when it is strictly earlier; on a tie the value's date is
     * returned, and it is the same date.
     */
    private static String earlierDate(String str, SecurityValuesModel.SecurityValueModel securityValueModel) {
        long valueTime = DateUtils.parseDate(securityValueModel.date);
        return DateUtils.parseDate(str) < valueTime ? str : securityValueModel.date;
    }

    /**
     * Returns the same list typed as Iterable for the w step in loadValues.
     */
    private static Iterable asIterable(List list) {
        return list;
    }

    private r_2 buildSeriesK(o_2 valuesByDate, String str) {
        return ChartHelper.buildLabels(valuesByDate, getString(Strings.chartLabelFormat), str, todayString());
    }

    private r_2 buildSeriesH(o_2 valuesByDate, String str) {
        return ChartHelper.buildEntries(valuesByDate, getString(Strings.dateFormat), str);
    }

    private static c5.e_2 newChartData(ArrayList arrayList, ArrayList arrayList2) {
        return new c5.e_2(arrayList, arrayList2);
    }

    /**
     * Orders entries by their y value, for the Collections.max call in renderChart.
     */
    private static int compareEntries(Entry entry, Entry entry2) {
        return Float.compare(entry.getY(), entry2.getY());
    }

    /**
     * The 0 seed also means "no minimum yet", so an entry of 0 is replaced by the next one: y
     * values 0, 5, 3 give a minY of 3. minY is cast to long when passed on, so 3.7 becomes 3. The
     * dialog is stopped and hidden at the end, which is what closes it after a period-3 load.
     */
    private void renderChart(c5.e_2 chartData) {
        ChartHelper.setUpChart(this, this.chart, true);
        float minY = 0.0f;
        for (Object item : (List) chartData.b) {
            Entry entry = (Entry) item;
            if (minY == 0.0f || entry.getY() < minY) {
                minY = entry.getY();
            }
        }
        List list = (List) chartData.b;
        Comparator comparator = new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return SecuritiesUnitDetailActivity.compareEntries((Entry) first, (Entry) second);
            }
        };
        // An empty entry list (no values in the window) gives 0. The max is cast to long, so 12.9
        // becomes 12.
        long maxY = list.isEmpty() ? 0 : (long) ((Entry) Collections.max(list, comparator)).getY();
        ChartHelper.setChartData(this, this.chart, (List) chartData.a, (List) chartData.b, (long) minY, maxY);
        dismissLoadingDialog();
        hideLoadingDialog();
    }

    /**
     * Order matters: securityValues and isPremium must be set before buildLayout and bindViews
     * read them, and disposables must exist before any load. For non-premium users period becomes
     * 0 in memory only. The saved period is left as it was, and selectPeriod is not called, so no
     * load starts here.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().e("D/SecuritiesUnitDetailActivity onCreate");
        super.onCreate(bundle);
        WindowInsetsHelper.setUp(this);
        this.analytics = new FirebaseAnalyticsTracker(FirebaseAnalytics.getInstance(this));
        TrackerRegistry.register(this.analytics);
        ((ZaimApplication) getApplication()).setUpComponents();
        if (!AppState.isInitialized()) {
            AppState.initialize(this);
        }
        this.securityValues = (SecurityValuesModel) getIntent().getSerializableExtra("security_values_model");
        this.isPremium = UserRepository.getInstance(this).getUser().isPremium();
        this.disposables = new kh.a_2();
        this.period = Settings.getInstance(this).getChartPeriod();
        buildLayout();
        bindViews();
        setupToolbar();
        setupInsets();
        if (this.isPremium) {
            selectPeriod(this.period);
        } else {
            this.period = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // pendingSubscription is kept when the activity is recreated for a configuration change
        // and cleared on any other destroy.
        kh.a_2 disposables = this.disposables;
        if (disposables != null) {
            disposables.a();
        }
        if (!LifecycleUtils.isChangingConfigurations(this)) {
            pendingSubscription = null;
        }
        super.onDestroy();
    }

    /**
     * Hiding the dialog on pause also releases the orientation lock set by showLoadingDialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideLoadingDialog();
    }
}
