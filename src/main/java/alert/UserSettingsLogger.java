/*
 * Static helpers for session changes: logging users out, switching the active user, and restarting
 * the main screen or refreshing the home-screen widgets after a settings change. Logging out the
 * current user wipes that user's settings, work and account, then moves to the first remaining
 * regular user; if none is left, the lock screen is reset. Logging out any other user removes only
 * that user's account and data. A user switch takes ZaimApplication.sessionLock with tryLock and
 * releases it in the async callbacks of checkAndSwitchUser. The switch is refused when a linked
 * online account is not matched by a hidden account of the target user.
 */
package alert;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Lock;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.helper.OAuth2ServiceFactory;
import net.obsavan.android.data.helper.ZaimAccountManager;
import net.obsavan.android.data.model.AccountModel;
import net.obsavan.android.data.model.OnlineAccountModel;
import net.obsavan.android.data.model.UserModel;
import net.obsavan.android.data.network.CacheStore;
import net.obsavan.android.data.repository.SettingRepository;
import net.obsavan.android.data.repository.UserRepository;
import net.obsavan.android.helper.SyncHelper;
import net.obsavan.android.ui.main.MainActivity;
import net.obsavan.android.widget.MediumOnlineAccountHistoryWidget;
import net.obsavan.android.widget.MediumSpentMoneyWidget;
import net.obsavan.android.widget.QuickRecordingWidget;
import net.obsavan.android.widget.SmallOnlineAccountHistoryWidget;
import net.obsavan.android.widget.SmallSpentMoneyWidget;
import net.obsavan.android.worker.FcmRegistrationWorker;

import app.repository.provider.AccountRepositoryFactory;
import app.repository.provider.MoneyRepositoryProvider;
import app.repository.provider.OnlineAccountProvider;
import app.repository.provider.SettingRepositoryHolder;
import app.repository.provider.StorageSettingRepositoryProvider;
import app.repository.provider.UserRepositoryProvider;
import app.res.ResourceIds2;

import logout.LogoutTask;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class UserSettingsLogger {

    /**
     * Runs once the new current user id is saved. It resets the welcome and initial-sync flags,
     * stops auto sync and alarms, and clears the stored current account. AccountSync.init then
     * re-reads the current account, the cache store is cleared, and the task restarts at
     * MainActivity.
     */
    private static void clearSession(Activity activity) {
        SettingRepository settingRepository = SettingRepositoryHolder.getRepository(activity);
        settingRepository.removeDisplayWelcome();
        settingRepository.saveInitialSynced(false);
        resetSyncState(activity, false);
        ZaimAccountManager.getInstance(activity).clearCurrentAccount();
        AccountSync.init(activity);
        CacheStore.Companion.clear();
        finishAndGoMain(activity);
    }

    /**
     * resetLock is true only from switchToFirstUser when no regular user remains.
     */
    private static void resetSyncState(Context context, boolean resetLock) {
        SyncHelper.disableAutoSync(context);
        if (resetLock) {
            LockScreenManager.resetLock(context);
        }
        AlarmScheduler.getInstance(context).cancelAll();
    }

    private static void clearAccountData(Context context, int userId) {
        AppSetup.onUserRemoved(context);
        cancelAccountWork(context, userId);
        // The storage settings are keyed by the application's current user id, not by userId;
        // logoutUser calls this only when the two are equal.
        int currentUserId = ((ZaimApplication)context.getApplicationContext()).getCurrentUserId();
        StorageSettingRepositoryProvider.get(context).removeFromAccountId(currentUserId);
        StorageSettingRepositoryProvider.get(context).removeToAccountId(currentUserId);
        StorageSettingRepositoryProvider.get(context).removeTransAccountId(currentUserId);
        SettingRepositoryHolder.getRepository(context).removeDisplayWelcome();
        SettingRepositoryHolder.getRepository(context).saveInitialSynced(false);
        // Saving 0 leaves no current user until switchToFirstUser picks one.
        SettingRepositoryHolder.getRepository(context).saveCurrentUserId(0);
        sendWidgetUpdates(context);
    }

    private static void cancelAccountWork(Context context, int userId) {
        // The int id is widened to long for the repository and LogoutTask calls.
        long remoteUserId = userId;
        try {
            // keeps the catch below legal for callees that do not declare IOException
            if (false) {
                throw (IOException) null;
            }
            // LogoutTask runs only when the money repository reports no hasSyncWait; either way
            // the steps below still run, and an IOException from this block is ignored.
            if (!MoneyRepositoryProvider.get(context, remoteUserId).hasSyncWait()) {
                new LogoutTask(context, remoteUserId).execute();
            }
        } catch (IOException e) {
        }
        WorkManager.getInstance(context).enqueue(FcmRegistrationWorker.createDeleteRequest(userId));
        try {
            // An interrupted or failed sleep is ignored, and deletion goes ahead.
            Thread.sleep(100L);
        } catch (Exception e) {
        }
        // Local data is deleted before the system account is removed.
        ZaimAccountManager.getInstance(context).deleteAllLocalData(userId);
        ZaimAccountManager.getInstance(context).removeAccountByUserId(userId);
    }

    public static void finishAndGoMain(Activity activity) {
        openMainActivity(activity);
        activity.finish();
    }

    public static void openMainActivity(Context context) {
        Intent intent = MainActivity.createIntent(context);
        // NEW_TASK together with CLEAR_TASK replaces the whole existing task with MainActivity.
        // NEW_TASK also allows a non-Activity context to start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static void switchToFirstUser(Context context) {
        UserRepository userRepository = UserRepositoryProvider.getUserRepository(context);
        // Only the first user in the list is used; an empty list means nobody is left to switch
        // to.
        List users = userRepository.findAllRegularSync();
        if (users.size() > 0) {
            resetSyncState(context, false);
            SettingRepository settingRepository = SettingRepositoryHolder.getRepository(context);
            // The new user id is saved before onUserSwitched runs, and the initial-sync flag is
            // set to true after it.
            settingRepository.saveCurrentUserId(((UserModel) users.get(0)).getRemoteId());
            AppSetup.onUserSwitched(context);
            settingRepository.saveInitialSynced(true);
            UserModel userModel = userRepository.findByRemoteIdSync(((UserModel) users.get(0)).getRemoteId());
            StorageSettingRepositoryProvider.get(context).saveUserStatus(userModel);
        } else {
            resetSyncState(context, true);
        }
    }

    public static void logoutCurrentUser(Context context) {
        int currentUserId = AppPackageInfo.getCurrentUserId(context);
        logoutUser(context, currentUserId);
    }

    public static void logoutUser(Context context, int userId) {
        // Ids of zero or less are ignored, so a call with no current user does nothing.
        if (userId <= 0)
            return;
        int currentUserId = AppPackageInfo.getCurrentUserId(context);
        Account account = ZaimAccountManager.getInstance(context).findAccountByUserId(userId);
        // The token is revoked only when a system account exists for this id.
        if (account != null) {
            OAuth2ServiceFactory.getServiceForAccount(context, account).revokeToken(context, account);
        }
        if (userId == currentUserId) {
            clearAccountData(context, currentUserId);
            switchToFirstUser(context);
        } else {
            cancelAccountWork(context, userId);
        }
    }

    public static void switchUser(Activity activity, int userId) {
        Lock lock = ZaimApplication.sessionLock;
        // tryLock does not wait. If another switch holds the lock, the user sees a toast and an
        // exception is recorded instead.
        if (lock.tryLock()) {
            checkAndSwitchUser(activity, userId);
        } else {
            Toast.makeText(activity, ResourceIds2.userSwitchLocked, Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(new Exception("Locked SessionHelper"));
        }
    }

    private static void checkAndSwitchUser(final Activity activity, final int userId) {
        Single<List<OnlineAccountModel>> onlineAccountsSource = OnlineAccountProvider.get(activity).fetchOnlineAccounts().subscribeOn(Schedulers.io());
        Single<List<AccountModel>> hiddenAccountsSource = AccountRepositoryFactory.create(activity, userId).findAllHidden().subscribeOn(Schedulers.io());
        // zip waits for both the online account list and the target user's hidden accounts, loaded
        // on io threads. An online account counts only when officialWebsite is set, statusCode is
        // 1 or 2, and ready is not -1. Example: statusCode 2 and ready 0, with no hidden account
        // whose onlineAccountId equals its id, gives true. Either statusCode 3 or ready -1 leaves
        // that account out.
        Disposable disposable = Single.zip(onlineAccountsSource, hiddenAccountsSource, (BiFunction<List<OnlineAccountModel>, List<AccountModel>, Boolean>) (onlineAccountList, hiddenAccountList) -> {
            boolean deviceChanged = false;
            for (OnlineAccountModel onlineAccountModel : onlineAccountList) {
                if (onlineAccountModel.officialWebsite == null) {
                    continue;
                }
                int ready = onlineAccountModel.officialWebsite.ready;
                int statusCode = onlineAccountModel.statusCode;
                if (statusCode > 0 && statusCode <= 2) {
                    boolean recongnizedDevice = false;
                    for (AccountModel accountModel : hiddenAccountList) {
                        if (accountModel.onlineAccountId == onlineAccountModel.id) {
                            recongnizedDevice = true;
                        }
                    }
                    if ((!recongnizedDevice) && (ready != -1)) {
                        deviceChanged = true;
                    }
                }
            }
            return deviceChanged;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Boolean>) result -> {
            boolean deviceChanged = false;
            try {
                deviceChanged = result;
                if (deviceChanged) {
                    Toast.makeText(activity, ResourceIds2.onlineAccountNotLinked, Toast.LENGTH_LONG).show();
                } else {
                    // The id is saved first because clearSession re-initializes sync from the
                    // current account.
                    SettingRepositoryHolder.getRepository(activity).saveCurrentUserId(userId);
                    clearSession(activity);
                }
            } finally {
                ZaimApplication.sessionLock.unlock();
            }
        }, (Consumer<Throwable>) error -> {
            try {
                FirebaseCrashlytics.getInstance().recordException(error);
            } finally {
                ZaimApplication.sessionLock.unlock();
            }
        });
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    /**
     * The user settings page's logout finished (UserSettingsViewModel.logout): the app starts
     * over at the main screen, which sends a signed-out user to sign-in.
     */
    public static void notifyUpload(Context context) {
        openMainActivity(context);
    }

    /**
     * The user settings page saved a profile change that the screens draw with (the theme colour):
     * the app starts over at the main screen so that every screen takes it.
     */
    public static void notifyProfileSaved(Activity activity) {
        // Nothing happens for a null activity or while it is being recreated for a configuration
        // change.
        if (activity == null || activity.isChangingConfigurations()) {
            return;
        }
        sendWidgetUpdates(activity);
        openMainActivity(activity);
    }

    /** The first day of the week changed: the widgets' week totals are drawn again. */
    public static void onWeekChanged(Context context) {
        if (context != null) {
            sendWidgetUpdates(context);
        }
    }

    /**
     * Sends an update broadcast to each of the five widget providers.
     */
    private static void sendWidgetUpdates(Context context) {
        context.sendBroadcast(MediumSpentMoneyWidget.createUpdateIntent(context));
        context.sendBroadcast(SmallSpentMoneyWidget.createUpdateIntent(context));
        context.sendBroadcast(QuickRecordingWidget.createUpdateIntent(context));
        context.sendBroadcast(MediumOnlineAccountHistoryWidget.createUpdateIntent(context));
        context.sendBroadcast(SmallOnlineAccountHistoryWidget.createUpdateIntent(context));
    }

    public boolean applyIntentFlags(Activity activity, int userId, boolean showUnreadHistory,
                                    boolean showNotification, boolean showOnlineAccount,
                                    long onlineAccountId) {
        boolean isSwitched = false;
        // A switch is attempted only when userId is nonzero, differs from the current user and is
        // found locally.
        if (userId != 0
                && ((ZaimApplication) activity.getApplication()).getCurrentUserId() != userId) {
            if (UserRepositoryProvider.getUserRepository(activity)
                    .findByRemoteIdSync(userId) != null) {
                isSwitched = true;
                if (showUnreadHistory) {
                    SettingRepositoryHolder.getRepository(activity)
                            .saveShowUnreadOnlineHistoryPageFlag(true);
                }
                if (showNotification) {
                    SettingRepositoryHolder.getRepository(activity).saveShowNotificationPageFlag(true);
                }
                // Only a positive online account id is saved.
                if (onlineAccountId > 0L) {
                    SettingRepositoryHolder.getRepository(activity)
                            .saveNotifyOnlineAccountId(onlineAccountId);
                }
                if (showOnlineAccount) {
                    SettingRepositoryHolder.getRepository(activity)
                            .saveShowOnlineAccountPageFlag(true);
                }
              // The page flags are saved before the switch starts. The method returns true even if
              // switchUser then refuses because the lock is busy or the device check fails.
              switchUser(activity, userId);
            }
        }
        return isSwitched;
    }
}
