/*
 * Downloads a user's data from the server table by table, then uploads local money records, for
 * the sync-adapter framework or an in-app caller. The server's per-table update times are compared
 * with locally stored ones to build a map from local type name to last-synced time. Each entry
 * goes to the money repository, a share-group handler or a single-type handler, and the new times
 * are recorded only after a fully successful pass. Both public entry points go through one
 * application-wide lock, and the money repository is assigned under it before any sync step uses
 * it. Static helpers request, schedule and cancel framework syncs for the current account.
 */
package net.obsavan.android.helper;

import android.accounts.Account;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.helper.ZaimAccountManager;
import net.obsavan.android.data.model.SyncModel;
import net.obsavan.android.data.model.SyncStatsModel;
import net.obsavan.android.data.model.UpdateModel;
import net.obsavan.android.data.model.UserModel;
import net.obsavan.android.data.network.CacheStore;
import net.obsavan.android.data.repository.MoneyRepository;
import net.obsavan.android.data.repository.SettingRepository;
import net.obsavan.android.data.repository.ShareGroupRepository;
import net.obsavan.android.data.repository.UserRepository;
import net.obsavan.android.data.repository.impl.AccountGroupRepositoryImpl;
import net.obsavan.android.data.repository.impl.AccountRepositoryImpl;
import net.obsavan.android.data.repository.impl.BudgetRepositoryImpl;
import net.obsavan.android.data.repository.impl.CategoryRepositoryImpl;
import net.obsavan.android.data.repository.impl.CourseRepositoryImpl;
import net.obsavan.android.data.repository.impl.GenreRepositoryImpl;
import net.obsavan.android.data.repository.impl.MoneyTagRepositoryImpl;
import net.obsavan.android.data.repository.impl.PlaceRepositoryImpl;
import net.obsavan.android.data.repository.impl.PointBalanceRepositoryImpl;
import net.obsavan.android.data.repository.impl.UserRepositoryImpl;
import net.obsavan.android.data.source.local.utils.MoneyUtils;
import net.obsavan.android.widget.MediumOnlineAccountHistoryWidget;
import net.obsavan.android.widget.MediumSpentMoneyWidget;
import net.obsavan.android.widget.SmallOnlineAccountHistoryWidget;
import net.obsavan.android.widget.SmallSpentMoneyWidget;

import alert.AccountSync;
import alert.AlertNotifier;
import app.storage.AppLogger;
import progress.ProgressSubject;
import app.repository.provider.AccountBillRepositoryProvider;
import app.repository.provider.AccountGroupProvider;
import app.repository.provider.AccountRepositoryFactory;
import app.repository.provider.AccountWithdrawalRepositoryProvider;
import app.repository.provider.AdStampRepositoryProvider;
import app.repository.provider.BudgetRepositoryHolder;
import app.repository.provider.CategoryRepositoryHolder;
import app.repository.provider.CourseRepositoryProvider;
import app.repository.provider.DayOfMonthMemoRepositoryProvider;
import app.repository.provider.FavoriteRepositoryProvider;
import app.repository.provider.GenreRepositoryProvider;
import app.repository.provider.MoneyRepositoryProvider;
import app.repository.provider.MoneyTagRepositoryProvider;
import app.repository.provider.PlaceRepositoryFactory;
import app.repository.provider.PointBalanceProvider;
import app.repository.provider.SecurityRepositoryHolder;
import app.repository.provider.SettingRepositoryHolder;
import app.repository.provider.ShareGroupAccountRepositoryHolder;
import app.repository.provider.ShareGroupCategoryRepositoryHolder;
import app.repository.provider.ShareGroupMoneyRepositoryHolder;
import app.repository.provider.ShareGroupPlaceRepositoryProvider;
import app.repository.provider.ShareGroupRepositoryHolder;
import app.repository.provider.ShareGroupSecurityRepositoryProvider;
import app.repository.provider.StorageSettingRepositoryProvider;
import app.repository.provider.SyncRepositoryProvider;
import app.repository.provider.UpdateRepositoryProvider;
import app.repository.provider.UserRepositoryProvider;
import resources.AppResourceIds;
import app.preferences.DateUtils;

import org.joda.time.DateTime;

/**
 * Helper to perform sync with the sync adapter framework.
 */
public class SyncHelper {

    /**
     * Callback for a caller watching a sync. Every call is skipped when no listener is passed, and
     * calls arrive on whatever thread runs the sync.
     */
    public interface OnSyncStateListener {
        /**
         * Called with true after the throttle check passes and with false once upload and
         * finishing are done. Upload-only runs and throttled runs never call it.
         */
        void onStateChanged(boolean running);

        /**
         * Receives an overall percentage from 0 to 100, computed from completed steps over the
         * total that downloadAll sets.
         */
        void onProgress(int progress);

        /**
         * Called after the money table finishes downloading, only when the money key is in the
         * update map and its download did not throw.
         */
        void onDownloadFinish();

        /**
         * Forwards per-table progress values from a ProgressSubject, keyed by the local type name,
         * including share-group keys with their group ID.
         */
        void onDownloadProgressChanged(String name, int progress);
    }

    /**
     * Markers for reportProgress. Only the last value matters, because it alone maps straight to
     * 100%; any other value just advances the completed-step count by one. The array length also
     * counts as the fixed steps in the total.
     */
    private static final int[] PROGRESS_STEPS = {
            1,      //前準備
            2,      //差分リスト作成
            1000,   //終了
    };
    private Context mContext;
    /**
     * Remote ID of the user whose data is synced; a framework sync checks it against the
     * application user and the server-verified user.
     */
    private int mUserId;

    /**
     * Denominator for percentages. The default applies only to the first report, before
     * downloadAll sets the real count, so that report shows 1 / 11 = 9%.
     */
    private int mTotalSteps = 11;
    /**
     * Counts reportProgress calls other than the final one, and is reset to zero at the start of
     * each downloadAll when a listener exists.
     */
    private int mCompletedSteps = 0;

    /**
     * Assigned by performSyncLocked while holding the lock, as either a new instance or the shared
     * one; every later step relies on it being set.
     */
    private MoneyRepository mMoneyRepository;

    /**
     * May be null, and every listener call is guarded.
     */
    private OnSyncStateListener mListener;

    /**
     * Builds a helper with no listener, so no progress or state is reported.
     */
    public SyncHelper(Context context, int userId) {
        this(context, userId, null);
    }

    public SyncHelper(Context context, int userId, OnSyncStateListener listener) {
        mContext = context;
        mUserId = userId;
        mListener = listener;
    }

    /*
     * 最終ステップなら100%、それ以外は完了ステップ数を進めて進捗率を通知する
     */
    private void reportProgress(int state) {
        // Without a listener the step counter is left untouched, so progress state exists only for
        // a sync that someone is listening to.
        if (mListener == null) return;
        // Only the final marker 1000 gives 100% directly. The per-table call passes 100, which is
        // not that marker, so it counts as a normal step.
        if (state == PROGRESS_STEPS[PROGRESS_STEPS.length - 1]) {
            mListener.onProgress(100);
        } else {
            // Incremented before the percentage is computed. With 3 fixed steps and 5 tables the
            // total is 8, and the second report gives 2 / 8 = 25%.
            ++mCompletedSteps;
            mListener.onProgress(getProgressPercent());
        }
    }

    /**
     * Set once per downloadAll, after the update map is known.
     */
    private void setTotalSteps(int step) {
        mTotalSteps = step;
    }

    /**
     * Routes one plain local type name to its repository and adds the returned counts to
     * syncResult. isCreate picks a freshly created repository instead of the shared one, matching
     * performLocalSync. updated is the local last-synced time to download changes after, and
     * isTruncateData is the sync type's delete flag. Any exception propagates to downloadAll,
     * which records it per table.
     */
    private void syncSingleType(String name, String updated, boolean isTruncateData, SyncResult syncResult, boolean isCreate) throws IOException, AccountRepositoryImpl.SyncException, MoneyTagRepositoryImpl.SyncException, GenreRepositoryImpl.SyncFailedException, AccountGroupRepositoryImpl.RemoteFetchException, PlaceRepositoryImpl.RemoteSyncFailedException, UserRepositoryImpl.EmptyResponseException, BudgetRepositoryImpl.SyncFailedException, PointBalanceRepositoryImpl.EmptyResponseBodyException, CategoryRepositoryImpl.SyncException, CourseRepositoryImpl.SyncException {
        SyncStatsModel stats;
        // Money keys and share-group keys never reach here, because downloadAll routes them
        // elsewhere first.
        switch (name) {
            case UpdateNames.NAME_MONEY_TAGS: {
                stats = (isCreate ? MoneyTagRepositoryProvider.createMoneyTagRepository(this.mContext) : MoneyTagRepositoryProvider.getMoneyTagRepository(this.mContext))
                        .syncRemoteToLocal(this.mUserId, updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_BUDGETS: {
                stats = (isCreate ? BudgetRepositoryHolder.create(this.mContext, this.mUserId) : BudgetRepositoryHolder.getRepository(this.mContext, this.mUserId))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_COURSES: {
                stats = (isCreate ? CourseRepositoryProvider.create(this.mContext, this.mUserId) : CourseRepositoryProvider.get(this.mContext, this.mUserId))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_ACCOUNTS: {
                stats = (isCreate ? AccountRepositoryFactory.create(this.mContext, this.mUserId) : AccountRepositoryFactory.get(this.mContext, this.mUserId))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            // This repository takes only the user ID, so the time and the truncate flag are not
            // passed on.
            case UpdateNames.NAME_ACCOUNT_BILLS: {
                stats = (isCreate ? AccountBillRepositoryProvider.create(this.mContext) : AccountBillRepositoryProvider.get(this.mContext))
                        .syncRemoteToLocal(this.mUserId);
                break;
            }
            case UpdateNames.NAME_ADS: {
                stats = (isCreate ? AdStampRepositoryProvider.create(this.mContext) : AdStampRepositoryProvider.getAdStampRepository(this.mContext))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_USER: {
                UserRepository repository = isCreate ? UserRepositoryProvider.createUserRepository(this.mContext) : UserRepositoryProvider.getUserRepository(this.mContext);
                // Profile settings are updated through the same repository instance before the
                // user table itself is synced.
                ProfileSettingsHelper.updateProfileSettings(this.mContext, repository, this.mUserId);
                stats = repository.syncRemoteToLocal(this.mUserId, updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_CATEGORIES: {
                stats = (isCreate ? CategoryRepositoryHolder.create(this.mContext, this.mUserId) : CategoryRepositoryHolder.getRepository(this.mContext, this.mUserId))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_GENRES: {
                stats = (isCreate ? GenreRepositoryProvider.create(this.mContext, this.mUserId) : GenreRepositoryProvider.get(this.mContext, this.mUserId))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_PLACES: {
                stats = (isCreate ? PlaceRepositoryFactory.create(this.mContext, this.mUserId) : PlaceRepositoryFactory.get(this.mContext, this.mUserId))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            // buildUpdateMap adds the point entry on every run, but this repository takes no time
            // argument, so the balance is fetched every time.
            case UpdateNames.NAME_POINT: {
                stats = (isCreate ? PointBalanceProvider.create(this.mContext, this.mUserId) : PointBalanceProvider.get(this.mContext, this.mUserId))
                        .syncRemoteToLocal();
                break;
            }
            case UpdateNames.NAME_ACCOUNT_GROUPS: {
                stats = (isCreate ? AccountGroupProvider.create(this.mContext) : AccountGroupProvider.get(this.mContext))
                        .syncRemoteToLocal(this.mUserId, updated, isTruncateData);
                break;
            }
            // Security sync takes no time or truncate argument and depends only on the user ID
            // given to the holder.
            case UpdateNames.NAME_SECURITY: {
                stats = (isCreate ? SecurityRepositoryHolder.create(this.mContext, this.mUserId) : SecurityRepositoryHolder.getRepository(this.mContext, this.mUserId))
                        .syncRemoteToLocal();
                break;
            }
            case UpdateNames.NAME_ACCOUNT_WITHDRAWALS: {
                // The all-zero time that buildUpdateMap uses to ask for a full fetch becomes null
                // for this repository.
                updated = TextUtils.equals(updated, "0000-00-00 00:00:00") ? null : updated;
                stats = (isCreate ? AccountWithdrawalRepositoryProvider.create(this.mContext) : AccountWithdrawalRepositoryProvider.get(this.mContext))
                        .syncRemoteToLocal(this.mUserId, updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_FAVORITE: {
                stats = (isCreate ? FavoriteRepositoryProvider.create(this.mContext, this.mUserId) : FavoriteRepositoryProvider.get(this.mContext, this.mUserId))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_CALENDAR_DAILY_MEMOS: {
                stats = (isCreate ? DayOfMonthMemoRepositoryProvider.create(this.mContext, this.mUserId) : DayOfMonthMemoRepositoryProvider.get(this.mContext, this.mUserId))
                        .syncRemoteToLocal(updated, isTruncateData);
                break;
            }
            case UpdateNames.NAME_CASH_FLOWS: {
                UserRepository repository = isCreate ? UserRepositoryProvider.createUserRepository(this.mContext) : UserRepositoryProvider.getUserRepository(this.mContext);
                // Cash flows are fetched through the user repository's trend sync, which takes
                // only the user ID and ignores the time.
                stats = repository.syncRemoteToLocalTrend(this.mUserId);
                break;
            }
            // Unknown names are ignored silently and add no counts.
            default:
                return;
        }
        // A null syncResult comes from performLocalSync, and the counts are then dropped.
        if (syncResult != null) {
            syncResult.stats.numEntries += stats.numEntries;
            syncResult.stats.numInserts += stats.numInserts;
            syncResult.stats.numUpdates += stats.numUpdates;
            syncResult.stats.numDeletes += stats.numDeletes;
        }
    }

    /**
     * @param isCreate true の場合、リポジトリインスタンスを新規生成して利用
     * @return 網羅的同期ができた場合は true
     */
    private boolean downloadAll(SyncResult syncResult, MoneyUtils.SyncType syncType, boolean ignoreLogin, boolean isCreate) {
        // reset progress
        resetProgress();

        // A null sync model means the server request failed. The method then returns false before
        // any table work, having only reset progress to 0%.
        SyncModel sync = this.fetchSyncModel(ignoreLogin, isCreate);
        if (sync == null) return false;

        // Joined groups feed the share-group category, genre and place times and the new-member
        // check, so failing to fetch them aborts the pass.
        List joinedGroups = fetchJoinedGroups();
        if (joinedGroups == null) return false;

        // downloadAll after sync_times
        reportProgress(PROGRESS_STEPS[0]);

        // Stays true only if every table and the final time bookkeeping succeed. It decides
        // whether times are recorded and whether doPerformSync uploads.
        boolean successSync = true;

        // Keys are local type names and values are local last-synced times. A truncating sync type
        // sets every server-reported value to the zero time.
        Map<String, String> updatedMapOfTables = buildUpdateMap(sync, joinedGroups, syncType.isDeleteData(), isCreate);

        // update progress
        setTotalSteps(PROGRESS_STEPS.length + updatedMapOfTables.size());
        // The total is the 3 fixed markers plus one per table. For example, 5 tables give 8, so
        // this report shows 2 / 8 = 25%, and the last table ends at 7 / 8 = 87% before the final
        // 100%.
        reportProgress(PROGRESS_STEPS[1]);

        // Iterates a HashMap, so tables are downloaded in no fixed order, and a failure in one
        // table does not stop the others.
        for (String key : updatedMapOfTables.keySet()) {
            // A fresh ProgressSubject per table tags its updates with that table's key.
            ProgressSubject progress = ProgressSubject.create();
            progress.setListener(state -> notifyDownloadProgress(key, state));
            try {
                String lastSynced = updatedMapOfTables.get(key);
                if (key.equals(UpdateNames.NAME_MONEY)) {
                    // The money download gets the full sync type rather than just the truncate
                    // flag, plus a progress subject for fine-grained updates. After it, the last
                    // read remote ID is saved locally.
                    SyncStatsModel stats = mMoneyRepository.downloadRemoteData(lastSynced, syncType, progress);
                    mMoneyRepository.syncLastReadRemoteIdToLocal();
                    if (syncResult != null) {
                        syncResult.stats.numEntries += stats.numEntries;
                        syncResult.stats.numInserts += stats.numInserts;
                        syncResult.stats.numUpdates += stats.numUpdates;
                        syncResult.stats.numDeletes += stats.numDeletes;
                    }
                    if (mListener != null)
                        mListener.onDownloadFinish();
                } else if (key.startsWith(UpdateNames.NAME_SHARE_GROUP)) {
                    // Share-group keys look like share_group_category:12, and the plain prefix
                    // check matches every such type.
                    syncShareGroupType(key, lastSynced, syncType.isDeleteData(), syncResult, isCreate);
                } else {
                    syncSingleType(key, lastSynced, syncType.isDeleteData(), syncResult, isCreate);
                }
            } catch (Exception e) {
                // Any exception, checked or runtime, is recorded, marks syncResult as a database
                // error and clears successSync; the loop then moves on to the next table.
                FirebaseCrashlytics.getInstance().recordException(e);
                markDatabaseError(syncResult);
                successSync = false;
            }
            // Counts one step per table, whether or not that table succeeded.
            reportProgress(100);
        }

        // Widgets are refreshed for the tables that were in the map, even if their download
        // failed.
        sendWidgetUpdates(updatedMapOfTables);

        // performSync完了後に次回以降のupdates_amount取得で前回との差異が判断できるようにupdatedを更新
        if (successSync) {
            try {
                // Skipped after any table failure. The stored times then stay old, so the failed
                // tables compare as changed again and are retried on the next run.
                updateModifiedStats(sync, joinedGroups, syncResult, syncType.isDeleteData());
            } catch (RuntimeException e) {
                // A runtime failure while storing times also makes the whole pass report failure,
                // which skips the upload in doPerformSync.
                markDatabaseError(syncResult);
                successSync = false;
            }
        }

        // The final marker jumps to 100% regardless of the step count.
        reportProgress(PROGRESS_STEPS[2]);

        return successSync;
    }

    /**
     * Handles local share-group keys of the form type:groupId produced by toLocalTypeName; for
     * example, share_group_genre:12 syncs the genres of group 12. Categories and genres both use
     * the share-group category repository, with different methods. A non-numeric ID throws
     * NumberFormatException, which downloadAll catches per table.
     */
    private void syncShareGroupType(String key, String lastSynced, boolean isTruncateData, SyncResult syncResult, boolean isCreate) throws IOException {
        SyncStatsModel stats;
        String[] split = key.split(":");
        String type = split[0];
        long shareGroupId = Long.parseLong(split[1]);
        switch (type) {
            case UpdateNames.NAME_SHARE_GROUP_MONEY: {
                stats = (isCreate ? ShareGroupMoneyRepositoryHolder.create(this.mContext) : ShareGroupMoneyRepositoryHolder.getRepository(this.mContext))
                        .syncRemoteToLocal(this.mUserId, shareGroupId, lastSynced, isTruncateData);
                break;
            }
            case UpdateNames.NAME_SHARE_GROUP_CATEGORY: {
                stats = (isCreate ? ShareGroupCategoryRepositoryHolder.create(this.mContext) : ShareGroupCategoryRepositoryHolder.getRepository(this.mContext))
                        .syncCategoryRemoteToLocal(this.mUserId, shareGroupId, lastSynced, isTruncateData);
                break;
            }
            case UpdateNames.NAME_SHARE_GROUP_GENRE: {
                stats = (isCreate ? ShareGroupCategoryRepositoryHolder.create(this.mContext) : ShareGroupCategoryRepositoryHolder.getRepository(this.mContext))
                        .syncGenreRemoteToLocal(this.mUserId, shareGroupId, lastSynced, isTruncateData);
                break;
            }
            case UpdateNames.NAME_SHARE_GROUP_ACCOUNT: {
                stats = (isCreate ? ShareGroupAccountRepositoryHolder.create(this.mContext) : ShareGroupAccountRepositoryHolder.getRepository(this.mContext))
                        .syncRemoteToLocal(this.mUserId, shareGroupId, lastSynced, isTruncateData);
                break;
            }
            case UpdateNames.NAME_SHARE_GROUP_SECURITY: {
                // Security takes only the user and group IDs, so the time and truncate flag are
                // not used.
                stats = (isCreate ? ShareGroupSecurityRepositoryProvider.create(this.mContext) : ShareGroupSecurityRepositoryProvider.get(this.mContext))
                        .syncRemoteToLocal(this.mUserId, shareGroupId);
                break;
            }
            case UpdateNames.NAME_SHARE_GROUP_PLACE: {
                stats = (isCreate ? ShareGroupPlaceRepositoryProvider.create(this.mContext) : ShareGroupPlaceRepositoryProvider.get(this.mContext))
                        .syncRemoteToLocal(this.mUserId, shareGroupId, lastSynced, isTruncateData);
                break;
            }
            // Unknown share-group types are ignored and add no counts.
            default:
                return;
        }
        if (syncResult != null) {
            syncResult.stats.numEntries += stats.numEntries;
            syncResult.stats.numInserts += stats.numInserts;
            syncResult.stats.numUpdates += stats.numUpdates;
            syncResult.stats.numDeletes += stats.numDeletes;
        }
    }

    /**
     * Refreshes widgets by broadcast, based only on which keys were scheduled and not on whether
     * their download succeeded. Spent-money widgets depend on money, budgets or categories, and
     * online-account history widgets depend on money alone.
     */
    private void sendWidgetUpdates(Map<String, String> updatedMap) {
        if (updatedMap.containsKey(UpdateNames.NAME_MONEY)
                || updatedMap.containsKey(UpdateNames.NAME_BUDGETS)
                || updatedMap.containsKey(UpdateNames.NAME_CATEGORIES)) {
            // 支出ウィジェット更新
            mContext.sendBroadcast(MediumSpentMoneyWidget.createUpdateIntent(mContext));
            mContext.sendBroadcast(SmallSpentMoneyWidget.createUpdateIntent(mContext));
        }
        if (updatedMap.containsKey(UpdateNames.NAME_MONEY)) {
            // 大きいオンライン口座ウィジェット更新
            mContext.sendBroadcast(MediumOnlineAccountHistoryWidget.createUpdateIntent(mContext));
            // 小さいオンライン口座ウィジェット更新
            mContext.sendBroadcast(SmallOnlineAccountHistoryWidget.createUpdateIntent(mContext));
        }
    }

    /**
     * When isCreatedNull returns true for accounts or places, forces a fixed early time for that
     * table. This overwrites any entry buildUpdateMap made and adds one even if the server
     * reported no change. Fresh repository instances are used here regardless of isCreate.
     */
    private void addCreatedNullDefaults(HashMap<String, String> updateMap) {
        boolean isCreatedNullInAccounts = AccountRepositoryFactory.create(this.mContext, this.mUserId).isCreatedNull(this.mUserId);
        boolean isCreatedNullInPlaces = PlaceRepositoryFactory.create(this.mContext, this.mUserId).isCreatedNull(this.mUserId);

        if (isCreatedNullInAccounts) updateMap.put(UpdateNames.NAME_ACCOUNTS, "2000-01-01 00:00:00");
        if (isCreatedNullInPlaces) updateMap.put(UpdateNames.NAME_PLACES, "2000-01-01 00:00:00");
    }

    /**
     * Zero completed steps returns 0 without dividing. Otherwise it uses float division truncated
     * by the cast, so 7 / 8 gives 87.5 and then 87.
     */
    private int getProgressPercent() {
        if (this.mCompletedSteps == 0) return 0;

        return (int) ((float) this.mCompletedSteps / this.mTotalSteps * 100f);
    }

    /**
     * Asks the server to verify the logged-in user and requires its remote ID to match both this
     * helper's user and the stored current user. A null response is recorded and treated as a
     * mismatch.
     */
    private boolean checkVerifyUser() {
        UserRepository userRepository = UserRepositoryProvider.getUserRepository(this.mContext);
        SettingRepository settingRepository = SettingRepositoryHolder.getRepository(this.mContext);

        UserModel verifyUser = userRepository.userVerify();
        int preparedUserId = settingRepository.getCurrentUserId();

        if (verifyUser == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("[checkVerifyUser] verifyUser is null"));
            return false;
        }
        return verifyUser.getRemoteId() == this.mUserId && verifyUser.getRemoteId() == preparedUserId;
    }

    /**
     * Force a sync request with the SyncAdapter for the current account. This can be used to
     * 'manually sync' the content provider.
     */
    public static void requestManualSync(Context context, boolean isLocalSyncOnly) {
        // Without a current account there is nothing to sync, so only a warning is logged.
        Account account = ZaimAccountManager.getInstance(context).getCurrentAccount();
        if (account == null) {
            AppLogger.logWarning(SyncHelper.class, "Can't request manual sync -- no chosen account.");
            return;
        }
        String authority = "net.obsavan.android";
        AppLogger.logWarning(SyncHelper.class, String.format("Requesting manual sync for account %s", account.name));
        Bundle extras = new Bundle();
        // The manual flag lets the run ignore the account's auto-sync setting and backoff, and the
        // expedited flag puts it ahead of queued syncs.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // Read by doPerformSync: when true, the run only uploads local money data and skips the
        // download pass and the throttle.
        extras.putBoolean("upload_only", isLocalSyncOnly);
        AppLogger.logWarning(SyncHelper.class, "Requesting sync now.");
        ContentResolver.requestSync(account, authority, extras);
    }

    public static void disableAutoSync(Context context) {
        // The initial-synced setting is cleared even when no account exists; the framework
        // registrations are removed only for an existing account.
        SettingRepositoryHolder.getRepository(context).saveInitialSynced(false);

        String authority = "net.obsavan.android";
        Account account = ZaimAccountManager.getInstance(context).getCurrentAccount();
        if (account != null) {
            ContentResolver.setSyncAutomatically(account, authority, false);
            // An empty Bundle matches the periodic sync that addPeriodicSyncFor registers, which
            // also uses empty extras.
            ContentResolver.removePeriodicSync(account, authority, new Bundle());
        }
    }

    /**
     * オートシンク登録
     */
    public static void scheduleAutoSync(Context context) {
        String authority = "net.obsavan.android";
        Account account = ZaimAccountManager.getInstance(context).getCurrentAccount();
        if (account == null) return;
        // Existing automatic and periodic registrations are removed first, so only the preference
        // chosen below stays in effect. An empty or unrecognised value leaves syncing off.
        ContentResolver.setSyncAutomatically(account, authority, false);
        ContentResolver.removePeriodicSync(account, authority, new Bundle());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string, and the resource default applies when it was never
        // set.
        String interval = prefs.getString("set_sync_type", context.getString(AppResourceIds.defaultSyncType));
        // An empty value returns before logging, with auto sync already turned off.
        if (TextUtils.isEmpty(interval)) return;
        switch (interval) {
            // These values are intervals in hours, passed on as text.
            case "8":
            case "12":
            case "24":
                addPeriodicSyncFor(account, interval);
                break;
            // This value turns on change-triggered syncing instead of a timer.
            case "99":
                ContentResolver.setSyncAutomatically(account, authority, true);
                break;
            default:
                break;
        }

        logSyncSettings(account);
    }

    /**
     * Converts the hour string to seconds for addPeriodicSync; for example, 12 gives 12 * 60 * 60
     * = 43200. A non-numeric or non-positive value adds nothing. The long literal keeps the
     * product in long arithmetic.
     */
    private static void addPeriodicSyncFor(Account account, String interval) {
        String authority = "net.obsavan.android";
        int intervalInHours = 0;
        try {
            intervalInHours = Integer.parseInt(interval);
        } catch (NumberFormatException ignored) {
        }
        if (intervalInHours > 0) {
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), intervalInHours * 60L * 60);
        }
    }

    /**
     * Logs the auto-sync flag and the period, in seconds, of the first registered periodic sync,
     * or 0 when none is registered.
     */
    private static void logSyncSettings(Account account) {
        String authority = "net.obsavan.android";
        // Display timer
        boolean enabled = ContentResolver.getSyncAutomatically(account, authority);
        AppLogger.logWarning(SyncHelper.class, "Automatically sync: " + enabled);
        List<PeriodicSync> periodicSyncs = ContentResolver.getPeriodicSyncs(account, authority);
        long syncInterval = 0;
        if (periodicSyncs.size() > 0) {
            syncInterval = periodicSyncs.get(0).period;
        }
        AppLogger.logWarning(SyncHelper.class, String.format(
                "PeriodicSync: %d / 1 day", syncInterval));
    }

    /**
     * Entry point for framework runs using the shared repositories. Unless the extras set
     * check_same_user_id to false, it compares the application's user with this helper's user and
     * then verifies the user with the server. Either mismatch is recorded and returns true without
     * syncing.
     */
    public boolean performSync(Bundle extras, SyncResult syncResult) {
        // ユーザーが違ってないかチェック
        ZaimApplication application = (ZaimApplication) this.mContext.getApplicationContext();
        int applicationUserId = application.getUserId();
        // Only a positive application user ID is compared, so an ID of 0 or below never causes a
        // mismatch here.
        if (extras.getBoolean("check_same_user_id", true) && applicationUserId > 0 && applicationUserId != this.mUserId) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("[performSync] applicationUserId と mUserId が不一致"));
            return true;
        }

        // verifyUser.remoteId と mUserId 不一致（ログインユーザーとデータのユーザーが違う）
        if (extras.getBoolean("check_same_user_id", true) && !this.checkVerifyUser()) {
            String message = "[performSync] verifyUser.remoteId が applicationUserId または mUserId と不一致";
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            return true;
        }

        // Passes false, so the shared repository instances are used.
        return this.performSyncLocked(extras, syncResult, false);
    }

    /**
     * 新規生成したリポジトリインスタンスで同期を行う
     *
     * @param extras SyncAdapterからの引数と同様のBundle
     */
    public void performLocalSync(Bundle extras) {
        // Runs with new repository instances and no syncResult, skipping both user checks, and the
        // success flag is discarded.
        this.performSyncLocked(extras, null, true);
    }

    /**
     * 排他制御付きで同期処理を実施する
     *
     * @param extras    SyncAdapterからの引数と同様のBundle
     * @param isCreate true の場合、リポジトリインスタンスを新規生成して利用
     */
    private boolean performSyncLocked(Bundle extras, SyncResult syncResult, boolean isCreate) {
        // コンテキストロックを取得する
        Lock lock = ZaimApplication.syncLock;
        // tryLock does not wait. If another sync holds the lock, this returns false at once and
        // records the collision.
        if (lock.tryLock()) {
            if (isCreate) {
                // Only the fresh-instance path calls AccountSync.prepare, before it creates a new
                // money repository.
                AccountSync.prepare(this.mContext, this.mUserId);
                this.mMoneyRepository = MoneyRepositoryProvider.create(this.mContext, this.mUserId);
            } else {
                this.mMoneyRepository = MoneyRepositoryProvider.get(this.mContext, this.mUserId);
            }
            try {
                return doPerformSync(extras, syncResult, isCreate);
            } finally {
                // Released in finally, so an exception from the sync itself still frees the lock.
                lock.unlock();
            }
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception("Locked SyncHelper"));
        return false;
    }

    /**
     * Runs the sequence under the lock: an optional upload-only shortcut, a throttle, the download
     * pass, then an upload only if the download fully succeeded. It returns true when skipped by
     * upload-only or the throttle, and otherwise the download result.
     */
    private boolean doPerformSync(Bundle extras, SyncResult syncResult, boolean isCreate) {
        CacheStore.setNetworkFlag(true);
        // Duplicate-hash items are removed before both the upload-only path and a full sync.
        this.mMoneyRepository.deleteSameHashItems();

        // Upload-only runs skip the throttle, leave the previous-sync time unchanged and never
        // call the listener.
        if (extras.getBoolean("upload_only", false)) {
            this.mMoneyRepository.uploadLocalData();
            return true;
        }

        SettingRepository settings;
        if (isCreate) {
            settings = SettingRepositoryHolder.create(this.mContext);
        } else {
            settings = SettingRepositoryHolder.getRepository(this.mContext);
        }
        long currentTime = System.currentTimeMillis();
        // Without force, a run within 3 hours of the last recorded start is skipped; for example,
        // a start 2.5 hours after the previous one returns true without syncing. A missing force
        // extra reads as false.
        if (!extras.getBoolean("force")) {
            long lastSyncTime = settings.getPreviousSyncTime();
            long timeDifference = currentTime - lastSyncTime;
            if (timeDifference < AlarmManager.INTERVAL_HOUR * 3) { // 3時間
                AppLogger.logWarning(this.getClass(), "Cancel performSync -- too many auto sync.");
                return true;
            }
        }
        // The time is saved before downloading, so even a failed pass delays the next unforced run
        // by 3 hours.
        settings.savePreviousSyncTime(currentTime);

        AppLogger.logWarning(this.getClass(), "Start performSync");
        if (mListener != null)
            mListener.onStateChanged(true);

        // Used when the extras carry no sync_type. The force extra, read below, is also what
        // downloadAll receives as ignoreLogin.
        MoneyUtils.SyncType syncType = MoneyUtils.SyncType.NORMAL;
        if (extras.getSerializable("sync_type") != null) {
            syncType = (MoneyUtils.SyncType) extras.getSerializable("sync_type");
        }

        // 同期処理実施
        boolean syncSuccess = this.downloadAll(syncResult, syncType, extras.getBoolean("force", false), isCreate);

        // down_load_only指定時は下り同期(downloadAll)のみ実施してアップロード同期はしない
        if (syncSuccess && !extras.getBoolean("down_load_only", false)) {
            // A failed download pass also skips the upload, leaving local changes for a later run.
            this.mMoneyRepository.uploadLocalData();
        }

        // Runs even after a failed download.
        finishSync(syncType);

        AppLogger.logDebug(this.getClass(), "End performSync");
        if (mListener != null)
            mListener.onStateChanged(false);
        if (syncResult != null) {
            AppLogger.logDebug(this.getClass(), "  syncResult: " + syncResult.toDebugString());
        }

        // 破壊的同期の後は削除後の同期済みとしてマークする
        if (syncType == MoneyUtils.SyncType.CLEAR) {
            // Recorded even when the download failed, because syncSuccess is not checked here.
            StorageSettingRepositoryProvider.get(this.mContext).setDoneSyncAfterDeleteAll(this.mUserId);
        }

        return syncSuccess;
    }

    private void resetProgress() {
        // Without a listener the counter is not reset, which matches reportProgress never touching
        // it in that case.
        if (mListener == null) return;

        this.mCompletedSteps = 0;
        mListener.onProgress(0);
    }

    /**
     * Rebuilds the server time map from the same sync model and joined groups and stores it
     * through the shared update repository, so the next buildUpdateMap sees these tables as
     * current. clearStatsRecord carries the sync type's delete flag into that call, and the counts
     * it returns are added to syncResult.
     */
    private void updateModifiedStats(SyncModel sync, List joinedGroups, SyncResult syncResult, boolean clearStatsRecord) {
        Map<String, String> updatedMapOfTables = collectUpdatedMap(sync, joinedGroups);

        SyncStatsModel stats = UpdateRepositoryProvider.getUpdateRepository(this.mContext, this.mUserId)
                .updateModifiedSync(updatedMapOfTables, clearStatsRecord);

        // 同期状況をsyncResultに保持
        if (syncResult != null) {
            syncResult.stats.numEntries += stats.numEntries;
            syncResult.stats.numInserts += stats.numInserts;
            syncResult.stats.numUpdates += stats.numUpdates;
            syncResult.stats.numDeletes += stats.numDeletes;
        }
    }

    /**
     * The first-time store alert is sent for every sync type except CLEAR, whether or not the sync
     * succeeded.
     */
    private void finishSync(MoneyUtils.SyncType syncSettings) {
        if (syncSettings != MoneyUtils.SyncType.CLEAR) {
            AlertNotifier.sendFirstTimeStoreAlert(this.mContext);
        }
    }

    /**
     * Flags syncResult as a database error, which the framework counts as a hard error; this does
     * nothing for local syncs with no syncResult.
     */
    private void markDatabaseError(SyncResult syncResult) {
        if (syncResult != null) {
            syncResult.databaseError = true;
        }
    }

    /**
     * Local type names. Plain names serve as update-map keys and syncSingleType cases, and every
     * share-group type starts with NAME_SHARE_GROUP so one prefix check routes them. NAME_MONEY
     * equals the server's own key, which is why collectUpdatedMap uses it directly.
     */
    private static class UpdateNames {
        private static final String NAME_MONEY = "money";
        private static final String NAME_CATEGORIES = "category";
        private static final String NAME_GENRES = "genre";
        private static final String NAME_BUDGETS = "budget";
        private static final String NAME_ACCOUNTS = "account";
        private static final String NAME_FAVORITE = "favorite";
        private static final String NAME_PLACES = "place";
        private static final String NAME_USER = "user";
        private static final String NAME_POINT = "point";
        private static final String NAME_SECURITY = "security";
        private static final String NAME_COURSES = "course";
        private static final String NAME_CALENDAR_DAILY_MEMOS = "calendar_daily_memo";
        private static final String NAME_ADS = "ads";
        private static final String NAME_ACCOUNT_GROUPS = "account_groups";
        private static final String NAME_MONEY_TAGS = "money_tags";
        private static final String NAME_CASH_FLOWS = "cash_flows";
        private static final String NAME_SHARE_GROUP = "share_group";
        private static final String NAME_ACCOUNT_BILLS = "account_bills";
        private static final String NAME_ACCOUNT_WITHDRAWALS = "account_withdrawals";

        private static final String NAME_SHARE_GROUP_MONEY = "share_group_money";
        private static final String NAME_SHARE_GROUP_CATEGORY = "share_group_category";
        private static final String NAME_SHARE_GROUP_GENRE = "share_group_genre";
        private static final String NAME_SHARE_GROUP_ACCOUNT = "share_group_account";
        private static final String NAME_SHARE_GROUP_SECURITY = "share_group_security";
        private static final String NAME_SHARE_GROUP_PLACE = "share_group_place";
    }

    /**
     * Asks the server for its per-table update times, sending client details. Any IOException or
     * runtime failure yields null, which downloadAll treats as failure, and only runtime failures
     * are sent to Crashlytics.
     */
    private SyncModel fetchSyncModel(boolean ignoreLogin, boolean isCreate) {
        // sync_times
        Calendar calendar = Calendar.getInstance();
        // Zone offset plus daylight offset, in milliseconds, for the current instant.
        int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_version", "4.51.0");
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("os", "Android");
        // Converts milliseconds to whole minutes and then to seconds; for example, 32400000 ms
        // gives 540 minutes and then 32400 seconds. Integer division drops any sub-minute part.
        params.put("offset", String.valueOf(-(-offset / (1000 * 60)) * 60));
        params.put("flavor", "normal");
        // The ignore_login parameter is sent only when ignoreLogin is false, which is the case for
        // an unforced sync.
        if (!ignoreLogin) {
            params.put("ignore_login", "1");
        }
        try {
            if (isCreate) {
                return SyncRepositoryProvider.create(this.mContext).syncTimes(params);
            } else {
                return SyncRepositoryProvider.get(this.mContext).syncTimes(params);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Converts a server key to the local type name. Plain keys map one to one, for example
     * categories to category, and share_group:12:categories becomes share_group_category:12. Any
     * other key throws IllegalArgumentException, which buildUpdateMap does not catch.
     */
    private String toLocalTypeName(String key) {
        if (key.startsWith(UpdateNames.NAME_SHARE_GROUP)) {
            String[] split = key.split(":");
            long shareGroupId = Long.parseLong(split[1]);
            // split[2] is the type suffix that shareGroupKey places last.
            key = split[2];
            switch (key) {
                case "money":
                    return UpdateNames.NAME_SHARE_GROUP_MONEY + ":" + shareGroupId;
                case "categories":
                    return UpdateNames.NAME_SHARE_GROUP_CATEGORY + ":" + shareGroupId;
                case "accounts":
                    return UpdateNames.NAME_SHARE_GROUP_ACCOUNT + ":" + shareGroupId;
                case "genres":
                    return UpdateNames.NAME_SHARE_GROUP_GENRE + ":" + shareGroupId;
                case "securities":
                    return UpdateNames.NAME_SHARE_GROUP_SECURITY + ":" + shareGroupId;
                case "places":
                    return UpdateNames.NAME_SHARE_GROUP_PLACE + ":" + shareGroupId;
                default:
                    throw new IllegalArgumentException();
            }
        } else {
            switch (key) {
                case "money":
                    return UpdateNames.NAME_MONEY;
                case "categories":
                    return UpdateNames.NAME_CATEGORIES;
                case "genres":
                    return UpdateNames.NAME_GENRES;
                case "budgets":
                    return UpdateNames.NAME_BUDGETS;
                case "accounts":
                    return UpdateNames.NAME_ACCOUNTS;
                case "favorites":
                    return UpdateNames.NAME_FAVORITE;
                case "places":
                    return UpdateNames.NAME_PLACES;
                case "user":
                    return UpdateNames.NAME_USER;
                case "securities":
                    return UpdateNames.NAME_SECURITY;
                case "courses":
                    return UpdateNames.NAME_COURSES;
                case "calendar_daily_memos":
                    return UpdateNames.NAME_CALENDAR_DAILY_MEMOS;
                case "ads":
                    return UpdateNames.NAME_ADS;
                case "account_groups":
                    return UpdateNames.NAME_ACCOUNT_GROUPS;
                case "money_tags":
                    return UpdateNames.NAME_MONEY_TAGS;
                case "cash_flows":
                    return UpdateNames.NAME_CASH_FLOWS;
                case "account_bills":
                    return UpdateNames.NAME_ACCOUNT_BILLS;
                case "account_withdrawals":
                    return UpdateNames.NAME_ACCOUNT_WITHDRAWALS;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Always uses the shared share-group repository, even for a fresh-instance sync. Any exception
     * is recorded and turned into null.
     */
    private List fetchJoinedGroups() {
        ShareGroupRepository shareGroupRepository = ShareGroupRepositoryHolder.getRepository(this.mContext);
        List joinedGroups;
        try {
            joinedGroups = shareGroupRepository.fetchJoinedGroupsSync();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
        return joinedGroups;
    }

    /**
     * Builds the download plan. For each server key it looks up the local record under that server
     * key and includes the table with its local time when the table was never synced, when the
     * server time cannot be parsed, or when the two times differ. Tables whose times are equal are
     * left out and not downloaded.
     */
    private Map<String, String> buildUpdateMap(SyncModel sync, List joinedGroups, boolean isTruncateData, boolean isCreate) {
        // サーバーと自分の持っている更新時刻と比較し、db上全ての更新日時リクエストパラメータを設定する
        Map<String, String> updatedMap = collectUpdatedMap(sync, joinedGroups);
        HashMap<String, String> updatedMapOfTables = new HashMap<>();

        // Fetches all records in one query. The records are stored under server key names, not
        // local names.
        List<UpdateModel> localUpdateRecords = UpdateRepositoryProvider.getUpdateRepository(this.mContext, this.mUserId)
                .findAllByNamesSync(new ArrayList<>(updatedMap.keySet()));

        for (String typeName : updatedMap.keySet()) {
            String mapKey = toLocalTypeName(typeName);

            // Truncation skips the comparison, so every server-reported table is fetched in full.
            if (isTruncateData) {
                updatedMapOfTables.put(mapKey, "0000-00-00 00:00:00"); //トランケートする場合はupdatedを0000-00-00 00:00:00にしてレコード全てを取得する
            } else {
                // 更新日設定
                String localUpdateRecord = findModifiedTime(localUpdateRecords, typeName);
                // A missing record also comes back as the zero time, so a new table is fetched in
                // full without any parsing.
                if ("0000-00-00 00:00:00".equals(localUpdateRecord)) {
                    updatedMapOfTables.put(mapKey, localUpdateRecord);
                    continue;
                }
                long serverObjectInMillis;
                try {
                    serverObjectInMillis = DateUtils.toMillis(updatedMap.get(typeName));
                } catch (IllegalArgumentException e) {
                    // An unparseable server time is logged with the user's creation time, and the
                    // table is still downloaded from its local time.
                    UserModel userRealm = isCreate ? UserRepositoryProvider.createUserRepository(this.mContext).findCurrentUserSync() : UserRepositoryProvider.getUserRepository(this.mContext).findCurrentUserSync();
                    FirebaseCrashlytics.getInstance().setCustomKey("user created", userRealm.getCreated());
                    FirebaseCrashlytics.getInstance().log("key:" + typeName);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    updatedMapOfTables.put(mapKey, localUpdateRecord);
                    continue;
                }
                long localUpdateRecordInMillis = DateUtils.toMillis(localUpdateRecord);
                // Any difference, newer or older, triggers a download. For example, local T1 and
                // server T2 map category to T1, so changes after T1 are fetched.
                if (localUpdateRecordInMillis != serverObjectInMillis) {
                    // share group 系は新しいメンバーが参加している場合、全量取得する
                    if (mapKey.startsWith(UpdateNames.NAME_SHARE_GROUP_CATEGORY) || mapKey.startsWith(UpdateNames.NAME_SHARE_GROUP_GENRE) || mapKey.startsWith(UpdateNames.NAME_SHARE_GROUP_PLACE)) {
                        // Only share-group categories, genres and places are checked for new
                        // members, and a new member makes that table come in full through the zero
                        // time.
                        if (isNewerMemberJoined(mapKey, sync, joinedGroups)) {
                            updatedMapOfTables.put(mapKey, "0000-00-00 00:00:00");
                            continue;
                        }
                    }
                    updatedMapOfTables.put(mapKey, localUpdateRecord);
                }
            }

        }

        // point
        updatedMapOfTables.put(UpdateNames.NAME_POINT, DateTime.now().toString());

        // created null
        addCreatedNullDefaults(updatedMapOfTables);

        // Point is in every plan with the current time, so the map is never empty, and
        // created-null entries may overwrite the account and place times.
        return updatedMapOfTables;
    }

    /**
     * Public and static, and used both to plan downloads and to record times afterwards. A null
     * sync gives an empty map, and empty strings are skipped. Keys are server names such as
     * categories or share_group:12:categories, and two share groups with the same ID would
     * overwrite each other's entries.
     */
    public static Map<String, String> collectUpdatedMap(SyncModel sync, List joinedGroups) {
        HashMap<String, String> updated = new HashMap<>();
        if (sync == null) return new HashMap<>();
        // sync update filed
        if (!TextUtils.isEmpty(sync.moneyUpdated)) updated.put(UpdateNames.NAME_MONEY, sync.moneyUpdated);
        if (!TextUtils.isEmpty(sync.categoryUpdated)) updated.put("categories", sync.categoryUpdated);
        if (!TextUtils.isEmpty(sync.genreUpdated)) updated.put("genres", sync.genreUpdated);
        if (!TextUtils.isEmpty(sync.budgetUpdated)) updated.put("budgets", sync.budgetUpdated);
        if (!TextUtils.isEmpty(sync.accountUpdated)) updated.put("accounts", sync.accountUpdated);
        if (!TextUtils.isEmpty(sync.favoriteUpdated))
            updated.put("favorites", sync.favoriteUpdated);
        if (!TextUtils.isEmpty(sync.placeUpdated)) updated.put("places", sync.placeUpdated);
        if (!TextUtils.isEmpty(sync.userUpdated)) updated.put("user", sync.userUpdated);
        if (!TextUtils.isEmpty(sync.securityUpdate))
            updated.put("securities", sync.securityUpdate);
        if (!TextUtils.isEmpty(sync.courseUpdate)) updated.put("courses", sync.courseUpdate);
        if (!TextUtils.isEmpty(sync.calendarDailyMemosUpdate))
            updated.put("calendar_daily_memos", sync.calendarDailyMemosUpdate);
        if (!TextUtils.isEmpty(sync.adsUpdate)) {
            updated.put("ads", sync.adsUpdate);
        }
        if (!TextUtils.isEmpty(sync.accountGroupsUpdate)) {
            updated.put("account_groups", sync.accountGroupsUpdate);
        }
        if (!TextUtils.isEmpty(sync.moneyTags)) {
            updated.put("money_tags", sync.moneyTags);
        }
        if (!TextUtils.isEmpty(sync.cashFlows)) {
            updated.put("cash_flows", sync.cashFlows);
        }
        // account_bills
        if (!TextUtils.isEmpty(sync.accountBills)) {
            updated.put("account_bills", sync.accountBills);
        }
        // account_withdrawals
        if (!TextUtils.isEmpty(sync.accountWithdrawals)) {
            updated.put("account_withdrawals", sync.accountWithdrawals);
        }
        if (sync.shareGroups != null && !sync.shareGroups.isEmpty()) {
            for (SyncModel.ShareGroup shareGroup : sync.shareGroups) {
                String money = shareGroup.getMoney();
                if (!TextUtils.isEmpty(money)) {
                    updated.put(shareGroupKey("money", shareGroup.getShareGroupId()), money);
                }
                String accounts = shareGroup.getAccounts();
                if (!TextUtils.isEmpty(accounts)) {
                    updated.put(shareGroupKey("accounts", shareGroup.getShareGroupId()), accounts);
                }
                String securities = shareGroup.getSecurities();
                if (!TextUtils.isEmpty(securities)) {
                    updated.put(shareGroupKey("securities", shareGroup.getShareGroupId()), securities);
                }
                // Category, genre and place times depend on the joined groups, while money,
                // account and security times do not.
                String categories = shareGroup.getCategories(joinedGroups);
                if (!TextUtils.isEmpty(categories)) {
                    updated.put(shareGroupKey("categories", shareGroup.getShareGroupId()), categories);
                }
                String genres = shareGroup.getGenres(joinedGroups);
                if (!TextUtils.isEmpty(genres)) {
                    updated.put(shareGroupKey("genres", shareGroup.getShareGroupId()), genres);
                }
                String places = shareGroup.getPlaces(joinedGroups);
                if (!TextUtils.isEmpty(places)) {
                    updated.put(shareGroupKey("places", shareGroup.getShareGroupId()), places);
                }
            }
        }
        return updated;
    }

    /**
     * Linear scan that returns the first record whose name matches. When none matches it returns
     * the zero time, which buildUpdateMap reads as never synced.
     */
    private String findModifiedTime(List<UpdateModel> localUpdateRecords, String typeName) {
        for (UpdateModel localUpdateModel : localUpdateRecords) {
            if (typeName.equals(localUpdateModel.name)) return localUpdateModel.modified;
        }

        return "0000-00-00 00:00:00";
    }

    /**
     * For example, type money and group 12 give share_group:12:money, the form that
     * toLocalTypeName parses.
     */
    private static String shareGroupKey(String type, long shareGroupId) {
        return UpdateNames.NAME_SHARE_GROUP + ":" + shareGroupId + ":" + type;
    }

    /**
     * Takes a local key such as share_group_place:12, finds group 12 in the sync model and asks it
     * about new members for that type. A group missing from the model, or any other type, gives
     * false.
     */
    private boolean isNewerMemberJoined(String mapKey, SyncModel sync, List joinedGroups) {
        String[] split = mapKey.split(":");
        String type = split[0];
        long shareGroupId = Long.parseLong(split[1]);
        SyncModel.ShareGroup shareGroup = null;
        for (SyncModel.ShareGroup sg : sync.shareGroups) {
            if (sg.getShareGroupId() == shareGroupId) {
                shareGroup = sg;
                break;
            }
        }
        if (shareGroup == null) return false;
        switch (type) {
            case UpdateNames.NAME_SHARE_GROUP_CATEGORY:
                return shareGroup.isNewerMemberJoinedCategories(joinedGroups);
            case UpdateNames.NAME_SHARE_GROUP_GENRE:
                return shareGroup.isNewerMemberJoinedGenres(joinedGroups);
            case UpdateNames.NAME_SHARE_GROUP_PLACE:
                return shareGroup.isNewerMemberJoinedPlaces(joinedGroups);
            default:
                return false;
        }
    }

    /**
     * Forwards a ProgressSubject state along with the table key, and is ignored when there is no
     * listener.
     */
    private void notifyDownloadProgress(String name, Integer state) {
        if (mListener != null)
            mListener.onDownloadProgressChanged(name, state);
    }
}
