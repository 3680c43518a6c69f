/*
 * Lets the user add a new account or edit an existing one: its name, icon, color, aggregation
 * setting and balance, with a bottom-sheet calculator for entering the balance. onCreate restores
 * saved state and binds views. It then either loads the stored account and the remote balances, or
 * fills in defaults for a new account, and only after that sets up the toolbar, the sheet and the
 * view model. The fields currentBalance (the amount edited on screen) and remoteBalance (the
 * loaded amount) are compared throughout to decide whether a save carries a balance change and
 * which confirmation dialogs appear. Dialog answers come back through listener callbacks keyed by
 * integer request codes, and saves go through the view model, whose result either closes the
 * screen or shows an error.
 */
package net.obsavan.android.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.obsavan.android.view.fragment.dialog.ConfirmBalanceChangeDialogFragment;

import net.obsavan.android.presentation.view.contract.CalculatorContract;
import net.obsavan.android.ui.calculator.CalculatorFragment;

import app.storage.UiUtils;

import app.money.CurrencyFormatter;

import dialog.ChoiceDialog;
import dialog.DateDialog;
import dialog.MessageDialog;

import androidx.lifecycle.ViewModelProvider;

import alert.ImageLoader;
import helper.AppState;
import helper.DialogHelper;
import helper.Syncer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.AccountModel;
import net.obsavan.android.data.model.BalanceModel;
import net.obsavan.android.view.activity.SelectAccountResourceActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

import app.repository.provider.AccountRepositoryFactory;
import provider.BalanceCalculatorProvider;
import app.repository.provider.BalanceRepositoryProvider;

import net.obsavan.android.data.repository.AccountRepository;

import resources.R;

import viewmodel.InputAccountViewModel;

import views.ActivityViews;
import views.ViewUtils;

/**
 * Implements the dialog and calculator listener interfaces so those components can call back into
 * this screen; the request code given to each dialog selects the branch taken in onPositiveClick
 * and onItemSelected.
 */
public class InputAccountActivity extends BaseActivity
        implements View.OnClickListener,
        ChoiceDialog.Listener,
        MessageDialog.Listener,
        DateDialog.Listener,
        CalculatorContract.Listener,
        ConfirmBalanceChangeDialogFragment.Callback {
    /**
     * Puts an account id of 0 in the extras, which onCreate treats as no existing account, so it
     * runs the new-account path.
     */
    public static Intent newIntent(final Context context) {
        final Intent intent = new Intent(context, InputAccountActivity.class);
        intent.putExtra("account_id", 0);
        return intent;
    }

    /**
     * Any id above 0 makes onCreate load that account by its remote id and fetch balances; an id
     * with no stored account ends the screen with a load error.
     */
    public static Intent newIntentForAccount(final Context context, final long accountId) {
        final Intent intent = new Intent(context, InputAccountActivity.class);
        intent.putExtra("account_id", accountId);
        return intent;
    }

    /**
     * Keeps the calculator sheet from being dragged closed: a drag is turned back into the
     * expanded state, so the sheet closes only through hideCalculatorSheet.
     */
    class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
        BottomSheetStateCallback() {
        }

        @Override
        public void onSlide(final View view, final float slideOffset) {
        }

        @Override
        public void onStateChanged(final View view, final int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            }
            // Shows the dim layer at the same 0.75 alpha that animateShowCalculator fades to,
            // which also covers expansion that does not come through that animation.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                dimView.setAlpha(0.75F);
                dimView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the dim layer only once the fade-out ends, so it stays in place through the 225 ms
     * animation.
     */
    class DimHideListener implements Animator.AnimatorListener {
        DimHideListener() {
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            dimView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(final Animator animation) {
        }

        @Override
        public void onAnimationStart(final Animator animation) {
        }
    }

    /**
     * Marks the form changed when the typed name differs from the stored account name;
     * refreshViews sets the text to that same name, so loading an account does not count as a
     * change.
     */
    class NameWatcher implements TextWatcher {
        NameWatcher() {
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            if (account != null) {
                if (!TextUtils.equals(account.name, s)) {
                    dataChanged = true;
                }
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }

    /**
     * Main-thread handler used to delay opening the calculator sheet.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the repository subscriptions so they can be cleared when loading fails and disposed in
     * onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ImageView colorView;
    /**
     * Balance as edited on screen. It is null until balances load or a saved value is restored,
     * and it is compared with remoteBalance to tell whether the balance changed.
     */
    private Double currentBalance;
    private AccountRepository accountRepository;
    private AccountModel account;
    private BalanceModel balanceModel;
    /**
     * Balance for this account taken from the loaded balance list, or 0 when the list has none; it
     * is not written to the saved instance state.
     */
    private Double remoteBalance;
    private RelativeLayout balanceLayout;
    private TextView balanceText;
    private ImageView iconView;
    private RelativeLayout balanceFlagLayout;
    private TextView aggregateText;
    private EditText nameEdit;
    private TextView statusText;
    private View saveButton;
    private View progressView;
    private FrameLayout bottomSheetContainer;
    private BottomSheetBehavior bottomSheetBehavior;
    private RelativeLayout defaultIconLayout;
    private CalculatorFragment calculatorFragment;
    private View dimView;
    /**
     * Set by edits and clicks; when true, a back press asks before discarding.
     */
    private boolean dataChanged = false;
    /**
     * Read only during setup, to restore whether the calculator sheet was open.
     */
    private boolean showCalculator = false;
    private Syncer syncer;
    private DialogHelper dialogs;
    /**
     * True for one second after a save starts; while it is set, further save requests return
     * early.
     */
    private boolean inProgress = false;
    private InputAccountViewModel viewModel;

    /**
     * The picker activities return their choice in the "icon_url" and "color_code" extras, which
     * onIconSelected and onColorSelected read.
     */
    private final ActivityResultLauncher<Intent> iconPicker =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onIconSelected(result));

    private final ActivityResultLauncher<Intent> colorPicker =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onColorSelected(result));

    private void finishWithError() {
        Toast.makeText(this, R.string.error_load, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Loads every balance on the IO scheduler and handles the result on the main thread; any error
     * ends the screen through onLoadError.
     */
    private void loadBalances() {
        disposables.add(BalanceRepositoryProvider.provide(this).getBalances()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBalancesLoaded, this::onLoadError));
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        nameEdit.clearFocus();

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    /**
     * Must run after bindViews and after showCalculator has been restored, since the sheet's first
     * state is chosen from that flag.
     */
    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        // -1 is the library's automatic peek-height value; with hideable turned on, the sheet can
        // rest in the hidden state.
        bottomSheetBehavior.setPeekHeight(-1);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.addBottomSheetCallback(new InputAccountActivity.BottomSheetStateCallback());

        // 初期状態を見てセットアップ
        if (showCalculator) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            dimView.setAlpha(0.75F);
            dimView.setVisibility(View.VISIBLE);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            dimView.setAlpha(0.0F);
            dimView.setVisibility(View.GONE);
        }
        bottomSheetContainer.setVisibility(View.VISIBLE);

        // The calculator is a fragment declared in the layout; it is reset here, given no special
        // button, and returns its amount through sendAmount.
        calculatorFragment = (CalculatorFragment) getSupportFragmentManager().findFragmentById(R.id.calculator_fragment);
        calculatorFragment.resetAllOperatorButton();
        calculatorFragment.setSpecialButtonType(CalculatorContract.SELECT_NONE);
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A remote id above 0 marks an existing account and gets the edit title; any other
            // value gets the add title.
            if (account.remoteId > 0) {
                actionBar.setTitle(getString(R.string.title_edit_account));
            } else {
                actionBar.setTitle(getString(R.string.title_add_account));
            }
        }
    }

    /**
     * Reports the failure to Crashlytics, then shows a toast and closes the screen.
     */
    private void onLoadError(final Throwable error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        finishWithError();
    }

    private void onNavigationClick(final View v) {
        onBackPressed();
    }

    /**
     * A cancelled pick, or a result with no data, leaves the account unchanged.
     */
    private void onIconSelected(final ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        if (result.getData() == null) {
            return;
        }

        account.iconUrl = result.getData().getStringExtra("icon_url");
        ImageLoader.loadAccountIcon(this, account, iconView);

        final String iconUrl = account.iconUrl;
        // Icons from the default set, recognised by "/defaults/" or ".ffffff" in the URL, show the
        // layout_color row, whose click opens the color picker; other icons hide that row.
        if (iconUrl != null && (iconUrl.contains("/defaults/") || iconUrl.contains(".ffffff"))) {
            defaultIconLayout.setVisibility(View.VISIBLE);
        } else {
            defaultIconLayout.setVisibility(View.GONE);
        }
    }

    private void onColorSelected(final ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        if (result.getData() == null) {
            return;
        }

        account.color = result.getData().getStringExtra("color_code");
        // Besides tinting the color swatch, the icon is reloaded from the updated account so it
        // reflects the new color.
        colorView.setColorFilter(UiUtils.toColorInt(account.color));
        ImageLoader.loadAccountIcon(this, account, iconView);
    }

    /**
     * Result code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
     * hidden account apart from a save.
     */
    private void finishWithDeleted() {
        hideProgress();
        setResult(2);
        finish();
    }

    /**
     * A failed hide reuses the save-error snackbar.
     */
    private void onDeleteError(final Throwable error) {
        hideProgress();
        showSaveError();
    }

    private void clearSaving() {
        inProgress = false;
    }

    /**
     * Opens the calculator with the current balance, or 0 when none is loaded, in the formatter's
     * currency.
     */
    private void animateShowCalculator() {
        final String currencyCode = CurrencyFormatter.getInstance(this).getCurrency().getCode();
        final double amount = currentBalance == null ? 0F : currentBalance;

        dimView.setAlpha(0.0F);
        dimView.setVisibility(View.VISIBLE);

        // Fades the dim layer from 0 to 0.75 over 225 ms, the reverse of the fade in
        // hideCalculatorSheet.
        final ObjectAnimator animation = ObjectAnimator.ofFloat(dimView, "alpha", 0.0F, 0.75F).setDuration(225);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        calculatorFragment.openCalculateWithAmountAndCurrency(amount, currencyCode);
    }

    /**
     * The close button calls cancel rather than dismiss, so the dialog's cancel listener runs and
     * finishes the activity.
     */
    private static void cancelDialog(final DialogInterface dialog, final int unused) {
        dialog.cancel();
    }

    private void finishOnCancel(final DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Blocks repeated saves for 1000 ms: a second tap within that window returns early in every
     * save path. The flag is cleared by the timer, not by the save result.
     */
    private void lockSaving() {
        inProgress = true;
        new Handler().postDelayed(this::clearSaving, 1000);
    }

    private void updateBalanceView() {
        // Hidden balances make the balance row unclickable, so the calculator cannot be opened for
        // them.
        if (account.isInvisibleBalance()) {
            // 残高非表示
            // Invisible balance
            balanceLayout.setClickable(false);
            balanceText.setText(R.string.balance_hidden);
        } else {
            // 残高表示
            // Show balance
            balanceLayout.setClickable(true);
            balanceText.setText(CurrencyFormatter.getInstance(this).formatWithCurrency(currentBalance));
        }
    }

    /**
     * Used for existing accounts, either directly or after the online-account confirmation; a
     * changed balance always goes through a dialog here before it is saved.
     */
    private void saveOrConfirm() {
        // 計算機を使用した場合、繰越計算時の変動金額を計算
        // calculate balance change when using the calculator
        if (!Objects.equals(currentBalance, remoteBalance)) {
            // Computes this account's balance from local data as of the start of today, to check
            // that the loaded remote balance agrees with it before a balance change is offered.
            final double serverBalance = BalanceCalculatorProvider.provide(this,
                    ((ZaimApplication) getApplicationContext()).getDatabase())
                    .getBalanceAt(account.remoteId, DateTime
                    .now().withTimeAtStartOfDay().getMillis());

            // For example, a remote balance of 1000 against a local figure of 900 shows the
            // mismatch dialog, whose cancel closes the screen, and logs both values; only matching
            // figures reach the change confirmation.
            if (remoteBalance != serverBalance) {
                showBalanceChangeDialog(serverBalance);
                showBalanceLog(serverBalance, balanceModel);
            } else {
                // The difference is truncated to an int; for example, a current balance of 1500.75
                // against a remote balance of 1000 gives 500.
                final int diffAmount = (int) (currentBalance - remoteBalance);
                ConfirmBalanceChangeDialogFragment
                        .Factory.newInstance(diffAmount)
                        .show(getSupportFragmentManager(), "ConfirmBalanceChangeDialogFragment");
            }
        } else {
            // This branch runs only when the balance is unchanged, so modifiedBalance below is
            // null and the update carries no balance change.
            if (inProgress) {
                return;
            }
            lockSaving();

            account.name = nameEdit.getText().toString();
            final Double modifiedBalance = !Objects.equals(currentBalance,
                    remoteBalance) ? currentBalance : null;
            showProgress();
            final Bundle args = InputAccountViewModel
                    .createUpdateArgs(modifiedBalance, account);
            viewModel.save(args);
        }
    }

    /**
     * Logs only when the account had a matching balance record; recordException then sends a
     * non-fatal Crashlytics report that includes the preceding log lines.
     */
    private void showBalanceLog(final double serverBalance, final BalanceModel remoteBalance) {
        if (remoteBalance != null) {
            FirebaseCrashlytics.getInstance().log("[LOCAL] ID: " + account.remoteId + " AMOUNT: " + serverBalance);
            FirebaseCrashlytics.getInstance().log(String.format(Locale.US,
                    "[REMOTE] ID:%d AMOUNT:%f (ACCOUNT ID:%d)",
                    remoteBalance.accountId,
                    remoteBalance.amount,
                    remoteBalance.accountId));
            FirebaseCrashlytics.getInstance().recordException(new Throwable());
        }
    }

    /**
     * Reads the account synchronously on the main thread, and keeps a restored account instead of
     * reloading it. If no account matches, the pending balance load is cleared so onBalancesLoaded
     * never runs with a null account, and the screen closes.
     */
    private void loadAccount(final long accountId) {
        if (account == null) {
            account = accountRepository.findByRemoteIdSync(accountId);
            if (account == null) {
                disposables.clear();
                finishWithError();
                return;
            }
        }

        refreshViews();
    }

    /**
     * Copies the account's fields into the views; called for loaded, new and restored accounts.
     */
    private void refreshViews() {
        nameEdit.setText(account.name);
        colorView.setColorFilter(UiUtils.toColorInt(account.color));

        ImageLoader.loadAccountIcon(this, account, iconView);

        final String iconUrl = account.iconUrl;
        if (iconUrl != null && (iconUrl.contains("/defaults/") || iconUrl.contains(".ffffff"))) {
            defaultIconLayout.setVisibility(View.VISIBLE);
        } else {
            defaultIconLayout.setVisibility(View.GONE);
        }

        final String accountGroup = account.accountGroup;
        // For example, a "money" account with balanceFlag 1 shows the aggregation row, while a
        // "shop" account, or any account with flag 0, hides it.
        final boolean shopped = accountGroup != null && Objects.equals(accountGroup,
                "shop");
        // Shown only when the balance flag is set and the group is not "shop"
        if (account.balanceFlag == 0 || shopped) {
            balanceFlagLayout.setVisibility(View.GONE);
        } else {
            balanceFlagLayout.setVisibility(View.VISIBLE);
        }

        // The aggregation label follows the account's include-in-total setting.
        aggregateText.setText(account.isIncludeTotalBalance() ? getText(R.string.aggregate_included) : getText(R.string.aggregate_excluded));
    }

    /**
     * Runs before loadAccount in onCreate. The balance results are delivered on the main thread
     * after onCreate returns, by which time account is set or the subscription has been cleared.
     */
    private void loadInitialData() {
        // A restored amount means the user had edited the balance, so it is shown at once and
        // kept when the remote balances arrive.
        if (currentBalance != null) {
            updateBalanceView();
        }
        loadBalances();
    }

    /**
     * No balances are loaded for a new account, so currentBalance starts at 0 and the save button
     * is enabled at once, without waiting for onBalancesLoaded.
     */
    private void initNewAccount() {
        account = new AccountModel();
        account.iconUrl = "https://assets.example/public/images/accounts/defaults/saving.png";
        account.color = "#4b9832";
        account.accountGroup = "money";
        account.balanceFlag = 1;
        account.currencyCode = CurrencyFormatter.getInstance(this).getCurrency().getCode();
        currentBalance = 0D;
        account.calcFlag = 10;
        refreshViews();

        updateBalanceView();

        statusText.setText(R.string.button_add);
        saveButton.setEnabled(true);
        // A new account counts as changed from the start, so a back press always asks before
        // discarding it.
        dataChanged = true;
    }

    /**
     * Opens the sheet only from the hidden state, so it is not reopened while already shown; the
     * calculator animation then starts 100 ms later on the handler.
     */
    private void showCalculatorSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            return;
        }

        ViewUtils.prepareForShow(bottomSheetContainer);
        handler.postDelayed(this::animateShowCalculator, 100);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * The message shows the locally calculated balance and the remote balance side by side;
     * cancelling the dialog by any means finishes the activity.
     */
    private void showBalanceChangeDialog(final double serverBalance) {
        final String message = String.format(getString(R.string.message_balance_mismatch),
                CurrencyFormatter.getInstance(this).formatWithCurrency(serverBalance),
                CurrencyFormatter.getInstance(this).formatWithCurrency(remoteBalance));

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_balance_mismatch)
                .setMessage(message)
                .setNegativeButton(R.string.close, (dialog, which) -> cancelDialog(dialog, which))
                .setOnCancelListener(dialogInterface -> finishOnCancel(dialogInterface)).show();
    }

    private void showSaveError() {
        Snackbar.make(findViewById(R.id.coordinator), R.string.error_save, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Looks up the current calc flag as a string in the aggregate values array; for example,
     * calcFlag 10 is searched as "10", and indexOf gives -1 when the value is absent. The dialog
     * uses request code 3, which onItemSelected handles.
     */
    private void showCalcFlagChoice() {
        final int calcFlag = account.calcFlag;
        final int currentCheckedItem = Arrays.asList(getResources().getStringArray(R.array.aggregate_values)).indexOf(String.valueOf(calcFlag));
        dialogs.showSingleChoiceDialog("choice_aggregate_dialog", 3, R.string.title_aggregate, R.array
                .aggregate_labels, currentCheckedItem);
    }

    /**
     * Must run before anything reads the views. The save button starts disabled and is enabled
     * once balances load, or once a new or restored add screen is set up.
     */
    private void bindViews() {
        progressView = findViewById(R.id.progress);
        nameEdit = findViewById(R.id.edit_name);
        balanceLayout = findViewById(R.id.layout_balance);
        balanceText = findViewById(R.id.text_balance);
        iconView = findViewById(R.id.image_icon);
        colorView = findViewById(R.id.image_color);
        defaultIconLayout = findViewById(R.id.layout_color);
        balanceFlagLayout = findViewById(R.id.layout_aggregate);
        aggregateText = findViewById(R.id.text_aggregate);
        statusText = findViewById(R.id.text_save);
        saveButton = findViewById(R.id.button_save);
        bottomSheetContainer = findViewById(R.id.bottom_sheet);
        dimView = findViewById(R.id.dim_view);

        // onCreate creates and starts syncer before calling this method, so a live syncer is
        // attached here.
        ActivityViews.attachSyncer(this, syncer);
        ActivityViews.attachEditText(this, nameEdit);

        nameEdit.addTextChangedListener(new NameWatcher());
        balanceLayout.setOnClickListener(this);
        findViewById(R.id.layout_icon).setOnClickListener(this);
        findViewById(R.id.layout_color).setOnClickListener(this);
        balanceFlagLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        dimView.setOnClickListener(this);
        saveButton.setEnabled(false);
    }

    /**
     * The list arrives untyped and is cast to balance models. The first entry whose account id
     * matches the account's remote id supplies remoteBalance, and no match gives 0. A restored
     * currentBalance is kept; otherwise it starts equal to remoteBalance, so an untouched form
     * saves no balance change.
     */
    private void onBalancesLoaded(final List o) {
        final List<BalanceModel> balances = (List<BalanceModel>) o;
        final long accountId = account.remoteId;
        if (balances == null) {
            finishWithError();
            return;
        }

        for (final BalanceModel balance : balances) {
            if (balance.accountId == accountId) {
                balanceModel = balance;
                remoteBalance = balance.amount;
                break;
            }
        }
        if (remoteBalance == null) {
            remoteBalance = 0D;
        }
        if (currentBalance == null) {
            currentBalance = remoteBalance;
        }

        updateBalanceView();
        saveButton.setEnabled(true);
    }

    /**
     * Clears the app's pending flag on either outcome. Success returns RESULT_OK and closes the
     * screen; failure keeps the form open and shows a snackbar.
     */
    private void onSaveResult(final boolean success) {
        hideProgress();
        AppState.setPending(this, false);

        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            showSaveError();
        }
    }

    /**
     * Acts only when the sheet is expanded. The dim layer fades from 0.75 to 0 over 225 ms, and
     * DimHideListener removes it when the fade ends.
     */
    private void hideCalculatorSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            return;
        }

        final ObjectAnimator animation = ObjectAnimator.ofFloat(dimView, "alpha", 0.75F, 0.0F).setDuration(225);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
        animation.addListener(new DimHideListener());

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Online and local accounts get different warning texts but the same request code 5, so
     * onPositiveClick hides either kind in the same way.
     */
    private void onDeleteClicked() {
        if (account.isOnlineAccount()) {
            showHideOnlineDialog();
        } else {
            showHideLocalDialog();
        }
    }

    private void showHideLocalDialog() {
        dialogs.showConfirmDialog("account_hide_dialog", 5,
                getString(R.string.title_hide_account),
                getString(R.string.message_hide_account, account.name),
                android.R.string.cancel,
                android.R.string.ok
        );
    }

    private void showHideOnlineDialog() {
        dialogs.showConfirmDialog("account_hide_dialog", 5,
                getString(R.string.title_hide_account),
                getString(R.string.message_hide_online_account, account.name),
                android.R.string.cancel,
                android.R.string.ok
        );
    }

    /**
     * Accounts with an online id of 0 go straight to saveOrConfirm. For other accounts, a changed
     * balance first shows confirm dialog 1; for example, a current balance of 800 against a remote
     * balance of 1000 shows 800 and a difference of 200. Its positive button calls saveOrConfirm.
     */
    private void confirmSave() {
        if (account.onlineAccountId == 0) {
            saveOrConfirm();
            return;
        }

        if (!Objects.equals(currentBalance, remoteBalance)) {
            dialogs.showConfirmDialog("confirm_dialog", 1,
                    getString(R.string.title_confirm_balance),
                    getString(R.string.message_confirm_balance,
                            currentBalance.intValue(),
                            (int) Math.abs(currentBalance - remoteBalance)),
                    R.string.button_cancel,
                    R.string.button_continue
            );
        } else {
            saveOrConfirm();
        }
    }

    /**
     * Adds a new account using the whole currentBalance as its starting amount, under the same
     * one-second lock as the other save paths.
     */
    private void saveNewAccount() {
        if (inProgress) {
            return;
        }
        lockSaving();

        account.name = nameEdit.getText().toString();

        showProgress();
        final Bundle args = InputAccountViewModel
                .createAddArgs(currentBalance, account, true);
        viewModel.save(args);
    }

    /**
     * The calculator returns the amount as a string, which is parsed and rounded by the formatter.
     * The view refreshes only when the value changes, and the null check has to come first because
     * comparing a null Double with a double throws.
     */
    @Override
    public void sendAmount(final String amount, final String currencyCode) {
        final double currencyValue = CurrencyFormatter.getInstance(this).roundAmount(Double.parseDouble(amount));
        if (currentBalance == null || currentBalance != currencyValue) {
            currentBalance = currencyValue;
            updateBalanceView();
        }
        hideCalculatorSheet();
    }

    @Override
    public void sendSpecialButtonClick(final int type, final String amount, final String currencyCode) {
    }

    @Override
    public boolean showWarningForCurrencySelector() {
        return false;
    }

    @Override
    public void onDateSelected(final int requestCode, final String dateString, final String tag) {
    }

    @Override
    public void onNeutralClick(final int requestCode) {
    }

    /**
     * Request code 4 is the discard prompt from a back press, 5 is the hide prompt, and 1 is the
     * online balance confirmation.
     */
    @Override
    public void onPositiveClick(final int requestCode) {
        switch (requestCode) {
            case 4:
                finish();
                break;
            case 5:
                showProgress();
                // Hides the account on the IO scheduler; success finishes with result code 2, and
                // failure shows the save error.
                disposables.add(accountRepository.hide(account)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::finishWithDeleted, this::onDeleteError));
                break;
            case 1:
                saveOrConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeClick(final int requestCode) {
    }

    /**
     * Code 3 reads the chosen index from the parallel aggregate values and labels arrays, so index
     * 1 takes the entry at position 1 of both. Code 2 sets the account group from account_groups.
     */
    @Override
    public void onItemSelected(final int requestCode, final int selectedIndex) {
        switch (requestCode) {
            case 2:
                account.accountGroup = getResources().getStringArray(R.array.account_groups)[selectedIndex];
                dialogs.dismiss("choice_group_dialog");
                break;
            case 3:
                account.calcFlag = Integer.parseInt(getResources().getStringArray(R.array.aggregate_values)[selectedIndex]);
                aggregateText.setText(getResources().getStringArray(R.array.aggregate_labels)[selectedIndex]);
                dialogs.dismiss("choice_aggregate_dialog");
                break;
            default:
                break;
        }
    }

    /**
     * Receives the user's answer from the balance-change dialog and passes the new balance, the
     * old balance and that flag to the view model, under the same one-second lock.
     */
    @Override
    public void onConfirmBalanceChangeDialogPositiveButtonClick(final boolean confirm) {
        if (inProgress) {
            return;
        }

        lockSaving();

        account.name = nameEdit.getText().toString();

        showProgress();
        final Bundle args = InputAccountViewModel.createBalanceChangeArgs(currentBalance, remoteBalance,
                account, confirm);
        viewModel.save(args);
    }

    @Override
    public void onDialogDismissed(final int requestCode) {
    }

    @Override
    public boolean shouldKeepOpen() {
        return false;
    }

    /**
     * A back press first closes an open calculator; otherwise, unsaved changes open discard dialog
     * 4, whose positive button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            hideCalculatorSheet();
        } else {
            if (dataChanged) {
                dialogs.showConfirmDialog(
                        "back_confirm_dialog",
                        4,
                        getString(R.string.title_discard),
                        getString(R.string.message_discard),
                        R.string.button_cancel,
                        android.R.string.ok
                );
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // ソフトキーボードを隠す
        // Hide the soft keyboard
        hideKeyboard();
        // Every click handled here, even a tap on the dim background, marks the form as changed.
        dataChanged = true;

        final int balanceId = R.id.layout_balance;
        final int iconId = R.id.layout_icon;
        final int colorId = R.id.layout_color;
        final int aggregateId = R.id.layout_aggregate;
        final int saveId = R.id.button_save;
        final int dimId = R.id.dim_view;

        final int i = v.getId();
        if (i == balanceId) { // balance button
            // The balance stays null while balances are still loading for an existing account, so
            // a toast is shown instead of opening the calculator.
            if (currentBalance == null) {
                Toast.makeText(this, R.string.balance_loading, Toast.LENGTH_SHORT).show();
            } else {
                showCalculatorSheet();
            }
        } else if (i == iconId) { // Icon button
            iconPicker.launch(SelectAccountResourceActivity.IntentFactory.createIconIntent(this, account.iconUrl));
        } else if (i == colorId) { // color button
            colorPicker.launch(SelectAccountResourceActivity.IntentFactory.createColorIntent(this, account.color));
        } else if (i == aggregateId) { // Aggregate button
            showCalcFlagChoice();
        } else if (i == saveId) { // Save button
            // Empty names are rejected before any save path runs; a remote id above 0 then chooses
            // the edit confirmation chain over adding a new account.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                Toast.makeText(this, R.string.error_empty_name, Toast.LENGTH_SHORT).show();
            } else {
                // 更新時
                if (account.remoteId > 0) {
                    confirmSave();
                } else {
                    // 新規の勘定
                    saveNewAccount();
                }
            }
        } else if (i == dimId) { // Background
            hideCalculatorSheet();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("D/InputAccountActivity onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_account);

        // Order matters in onCreate: state is restored before bindViews, the account is settled
        // before setupToolbar reads it, and the view model is created last.
        dialogs = new DialogHelper();
        accountRepository = AccountRepositoryFactory
                .get(this, ((ZaimApplication) getApplicationContext()).getUserId());

        // 設定を復元
        // Restore settings
        if (savedInstanceState != null) {
            // When amount was not saved because it matched the remote balance, currentBalance
            // stays null and is filled in again by onBalancesLoaded.
            account = (AccountModel) savedInstanceState.getSerializable("account");
            balanceModel = (BalanceModel) savedInstanceState
                    .getSerializable("balance");
            currentBalance = (Double) savedInstanceState.getSerializable("amount");
            showCalculator = savedInstanceState.getBoolean("show_calculator", false);
            dataChanged = savedInstanceState.getBoolean("is_data_changed", false);
        }

        syncer = new Syncer(this);
        syncer.start();

        bindViews();
        final long accountId = getIntent().getLongExtra("account_id", 0);

        // For an existing account, balances are requested and then the account is loaded; if
        // loading fails, the activity is already finishing, so setup stops here.
        if (accountId > 0) {
            loadInitialData();
            loadAccount(accountId);
            if (account == null) {
                return;
            }
        } else if (account == null) {
            initNewAccount();
        } else {
            // A recreated add screen shows the restored account as it was, without resetting the
            // defaults.
            refreshViews();
            updateBalanceView();
            statusText.setText(R.string.button_add);
            saveButton.setEnabled(true);
        }
        setupToolbar();
        setupBottomSheet();

        // The save result is observed only after setup; add, edit and balance-change saves all
        // report here through onSaveResult.
        viewModel = new ViewModelProvider(this).get(InputAccountViewModel.class);
        viewModel.setMessage(getString(R.string.account_save_message));
        viewModel.getSaveResult().observe(this, result -> onSaveResult(result));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Only existing accounts get the hide menu item, whose icon is tinted black; returning
        // false shows no menu for a new account.
        if (account != null && account.remoteId > 0) {
            // 編集の場合
            getMenuInflater().inflate(R.menu.input_account, menu);

            final MenuItem menuItem = menu.findItem(R.id.action_hide);
            final Drawable wrapDrawable = DrawableCompat.wrap(menuItem.getIcon());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor
                    (this, android.R.color.black));
            menuItem.setIcon(wrapDrawable);

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops any balance load or hide that is still running, so its callback does not
        // reach this activity after it is destroyed; the syncer started in onCreate is then
        // released.
        final CompositeDisposable disposables = this.disposables;
        if (disposables != null) {
            disposables.dispose();
        }
        syncer.release();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_hide) {
            onDeleteClicked();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // The dialog helper is paused and the keyboard hidden before the activity pauses; onResume
        // reattaches the helper to the current fragment manager after super.onResume.
        dialogs.pause();

        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dialogs.attach(getSupportFragmentManager());
        dialogs.resume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("account", account);
        outState.putSerializable("balance", balanceModel);
        // Records whether the calculator is open, so setupBottomSheet can reopen it after
        // recreation.
        outState.putBoolean("show_calculator", bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);

        // The amount is stored only when it differs from remoteBalance. remoteBalance is not
        // saved, so after recreation it is null until onCreate reloads balances, which keep any
        // restored amount.
        if (!Objects.equals(currentBalance, remoteBalance)) {
            outState.putSerializable("amount", currentBalance);
        }
        outState.putBoolean("is_data_changed", dataChanged);
    }

    @Override
    public void onDialogCancel(final DialogInterface dialog) {
    }
}
