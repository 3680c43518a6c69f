/*
 * Shows one account-connection form chosen by intent extras: form_type 0 is first setup, 1 is a
 * new account, 2 is an existing account. The connecting variants add form_connecting=true to the
 * base intents. The form is placed only on a fresh start, and the form fragment reports back
 * through the listener methods here. Those callbacks log analytics, open network URLs through the
 * presenter, or show a guide image dialog.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fragment.AccountFormFragment;
import fragment.ExistingAccountFormFragment;

import guide.GuideImageDialog;

import helper.DeviceCheck;
import helper.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import util.Analytics;
import util.BrowserHelper;

public class ConnectOnlineAccountActivity extends BaseActivity implements AccountFormFragment.Listener, GuideImageDialog.Listener {
    /**
     * Created in onCreate, with a called on it in onDestroy.
     */
    private wf.a_2 disposables;
    /**
     * Bound in onCreate, unbound in onDestroy, and used by onOpenUrl.
     */
    private BrowserHelper presenter;

    private void showExistingAccountForm(long targetServiceId, boolean connecting) {
        Fragment f = ExistingAccountFormFragment.newInstance(targetServiceId, connecting);
        replaceFormFragment(f);
    }

    private void showNewAccountForm(long id, boolean connecting) {
        Fragment f = AccountFormFragment.newInstanceForNewAccount(id, connecting);
        replaceFormFragment(f);
    }

    /**
     * All three show methods go through here, so every form lands in connect_form_container.
     */
    private void replaceFormFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction()
                .b(ViewIds.connect_form_container, f)
                .i();
    }

    private void showFirstSetupForm(long targetServiceId, boolean showTutorial) {
        Fragment f = AccountFormFragment.newInstanceForFirstSetup(targetServiceId, showTutorial);
        replaceFormFragment(f);
    }

    /**
     * The toolbar is looked up once and captured by the listener, which pads it on each insets
     * pass.
     */
    private void setupInsets() {
        Toolbar toolbar = findViewById(ViewIds.connect_toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content),
                (v, insets) -> applyInsets(toolbar, v, insets)
        );
    }

    public static Intent createExistingAccountIntent(Context context, long targetServiceId) {
        Intent i = new Intent(context, ConnectOnlineAccountActivity.class);
        i.putExtra("target_id", targetServiceId);
        i.putExtra("form_type", 2);
        return i;
    }

    /**
     * Same extras as the existing-account intent, plus form_connecting=true.
     */
    public static Intent createConnectingExistingAccountIntent(Context context, long targetServiceId) {
        Intent i = createExistingAccountIntent(context, targetServiceId);
        i.putExtra("form_connecting", true);
        return i;
    }

    public static Intent createConnectingNewAccountIntent(Context context, long targetServiceId) {
        Intent i = createNewAccountIntent(context, targetServiceId);
        i.putExtra("form_connecting", true);
        return i;
    }

    public static Intent createNewAccountIntent(Context context, long targetServiceId) {
        Intent i = new Intent(context, ConnectOnlineAccountActivity.class);
        i.putExtra("target_id", targetServiceId);
        i.putExtra("form_type", 1);
        return i;
    }

    /**
     * form_connecting is never set here, so onCreate reads false for it; the tutorial flag is used
     * only by this form.
     */
    public static Intent createFirstSetupIntent(Context context, long targetServiceId, boolean showTutorial) {
        Intent i = new Intent(context, ConnectOnlineAccountActivity.class);
        i.putExtra("target_id", targetServiceId);
        i.putExtra("form_type", 0);
        i.putExtra("form_tutorial", showTutorial);
        return i;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.connect_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private static WindowInsetsCompat applyInsets(Toolbar toolbar, View v, WindowInsetsCompat insets) {
        Insets systemInsets = ThemeHelper.getSystemBarInsets(insets);
        toolbar.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, 0);
        return insets;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        FirebaseCrashlytics.getInstance().c("D/ConnectOnlineAccountActivity onCreate");
        super.onCreate(bundle);
        ThemeHelper.applyTheme(this);
        setContentView(LayoutIds.activity_connect_online_account);
        setupInsets();
        setupToolbar();

        disposables = new wf.a_2();

        presenter = new BrowserHelper(this);
        presenter.bind();

        // On recreation the bundle is non-null and the existing form stays. A missing form_type
        // defaults to 0 (first setup), a missing target_id defaults to 0, and any other form_type
        // value places no form.
        if (bundle == null && getIntent() != null) {
            long targetServiceId = getIntent().getLongExtra("target_id", 0);
            int formType = getIntent().getIntExtra("form_type", 0);
            boolean showTutorial = getIntent().getBooleanExtra("form_tutorial", false);
            boolean connecting = getIntent().getBooleanExtra("form_connecting", false);
            switch (formType) {
                case 2:
                    showExistingAccountForm(targetServiceId, connecting);
                    break;
                case 1:
                    showNewAccountForm(targetServiceId, connecting);
                    break;
                case 0:
                    showFirstSetupForm(targetServiceId, showTutorial);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.a();
        presenter.unbind();
    }

    @Override public void onFormSubmitted() {
        Analytics.logConnectSubmitted(tracker);
    }

    @Override public void onFormCompleted() {
        Analytics.logConnectCompleted(tracker);
    }

    @Override public void onFormCanceled() {
        Analytics.logConnectCanceled(tracker);
    }

    @Override public void onGuideRequested() {
        Analytics.logConnectGuideShown(tracker);
        showOptionsDialog();
    }

    /**
     * URLUtil.isNetworkUrl accepts only http and https URLs; anything else is ignored without
     * feedback.
     */
    @Override public void onOpenUrl(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        presenter.openUrl(url);
    }

    /**
     * onGuideRequested logs the event before this check, so the request is counted even when the
     * device check fails and no dialog appears; the three images are passed in order.
     */
    private void showOptionsDialog() {
        if (!DeviceCheck.isSupported()) {
            return;
        }
        List<Integer> icons = new ArrayList<>();
        icons.add(DrawableIds.guide_image_1);
        icons.add(DrawableIds.guide_image_2);
        icons.add(DrawableIds.guide_image_3);
        GuideImageDialog.newInstance(icons)
                .C3(getSupportFragmentManager(), null);
    }
}
