/*
 * Keeps one shared application context and an initialized flag, and turns each entry point into a
 * sync request for one account. Each entry point finds the Account and user id through
 * ZaimAccountManager and hands them to auth.AccountSync. The helpers pass the stored appContext on
 * rather than their own argument, so every public path assigns appContext before it reaches them.
 * isInitialized reports whether any path other than requestSync has finished.
 */
package alert;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import net.obsavan.android.data.helper.ZaimAccountManager;

public abstract class AccountSync {

    private static boolean initialized;
    private static Context appContext;

    /**
     * Passes appContext to requestSync and ignores the context argument, so appContext must
     * already be set; startSync assigns it on the line before calling here.
     */
    private static void syncAccount(Context context, Account account) {
        int i = ZaimAccountManager.getInstance(context).getUserId(account);
        auth.AccountSync.requestSync(appContext, account, i);
    }

    public static void init(Activity activity) {
        // This assignment has to come before initFromActivity, which passes appContext on to
        // requestSync.
        appContext = activity.getApplicationContext();
        initFromActivity(activity);
    }

    public static void requestSync(Context context, int userId) {
        Account account = ZaimAccountManager.getInstance(context).findAccountByUserId(userId);
        auth.AccountSync.syncAccount(context, account, userId, true);
    }

    public static void startSync(Context context, Account account) {
        // Refuses to run on the main thread and throws IllegalThreadStateException there, before
        // any state is touched.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            throw new IllegalThreadStateException("Could not call by the main thread.");
        appContext = context;
        syncAccount(context, account);
        // The flag is set only after the request returned without throwing.
        initialized = true;
    }

    /**
     * Readies a sync this process runs itself (SyncHelper.performLocalSync), as startSync does for
     * the sync adapter's run: the user's account is marked syncable and the cached repositories are
     * dropped.
     */
    public static void prepare(Context context, int userId) {
        appContext = context;
        Account account = ZaimAccountManager.getInstance(context).findAccountByUserId(userId);
        auth.AccountSync.requestSync(appContext, account, userId);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void initFromActivity(Activity activity) {
        Account account = ZaimAccountManager.getInstance(activity).getCurrentAccount();
        int i = ZaimAccountManager.getInstance(activity).getUserId(account);
        auth.AccountSync.requestSync(appContext, account, i);
        initialized = true;
    }
}
