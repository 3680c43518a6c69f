/*
 * Hosts the screen where the user picks how to enter a record (receipt, manual, often-used or
 * simple), built as a ViewPager of fragments tied to a TabLayout. The static factories put the
 * entry point and the tab to open into intent extras. onCreate stores the entry-source flags in
 * the setting repository, may finish at once for finish or show-history intents, and otherwise
 * builds the toolbar, pager and tabs. The last selected tab position lives in the storage
 * repository while the activity exists: it is reset to 0 on a fresh start, updated on every page
 * change and removed in onDestroy. The tabTapped and tabSelectionReady fields let the page
 * listener log user swipes only, not taps or the initial preselection.
 */
package net.obsavan.android.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsEvents;
import analytics.LaunchTracker;

import net.obsavan.android.activity.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import dialog.PremiumPromptDialog;

import feature.ReceiptFeature;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.customview.SwipeLockableViewPager;
import net.obsavan.android.ui.main.MainActivity;

import org.joda.time.DateTime;

import net.obsavan.android.view.adapter.SelectInputMethodPagerAdapter;

import app.repository.provider.SettingRepositoryHolder;
import app.repository.provider.StorageSettingRepositoryProvider;
import app.repository.provider.UserRepositoryProvider;
import provider.SettingsProvider;

import res.Attrs;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import net.obsavan.android.data.repository.SettingRepository;
import net.obsavan.android.data.repository.StorageSettingRepository;

import tracker.DefaultInputMethodTracker;
import tracker.InputMethodTracker;

import tracking.InputMethodTracking;

import app.storage.InsetsUtils;
import util.LaunchCounter;
import app.theme2.ThemeUtils;

import viewmodel.InputMethodViewModel;

public class SelectInputMethodActivity extends BaseActivity implements PremiumPromptDialog.Listener {
    private InputMethodViewModel viewModel;
    /**
     * Set by onTabTapped just before it selects a tab, so the page listener skips its swipe event
     * for that change; the listener clears it on every page selection.
     */
    private boolean tabTapped = false;
    private StorageSettingRepository tabStore;
    private InputMethodTracker tracker;
    /**
     * Stays false until the initial tab selection has been handled, so the preselection made in
     * setupViewPager is not logged as a swipe.
     */
    private boolean tabSelectionReady = false;

    public static Intent createDateIntent(Context context, int year, int month, int dayOfMonth) {
        Intent intent = createBaseIntent(context);
        DateTime dateTime = new DateTime();
        // Starts from the current date-time and replaces year, month and day in that order, so
        // month is 1-based as Joda-Time expects; the day is set last, and a day that does not
        // exist in the chosen month makes Joda-Time throw. The result is stored as a yyyy-MM-dd
        // string.
        intent.putExtra("date", dateTime.withYear(year).withMonthOfYear(month).withDayOfMonth(dayOfMonth).toString("yyyy-MM-dd"));
        return intent;
    }

    public static Intent createAccountIntent(Context context, int year, int month, int dayOfMonth, long fromAccountId, long toAccountId) {
        // Builds on the date intent so both the date and the two account ids reach setupViewPager,
        // which reads a missing id as 0.
        Intent intent = createDateIntent(context, year, month, dayOfMonth);
        intent.putExtra("from_account_id", fromAccountId);
        intent.putExtra("to_account_id", toAccountId);
        return intent;
    }

    public static Intent createFinishIntent(Context context) {
        Intent intent = createBaseIntent(context);
        // onCreate checks only that this key exists, not its value, and then clears the home-page
        // flag and finishes without building any UI.
        intent.putExtra("finish_this", true);
        return intent;
    }

    /**
     * Every other factory starts from this bare intent and only adds extras to it.
     */
    public static Intent createBaseIntent(Context context) {
        return new Intent(context, SelectInputMethodActivity.class);
    }

    // The names other screens call these factories by (main screen, shortcut, calendar, account
    // and analysis screens).
    public static Intent createIntent(Context context) {
        return createBaseIntent(context);
    }

    public static Intent createIntent(Context context, long categoryId) {
        return createCategoryIntent(context, categoryId);
    }

    public static Intent createIntent(Context context, int year, int month, int dayOfMonth) {
        return createDateIntent(context, year, month, dayOfMonth);
    }

    public static Intent createIntent(Context context, long categoryId, long genreId,
                                      long fromAccountId, long toAccountId, String mode) {
        return createHistoryIntent(context, categoryId, genreId, fromAccountId, toAccountId, mode);
    }

    public static Intent createFabIntent(Context context) {
        return createHomePageIntent(context);
    }

    public static Intent createManualInputIntent(Context context) {
        // open_manual keeps the default MANUAL tab in setupViewPager and also skips restoring the
        // last saved tab.
        return createBaseIntent(context).putExtra("open_manual", true);
    }

    public static Intent createNormalIntent(Context context) {
        return createManualInputIntent(context);
    }

    public static Intent createCameraIntent(Context context) {
        return createReceiptIntent(context);
    }

    public static Intent createReceiptOnboardingIntent(Context context) {
        return createOnboardingIntent(context);
    }

    public static Intent createModeIntent(Context context, String mode) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("mode", mode);
        return intent;
    }

    public static Intent createHomeIncomeIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("is_from_home_page", true);
        // The mode string goes to the pager adapter unchanged; setupViewPager falls back to
        // payment only when it is absent or null.
        intent.putExtra("mode", "income");
        return intent;
    }

    public static Intent createHistoryIntent(Context context, long categoryId, long genreId,
                                             long fromAccountId, long toAccountId, String mode) {
        Intent intent = createBaseIntent(context);
        // is_from_history makes onCreate clear all three entry-source flags before the screen is
        // built.
        intent.putExtra("is_from_history", true);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("genre_id", genreId);
        intent.putExtra("from_account_id", fromAccountId);
        intent.putExtra("to_account_id", toAccountId);
        intent.putExtra("mode", mode);
        return intent;
    }

    public static Intent createHomePageIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("is_from_home_page", true);
        return intent;
    }

    public static Intent createWidgetIntent(Context context, String from) {
        // The widget source string picks the analytics event in trackWidgetOpen and, when it names
        // the receipt or favorite widget, sets the matching open flag; any other source opens
        // MANUAL, because is_from_widget also stops the saved tab from being restored.
        return createBaseIntent(context)
                .putExtra("is_from_widget", true)
                .putExtra("from_widget", from)
                .putExtra("open_receipt", from.equals("from_quick_recording_widget_receipt"))
                .putExtra("open_often_used", from.equals("from_quick_recording_widget_favorite"));
    }

    public static Intent createShortcutIntent(Context context) {
        Intent intent = createBaseIntent(context);
        // The shortcut flag is saved as an entry source in onCreate and, like the widget flag,
        // stops setupViewPager from restoring the last saved tab.
        intent.putExtra("is_from_shortcut", true);
        return intent;
    }

    public static Intent createCategoryIntent(Context context, long categoryId) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("category_id", categoryId);
        return intent;
    }

    public static Intent createOftenUsedIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("open_often_used", true);
        return intent;
    }

    public static Intent createOftenUsedShortcutIntent(Context context) {
        Intent intent = createOftenUsedIntent(context);
        intent.putExtra("is_from_shortcut", true);
        return intent;
    }

    public static Intent createReceiptIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("open_receipt", true);
        return intent;
    }

    public static Intent createReceiptShortcutIntent(Context context) {
        Intent intent = createReceiptIntent(context);
        intent.putExtra("is_from_shortcut", true);
        return intent;
    }

    public static Intent createOnboardingIntent(Context context) {
        // Onboarding builds on the receipt intent; setupViewPager then locks swiping and shows the
        // footer with a cancel button.
        Intent intent = createReceiptIntent(context);
        intent.putExtra("is_onboarding", true);
        return intent;
    }

    public static Intent createSimpleIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("open_simple", true);
        return intent;
    }

    public static Intent createSimpleShortcutIntent(Context context) {
        Intent intent = createSimpleIntent(context);
        intent.putExtra("is_from_shortcut", true);
        return intent;
    }

    /**
     * A show_history intent never builds this screen: onCreate forwards to MainActivity for each
     * set entry-source flag and finishes; isReceipt is passed along to MainActivity.
     */
    public static Intent createHistoryReceiptIntent(Context context, boolean isReceipt) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("show_history", true);
        intent.putExtra("show_in_app_review_is_receipt", isReceipt);
        return intent;
    }

    public static Intent createShowHistoryIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("show_history", true);
        return intent;
    }

    /**
     * Returns null when the date extra is absent, and that null is passed straight to the pager
     * adapter.
     */
    private String getDateExtra() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("date")) {
            return intent.getStringExtra("date");
        }

        return null;
    }

    @Override
    public void onDialogDismissed(boolean isFromSimple) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InsetsUtils.setup(this);

        // Requires the application object to be a ZaimApplication; it is initialized before any
        // repository is read.
        final ZaimApplication zaimApplication = (ZaimApplication) getApplicationContext();
        zaimApplication.ensureInitialized();
        // Assigned before any of the early finish paths below, so onDestroy can use it on every
        // path that gets this far.
        tabStore = StorageSettingRepositoryProvider.get(this);

        SettingRepository sessionState = SettingRepositoryHolder.getRepository(this);
        viewModel = new ViewModelProvider(this, InputMethodViewModel.Companion.getFactory()).get(InputMethodViewModel.class);
        tracker = new DefaultInputMethodTracker(analytics);

        Intent intent = getIntent();
        // Runs before the finish and show-history checks, so a widget open is logged even when the
        // activity finishes at once.
        trackWidgetOpen(intent);

        if (intent != null) {
            boolean isFromHomePage = intent.hasExtra("is_from_home_page");
            // Each entry-source flag is only set here; it stays in the setting repository until a
            // history, finish or show-history intent clears it.
            if (isFromHomePage && intent.getBooleanExtra("is_from_home_page", false)) {
                sessionState.saveIsFromHomePage();
            }

            boolean isFromShortcut = intent.hasExtra("is_from_shortcut");
            if (isFromShortcut && intent.getBooleanExtra("is_from_shortcut", false)) {
                sessionState.saveIsFromShortcut();
            }

            boolean isFromWidget = intent.hasExtra("is_from_widget");
            if (isFromWidget && intent.getBooleanExtra("is_from_widget", false)) {
                sessionState.saveIsFromWidget();
            }

            boolean isFromHistory = intent.hasExtra("is_from_history");
            if (isFromHistory && intent.getBooleanExtra("is_from_history", false)) {
                // Coming from history clears every source flag, so a later show-history intent
                // will not forward to MainActivity because of an earlier home, shortcut or widget
                // launch.
                sessionState.cleanIsFromHomePage();
                sessionState.cleanIsFromShortcut();
                sessionState.cleanIsFromWidget();
            }

            boolean finishThis = intent.hasExtra("finish_this");
            // Only the key's presence matters; an extra holding false also finishes.
            if (finishThis) {
                sessionState.cleanIsFromHomePage();
                finish();
                return;
            }

            // Each source flag that is set starts MainActivity once and is then cleared; with no
            // flag set the activity just finishes without starting anything.
            if (intent.getBooleanExtra("show_history", false)) {
                if (sessionState.getIsFromHomePage()) {
                    startMainActivity(intent);
                    sessionState.cleanIsFromHomePage();
                }

                if (sessionState.getIsFromShortcut()) {
                    startMainActivity(intent);
                    sessionState.cleanIsFromShortcut();
                }

                if (sessionState.getIsFromWidget()) {
                    startMainActivity(intent);
                    sessionState.cleanIsFromWidget();
                }
                finish();

                return;
            }
        }

        // A fresh launch resets the saved tab to 0; a recreated activity skips this reset.
        if (savedInstanceState == null) {
            tabStore.saveLastSelectedInputTab(0);
        }

        setContentView(Layouts.activity_select_input_method);

        setupInsets();
        setupToolbar();
        setupViewPager();

        // Runs after the pager is built, so the dialog appears over the finished screen.
        showPremiumPrompt(sessionState);

        LaunchTracker.track(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        // Removing the saved tab here makes the stored position last only as long as this
        // activity.
        tabStore.removeLastSelectedInputTab();
        super.onDestroy();
    }

    private void startMainActivity(Intent intent) {
        // The second argument says whether the key exists and the third gives its value, so
        // MainActivity can tell an absent flag from a false one.
        Intent mainIntent = MainActivity.createShowHistoryIntent(
                this,
                intent.hasExtra("show_in_app_review_is_receipt"),
                intent.getBooleanExtra("show_in_app_review_is_receipt", false)
        );
        startActivity(mainIntent);
    }

    private void setupViewPager() {
        Intent intent = getIntent();
        // Falls back to payment when the mode extra is absent or holds null.
        String mode = intent != null && intent.hasExtra("mode") && intent.getStringExtra("mode") != null
                ? intent.getStringExtra("mode")
                : "payment";
        final SwipeLockableViewPager viewPager = (SwipeLockableViewPager) findViewById(Ids.view_pager);
        long categoryId = 0;
        long genreId = 0;
        long fromAccountId = 0;
        long toAccountId = 0;
        if (intent != null) {
            // Each id defaults to 0 when its extra is absent, the same value used when there is no
            // intent at all.
            categoryId = intent.hasExtra("category_id")
                    ? intent.getLongExtra("category_id", 0)
                    : 0;
            genreId = intent.hasExtra("genre_id")
                    ? intent.getLongExtra("genre_id", 0)
                    : 0;
            fromAccountId = intent.hasExtra("from_account_id")
                    ? intent.getLongExtra("from_account_id", 0)
                    : 0;
            toAccountId = intent.hasExtra("to_account_id")
                    ? intent.getLongExtra("to_account_id", 0)
                    : 0;
        }
        boolean isOnboarding = intent != null
                ? intent.getBooleanExtra("is_onboarding", false)
                : false;
        // The adapter decides which tabs exist and in what order; receipt availability is passed
        // in, so every later position lookup goes through adapter.getTabs().
        SelectInputMethodPagerAdapter adapter =
                new SelectInputMethodPagerAdapter(this, getSupportFragmentManager(),
                        getDateExtra(),
                        ReceiptFeature.isAvailable(this),
                        mode,
                        categoryId,
                        genreId,
                        fromAccountId,
                        toAccountId,
                        isOnboarding);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Controls the soft keyboard through the pager view; onPageSelected uses it to hide
            // the keyboard on any page other than the simple tab.
            final SoftwareKeyboardControllerCompat pageTracker = new SoftwareKeyboardControllerCompat(viewPager);
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
                // 何もしない
            }

            @Override
            public void onPageSelected(int position) {
                // Saved on every selection, including programmatic ones, so the stored position
                // always matches the visible page.
                tabStore.saveLastSelectedInputTab(position);
                // タブのタップによる切り替えはここでは記録しない
                if (!tabTapped && tabSelectionReady) {
                    switch (adapter.getTabs().get(position)) {
                        case RECEIPT:
                            InputMethodTracking.logReceiptSwiped(tracker);
                            break;
                        case MANUAL:
                            InputMethodTracking.logManualSwiped(tracker);
                            break;
                        case OFTEN:
                            InputMethodTracking.logOftenUsedSwiped(tracker);
                            break;
                        case SIMPLE:
                            InputMethodTracking.logSimpleSwiped(tracker);
                            break;
                        default:
                            break;
                    }
                }
                // Cleared on every selection, so the next change counts as a swipe unless another
                // tap sets the flag again.
                tabTapped = false;
                // Posted so the fragment is told it became active only after the pager has
                // finished this page change.
                viewPager.post(() -> refreshPage(adapter, viewPager, position));

                // indexOf returns -1 when the adapter has no simple tab, and in that case the
                // keyboard is hidden on every page.
                if (position != adapter.getTabs().indexOf(SelectInputMethodPagerAdapter.Tabs.SIMPLE)) {
                    pageTracker.hide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 何もしない
            }

            private void refreshPage(SelectInputMethodPagerAdapter adapter, SwipeLockableViewPager viewPager, int position) {
                // Gets the fragment for the position through the adapter; only fragments that
                // implement TabChildListener are told they became active.
                Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, position);
                if (fragment instanceof TabChildListener) {
                    ((TabChildListener) fragment).onActive();
                }
            }
        });

        // During onboarding the pager cannot be swiped, so the page changes only through a tab or
        // through code.
        viewPager.setSwipeLocked(isOnboarding);
        // A limit of 3 keeps up to three pages on each side alive, so with four or fewer tabs no
        // fragment is destroyed when the user switches pages.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = (TabLayout) findViewById(Ids.tab_layout);
        // setupWithViewPager creates the tabs from the adapter's page titles; the loop below then
        // gives each tab a custom view.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0, size = tabLayout.getTabCount(); i < size; i++) {
            TabLayout.Tab t = tabLayout.getTabAt(i);
            if (t == null) {
                continue;
            }

            t.setCustomView(Layouts.tab_input_method);

            final View tabView = t.getCustomView();
            if (tabView != null) {
                int tabViewPosition = t.getPosition();
                // The tab's Tabs value is stored as the view tag; styleTab reads it to decide
                // whether the receipt badge may show.
                tabView.setTag(adapter.getTabs().get(tabViewPosition));
                // Taps on the custom view go through onTabTapped, which flags the tap and logs it
                // before selecting the tab.
                t.getCustomView().setOnClickListener(
                        v -> onTabTapped(tabLayout, tabViewPosition, t, adapter, v));
            }

            TextView title = ((TextView) t.getCustomView().findViewById(Ids.tab_title));
            title.setText(adapter.getPageTitle(i));

            // The first tab is styled as selected only when the settings ask for it; every other
            // tab gets a content description and the unselected style.
            if (i == 0) {
                if (SettingsProvider.get(this, ((ZaimApplication) getApplicationContext()).getSession())
                        .shouldHighlightFirstTab()) {
                    styleTab(t, true);
                }
            } else {
                t.setContentDescription(adapter.getPageTitle(i));
                styleTab(t, false);
            }
        }

        if (isOnboarding) {
            final View bottomLayout = findViewById(Ids.onboarding_footer);
            Button cancelButton = (Button) findViewById(Ids.cancel_button);

            cancelButton.setOnClickListener(v -> onCancelClicked(v));
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // Extends the pager-linked listener so that selecting a tab still moves the pager, and
        // adds the title colour styling on select and unselect.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                styleTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                styleTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                // On reselection the tab gets the selected style only when the pager is on the
                // first page; then the current fragment, if it implements TabChildListener, is
                // told about the reselection.
                styleTab(tab, viewPager.getCurrentItem() == 0);

                Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                if (!(fragment instanceof TabChildListener)) {
                    return;
                }
                ((TabChildListener) fragment).onTabReselected();
            }
        });
        // Picks the tab to open. open_receipt picks RECEIPT only if the feature is available and
        // otherwise leaves MANUAL. open_manual keeps MANUAL, and the often-used and simple flags
        // pick their tabs. With none of these flags, the saved position is restored if it is in
        // range, unless the launch came from a shortcut or widget. For example, a receipt shortcut
        // with the feature unavailable opens MANUAL.
        SelectInputMethodPagerAdapter.Tabs pageType = SelectInputMethodPagerAdapter.Tabs.MANUAL;
        final int managedValue = tabStore.getLastSavedInputTab();
        if (intent != null) {
            if (intent.getBooleanExtra("open_receipt", false)) {
                if (ReceiptFeature.isAvailable(this)) {
                    pageType = SelectInputMethodPagerAdapter.Tabs.RECEIPT;
                }
            } else if (intent.getBooleanExtra("open_manual", false)) {
                ;
            } else if (intent.getBooleanExtra("open_often_used", false)) {
                pageType = SelectInputMethodPagerAdapter.Tabs.OFTEN;
            } else if (intent.getBooleanExtra("open_simple", false)) {
                pageType = SelectInputMethodPagerAdapter.Tabs.SIMPLE;
            } else if (!intent.getBooleanExtra("is_from_shortcut", false)
                    && !intent.getBooleanExtra("is_from_widget", false)) {
                // The bounds check guards against a stored position that is negative or beyond the
                // current tabs, since the set of tabs can change with receipt availability.
                if (managedValue >= 0 && adapter.getTabs().size() > managedValue) {
                    pageType = adapter.getTabs().get(managedValue);
                }
            }
        } else {
            if (managedValue >= 0 && adapter.getTabs().size() > managedValue) {
                pageType = adapter.getTabs().get(managedValue);
            }
        }

        // indexOf gives -1 when the adapter lacks the chosen tab; then nothing is selected here
        // and swipe logging is turned on at once.
        int positionToOpen = adapter.getTabs().indexOf(pageType);
        if (positionToOpen != -1) {
            final TabLayout.Tab firstTab = tabLayout.getTabAt(positionToOpen);
            firstTab.select();
            // Posted so the flag flips only after this selection's page change has been handled,
            // which keeps the preselection out of the swipe logs.
            viewPager.post(() -> markTabSelectionReady());
        } else {
            tabSelectionReady = true;
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(Strings.select_input_method_title);
        toolbar.setNavigationIcon(Drawables.ic_back);
        toolbar.setNavigationOnClickListener(view -> onNavigateUpClicked(view));
    }

    private void setupInsets() {
        Toolbar toolbar = (Toolbar) findViewById(Ids.toolbar);
        TabLayout tabLayout = (TabLayout) findViewById(Ids.tab_layout);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content),
                (view, windowInsets) ->
                        applyWindowInsets(toolbar, tabLayout, view, windowInsets)
        );
    }

    /**
     * Pads the toolbar by the left, top and right insets with no bottom padding; the tab layout
     * takes the top inset only when the toolbar is hidden. The insets are returned unconsumed, so
     * child views still receive them.
     */
    private static WindowInsetsCompat applyWindowInsets(Toolbar toolbar, TabLayout tabLayout, View view, WindowInsetsCompat windowInsets) {
        Insets insets = InsetsUtils.getInsets(windowInsets);

        toolbar.setPadding(insets.left, insets.top, insets.right, 0);
        if (toolbar.getVisibility() != View.VISIBLE) {
            tabLayout.setPadding(0, insets.top, 0, 0);
        }

        return windowInsets;
    }

    private void onTabTapped(TabLayout tabLayout, int tabPosition, TabLayout.Tab tabView, SelectInputMethodPagerAdapter adapter, View v) {
        // A tap on the tab that is already selected does nothing here, so no tap is logged and
        // tabTapped stays false.
        if (tabLayout.getSelectedTabPosition() != tabPosition) {
            // Set before select so the page change that follows is not logged a second time as a
            // swipe.
            tabTapped = true;
            tabView.select();

            switch (adapter.getTabs().get(tabPosition)) {
                case RECEIPT:
                    InputMethodTracking.logReceiptTapped(tracker);
                    break;
                case MANUAL:
                    InputMethodTracking.logManualTapped(tracker);
                    break;
                case OFTEN:
                    InputMethodTracking.logOftenUsedTapped(tracker);
                    break;
                case SIMPLE:
                    InputMethodTracking.logSimpleTapped(tracker);
                    break;
                default:
                    break;
            }
        }
    }

    private void onCancelClicked(View view) {
        // The view model is told about the cancel before the activity finishes.
        viewModel.cancel();
        finish();
    }

    private void markTabSelectionReady() {
        tabSelectionReady = true;
    }

    private void onNavigateUpClicked(View view) {
        onBackPressed();
    }

    private void trackWidgetOpen(Intent intent) {
        // Sources not listed below, and intents without a from_widget extra, log nothing.
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("from_widget")) {
            String from = extras.getString("from_widget");
            switch (from) {
                case "from_quick_recording_widget_favorite":
                    AnalyticsEvents.logWidgetFavoriteOpened(FirebaseAnalytics.getInstance(this));
                    break;
                case "from_quick_recording_widget_manual":
                    AnalyticsEvents.logWidgetManualOpened(FirebaseAnalytics.getInstance(this));
                    break;
                case "from_quick_recording_widget_receipt":
                    AnalyticsEvents.logWidgetReceiptOpened(FirebaseAnalytics.getInstance(this));
                    break;
                default:
                    break;
            }
        }
    }

    private void styleTab(TabLayout.Tab tab, boolean selected) {
        final View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }

        TextView title = ((TextView) tabView.findViewById(Ids.tab_title));
        SettingRepository sessionState = SettingRepositoryHolder.getRepository(this);

        if (selected) {
            title.setTextColor(
                    ContextCompat.getColor(this, ThemeUtils.resolveColorRes(this, Attrs.selected_tab_text_color))
            );
            // Selecting any tab marks the receipt badge as shown, so once a tab has been selected
            // the badge on the receipt tab is hidden the next time it is styled.
            sessionState.setShownReceiptTabBadge();
        } else {
            title.setTextColor(
                    ContextCompat.getColor(this, android.R.color.tab_indicator_text)
            );
        }

        Object tag = tabView.getTag();
        // Tabs is an enum, so comparing references is enough to match the receipt tab.
        boolean isReceiptTab = tag != null && tag == SelectInputMethodPagerAdapter.Tabs.RECEIPT;

        View hasUpdate = tabView.findViewById(Ids.new_badge);
        // The badge is visible only on the receipt tab while the shown flag is unset; every other
        // tab always hides it.
        hasUpdate.setVisibility(!isReceiptTab || sessionState.getIsShownReceiptTabBadge() ? View.GONE : View.VISIBLE);
    }

    private void showPremiumPrompt(SettingRepository sessionState) {
        boolean isPremium = UserRepositoryProvider.getUserRepository(this).findCurrentUserSync().isPremium();
        int displayCount = LaunchCounter.getCount();
        // Shown only to a user who is not premium, when the launch count is exactly 1 and the
        // campaign-dialog setting is not set.
        if (!isPremium && displayCount == 1 && !sessionState.isShowPremiumCampaignDialog()) {
            PremiumPromptDialog dialog = PremiumPromptDialog.newInstance(displayCount);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Lets pager fragments react when their page becomes active or their tab is tapped again; both
     * methods default to doing nothing, so a fragment overrides only the ones it needs.
     */
    public interface TabChildListener {

        default void onTabReselected() {
            // 何もしない
        }

        default void onActive() {
            // 何もしない
        }
    }
}
