/*
 * Hosts the history list screen and chooses its mode from boolean flags in the launch intent:
 * plain or filtered history, search results, unread or read online imports, or selection lists for
 * transfers, expenditures or receipt replacement. The static factories build those intents by
 * filling a Bundle of filter keys and handing it to createIntent(Context, Bundle). onCreate reads
 * the flags into fields first, then sets up the toolbar, FAB and presenters, and only then creates
 * the matching list fragment, because the title, FAB visibility and fragment choice all depend on
 * the flags. The activity also acts as the view for a bulk-edit presenter and an online-history
 * presenter, turning their callbacks into toolbar swaps, snackbars, menu state and list refreshes.
 */
package net.obsavan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import app.repository.provider.UserRepositoryProvider;
import net.obsavan.android.R;
import net.obsavan.android.ZaimApplication;
import net.obsavan.android.common.AnimatorUtils;
import net.obsavan.android.common.OnlineHistoryDialogUtils;
import net.obsavan.android.data.repository.OnlineHistoryRepository;
import net.obsavan.android.data.repository.impl.OnlineHistoryRepositoryImpl;
import net.obsavan.android.helper.ActivityLifecycleHelper;
import net.obsavan.android.helper.AnalyticsHelper;
import net.obsavan.android.helper.DialogHandler;
import net.obsavan.android.helper.PremiumHelper;
import net.obsavan.android.mvp.history.adapter.HistoryItemAdapter;
import net.obsavan.android.mvp.history.contract.BulkEditPresenter;
import net.obsavan.android.mvp.history.contract.BulkEditView;
import net.obsavan.android.mvp.history.contract.OnlineHistoryPresenter;
import net.obsavan.android.mvp.history.contract.OnlineHistoryView;
import net.obsavan.android.presentation.presenter.BulkEditPresenterImpl;
import net.obsavan.android.presentation.presenter.OnlineHistoryPresenterImpl;
import net.obsavan.android.ui.history.input.EditInputActivity;
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity;
import net.obsavan.android.presentation.view.fragment.HistoryContainerFragment;
import net.obsavan.android.ui.history.list.HistoryListFragment;
import net.obsavan.android.view.ScrollingFabBehavior;
import net.obsavan.android.view.activity.AnalyzeCompareUserActivity;
import net.obsavan.android.view.activity.AnalyzeInformationActivity;

/**
 * Receives callbacks from the list fragment, its item adapter, the header fragment and both
 * presenters; many of them just forward to bulkEditPresenter or historyPresenter, with a null
 * check on the bulk-edit one.
 */
public class HistoryListActivity extends BaseActivity implements
        ActivityProvider,
        HistoryListFragment.Callback,
        HistoryItemAdapter.Listener,
        BulkEditView,
        OnlineHistoryView,
        net.obsavan.android.view.fragment.history.HistoryHeaderFragment.Listener {

    /**
     * 未読件数.
     */
    private long unreadCount;

    /**
     * 連携サービス未読側で起動されたかのフラグ.
     */
    private boolean unreadOnlineHistory;

    /**
     * 連携サービス既読側で起動されたかのフラグ.
     */
    private boolean readOnlineHistory;
    /**
     * 振替登録設定で起動したかのフラグ.
     */
    private boolean transferMoneySelect;

    /**
     * 支出の選択モードで起動されたかのフラグ.
     */
    private boolean expenditureMoneySelectTag;

    /**
     * レシート置き換えの選択モードで起動されたかのフラグ.
     */
    private boolean receiptReplaceMoneySelect;

    /**
     * UIスレッドでタスクを実行するためのハンドラ.
     */
    private final Handler handler = new Handler();

    /**
     * ツールバー.
     */
    private Toolbar toolbar;

    /**
     * フローティングアクションボタン.
     */
    private FloatingActionButton fab;
    /**
     * 履歴読み込み用のクラス.
     */
    private OnlineHistoryRepository historyLoader;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so onDestroy assumes
     * onCreate got past that point.
     */
    private ActivityLifecycleHelper lifecycleHelper;

    /**
     * FragmentManagerの利用を管理する.
     */
    private final DialogHandler fragmentHelper = new DialogHandler();

    /**
     * 履歴一括管理用Presenter.
     */
    private BulkEditPresenter bulkEditPresenter;

    /**
     * 履歴画面のプレゼンター.
     */
    private OnlineHistoryPresenter historyPresenter;

    /**
     * Returns true, after showing an OK-only alert, when the genre id is above 19999, and the
     * caller then stops without opening the comparison screen; for example 20001 is refused, while
     * 19999 and a missing id read as 0 both return false.
     */
    private boolean checkCompareLimit(long genreId) {
        if (genreId > 19999L) {
            new AlertDialog.Builder(this).setMessage(R.string.analyze_unable_to_compare_everyone)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Opens the input-method selection screen for a new entry, seeding it with the category,
     * genre, source account and mode this list was launched with; without launch extras all ids
     * stay 0.
     */
    private void openInputMethodSelect() {
        long categoryId = 0;
        long genreId = 0;
        long accountId = 0;
        String mode = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryId = bundle.getLong("category_id", 0);
            genreId = bundle.getLong("genre_id", 0);
            accountId = bundle.getLong("from_account_id", 0);
            // Bundle.getString returns null when the key is absent, so extras without "mode"
            // replace the initial value with null.
            mode = bundle.getString("mode");
        }
        Intent intent = SelectInputMethodActivity.createHistoryIntent(this, categoryId, genreId, accountId, 0, mode);
        startActivityForResult(intent, 1001);

        AnalyticsHelper.logInputButtonTap(analytics, false, false);
    }

    /**
     * フローティングアクションボタンをタップしたときに入力方法の選択画面を表示する.
     */
    @SuppressLint("RestrictedApi")
    private void setupFab() {
        fab = findViewById(R.id.fab);
        // The unread and read online lists and the transfer and receipt selections get no working
        // FAB: it is set to GONE, and neither the scrolling behavior nor the click listener is
        // attached. Expenditure selection is not in this condition, so it keeps a working FAB.
        if (unreadOnlineHistory
                || readOnlineHistory
                || transferMoneySelect
                || receiptReplaceMoneySelect) {
            fab.setVisibility(View.GONE);
        } else {
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            // ScrollingFabBehavior lets the coordinator layout move the FAB as the list scrolls;
            // hideFab removes it and showFab attaches a new one.
            layoutParams.setBehavior(new ScrollingFabBehavior());
            fab.setOnClickListener(view -> openInputMethodSelect());
        }
    }

    /**
     * プレゼンターを初期化する.
     */
    private void initPresenters() {
        // Both presenters take this activity as their view, so their results arrive in the
        // overridden view methods below.
        bulkEditPresenter = new BulkEditPresenterImpl(this);

        historyPresenter = new OnlineHistoryPresenterImpl(this);
        // Counts and initialization run only for the unread online list; in other modes
        // historyPresenter exists but loads nothing here, though onReadStateChanged still calls
        // it.
        if (unreadOnlineHistory) {
            // 未読オンライン取込側のみ
            historyPresenter.loadUnreadCount();
            historyPresenter.loadOfflineCount();
            historyPresenter.initialize();
        }
    }

    /**
     * ツールバーを設定する.
     */
    private void setupToolbar() {
        // ToolbarをActionBarとして設定する
        toolbar = this.findViewById(R.id.history_list_toolbar);
        // Must be set as the support action bar before getSupportActionBar is read back for the
        // title below.
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_vector);
        // The back arrow calls finish directly and so bypasses onBackPressed, which means it does
        // not give the bulk-edit presenter a chance to leave its mode first.
        toolbar.setNavigationOnClickListener(view -> finish());

        if (getSupportActionBar() != null) {
            // ActionBarのタイトルを設定する
            getSupportActionBar().setTitle(resolveToolbarTitle());
        }
    }

    /**
     * 表示中の履歴フラグメントをリフレッシュする.
     */
    private void refreshHistoryFragment() {
        // Searches the activity's fragments, including those nested in a HistoryContainerFragment;
        // if no list is showing yet, nothing happens.
        HistoryListFragment fragment = findHistoryFragment(getSupportFragmentManager().getFragments());
        if (fragment != null) {
            fragment.refresh();
        }
    }

    /**
     * 現在表示中のフラグメントの表示モードを更新する.
     *
     * @param offlineOnly     件数が2件以上の場合はtrue
     * @param containsOffline プレゼンターの判定結果
     */
    private void updateFragmentMode(boolean offlineOnly, boolean containsOffline) {
        // Header modes apply only to the unread online list; in any other mode the offline-count
        // callbacks change nothing.
        if (!unreadOnlineHistory) {
            return; // 連携サービスの未読側のみ
        }

        HistoryListFragment fragment = findHistoryFragment(getSupportFragmentManager().getFragments());
        if (fragment != null) {
            // containsOffline takes precedence over offlineOnly: with an offline count of 3 and
            // hasOfflineHistory() false the header gets 5, with a count of 1 and false it gets 4,
            // and with hasOfflineHistory() true it gets 6 whatever the count.
            if (containsOffline) {
                fragment.updateOnlineHistoryHeader(6);
            } else if (offlineOnly) {
                fragment.updateOnlineHistoryHeader(5);
            } else {
                fragment.updateOnlineHistoryHeader(4);
            }
        }
    }

    /**
     * ツールバーに推移メニューを表示する履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param params  絞り込み条件のパラメータ
     * @return 起動用のIntent
     */
    public static Intent createTransitionIntent(Context context, Bundle params) {
        // The caller's bundle is copied so the toolbar flag is added to the new bundle only; the
        // other factories that take a Bundle follow the same pattern.
        params = new Bundle(params);
        params.putBoolean("show_transition_on_toolbar", true);
        return createIntent(context, params);
    }

    /**
     * ツールバーに期間比較メニューを表示する履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param params  ジャンルIDなどのパラメータ
     * @return 起動用のIntent
     */
    public static Intent createComparedIntent(Context context, Bundle params) {
        params = new Bundle(params);
        params.putBoolean("show_compared_on_toolbar", true);
        return createIntent(context, params);
    }

    /**
     * ツールバーにみんなとの比較メニューを表示する履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param params  ジャンルIDなどのパラメータ
     * @return 起動用のIntent
     */
    public static Intent createComparedEveryoneIntent(Context context, Bundle params) {
        params = new Bundle(params);
        params.putBoolean("show_compared_with_everyone_on_toolbar", true);
        // Comparison with everyone forces mode to "payment", overriding any mode in params;
        // openInputMethodSelect later passes that mode on to the input screen.
        params.putString("mode", "payment"); // 支出のみ
        return createIntent(context, params);
    }

    /**
     * カテゴリやジャンルで絞り込んだ履歴画面のIntentを生成して返します.
     *
     * @param context   Context
     * @param categoryId カテゴリID
     * @param genreId   ジャンルID
     * @param startDate 開始日付
     * @param endDate   終了日付
     * @param period    期間
     * @return 起動用のIntent
     */
    public static Intent createFilteredIntent(Context context, long categoryId, long genreId, String
            mode, String startDate, String endDate, String period) {
        // group_by is always set, while mode, dates and period are stored as given, null included.
        Bundle params = new Bundle();
        params.putLong("category_id", categoryId);
        params.putLong("genre_id", genreId);
        params.putString("mode", mode);
        params.putString("start_date", startDate);
        params.putString("end_date", endDate);
        params.putBoolean("group_by", true);
        params.putString("period", period);

        return createIntent(context, params);
    }

    /**
     * The filtered history of one category or genre (createFilteredIntent's) with the banner of the
     * screen that opened it (adType, handed on to the list).
     */
    public static Intent createGenreIntent(Context context, long categoryId, long genreId, String mode,
            String startDate, String endDate, String period, AdType adType) {
        // The ad type is stored as a Serializable extra next to the filter keys;
        // createHistoryFragment reads it back and falls back to NONE when it is absent.
        Intent intent = createFilteredIntent(context, categoryId, genreId, mode, startDate, endDate, period);
        intent.putExtra("ad_type", adType);
        return intent;
    }

    /**
     * A category's payments in a period under the given title (the home trend card's count); the
     * dining-out set has no category of its own (a negative id): its ids are those of its genres.
     */
    public static Intent createCategoryIntent(Context context, String title, long categoryId,
                                              List<Long> categoryIds, String startDate, String endDate) {
        Bundle params = new Bundle();
        params.putString("toolbar_title", title);
        params.putLong("category_id", categoryId);
        // Unboxes the list into a long array, since Bundle has no putter for List<Long>; a null
        // element in categoryIds would throw here.
        long[] ids = new long[categoryIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = categoryIds.get(i);
        }
        // A positive categoryId stores the ids under "category_ids"; zero or negative, as for the
        // dining-out set, stores them under "genre_ids". For example categoryId -1 with ids [101,
        // 102] gives genre_ids = [101, 102], while category_id is still put as -1.
        params.putLongArray(categoryId > 0 ? "category_ids" : "genre_ids", ids);
        params.putString("mode", "payment");
        params.putString("start_date", startDate);
        params.putString("end_date", endDate);
        params.putBoolean("group_by", true);
        // The period is fixed to month here, unlike createFilteredIntent and createModeIntent,
        // which take it as an argument.
        params.putString("period", "month");
        return createIntent(context, params);
    }

    /**
     * 非表示口座の履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param params  日付などの条件パラメータ
     * @return 起動用のIntent
     */
    public static Intent createHiddenAccountIntent(Context context, Bundle params) {
        params = new Bundle(params);
        // Only adds the hidden_account flag; dates and other conditions come from params
        // unchanged.
        params.putBoolean("hidden_account", true);
        return createIntent(context, params);
    }

    /**
     * 収入の非表示カテゴリの履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param params  日付などの条件パラメータ
     * @return 起動用のIntent
     */
    public static Intent createIncomeHiddenCategoryIntent(Context context, Bundle params) {
        params = new Bundle(params);
        params.putBoolean("income_hidden_category", true);
        return createIntent(context, params);
    }

    /**
     * Intentを生成して返します.
     *
     * @param context Context
     * @param params  Intentに設定するパラメータ
     * @return 起動用のIntent
     */
    /** The history list without conditions (the form most callers use). */
    public static Intent createIntent(Context context) {
        // An empty bundle means no filter keys at all, so createHistoryFragment finds no end_date
        // and sets hide_future_repeat to true.
        return createIntent(context, new Bundle());
    }

    /**
     * Every factory in this class ends here; the screen's mode and filters travel only as intent
     * extras.
     */
    public static Intent createIntent(Context context, Bundle params) {
        Intent intent = new Intent(context, HistoryListActivity.class);
        intent.putExtras(params);
        return intent;
    }

    /** The history list with the ad banner a non-premium user sees on it. */
    public static Intent createIntent(Context context, Bundle params, AdType adType) {
        // Same as the two-argument form plus the ad type extra, which createHistoryFragment reads
        // back.
        Intent intent = createIntent(context, params);
        intent.putExtra("ad_type", adType);
        return intent;
    }

    /**
     * 収入または支出で絞り込んだ履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param mode    収入or支出
     * @return 起動用のIntent
     */
    public static Intent createModeIntent(Context context, String mode, String startDate,
                                          String endDate, String period) {
        Bundle params = new Bundle();
        params.putString("mode", mode);
        params.putString("start_date", startDate);
        params.putString("end_date", endDate);
        params.putBoolean("group_by", true);
        params.putString("period", period);
        // Mode, dates and period are stored as given, so a null end date still creates the
        // end_date key and createHistoryFragment sets hide_future_repeat to false.
        return createIntent(context, params);
    }

    /**
     * 口座なしの履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param params  日付などの条件パラメータ
     * @return 起動用のIntent
     */
    public static Intent createNoAccountIntent(Context context, Bundle params) {
        params = new Bundle(params);
        params.putBoolean("no_account", true);

        return createIntent(context, params);
    }

    /**
     * 支出の非表示カテゴリの履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param params  日付などの条件パラメータ
     * @return 起動用のIntent
     */
    public static Intent createPaymentHiddenCategoryIntent(Context context, Bundle params) {
        params = new Bundle(params);
        params.putBoolean("payment_hidden_category", true);
        return createIntent(context, params);
    }

    /**
     * 既読のオンライン取込履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @return 起動用のIntent
     */
    public static Intent createReadOnlineIntent(Context context) {
        // The filter bundle is nested under filter_params_tag with asset_flag 1;
        // createReadFragment later adds max_remote_id to it and needs this nested bundle to exist.
        Bundle filterParams = new Bundle();
        filterParams.putLong("asset_flag", 1L);

        Bundle params = new Bundle();
        params.putBoolean("is_read_online_history", true);
        params.putBundle("filter_params_tag", filterParams);

        return createIntent(context, params);
    }

    /**
     * レシート置き換えの対象を選択する履歴画面のIntentを生成して返します.
     *
     * @param context       Context
     * @param accountId     口座ID
     * @param startDate     開始日
     * @param upperOrLowerAmount 上限金額(下限金額)
     * @return 起動用のIntent
     */
    public static Intent createReplaceMoneyIntent(Context context, long accountId, String startDate, long upperOrLowerAmount) {
        Bundle params = new Bundle();

        // Only from_account_id is set here, unlike createAccountIntent, which also sets
        // to_account_id.
        params.putLong("from_account_id", accountId);
        // A non-empty start date becomes both ends of the range, giving a single day; an empty or
        // null date adds no date keys.
        if (!TextUtils.isEmpty(startDate)) {
            params.putString("start_date", startDate);
            params.putString("end_date", startDate);
        }

        // The same amount as lower and upper limit gives a range of one value, e.g. 1200 gives
        // lower 1200 and upper 1200.
        params.putLong("lower_limit_amount", upperOrLowerAmount);
        params.putLong("upper_limit_amount", upperOrLowerAmount);
        params.putBoolean("has_hash", true);
        // This flag makes onCreate build the receipt-replacement list, sets the receipt title and
        // hides the FAB.
        params.putBoolean("is_receipt_replace_money_select", true);

        return createIntent(context, params);
    }

    /**
     * 支出を選択する履歴画面のIntentを生成して返します.
     *
     * @param context       Context
     * @param startDate     開始日
     * @param endDate       終了日
     * @return 起動用のIntent
     */
    public static Intent createExpenditureIntent(Context context, String startDate, String endDate) {
        Bundle params = new Bundle();

        params.putString("start_date", startDate);
        params.putString("end_date", endDate);
        params.putBoolean("group_by", true);
        // This flag leads onCreate to createSpendingFragment, which passes the whole launch
        // bundle, flags included, as the search options.
        params.putBoolean("is_expenditure_money_select_tag", true);

        return createIntent(context, params);
    }

    /**
     * 口座で絞り込んだ履歴画面のIntentを生成して返します.
     *
     * @param context   Context
     * @param accountId 口座ID
     * @param startDate 開始日
     * @return 起動用のIntent
     */
    public static Intent createAccountIntent(Context context, long accountId, String startDate) {
        Bundle bundle = new Bundle();
        // Both from_account_id and to_account_id carry the same id, so onTransferSelected would
        // read this account back if the intent were reused for a transfer selection.
        bundle.putLong("from_account_id", accountId);
        bundle.putLong("to_account_id", accountId);

        // Only a non-empty date is stored, and then as both start and end; otherwise no end_date
        // key exists and createHistoryFragment sets hide_future_repeat to true.
        if (!TextUtils.isEmpty(startDate)) {
            bundle.putString("start_date", startDate);
            bundle.putString("end_date", startDate);
        }

        return createIntent(context, bundle);
    }

    /**
     * 口座と期間で絞り込んだ履歴画面のIntentを生成して返します.
     *
     * @param context   Context
     * @param accountId 口座ID
     * @param startDate 開始日
     * @param endDate   終了日
     * @return 起動用のIntent
     */
    public static Intent createIntent(Context context, long accountId, String startDate, String endDate) {
        // Unlike createAccountIntent, dates are stored even when null or empty, so the end_date
        // key is always present and createHistoryFragment sets hide_future_repeat to false.
        Bundle bundle = new Bundle();
        bundle.putLong("from_account_id", accountId);
        bundle.putLong("to_account_id", accountId);
        bundle.putString("start_date", startDate);
        bundle.putString("end_date", endDate);

        return createIntent(context, bundle);
    }

    /**
     * The history of one day of an account group's balance transition: the group's account ids
     * (as "account_group_ids", with "account_group" set, the keys the history filter reads) and
     * the day as start and end date.
     *
     * @param context    Context
     * @param accountIds the group's account ids
     * @param startDate  the day
     * @return 起動用のIntent
     */
    public static Intent createGroupIntent(Context context, List<Long> accountIds, String startDate) {
        Bundle bundle = new Bundle();
        // Unboxed into a long array as in createCategoryIntent; a null element would throw.
        long[] ids = new long[accountIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = accountIds.get(i);
        }
        bundle.putBoolean("account_group", true);
        bundle.putLongArray("account_group_ids", ids);

        if (!TextUtils.isEmpty(startDate)) {
            bundle.putString("start_date", startDate);
            bundle.putString("end_date", startDate);
        }

        return createIntent(context, bundle);
    }

    /**
     * 検索条件で絞り込んだ履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @return 起動用のIntent
     */
    public static Intent createSearchIntent(Context context, Bundle filterParams, boolean isFromSearch) {
        // The caller's filterParams bundle is itself modified, gaining is_from_search_history,
        // before being nested; the outer bundle gets the same flag, which onCreate checks before
        // any other mode.
        Bundle params = new Bundle();
        filterParams.putBoolean("is_from_search_history", isFromSearch);
        params.putBundle("filter_params_tag", filterParams);
        params.putBoolean("is_from_search_history", isFromSearch);

        return createIntent(context, params);
    }

    /**
     * 振替の対象を選択する履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @param params  絞り込み条件のパラメータ
     * @return 起動用のIntent
     */
    public static Intent createTransferIntent(Context context, Bundle params) {
        params = new Bundle(params);
        // The transfer flag hides the FAB, is passed to the history fragment and gives no title of
        // its own; the chosen account comes back through onTransferSelected.
        params.putBoolean("is_transfer_money_select", true);

        return createIntent(context, params);
    }

    /**
     * 未読のオンライン取込履歴画面のIntentを生成して返します.
     *
     * @param context Context
     * @return 起動用のIntent
     */
    public static Intent createUnreadOnlineIntent(Context context) {
        // Mirrors createReadOnlineIntent; createUnreadFragment adds min_remote_id to the nested
        // filter bundle.
        Bundle filterParams = new Bundle();
        filterParams.putLong("asset_flag", 1L);

        Bundle params = new Bundle();
        params.putBoolean("is_unread_online_history", true);
        params.putBundle("filter_params_tag", filterParams);

        return createIntent(context, params);
    }

    // 表示中の履歴一覧フラグメントを子フラグメントも含めて探す
    private HistoryListFragment findHistoryFragment(List<Fragment> fragments) {
        // Returns the first list fragment in list order.
        for (Fragment fragment : fragments) {
            if (fragment instanceof HistoryListFragment) {
                return (HistoryListFragment) fragment;
            } else if (fragment instanceof HistoryContainerFragment) {
                // A container ends the search at this level: whatever its children yield, null
                // included, is returned without looking at later fragments.
                return findHistoryFragment(
                        fragment.getChildFragmentManager().getFragments());
            }
        }
        // Null when neither a list nor a container is present, for example before the transaction
        // committed in onCreate has run.
        return null;
    }


    /**
     * Writes hide_future_repeat into the given bundle: true when there is no end_date key, false
     * when one exists even with a null value. The ad type falls back to NONE when the extra is
     * absent.
     */
    private Fragment createHistoryFragment(Bundle bundle) {
        // 履歴一覧Fragmentを作成して返す
        bundle.putBoolean("hide_future_repeat", !bundle.containsKey("end_date"));
        AdType adType = (AdType) bundle.getSerializable("ad_type");
        return HistoryListFragment.Companion.createWithAdType(
                bundle, 1, false, false, transferMoneySelect, adType != null ? adType : AdType.NONE);
    }

    /**
     * Needs the nested filter bundle from createReadOnlineIntent; without it getBundle returns
     * null and putLong throws. max_remote_id is the last read remote id, so with a last read id of
     * 500 this list covers ids up to 500 and the unread list starts at 501.
     */
    private Fragment createReadFragment(Bundle bundle) {
        Bundle filterParams = bundle.getBundle("filter_params_tag");
        filterParams.putLong("max_remote_id", historyLoader.getLastReadRemoteId());
        return HistoryListFragment.Companion.createWithAdType(
                filterParams, 1, false, false, false, AdType.NONE);
    }

    private Fragment createReceiptFragment(Bundle bundle) {
        // レシート置き換えの選択一覧
        return HistoryListFragment.Companion.createForReceiptReplace(bundle);
    }

    /**
     * A missing or empty filter bundle is replaced by one holding only hide_future_repeat = true,
     * so a search without conditions still gets that flag.
     */
    private Fragment createSearchFragment(Bundle bundle) {
        // 検索したフィルタパラメータを取得する
        Bundle filterParams = bundle.getBundle("filter_params_tag");
        if (filterParams == null || filterParams.size() == 0) {
            // 未来予約の収支を表示対象外にしたフィルタパラメータを生成する
            filterParams = new Bundle();
            filterParams.putBoolean("hide_future_repeat", true);
        }
        return HistoryListFragment.Companion.createWithSearchOption(filterParams, 3);
    }

    /**
     * The whole launch bundle, not a nested filter bundle, becomes the search options.
     */
    private Fragment createSpendingFragment(Bundle bundle) {
        // 支出の選択一覧
        return HistoryListFragment.Companion.createWithSearchOption(bundle, 3);
    }

    /**
     * min_remote_id is one past the last read id, so the unread and read lists split the imports
     * at the same id without overlap; like createReadFragment, it needs the nested filter bundle.
     */
    private Fragment createUnreadFragment(Bundle bundle) {
        Bundle filterParams = bundle.getBundle("filter_params_tag");
        filterParams.putLong("min_remote_id", historyLoader.getLastReadRemoteId() + 1L);
        return HistoryListFragment.Companion.createWithAdType(
                filterParams, 4, false, true, false, AdType.NONE);
    }

    /**
     * The order of checks decides the title: an explicit non-empty toolbar_title wins, then the
     * unread, read, expenditure and receipt flags; transfer selection has no title of its own and
     * gets the default.
     */
    private String resolveToolbarTitle() {
        // ActionBarのタイトルを設定する
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("toolbar_title"))) {
            // 外部から設定されたタイトルがあれば使用する
            return bundle.getString("toolbar_title");
        } else if (unreadOnlineHistory) {
            // 未読オンライン取込
            return getString(R.string.online_history_unread_title);
        } else if (readOnlineHistory) {
            // 既読オンライン取込
            return getString(R.string.online_history_read_title);
        } else if (expenditureMoneySelectTag) {
            // 支出の選択
            return getString(R.string.online_history_spending_title);
        } else if (receiptReplaceMoneySelect) {
            // レシート置き換えの選択
            return getString(R.string.online_history_receipt_replace);
        } else {
            return getString(R.string.screen_title_history);
        }
    }

    @Override
    public void onMarkAsReadFailed() {
        Snackbar.make(findViewById(R.id.history_list_coordinator_layout),
                R.string.online_history_marked_as_read_failure, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onSelectionChanged(int selectCount, int additionalCount) {
        if (bulkEditPresenter != null) {
            bulkEditPresenter.updateSelection(selectCount, additionalCount);
        }
    }

    @Override
    public void onTransferSelected(long accountId) {
        // A selected account id of 0 is also logged as its own analytics event; the result below
        // is returned either way.
        if (accountId == 0L) {
            AnalyticsHelper.logEvent(analytics, "transferFunctionTapNoHistory");
        }

        // The result pairs the to_account_id this list was launched with (0 if absent) with the
        // chosen account, and the activity closes at once.
        setResult(RESULT_OK, EditInputActivity.createTransferResultIntent(
                getIntent().getLongExtra("to_account_id", 0), accountId));
        finish();
    }

    /**
     * Every bulk-edit button must exist in the layout: a missing one makes setOnClickListener
     * throw a NullPointerException, which is rethrown as an InflateException.
     */
    @Override
    public void setupBulkEditActions() {
        try {
            findViewById(R.id.bulk_edit_action_close).setOnClickListener(view -> {
                // 一括編集モードを終了する
                if (bulkEditPresenter != null) {
                    bulkEditPresenter.exitBulkEditMode();
                }
            });

            findViewById(R.id.bulk_edit_action_edit).setOnClickListener(view -> {
                // 一括編集を行う
                if (bulkEditPresenter != null) {
                    // Users who cannot bulk-edit get the premium prompt instead.
                    if (bulkEditPresenter.canBulkEdit()) {
                        bulkEditPresenter.startBulkEdit();
                    } else {
                        PremiumHelper.showPremiumPrompt(this);
                    }
                }
            });

            // Reads the current user synchronously; non-premium users get the alternative edit
            // icon.
            if (!UserRepositoryProvider.getUserRepository(this).findCurrentUserSync().isPremium()) {
                ((ImageView) findViewById(R.id.bulk_edit_action_edit)).setImageResource(R.drawable.ic_mode_edit_ps);
            }

            findViewById(R.id.bulk_edit_action_delete).setOnClickListener(view -> {
                // 一括削除を行う
                if (bulkEditPresenter != null) {
                    bulkEditPresenter.deleteSelected();
                }
            });

            // The dialog built by the presenter is shown through fragmentHelper, which gets its
            // fragment manager in onResume.
            findViewById(R.id.bulk_edit_action_more).setOnClickListener(view -> {
                // その他メニューを表示する
                fragmentHelper.showDialog(bulkEditPresenter.createMoreMenuDialog());
            });
        } catch (NullPointerException e) {
            throw new InflateException("Action view not found.");
        }
    }

    /**
     * Reverses showBulkEditActionView: the FAB slides back, the normal toolbar is shown and the
     * bulk-edit bar is hidden.
     */
    @Override
    public void hideBulkEditActionView() {
        // FABを表示する
        showFab();

        // 通常時Toolbarを表示する
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }

        // 一括編集用Toolbarを隠す
        View bulkEditActionView = findViewById(R.id.bulk_edit_action_view);
        if (bulkEditActionView != null) {
            bulkEditActionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeletedMessage(int selectCount) {
        Snackbar.make(findViewById(R.id.snackbar_anchor_layout),
                getString(R.string.history_bulk_edit_deleted, selectCount), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Slides the FAB back to translation 0 and attaches the scrolling behavior that hideFab
     * removed; visibility is untouched, so a FAB set to GONE in setupFab stays hidden.
     */
    @Override
    public void showFab() {
        // FABを表示する
        AnimatorUtils.translationY(fab, 0).start();
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        params.setBehavior(new ScrollingFabBehavior());
    }

    /**
     * Any read-state change reloads both counts; the results arrive in onUnreadCountLoaded and
     * onOfflineCountLoaded.
     */
    @Override
    public void onReadStateChanged() {
        historyPresenter.loadUnreadCount();
        historyPresenter.loadOfflineCount();
    }

    @Override
    public void showMessage(String message, int duration) {
        Snackbar.make(findViewById(R.id.history_list_coordinator_layout), message, duration).show();
    }

    /**
     * The null checks cover a call before setupToolbar and a layout without the bulk-edit bar.
     */
    @Override
    public void showBulkEditActionView() {
        // FABを隠す
        hideFab();

        // 通常時Toolbarを隠す
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        // 一括編集用Toolbarを表示する
        View bulkEditActionView = findViewById(R.id.bulk_edit_action_view);
        if (bulkEditActionView != null) {
            bulkEditActionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBulkEditRequested() {
        if (bulkEditPresenter != null) {
            bulkEditPresenter.enterBulkEditMode();
        }
    }

    /**
     * Left empty, so a close request from the header has no effect here.
     */
    @Override
    public void onCloseRequested() {}

    @Override
    public void onSelectAllRequested() {
        if (bulkEditPresenter != null) {
            bulkEditPresenter.selectAll();
        }
    }

    @Override
    public void onRefreshRequested() {
        // 表示中の履歴一覧を更新する
        refreshHistoryFragment();
    }

    /**
     * Forwarded only when the bulk-edit presenter exists.
     */
    @Override
    public void onHistoryChanged() {
        if (bulkEditPresenter != null) {
            bulkEditPresenter.reloadHistory();
        }
    }

    @Override
    public void onUnreadCountLoaded(long unreadCount) {
        this.unreadCount = unreadCount;
        // Rebuilds the menu so onCreateOptionsMenu can reflect the count: 0 disables mark-as-read,
        // 1 or more leaves it enabled.
        invalidateOptionsMenu();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Two or more offline transactions count as offline-only; hasOfflineHistory() is asked
     * separately and takes precedence in updateFragmentMode.
     */
    @Override
    public void onOfflineCountLoaded(long offlineTransactionCount) {
        // モードを変更する
        updateFragmentMode(offlineTransactionCount >= 2L, historyPresenter.hasOfflineHistory());
    }

    @Override
    public void showAggregationChangedMessage(int selectCount) {
        Snackbar.make(findViewById(R.id.snackbar_anchor_layout),
                getString(R.string.history_bulk_edit_aggregation_changed, selectCount), Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onMarkAsReadSucceeded() {
        // 既読化が完了したというメッセージと取り消しボタン
        Snackbar bar = Snackbar.make(findViewById(R.id.history_list_coordinator_layout),
                R.string.online_history_marked_as_read_success, Snackbar.LENGTH_LONG);
        // The undo action posts undoMarkAsRead on handler 250 ms later instead of running it
        // inside the click.
        bar.setAction(R.string.online_history_undo_read, view -> handler
                .postDelayed(() -> historyPresenter.undoMarkAsRead(), 250));
        bar.show();

        // The header is set to mode 4 and the list refreshed at once, without waiting for a new
        // offline count.
        updateFragmentMode(false, false);
        refreshHistoryFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request code 10000 with RESULT_OK reaches the bulk-edit presenter; other
            // request codes and cancelled results are ignored.
            case 10000:
                if (resultCode == Activity.RESULT_OK && bulkEditPresenter != null) {
                    bulkEditPresenter.handleActivityResult(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The bulk-edit presenter may consume Back; only when it returns false does the default
        // handling close the activity.
        if (bulkEditPresenter != null && bulkEditPresenter.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("D/HistoryListActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);

        // The application is initialized before its database is used below.
        ZaimApplication application = (ZaimApplication) getApplication();
        application.initialize();
        if (getIntent() != null) {
            // Each flag defaults to false, so a plain history launch sets none of them.
            unreadOnlineHistory = getIntent().getBooleanExtra("is_unread_online_history", false);
            readOnlineHistory = getIntent().getBooleanExtra("is_read_online_history", false);
            transferMoneySelect = getIntent().getBooleanExtra("is_transfer_money_select", false);
            expenditureMoneySelectTag = getIntent().getBooleanExtra("is_expenditure_money_select_tag", false);
            receiptReplaceMoneySelect = getIntent().getBooleanExtra("is_receipt_replace_money_select", false);
        }

        // historyLoader must exist before the fragment is created, because the read and unread
        // factories read the last read remote id from it.
        historyLoader = OnlineHistoryRepositoryImpl.getInstance(this, application.getDatabase());

        // The toolbar and FAB are set up after the flags are read, because the title and FAB
        // visibility both depend on them.
        setupToolbar();
        setupFab();
        // Fragmentの生成より先にPresenterを初期化する
        initPresenters();

        lifecycleHelper = new ActivityLifecycleHelper(this);
        lifecycleHelper.register();

        // On recreation the fragment manager restores the fragments itself, so new ones are added
        // only on a fresh start; the flags are still re-read above.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            Fragment fragment;
            // Requires launch extras, since a null bundle would throw here. The search flag is
            // checked first, so it wins over every mode flag.
            if (bundle.getBoolean("is_from_search_history")) {
                // 検索の場合
                fragment = createSearchFragment(bundle);
            } else if (unreadOnlineHistory) {
                // 未読Online取込
                fragment = createUnreadFragment(bundle);
            } else if (readOnlineHistory) {
                // 既読Online取込
                fragment = createReadFragment(bundle);
            } else if (expenditureMoneySelectTag) {
                // 支出の選択
                fragment = createSpendingFragment(bundle);
            } else if (receiptReplaceMoneySelect) {
                // レシート置き換えの選択
                fragment = createReceiptFragment(bundle);
            } else {
                // その他
                fragment = createHistoryFragment(bundle);
            }

            // The list goes into its container under the tag HISTORY and the header into its own
            // container; commit runs later, so findHistoryFragment may not see the list right
            // after onCreate.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.history_list_contents, fragment, "HISTORY");
            transaction.add(R.id.history_list_header, new net.obsavan.android.view.fragment.history.HistoryHeaderFragment());
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ベースとなるMenuをxmlから作成する
        if (unreadOnlineHistory) {
            getMenuInflater().inflate(R.menu.menu_online_history, menu);
            // With no unread items the mark-as-read item stays in the menu but disabled; the
            // analysis menus are checked in this order and at most one is inflated.
            if (unreadCount <= 0) {
                menu.findItem(R.id.action_mark_as_read).setEnabled(false);
            }
        } else if (getIntent().getBooleanExtra("show_compared_with_everyone_on_toolbar", false)) {
            getMenuInflater().inflate(R.menu.menu_analyze_payment_history, menu);
        } else if (getIntent().getBooleanExtra("show_compared_on_toolbar", false)) {
            getMenuInflater().inflate(R.menu.menu_analyze_income_history, menu);
        } else if (getIntent().getBooleanExtra("show_transition_on_toolbar", false)) {
            getMenuInflater().inflate(R.menu.menu_analyze_account_history, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        lifecycleHelper.unregister();
        super.onDestroy();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled before the extras check, so it works even without launch extras.
        if (item.getItemId() == R.id.action_mark_as_read) {
            getActivity();
            AnalyticsHelper.logMarkAllAsReadTap(FirebaseAnalytics.getInstance(this));
            // すべて既読化
            if (OnlineHistoryDialogUtils.shouldShowMarkAsReadDialog(this)) {
                // 確認ダイアログを表示する
                OnlineHistoryDialogUtils.showMarkAsReadDialog(this, dialog -> {
                    getActivity();
                    AnalyticsHelper.logMarkAllAsReadConfirm(FirebaseAnalytics.getInstance(this));
                });
            }
            historyPresenter.markAllAsRead();

            return true;
        }
        // The analysis items hand the launch extras on to the next screen; without extras the item
        // is reported as unhandled.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_compared_period:
                startActivity(AnalyzeInformationActivity.createIntent(
                        HistoryListActivity.this,
                        bundle,
                        AnalyzeInformationActivity.Type.CONTAIN));
                break;

            case R.id.action_to_transition:
                startActivity(AnalyzeInformationActivity.createIntent(
                        HistoryListActivity.this,
                        bundle,
                        AnalyzeInformationActivity.Type.TRANSITION));
                break;

            case R.id.action_compare_everyone:
                // A missing genre_id reads as 0, which passes checkCompareLimit.
                long genreId = bundle.getLong("genre_id");
                // A refused comparison still returns true, so the tap counts as handled.
                if (checkCompareLimit(genreId)) {
                    return true;
                }

                startActivity(AnalyzeCompareUserActivity.createIntent(
                        HistoryListActivity.this, genreId, false));
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // fragmentHelper is given the current fragment manager on every resume before being
        // resumed, and is paused again in onPause.
        fragmentHelper.setFragmentManager(getSupportFragmentManager());
        fragmentHelper.resume();
    }

    @Override
    public void onUndoMarkAsReadFailed() {
        // 既読化を取り消しに失敗したというメッセージと再度取り消しボタン
        Snackbar bar = Snackbar.make(findViewById(R.id.history_list_coordinator_layout),
                R.string.online_history_undo_read_failure, Snackbar.LENGTH_LONG);
        // Offers the same delayed undo as onMarkAsReadSucceeded again after a failure; each tap
        // posts one more attempt.
        bar.setAction(R.string.online_history_retry_undo_read, view -> handler
                .postDelayed(() -> historyPresenter.undoMarkAsRead(), 250));
        bar.show();
    }

    @Override
    public void hideFab() {
        // FABを隠す
        AnimatorUtils.translationY(fab, fab.getY()).start();
        // The FAB is moved down by its own Y position and its scrolling behavior removed, so
        // scrolling cannot bring it back until showFab attaches a new one.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        layoutParams.setBehavior(null);
    }

    @Override
    public void updateBulkEditTitle(int mode, int selectCount) {
        // 一括編集用Toolbarのタイトルを更新する
        TextView bulkEditActionTitle = findViewById(R.id.bulk_edit_action_title);
        // Does nothing if the title view is absent from the layout.
        if (bulkEditActionTitle != null) {
            bulkEditActionTitle.setText(getBulkEditTitle(mode, selectCount));
        }
    }

    /**
     * 一括編集モードと選択件数から一括編集画面のタイトルを生成して返します.
     * 
     * @param mode 一括編集モード
     * @param selectCount 選択されている件数
     * @return タイトル
     */
    private String getBulkEditTitle(int mode, int selectCount) {
        String resultTitle = "";
        // Formats the selected count into a title chosen by mode: 0 takes the payment title, 1 the
        // income title, 2 and 99 share the mixed title, and any other mode returns an empty
        // string.
        switch (mode) {
            case 0:
                resultTitle = getString(R.string.screen_title_bulk_edit_payment, selectCount);
                break;
            case 1:
                resultTitle = getString(R.string.screen_title_bulk_edit_income, selectCount);
                break;
            case 2:
            case 99:
                resultTitle = getString(R.string.screen_title_bulk_edit_mix, selectCount);
                break;
            default:
                break;
        }
        return resultTitle;
    }

    @Override
    public void showChangedMessage(int selectCount) {
        Snackbar.make(findViewById(R.id.snackbar_anchor_layout),
                getString(R.string.history_bulk_edit_changed, selectCount), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Left empty, so position changes need no handling here.
     */
    @Override
    public void onPositionChanged(int position) {}

    /**
     * The banner a list screen shows for non-premium users (passed to the list fragment); NONE
     * shows no banner.
     */
    public enum AdType {
        /**
         * NONE is the only constant without a banner; the other three all show one.
         */
        NONE(false),
        FIND(true),
        ANALYZE_PERIOD_GENRE(true),
        ANALYZE_CATEGORY(true);

        private final boolean shouldShowAd;

        AdType(boolean shouldShowAd) {
            this.shouldShowAd = shouldShowAd;
        }

        public boolean getShouldShowAd() {
            return shouldShowAd;
        }

        /**
         * Each constant returns the same ad unit id resource, so the constant only decides whether
         * a banner appears.
         */
        public String getAdUnitId(Context context) {
            return context.getString(R.string.banner_ad_unit_id);
        }
    }
}
