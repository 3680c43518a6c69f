/*
 * Runs a multi-step balance diagnosis wizard inside one container, where each step's fragment
 * calls back into this activity through the listener methods. On a fresh start it fetches the
 * user's groups and opens either the income step or the members step. After that come the house
 * step and then the result screen. The income and house answers are sent to the group and user
 * APIs under a progress dialog that every save callback dismisses. Every API call result is passed
 * to disposables.e, and the settingSaved flag, set just before finishWithResult, picks the closing
 * message.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import api.GroupApi;
import api.UserApi;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dialog.MessageDialog;

import fragment.BalanceDiagnosisListener;
import fragment.BalanceHouseFragment;
import fragment.BalanceIncomeFragment;
import fragment.BalanceMembersFragment;
import fragment.BalanceResultFragment;

import helper.ThemeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.GroupModel;
import net.obsavan.android.data.model.UserModel;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import ui.BackPressHandler;

import util.Analytics;
import util.BrowserHelper;
import util.DialogUtils;
import util.Initializer;
import util.ProgressDialogHelper;

import viewmodel.GroupItemViewModel;
import viewmodel.HouseConditionViewModel;

public class BalanceDiagnosisActivity extends BaseActivity implements BalanceDiagnosisListener, MessageDialog.Listener {
    /**
     * Shown under the tag "progress_dialog" before each save, and dismissed with that same tag in
     * both the success and failure callback of that save; pause and resume follow the activity
     * lifecycle.
     */
    private ProgressDialogHelper progressDialog = new ProgressDialogHelper();

    /**
     * Created in onCreate before any request starts; every API call result is passed to its e
     * method, and onDestroy calls its a method.
     */
    private wf.a_2 disposables;
    private BrowserHelper presenter;
    /**
     * Written only by onBudgetApplied (true) or onDiagnosisFinished (false), immediately before
     * finishWithResult reads it.
     */
    private boolean settingSaved;


    private void setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), this::applyInsets);
    }

    /**
     * Runs from both the back button and the cancel path of the load-error dialog. With no
     * back-stack entries it finishes the activity, so a failed first load closes the screen;
     * otherwise it calls j1 on the fragment manager.
     */
    private void popOrFinish() {
        FragmentManager fm = BalanceDiagnosisActivity.this.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            finish();
        } else {
            fm.j1();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, BalanceDiagnosisActivity.class);
    }


    /**
     * Scans the list from last to first and stops at the first group with role "myself" and a
     * positive incomeMonth. Example: [myself with incomeMonth 0, partner with 300000] has no match
     * and opens the income step; an empty list does the same.
     */
    private void showStartScreen(List<GroupModel> groups) {
        for (int i = groups.size(); i > 0; i--) {
            GroupModel g = groups.get(i - 1);
            if (g.role.equals("myself") && g.incomeMonth > 0) {
                // すでに収入の初期値入力済み
                Analytics.logEvent(tracker, "balance_second");
                replaceFragment(BalanceMembersFragment.newInstance());
                return;
            }
        }
        // まだ未入力
        Analytics.logEvent(tracker, "balance_first");
        replaceFragment(BalanceIncomeFragment.newInstance());
    }

    /**
     * The close icon finishes without setting a result, so no showRecommendDialog extra is sent on
     * this path.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.balance_diagnosis_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(StringIds.balance_diagnosis_title);
            toolbar.setNavigationIcon(getResources().getDrawable(DrawableIds.ic_close));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Pads the toolbar by the system bar insets on the left, top and right, with a bottom of 0,
     * and returns the insets unchanged.
     */
    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        Insets systemInsets = ThemeHelper.getSystemBarInsets(insets);
        Toolbar toolbar = findViewById(ViewIds.balance_diagnosis_toolbar);
        toolbar.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, 0);
        return insets;
    }

    /**
     * Order matters: the theme is applied before setContentView, and app setup plus Initializer
     * run before the first GroupApi call. The groups are fetched only when the fragment manager
     * holds no fragments, so after recreation the restored step stays and nothing is refetched.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        FirebaseCrashlytics.getInstance().c("D/BalanceDiagnosisActivity onCreate");
        super.onCreate(bundle);
        ThemeHelper.applyTheme(this);
        setContentView(LayoutIds.activity_balance_diagnosis);
        setupInsets();
        ((ZaimApplication) getApplication()).ensureSetup();
        if (!Initializer.isInitialized()) {
            Initializer.initialize(this);
        }
        setupToolbar();
        progressDialog.attach(getSupportFragmentManager());
        presenter = new BrowserHelper(this);
        presenter.bind();

        disposables = new wf.a_2();
        if (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() == 0) {
            // APIで初期状態を取得して画面を分岐する
            disposables.e(GroupApi.getInstance(this).getGroups()
                    .s(qg.a_2.b())
                    .o(vf.a_2.a())
                    .q(groupModels -> BalanceDiagnosisActivity.this.onGroupsLoaded((List<GroupModel>) groupModels),
                            throwable -> BalanceDiagnosisActivity.this.onGroupsFailed((Throwable) throwable))
            );
        }
    }

    private void onGroupsLoaded(List<GroupModel> groups) {
        showStartScreen(groups);
    }

    /**
     * A failed group fetch shows the load-error dialog, whose buttons lead to popOrFinish.
     */
    private void onGroupsFailed(Throwable throwable) {
        throwable.printStackTrace();
        onLoadError();
    }


    /**
     * Reached after the house conditions are saved; this is the only path that opens the result
     * fragment.
     */
    private void onUserSaved(UserModel user) {
        Analytics.logEvent(tracker, "balance_completion");
        replaceFragment(BalanceResultFragment.newInstance());
        progressDialog.dismiss("progress_dialog");
    }

    private void onUserSaveFailed(Throwable throwable) {
        progressDialog.dismiss("progress_dialog");
    }


    /**
     * Reached after income is saved; it moves to the members step with the same "balance_second"
     * event that showStartScreen logs when income already exists.
     */
    private void onGroupSaved(GroupModel group) {
        progressDialog.dismiss("progress_dialog");

        Analytics.logEvent(tracker, "balance_second");
        replaceFragment(BalanceMembersFragment.newInstance());
    }

    /**
     * Only the dialog is closed, so the user remains on the income form and can submit again.
     */
    private void onGroupSaveFailed(Throwable throwable) {
        progressDialog.dismiss("progress_dialog");
        throwable.printStackTrace();
    }


    /**
     * Both branches tag the fragment "diagnosis_fragment", which showBirthdayConfirm looks up
     * later. The branch depends on whether the manager holds any fragment yet, and only the later
     * branch calls g(null).
     */
    private void replaceFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();

        if (fm.getFragments() == null || fm.getFragments().size() == 0) {
            fm.beginTransaction()
                    .c(ViewIds.diagnosis_container, f, "diagnosis_fragment")
                    .i();
        } else {
            // 2つ目以降の画面表示はbackStackを維持させる
            fm.beginTransaction()
                    .g(null)
                    .t(ViewIds.diagnosis_container, f, "diagnosis_fragment")
                    .i();
        }
    }


    @Override
    public void onNetworkError() {
        DialogUtils.showMessage(this, getString(StringIds.dialog_title),
                "通信状態の良い場所で、再度お試しください", null);
    }

    /**
     * The back button and cancelling the dialog both run popOrFinish, so leaving the dialog either
     * way leaves the failed step.
     */
    @Override
    public void onLoadError() {
        new AlertDialog.Builder(this)
                .v(StringIds.dialog_title)
                .i(StringIds.load_error_message)
                .l(StringIds.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        popOrFinish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        popOrFinish();
                    }
                })
                .y();
    }


    @Override
    public void onBudgetApplied() {
        this.settingSaved = true;
        finishWithResult();
    }

    @Override
    public void onDiagnosisFinished() {
        this.settingSaved = false;
        finishWithResult();
    }

    @Override
    public void onDialogDismissed(DialogInterface dialogInterface) {
    }

    /**
     * Premium users see a toast and the activity finishes without a result. Everyone else gets no
     * toast: the activity sets RESULT_OK with showRecommendDialog=true and logs
     * "balance_recommend". Example: settingSaved true on a non-premium account still shows no
     * "予算を設定しました！" toast.
     */
    private void finishWithResult() {
        String text = "バランス診断を終了しました";
        if (settingSaved) {
            text = "予算を設定しました！";
        }
        boolean isPremium = UserApi.getInstance(BalanceDiagnosisActivity.this).getCurrentUser().isPremium();
        if (isPremium) {
            Toast.makeText(BalanceDiagnosisActivity.this, text, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Analytics.logEvent(tracker, "balance_recommend");
            Intent intent = new Intent();
            intent.putExtra("showRecommendDialog", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Only the first member missing a birthday or having gender 0 triggers a dialog, and the
     * method returns there. Example: [A complete, B with gender 0, C without birthday] asks about
     * B only. A null or fully complete list goes straight to the house step.
     */
    @Override
    public void onMembersSubmitted(List<GroupItemViewModel> excludeBirthdayGroups) {
        if (excludeBirthdayGroups != null) {
            for(GroupItemViewModel i: excludeBirthdayGroups) {
                if (i.getBirthday() == null || i.getGender() == 0) {
                    showBirthdayConfirm(i);
                    return;
                }
            }
        }
        Analytics.logEvent(tracker, "balance_third");
        replaceFragment(BalanceHouseFragment.newInstance());
    }

    /**
     * "Continue" repeats the normal advance to the house step, logging the same event. "Reset"
     * looks up the current step by tag and opens editing for the flagged member only when that
     * step is the members fragment; the instanceof check also rules out null.
     */
    private void showBirthdayConfirm(final GroupItemViewModel item) {
        new AlertDialog.Builder(BalanceDiagnosisActivity.this)
                .v(StringIds.dialog_title)
                .j("生年月日と性別が未登録の人がいます。\n登録すると" +
                        "より正確に診断結果が出ますが、そのまま続けますか？")
                .q(StringIds.continue_anyway, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.logEvent(tracker, "balance_third");
                        replaceFragment(BalanceHouseFragment.newInstance());
                    }
                })
                .m("再設定する", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment f = getSupportFragmentManager().findFragmentByTag("diagnosis_fragment");
                        if (f != null && f instanceof BalanceMembersFragment) {
                            ((BalanceMembersFragment) f).editMember(item);
                        }
                    }
                })
                .y();
    }

    @Override
    public void onHouseConditionSubmitted(final HouseConditionViewModel house) {
        showHouseConfirm(house);
    }

    /**
     * OK starts saveHouse; cancel passes no listener, so the user stays on the house form.
     */
    private void showHouseConfirm(final HouseConditionViewModel house) {
        new AlertDialog.Builder(BalanceDiagnosisActivity.this)
                .v(StringIds.dialog_title)
                .j("この収入／世帯構成／住まいの条件で、おすすめの支出バランスを診断します。\nよろしいですか？")
                .q(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveHouse(house);
                    }
                })
                .l(android.R.string.cancel, null)
                .y();
    }

    /**
     * Amounts are sent as Double.toString text, so 80000 becomes "80000.0"; the house and
     * automobile types are put in as returned.
     */
    private void saveHouse(HouseConditionViewModel house) {
        progressDialog.show("保存しています...", "progress_dialog");
        HashMap<String, String> params = new HashMap<>();
        params.put("house_type", house.getHouseType());
        params.put("house_main_month_amount", Double.toString(house.getMainMonthAmount()));
        params.put("house_sub_month_amount", Double.toString(house.getSubMonthAmount()));
        params.put("automobile_type", house.getAutomobileType());

        disposables.e(UserApi.getInstance(BalanceDiagnosisActivity.this).updateUser(params)
                .g(1500, TimeUnit.MILLISECONDS)
                .s(qg.a_2.b())
                .o(vf.a_2.a())
                .q(user -> onUserSaved((UserModel) user),
                        throwable -> onUserSaveFailed((Throwable) throwable)));
    }


    @Override
    public void onIncomeSubmitted(long groupId, double incomeMonth, double incomeBonus) {
        saveGroup(groupId, incomeMonth, incomeBonus);
    }

    /**
     * Only id and the two incomes are set on a new GroupModel. The (long) casts drop fractions, so
     * 250000.9 is saved as 250000.
     */
    private void saveGroup(long groupId, double incomeMonth, double incomeBonus) {
        progressDialog.show("保存しています...", "progress_dialog");
        GroupModel group = new GroupModel();
        group.id = groupId;
        group.incomeMonth = (long) incomeMonth;
        group.incomeBonus = (long) incomeBonus;
        disposables.e(GroupApi.getInstance(BalanceDiagnosisActivity.this).updateGroup(group)
                .g(1500, TimeUnit.MILLISECONDS)
                .s(qg.a_2.b())
                .o(vf.a_2.a())
                .q(savedGroup -> onGroupSaved((GroupModel) savedGroup),
                        throwable -> onGroupSaveFailed((Throwable) throwable)));
    }


    /**
     * Fragments that implement BackPressHandler get the first chance, and a true return consumes
     * the press. Otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f == null) {
                return;
            }
            if (f instanceof BackPressHandler) {
                if (((BackPressHandler) f).handleBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressDialog.resume();
    }

    /**
     * Each cleanup runs only if its field was assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.a();
        }
        if (presenter != null) {
            presenter.unbind();
        }
    }
}
