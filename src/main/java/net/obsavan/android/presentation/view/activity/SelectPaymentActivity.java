/*
 * Lets the user pick a payment category and then a genre, and opens the edit-input screen with
 * that choice plus the amount, currency and date the activity was started with. onCreate puts the
 * category fragment into the main container. Selecting a category puts a genre list fragment into
 * the detail container and sets the toolbar to the genre title. onBackStackChanged shows the
 * detail container when the count it reads is nonzero, and otherwise hides it and restores the
 * default title. The title and the container visibility are saved in onSaveInstanceState and
 * reapplied on recreation.
 */
package net.obsavan.android.presentation.view.activity;

import net.obsavan.android.ui.history.input.EditInputActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import analytics.AnalyticsEvents;

import base.BaseActivity;

import callback.PaymentSelectionCallback;

import databinding.ActivitySelectPaymentBinding;

import genre.GenreListAdapter;
import genre.GenreListFragment;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.view.fragment.PaymentCategoryFragment;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import util.InsetsUtils;

public class SelectPaymentActivity extends BaseActivity
        implements PaymentCategoryFragment.Listener, PaymentSelectionCallback, GenreListAdapter.Listener {
    private ActivitySelectPaymentBinding binding;
    private boolean fragmentContainerVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ZaimApplication) getApplicationContext()).ensureInitialized();

        InsetsUtils.setup(this);

        binding = DataBindingUtil.setContentView(this, Layouts.activity_select_payment);

        setupInsets();
        setupToolbar();
        setupFragment();
        // setupFragment runs on recreation too, and the saved title and visibility are applied
        // after it, so they override what its setup left in place.
        if (savedInstanceState != null) {
            String title = savedInstanceState.getString("title");
            fragmentContainerVisible = savedInstanceState.getBoolean("showFragmentContainer");
            binding.toolbar.setTitle(title);
            setContainerVisible(fragmentContainerVisible);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the title keeps the genre heading with its category name across recreation.
        outState.putString("title", binding.toolbar.getTitle().toString());
        outState.putBoolean("showFragmentContainer", fragmentContainerVisible);
    }

    private void setupToolbar() {
        binding.toolbar.setNavigationIcon(Drawables.ic_back);
        binding.toolbar.setNavigationOnClickListener(view -> onNavigateUpClicked(view));
    }

    private void setupFragment() {
        FragmentManager fm = getSupportFragmentManager();
        PaymentCategoryFragment fragment = PaymentCategoryFragment.newInstance();
        fm.q().s(Ids.main_container, fragment).i();

        fm.l(() -> onBackStackChanged(fm));
    }

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = InsetsUtils.getInsets(windowInsets);

        // Bottom padding stays 0, and the insets are returned unchanged so child views also
        // receive them.
        binding.toolbar.setPadding(insets.a, insets.b, insets.c, 0);

        return windowInsets;
    }

    private void setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(),
                (view, windowInsets) ->
                        applyWindowInsets(view, windowInsets)
        );
    }

    private void onNavigateUpClicked(View view) {
        onBackPressed();
    }

    private void onBackStackChanged(FragmentManager fm) {
        int backStackEntryCount = fm.u0();
        // A nonzero count means a genre list is open; at zero the title returns to the payment
        // title, which onCategorySelected had replaced.
        fragmentContainerVisible = backStackEntryCount != 0;
        setContainerVisible(fragmentContainerVisible);
        if (backStackEntryCount == 0) {
            binding.toolbar.setTitle(Strings.select_payment_title);
        }
    }

    public static Intent createIntent(Context context, String amount, String currency, String date) {
        final Intent intent = new Intent(context, SelectPaymentActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("currency", currency);
        intent.putExtra("date", date);
        return intent;
    }

    private void openEditInput(long categoryId, long genreId) {
        final Intent intent = getIntent();
        // Amount, currency and date come from the launch intent built by createIntent; any extra
        // that is missing arrives as null.
        startActivity(EditInputActivity.createPaymentIntent(
                this,
                intent.getStringExtra("amount"),
                intent.getStringExtra("currency"),
                categoryId, genreId,
                intent.getStringExtra("date"),
                SelectPaymentActivity.class.getSimpleName()));
    }

    private void setContainerVisible(boolean visible) {
        binding.detailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListItemTapped(long categoryId, long genreId) {
        openEditInput(categoryId, genreId);
        // A tap in the list is logged twice: once as a select-payment action and once with the
        // chosen genre id.
        AnalyticsEvents.logSelectPaymentAction(analytics, "list_tap_from_category");
        AnalyticsEvents.logGenreSelected(analytics, genreId);
    }

    @Override
    public void onEditRequested(long categoryId, long genreId) {
        // Opens the same edit screen as a list tap but logs nothing.
        openEditInput(categoryId, genreId);
    }

    @Override
    public void onCategorySelected(long categoryId, String categoryName) {
        getSupportFragmentManager()
                .q()
                .s(Ids.detail_container, GenreListFragment.newInstance(categoryId))
                .g(null)
                .i();

        // The title is built from a format string that takes the category name.
        binding.toolbar.setTitle(getString(Strings.select_payment_genre_title, categoryName));
    }
}
