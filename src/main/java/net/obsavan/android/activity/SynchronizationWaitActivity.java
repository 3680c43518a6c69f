/*
 * Hosts the synchronization wait screen. A SyncWaitFragment fills the content area, and a
 * DefaultSyncPresenter, built with this activity as its SyncView, decides what each button press
 * and sync event does. Button clicks, back presses, retry and the SyncProgress and SyncNotifier
 * callbacks are forwarded to the presenter. The SyncView methods switch between the toolbar and
 * the action panel, update the status text and the enabled state of the buttons, and show
 * snackbars. Results from activities started through the launcher come back to onSyncResult, which
 * passes OK results to presenter.handleResult.
 */
package net.obsavan.android.activity;

import account.AccountRepository;

import activitycontract.StartActivityForResult;

import activityresult.ActivityResult;
import activityresult.ActivityResultLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import base.BaseActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import common.PremiumDialog;
import common.SessionHelper;

import fragment.SyncWaitFragment;

import net.obsavan.android.ZaimApplication;

import notification.SyncNotifier;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import syncprogress.SyncProgress;

import syncwait.SyncPresenter;
import syncwait.SyncView;

import syncwaitimpl.DefaultSyncPresenter;

import util.InsetsUtils;

public class SynchronizationWaitActivity extends BaseActivity implements SyncWaitFragment.Listener, SyncProgress.Listener, SyncView, SyncNotifier.Callback {
	/**
	 * Attached to the fragment manager in onCreate. onSyncClicked uses it to start a sync for the
	 * presenter's current selection and selection mode.
	 */
	private SessionHelper sessionHelper = new SessionHelper();
	/**
	 * Stays null until createPresenter runs in onCreate. Most forwarding methods check it for
	 * null, so a callback that arrives earlier is ignored.
	 */
	private SyncPresenter presenter;
	/**
	 * Kept as a field so showMainContent and showWaitContent can toggle it. It stays null until
	 * setupToolbar runs.
	 */
	private Toolbar toolbar;
	/**
	 * Registered in a field initializer, so registration happens when the activity is constructed,
	 * before onCreate. getActivityResultLauncher hands it out, and every result goes to
	 * onSyncResult.
	 */
	private final ActivityResultLauncher activityResultLauncher = registerForActivityResult(new StartActivityForResult(),
			result -> SynchronizationWaitActivity.this.onSyncResult((ActivityResult) result));

	private void setupInsets() {
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) ->
				SynchronizationWaitActivity.this.applyWindowInsets(v, windowInsets));
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, SynchronizationWaitActivity.class);
	}

	private void createPresenter() {
		presenter = new DefaultSyncPresenter(this);
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(Ids.syncWaitToolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Drawables.navigationBack);
		toolbar.setNavigationOnClickListener(v -> SynchronizationWaitActivity.this.onNavigationClicked(v));

		// Set toolbar title
		ActionBar actionBar = getSupportActionBar();
		// The title is set through the support action bar, which may be null.
		if (actionBar != null) {
			actionBar.x(getString(Strings.synchronizationWaitTitle));
		}
	}

	/**
	 * Looks the toolbar up by id instead of using the field, so it works even if insets arrive
	 * before setupToolbar assigns it. The insets are returned unconsumed.
	 */
	private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat windowInsets) {
		Insets systemBarInsets = InsetsUtils.systemBarInsets(windowInsets);

		Toolbar toolbar = (Toolbar) findViewById(Ids.syncWaitToolbar);
		toolbar.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, 0);

		// The action panel gets the same padding as the toolbar
		View progressArea = findViewById(Ids.syncActionPanel);
		progressArea.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, 0);

		return windowInsets;
	}

	private void onStopClicked(View v) {
		SyncPresenter syncPresenter = presenter;
		if (syncPresenter != null) {
			syncPresenter.stop();
		}
	}

	/**
	 * When canRunPrimaryAction is false, the premium dialog is shown instead of running the
	 * action. Nothing happens before the presenter exists.
	 */
	private void onPrimaryActionClicked(View v) {
		if (presenter != null) {
			if (!presenter.canRunPrimaryAction()) {
				PremiumDialog.show(this);
			} else {
				presenter.runPrimaryAction();
			}
		}
	}

	private void onSyncClicked(View v) {
		sessionHelper.startSync(presenter.getSelection(), presenter.getSelectionMode());
	}

	private void onCancelClicked(View v) {
		SyncPresenter syncPresenter = presenter;
		if (syncPresenter != null) {
			syncPresenter.cancel();
		}
	}

	private void onNavigationClicked(View v) {
		finish();
	}

	/**
	 * Only an OK result with a non-null data intent reaches the presenter; cancelled or data-less
	 * results are dropped.
	 */
	private void onSyncResult(ActivityResult result) {
		Intent intent = result.getData();
		if (result.getResultCode() == RESULT_OK && intent != null) {
			SyncPresenter syncPresenter = presenter;
			if (syncPresenter != null) {
				syncPresenter.handleResult(intent);
			}
		}
	}

	/**
	 * showMainContent and showWaitContent are mirror images: one shows the toolbar and hides the
	 * action panel, the other does the reverse. Both tolerate a toolbar or panel that is not
	 * there.
	 */
	@Override
	public void showMainContent() {
		if (toolbar != null) {
			toolbar.setVisibility(View.VISIBLE);
		}

		View progressArea = findViewById(Ids.syncActionPanel);
		if (progressArea != null) {
			progressArea.setVisibility(View.GONE);
		}
	}

	@Override
	public void showWaitContent() {
		if (toolbar != null) {
			toolbar.setVisibility(View.GONE);
		}

		View progressArea = findViewById(Ids.syncActionPanel);
		if (progressArea != null) {
			progressArea.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public ActivityResultLauncher getActivityResultLauncher() {
		return activityResultLauncher;
	}

	/**
	 * The error code is formatted into the message string. Duration 0 is Snackbar.LENGTH_LONG.
	 */
	@Override
	public void showErrorMessage(int error) {
		Snackbar.make(findViewById(Ids.syncSnackbarAnchor),
				getString(Strings.syncErrorMessage, Integer.valueOf(error)), 0).show();
	}

	@Override
	public void showSuccessMessage(int message) {
		Snackbar.make(findViewById(Ids.syncWaitContainer),
				getString(Strings.syncSuccessMessage, Integer.valueOf(message)), 0).show();
	}

	@Override
	public void showDoneMessage(int message) {
		Snackbar.make(findViewById(Ids.syncWaitContainer),
				getString(Strings.syncDoneMessage), 0).show();
	}

	@Override
	public void setupActions() {
		try {
			findViewById(Ids.syncStopButton).setOnClickListener(
					v -> SynchronizationWaitActivity.this.onStopClicked(v));

			findViewById(Ids.syncPrimaryButton).setOnClickListener(
					v -> SynchronizationWaitActivity.this.onPrimaryActionClicked(v));

			findViewById(Ids.syncRunButton).setOnClickListener(
					v -> SynchronizationWaitActivity.this.onSyncClicked(v));

			// Non-premium users get a different primary action icon
			AccountRepository accountRepository = AccountRepository.getInstance(this);
			if (!accountRepository.getUser().isPremium()) {
				ImageView actionIcon = (ImageView) findViewById(Ids.syncPrimaryButton);
				actionIcon.setImageResource(Drawables.premiumRequiredIcon);
			}

			findViewById(Ids.syncCancelButton).setOnClickListener(
					v -> SynchronizationWaitActivity.this.onCancelClicked(v));

		} catch (NullPointerException e) {
			throw new InflateException("Action view not found.");
		}
	}

	@Override
	public void updateStatus(int status, int statusCount) {
		TextView infoText = (TextView) findViewById(Ids.syncStatusText);
		if (infoText != null) {
			String message;
			switch (status) {
				case 0:
					message = getString(Strings.syncStatusZero, Integer.valueOf(statusCount));
					break;
				case 1:
					message = getString(Strings.syncStatusOne, Integer.valueOf(statusCount));
					break;
				case 2:
				case 99:
					message = getString(Strings.syncStatusTwo, Integer.valueOf(statusCount));
					break;
				default:
					message = getString(Strings.syncStatusDefault);
					break;
			}
			infoText.setText(message);
		}

		// Handle primary action button
		ImageView actionIcon = (ImageView) findViewById(Ids.syncPrimaryButton);
		if (actionIcon != null) {
			actionIcon.setImageAlpha(statusCount > 0 ? 255 : 127);
			actionIcon.setEnabled(statusCount > 0);
		}

		// Handle cancel button
		ImageView cancelButton = (ImageView) findViewById(Ids.syncCancelButton);
		if (cancelButton != null) {
			cancelButton.setImageAlpha(statusCount > 0 ? 255 : 127);
			cancelButton.setEnabled(statusCount > 0);
		}
	}

	@Override
	public void onRetry() {
		SyncPresenter syncPresenter = presenter;
		if (syncPresenter != null) {
			syncPresenter.retry();
		}
	}

	@Override
	public void onProgressUpdated(boolean isFinished, int processed, int total) {
		SyncPresenter syncPresenter = presenter;
		if (syncPresenter != null) {
			syncPresenter.updateProgress(processed, total);
		}
	}

	@Override
	public void onSyncStarted() {
		// Not used in this implementation
	}

	@Override
	public void onSyncStopped() {
		SyncPresenter syncPresenter = presenter;
		if (syncPresenter != null) {
			syncPresenter.handleStopped();
		}
	}

	@Override
	public void onSyncPaused() {
		SyncPresenter syncPresenter = presenter;
		if (syncPresenter != null) {
			syncPresenter.pause();
		}
	}

	@Override
	public void onProgressTick(long progress) {
		// Not used in this implementation
	}

	// Activity lifecycle

	@Override
	public void onBackPressed() {
		SyncPresenter syncPresenter = presenter;
		// The presenter gets the first chance at back. The default handling runs only when the
		// presenter returns false or does not exist yet.
		if (syncPresenter == null || !syncPresenter.handleBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FirebaseCrashlytics.getInstance().log("D/SynchronizationWaitActivity onCreate");
		super.onCreate(savedInstanceState);

		InsetsUtils.enable(this);

		// The layout has to be in place before setupToolbar, which finds the toolbar by id.
		setContentView(Layouts.synchronizationWaitActivity);
		setupInsets();

		((ZaimApplication) getApplication()).ensureInitialized();
		sessionHelper.attach(getSupportFragmentManager());

		setupToolbar();
		createPresenter();

		// The fragment is built only on a fresh start. After recreation, savedInstanceState is
		// non-null and the fragment manager restores the earlier fragment, so building it again is
		// skipped.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// The fragment gets a bundle with sync set to 2 and is handed to the fragment manager
			// with the syncWaitContainer id and the tag WAIT.
			args.putInt("sync", 2);

			SyncWaitFragment waitFragment = SyncWaitFragment.newInstance(args, 1, false, false, false, false);
			getSupportFragmentManager().q()
					.t(Ids.syncWaitContainer, waitFragment, "WAIT")
					.i();
		}
	}
}
