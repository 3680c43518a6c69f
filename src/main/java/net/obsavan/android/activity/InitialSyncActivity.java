/*
 * Runs a full-screen sync between login or a data reset and the main screen. The static factories
 * set the sync type, and for login a user id, as extras. On first creation onCreate reads them,
 * clears the user's data for CLEAR, and passes the user id, type and whether a type was given to
 * an InitialSyncFragment. The fragment reports back through the Listener methods, and both of them
 * open the main screen.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import common.SyncHooks;
import common.SyncScheduler;
import common.UserIdProvider;

import helper.WindowInsetsHelper;

import net.obsavan.android.ui.main.MainActivity;

import res.Ids;
import res.Layouts;

import store.AppPreferences;
import store.Settings;

import sync.InitialSyncFragment;

import synchronizer.Synchronizer;

public class InitialSyncActivity extends BaseActivity implements InitialSyncFragment.Listener {
    public static Intent createClearSyncIntent(Context context) {
        Intent intent = new Intent(context, InitialSyncActivity.class);
        intent.putExtra("sync_type", Synchronizer.SyncType.CLEAR);
        return intent;
    }

    public static Intent createLoginSyncIntent(Context context, int userId) {
        Intent intent = new Intent(context, InitialSyncActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("sync_type", Synchronizer.SyncType.LOGIN);
        return intent;
    }

    public static Intent createNormalSyncIntent(Context context) {
        Intent intent = new Intent(context, InitialSyncActivity.class);
        intent.putExtra("sync_type", Synchronizer.SyncType.NORMAL);
        return intent;
    }

    private void returnToMain() {
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        startActivity(MainActivity.createIntent(this).addFlags(268468224));
        finish();
    }

    @Override
    public void onSyncStart() {
    }

    @Override
    public void onSyncComplete(boolean completed) {
        // The completed flag is not read, so a partial sync also runs the after-sync hooks,
        // schedules the next sync and leaves.
        SyncHooks.afterSync(this);
        SyncScheduler.getInstance(this).schedule();
        returnToMain();
    }

    /**
     * Left empty so Back cannot leave mid-sync; only onSyncComplete or onCancel close the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCancel() {
        // The cancellation is recorded in AppPreferences before leaving.
        AppPreferences.getInstance(this).setInitialSyncCanceled(true);
        returnToMain();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().e("D/InitialSyncActivity onCreate");
        super.onCreate(bundle);
        WindowInsetsHelper.setUp(this);
        setContentView(Layouts.activityInitialSync);
        // Only on first creation: a recreated activity gets its fragment back from the
        // FragmentManager, and running this again would clear data a second time and add another
        // fragment.
        if (bundle == null) {
            int userId = UserIdProvider.getCurrentUserId(this);
            Synchronizer.SyncType syncType = Synchronizer.SyncType.NORMAL;
            Bundle extras = getIntent().getExtras();
            boolean hasSyncType;
            // Without a sync_type extra the type stays NORMAL and hasSyncType is false; the
            // fragment receives both.
            if (extras.containsKey("sync_type")) {
                syncType = (Synchronizer.SyncType) extras.getSerializable("sync_type");
                hasSyncType = true;
            } else {
                hasSyncType = false;
            }
            if (extras.containsKey("user_id")) {
                userId = extras.getInt("user_id");
            }
            // CLEAR removes the target user's data before the fragment is created, so the sync
            // begins after that data is gone.
            if (syncType == Synchronizer.SyncType.CLEAR) {
                Settings.getInstance(this).clearUserData(userId);
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.s(Ids.initialSyncContainer, InitialSyncFragment.newInstance(userId, hasSyncType, syncType));
            transaction.i();
        }
    }
}
