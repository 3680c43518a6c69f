package alert;

import android.content.Context;

import app.repository.provider.CategoryRepositoryHolder;
import app.repository.provider.MoneyRepositoryProvider;
import app.repository.provider.SettingRepositoryHolder;
import net.obsavan.android.ZaimApplication;

/**
 * App-wide set-up around the signed-in user: the start-up work before a login is processed, the
 * login state, and the application's user id when the stored current user changes or goes.
 */
public final class AppSetup {

    private AppSetup() {
    }

    /** Runs the application's start-up work (database, stored current user) if it has not run. */
    public static void initialize(Context context) {
        ((ZaimApplication) context.getApplicationContext()).ensureInitialized();
    }

    /** Logged in while a current user is stored; logging out stores 0. */
    public static boolean isLoggedIn(Context context) {
        return SettingRepositoryHolder.getRepository(context).getCurrentUserId() != 0;
    }

    /**
     * Drops the repositories cached for the user being removed. The application's user id is left
     * as it is: the caller still reads it afterwards.
     */
    public static void onUserRemoved(Context context) {
        MoneyRepositoryProvider.reset();
        CategoryRepositoryHolder.INSTANCE.clear();
    }

    /** Takes over the newly stored current user id and drops the previous user's repositories. */
    public static void onUserSwitched(Context context) {
        onUserRemoved(context);
        ((ZaimApplication) context.getApplicationContext())
                .setCurrentUserId(SettingRepositoryHolder.getRepository(context).getCurrentUserId());
    }
}
