/*
 * Hosts OnlineAccountStatusFragment and handles its login callbacks. On first creation an
 * oauth_data URI in the intent selects the OAuth fragment; without one, the update fragment gets
 * the update_data flag. Adding a connection opens mail verification for an unverified address, and
 * otherwise opens the add-account screen, whose OK result closes this one. Editing an account uses
 * request code 1001, whose OK result reloads the fragment's account list. The CustomTabsHelper is
 * bound in onCreate and unbound in onDestroy, and the DialogHandler receives the fragment manager
 * and follows pause and resume.
 */
package net.obsavan.android.ui.onlineaccount;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import alert.CustomTabsHelper;

import app.repository.provider.UserRepositoryProvider;
import app.storage.InsetsUtils;


import java.util.Iterator;

import net.obsavan.android.activity.BaseActivity;
import net.obsavan.android.activity.InputAccountActivity;
import net.obsavan.android.helper.DialogHandler;
import net.obsavan.android.view.AddAccountActivity;
import net.obsavan.android.view.MailVerificationActivity;
import net.obsavan.android.view.fragment.OnlineAccountStatusFragment;

import app.repository.provider.SettingRepositoryHolder;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

public class OnlineAccountActivity extends BaseActivity implements OnlineAccountStatusFragment.OnLoginOperationListener {
    /** The intent factory the screens that open this one call. */
    public static final IntentFactory intentFactory = new IntentFactory();

    private CustomTabsHelper accountHelper;
    private DialogHandler viewModel = new DialogHandler();
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> addAccountLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            OnlineAccountActivity.this.handleAddAccountResult(result);
        }
    });

    private void setupInsets() {
        final Toolbar toolbar = (Toolbar) findViewById(Ids.onlineAccountToolbar);
        // 16908290 is android.R.id.content
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(16908290), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                return applyToolbarInsets(toolbar, view, insets);
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(Ids.onlineAccountToolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Drawables.icBack);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineAccountActivity.this.onBackPressed();
            }
        });
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(Strings.onlineAccountTitle));
        }
    }

    private static WindowInsetsCompat applyToolbarInsets(Toolbar toolbar, View view, WindowInsetsCompat insets) {
        Insets systemBars = InsetsUtils.getSystemBarInsets(insets);
        toolbar.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
        return insets;
    }

    /**
     * Marks the online-account tutorial as displayed if it has not been marked yet; it checks no
     * sign-in state.
     */
    private void ensureSignedIn() {
        if (!SettingRepositoryHolder.getRepository(this).isDisplayTutorialOnlineAccount()) {
            SettingRepositoryHolder.getRepository(this).doneDisplayTutorialOnlineAccount();
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(Ids.onlineAccountContainer, fragment).commit();
    }

    private void handleAddAccountResult(ActivityResult result) {
        // The screen closes only after an account was actually added, and stays open on cancel.
        if (result.getResultCode() == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void createConnection() {
        // An unverified mail address goes to verification without using the add-account launcher,
        // so this screen stays open.
        if (UserRepositoryProvider.getUserRepository(this).findCurrentUserSync().isUnauthorizedMail()) {
            startActivity(MailVerificationActivity.createIntent(this));
        } else {
            this.addAccountLauncher.launch(AddAccountActivity.createIntent(this));
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OnlineAccountActivity.class);
    }

    /** The same intent under the name the account pages call. */
    public static Intent create(Context context) {
        return createIntent(context);
    }

    public static Intent createOAuthIntent(Context context, Uri uri) {
        Intent createIntent = createIntent(context);
        // onCreate reads the URI back under oauth_data to choose the OAuth fragment.
        createIntent.putExtra("oauth_data", uri);
        return createIntent;
    }

    public void selectAccount(long accountId) {
        // 1001 is the request code that onActivityResult checks before reloading the account list.
        startActivityForResult(InputAccountActivity.newIntentForAccount(this, accountId), 1001);
    }

    @Override
    public void openUrl(String message) {
        // After unbind (onDestroy) the helper has no context and opens nothing.
        this.accountHelper.openUrl(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes and non-OK results go to super. An OK result reloads only the first
        // status fragment found, and does nothing when none is attached.
        if (requestCode != 1001 || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        Iterator<Fragment> it = getSupportFragmentManager().getFragments().iterator();
        while (true) {
            if (it.hasNext()) {
                Fragment next = it.next();
                if (next instanceof OnlineAccountStatusFragment) {
                    ((OnlineAccountStatusFragment) next).reloadOnlineAccounts();
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("D/OnlineAccountActivity onCreate");
        super.onCreate(bundle);
        InsetsUtils.setUp(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(Layouts.activityOnlineAccount);
        setupInsets();
        setupToolbar();
        // Only on first creation, so a recreated activity keeps its restored fragment and no
        // second one is added.
        if (bundle == null) {
            Uri uri = (Uri) getIntent().getParcelableExtra("oauth_data");
            // update_data is false when the extra is absent.
            boolean booleanExtra = getIntent().getBooleanExtra("update_data", false);
            if (uri == null) {
                showFragment(OnlineAccountStatusFragment.Companion.newUpdateInstance(booleanExtra));
            } else {
                showFragment(OnlineAccountStatusFragment.Companion.newOAuthInstance(uri));
            }
        }
        // The handler receives the fragment manager here, before onPause and onResume forward to
        // it.
        this.viewModel.setFragmentManager(getSupportFragmentManager());
        CustomTabsHelper helper = new CustomTabsHelper(this);
        this.accountHelper = helper;
        helper.bind();
        ensureSignedIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.accountHelper.unbind();
    }

    @Override
    public void onPause() {
        // The handler is paused before super.onPause and resumed after super.onResume, so it runs
        // only while the activity is active.
        this.viewModel.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.viewModel.resume();
    }

    /** Builds the intents that open this screen. */
    public static final class IntentFactory {
        public Intent createIntent(Context context) {
            return OnlineAccountActivity.createIntent(context);
        }
    }
}
