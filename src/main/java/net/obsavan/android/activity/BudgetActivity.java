/*
 * Shows budgets in a ViewPager with tabs, configured from intent extras. Simple mode uses a single
 * category adapter and hides the tabs. Otherwise a tabs adapter receives a target year and month,
 * and a positive year opens the second page. Back presses and the toolbar arrow are first offered
 * to fragments and to the child fragments of BudgetParentFragment. Returning to the first page
 * clears those child back stacks, and every finish sets RESULT_OK.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import adapter.BudgetPagerAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.storage.InsetsUtils;

import java.util.List;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.ui.budget.BudgetParentFragment;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import ui.BackPressHandler;

public class BudgetActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private void setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), this::applyInsets);
    }

    /**
     * popBackStack(null, POP_BACK_STACK_INCLUSIVE) removes every entry on each
     * BudgetParentFragment's child manager; null entries in the list are skipped.
     */
    private void popChildFragments() {
        List<Fragment> fm = getSupportFragmentManager().getFragments();
        for (Fragment f : fm) {
            if (f == null) {
                continue;
            }
            if (f instanceof BudgetParentFragment) {
                f.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, BudgetActivity.class);
    }

    /**
     * setupPager selects page 1 only when the year is positive, so the default 0 leaves the first
     * page showing.
     */
    public static Intent createYearMonthIntent(Context context, int year, int month) {
        Intent intent = createIntent(context);
        intent.putExtra("open_target_year", year);
        intent.putExtra("open_target_month", month);
        return intent;
    }

    public static Intent createSimpleModeIntent(Context context, boolean simple) {
        Intent intent = createIntent(context);
        intent.putExtra("simple_mode", simple);
        return intent;
    }

    /**
     * The simple adapter receives no year or month. Example: year 0 stays on page 0; a positive
     * year with at least two pages selects page 1, and the month is only passed to the tabs
     * adapter.
     */
    private void setupPager(boolean simpleMode, int openTargetYear, int openTargetMonth) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        PagerAdapter adapter;
        if (simpleMode) {
            adapter = new BudgetPagerAdapter.BudgetCategoryAdapter(supportFragmentManager);
        } else {
            adapter = new BudgetPagerAdapter.BudgetTabsAdapter(this, supportFragmentManager, openTargetYear, openTargetMonth);
        }
        ViewPager pager = (ViewPager)findViewById(ViewIds.budget_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        TabLayout tabs = (TabLayout) findViewById(ViewIds.budget_tabs);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setupWithViewPager(pager);
        tabs.setVisibility(simpleMode ? View.GONE : View.VISIBLE);
        // 所定のタブに移動
        if (adapter.getCount() > 1 && openTargetYear > 0) {
            pager.setCurrentItem(1);
        }
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.budget_toolbar);
        toolbar.setTitle(StringIds.budget_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
    }

    /**
     * The tabs get the same padding as the toolbar only in landscape. In portrait their padding is
     * reset to zero, so padding set in landscape does not carry over after rotation.
     */
    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        Insets systemInsets = InsetsUtils.getSystemBarInsets(insets);
        Toolbar toolbar = findViewById(ViewIds.budget_toolbar);
        toolbar.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, 0);
        View tabs = findViewById(ViewIds.budget_tabs);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabs.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, 0);
        } else {
            tabs.setPadding(0, 0, 0, 0);
        }
        return insets;
    }

    /**
     * Going through onBackPressed lets child back stacks pop before the activity closes.
     */
    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    /**
     * If there is no intent, the defaults are year 0, month 0 and tabs mode.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        FirebaseCrashlytics.getInstance().log("D/BudgetActivity onCreate");
        super.onCreate(bundle);
        InsetsUtils.enableEdgeToEdge(this);
        setContentView(LayoutIds.activity_budget);
        setupInsets();
        ((ZaimApplication)getApplication()).ensureSetup();
        setupToolbar();
        int openTargetYear = 0;
        int openTargetMonth = 0;
        boolean simpleMode = false;
        if (getIntent() != null) {
            openTargetYear = getIntent().getIntExtra("open_target_year", 0);
            openTargetMonth = getIntent().getIntExtra("open_target_month", 0);
            simpleMode = getIntent().getBooleanExtra("simple_mode", false);
        }
        setupPager(simpleMode, openTargetYear, openTargetMonth);
    }

    /**
     * Every exit, including back and the toolbar arrow, returns RESULT_OK with no data.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // 子フラグメントのバックスタックを破棄する
            popChildFragments();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Order per fragment: its own BackPressHandler, then BackPressHandler children of a
     * BudgetParentFragment, then popping one child back-stack entry. Only when no fragment
     * consumes the press does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f == null) {
                continue;
            }
            if (f instanceof BackPressHandler) {
                if (((BackPressHandler) f).handleBackPressed()) {
                    return;
                }
            }
            if (!(f instanceof BudgetParentFragment)) {
                continue;
            }
            // ChildFragmentを制御する
            for (Fragment childFragment : f.getChildFragmentManager().getFragments()) {
                if (childFragment == null) {
                    continue;
                }
                if (!(childFragment instanceof BackPressHandler)) {
                    continue;
                }
                if (((BackPressHandler) childFragment).handleBackPressed()) {
                    return;
                }
            }

            if (f.getChildFragmentManager().getBackStackEntryCount() > 0) {
                f.getChildFragmentManager().popBackStack();
                return;
            }
        }
        super.onBackPressed();
    }
}
