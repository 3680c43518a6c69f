/*
 * Runs a two-step account picker for a transfer. It first shows an account list for choosing the
 * source account, then replaces it with a second list, seeded with that source id, for choosing
 * the destination. fromAccountId holds which step is active: zero means the source is still
 * unchosen, and popping the back stack to empty resets it along with the toolbar title. The second
 * pick either returns both ids to the caller, when the activity was launched with the edit flag,
 * or opens the input screen with the amount, currency and date from the launching intent.
 */
package net.obsavan.android.presentation.view.activity;

import net.obsavan.android.ui.history.input.EditInputActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import base.BaseActivity;

import contract.AccountListListener;

import databinding.ActivitySelectTransferBinding;

import helper.EdgeToEdge;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity;
import net.obsavan.android.presentation.view.fragment.AccountListFragment;

import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;

public class SelectTransferActivity extends BaseActivity implements AccountListListener {
    /**
     * Bundle key under which fromAccountId survives activity recreation, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_FROM_ACCOUNT_ID =
            "from_account_id";

    private ActivitySelectTransferBinding binding;

    /**
     * Zero is the "no source chosen yet" value that isFromAccountUnset tests, so any positive id
     * marks the second step as active.
     */
    private long fromAccountId = 0;

    private void setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), this::applyWindowInsets);
    }

    /**
     * Reads the extras that createIntent stored, so they can be read back from the launching
     * intent or from the result intent, which is that same object.
     */
    public static String getAmount(Intent intent) {
        return intent.getStringExtra("amount");
    }

    public static String getCurrency(Intent intent) {
        return intent.getStringExtra("currency");
    }

    /**
     * The "from_account" and "to_account" extras are written only in the edit branch of
     * onAccountSelected, so outside that result both getters return 0.
     */
    public static long getFromAccountId(Intent intent) {
        return intent.getLongExtra("from_account", 0);
    }

    public static long getToAccountId(Intent intent) {
        return intent.getLongExtra("to_account", 0);
    }

    private void setupBackStackListener() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The lambda captures this manager so onBackStackChanged can check the entry count after
        // every push or pop.
        fragmentManager.addOnBackStackChangedListener(() -> onBackStackChanged(fragmentManager));
    }

    /**
     * Called only on first creation, because after recreation the fragment manager restores the
     * existing list itself, and adding another would stack a duplicate in the container.
     */
    private void showAccountList() {
        getSupportFragmentManager().beginTransaction()
                .add(Ids.fragmentContainer, new AccountListFragment())
                .commit();
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(Strings.selectFromAccount);
        binding.toolbar.setNavigationIcon(Drawables.navigationBack);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private boolean isFromAccountUnset() {
        return fromAccountId == 0;
    }

    /**
     * Pads the toolbar for the top and side system bars only, leaving the bottom at 0. It returns
     * the insets unconsumed so the list fragment inside can still pad for the bottom bar.
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = EdgeToEdge.getSystemBarInsets(insets);

        binding.toolbar.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);

        return insets;
    }

    /**
     * The only back-stack entry is the destination-step transaction, so a count of 0 means the
     * user went back to source selection, and the state and title return to step one.
     */
    private void onBackStackChanged(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            fromAccountId = 0;
            binding.toolbar.setTitle(Strings.selectFromAccount);
        }
    }

    /**
     * Makes the toolbar arrow act like the system back button: it pops the destination step if
     * present, otherwise it leaves the screen.
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * The date and isFromEdit values have no static getter here; they are read only in
     * onAccountSelected to choose between returning a result and opening the input screen.
     */
    public static Intent createIntent(Context context, String amount, String currency, String date,
            boolean isFromEdit) {
        Intent intent = new Intent(context, SelectTransferActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("currency", currency);
        intent.putExtra("date", date);
        intent.putExtra("is_from_edit", isFromEdit);
        return intent;
    }

    @Override
    public void onAddAccount() {
        // Reached when the list fragment forwards its empty-state add button or its adapter's add
        // action.
        startActivity(OnlineAccountActivity.createIntent(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge is enabled before the layout is set, so the inset listener installed below
        // receives the system bar sizes.
        EdgeToEdge.enable(this);

        ((ZaimApplication) getApplicationContext()).ensureInitialized();

        binding = DataBindingUtil.setContentView(this, Layouts.activitySelectTransfer);

        setupWindowInsets();

        if (savedInstanceState == null) {
            showAccountList();
        } else if (savedInstanceState.containsKey(KEY_FROM_ACCOUNT_ID)) {
            // The containsKey check keeps the default of 0 when the saved bundle lacks the key,
            // which leaves the activity in source selection.
            fromAccountId = savedInstanceState.getLong(KEY_FROM_ACCOUNT_ID);
        }

        setupToolbar();
        setupBackStackListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before the super call so the value sits in the same bundle that onCreate later
        // receives.
        outState.putLong(KEY_FROM_ACCOUNT_ID, fromAccountId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAccountSelected(long accountId) {
        // On the first pick the list is replaced rather than a new screen being opened. Because
        // addToBackStack is used, back returns to the source list and onBackStackChanged clears
        // the choice.
        if (isFromAccountUnset()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(Ids.fragmentContainer, AccountListFragment.newInstance(accountId))
                    .addToBackStack(null)
                    .commit();
            fromAccountId = accountId;
            binding.toolbar.setTitle(getString(Strings.selectToAccount));
        } else {
            Intent intent = getIntent();
            // In edit mode the launching intent is reused as the result. For example, picking 12
            // then 34 returns from_account=12 and to_account=34 together with the original amount
            // and currency extras.
            if (intent.getBooleanExtra("is_from_edit", false)) {
                intent.putExtra("from_account", fromAccountId);
                intent.putExtra("to_account", accountId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                String amount = intent.getStringExtra("amount");
                String currency = intent.getStringExtra("currency");
                String date = intent.getStringExtra("date");
                // Otherwise the input screen is opened and this activity stays in the destination
                // step, so backing out of the input returns here. The simple class name is passed
                // as a string identifying the caller.
                startActivity(EditInputActivity.createTransferIntent(
                        this, amount, currency, fromAccountId, accountId, date,
                        SelectTransferActivity.class.getSimpleName()));
            }
        }
    }
}
