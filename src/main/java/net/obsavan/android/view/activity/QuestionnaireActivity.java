/*
 * Shows the questionnaire from QuestionnaireViewModel in a RecyclerView and, on submit, logs the
 * selected labels to analytics before routing onward. onCreate must assign viewModel first,
 * because setupRecyclerView, the click handler and both observers read it, and the adapter,
 * through fields that throw if still unset. The questions LiveData keeps the adapter's items
 * current, and each isReward emission rebinds the submit handler so it follows the latest value.
 * Premium status is computed lazily, once, on first access.
 */
package net.obsavan.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import config.PremiumStatus;

import databinding.ActivityQuestionnaireBinding;

import factory.ViewModelFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import listadapter.QuestionnaireAdapter;

import net.obsavan.android.activity.BaseActivity;
import net.obsavan.android.ui.premium.BillingPremiumActivity;

import util.AnalyticsHelper;

import viewmodel.QuestionnaireViewModel;

public final class QuestionnaireActivity extends BaseActivity {
    public static final int $stable;
    public static final QuestionnaireActivity.Companion Companion;
    private QuestionnaireAdapter adapter;
    /**
     * Computed on first read, which also pushes the premium flag to analytics as a user property;
     * in this class that first read happens only when submit is tapped.
     */
    private final Lazy premiumFlag;
    private QuestionnaireViewModel viewModel;

    static {
        Companion = new QuestionnaireActivity.Companion(null);
        $stable = 8;
    }

    public QuestionnaireActivity() {
        premiumFlag = LazyKt.lazy(new Function0<Boolean>() {
            @Override
            public final Boolean invoke() {
                boolean isPremiumUser = PremiumStatus.isPremiumUser();
                Context context = QuestionnaireActivity.this;
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                boolean flag = isPremiumUser;
                AnalyticsHelper.setPremiumUserProperty(firebaseAnalytics, flag);
                return isPremiumUser;
            }
        });
    }

    private final void bindClickListener(final ActivityQuestionnaireBinding binding, final boolean isReward) {
        // Replaces any earlier listener, so the handler always uses the isReward value from the
        // latest emission.
        binding.submitButton.setOnClickListener(view -> {
            QuestionnaireViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                // This call throws, so a null viewModel never reaches the code below.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }

            // A null list gives a null selection, which the label logic treats like an empty one.
            List questions = (List) viewModel.getQuestions().getValue();
            Collection selectedItems;
            if (questions != null) {
                selectedItems = new ArrayList<>();
                for (Object item : questions) {
                    if (((QuestionnaireAdapter.Item) item).isSelected()) {
                        selectedItems.add(item);
                    }
                }
            } else {
                selectedItems = null;
            }

            // Labels of the selected items are joined with underscores and no limit; for example,
            // selected items labelled A and C give "A_C", while no selection or no list gives
            // "none".
            String analyticsLabel = selectedItems != null && !selectedItems.isEmpty()
                    ? CollectionsKt.joinToString(selectedItems, "_", "", "", -1, "...", LabelSelector.INSTANCE)
                    : "none";

            AnalyticsHelper.trackQuestionnaireCommit(FirebaseAnalytics.getInstance(this), analyticsLabel);
            // A premium user whose account is not flagged by isUnauthorizedMail is also sent to
            // the billing screen, in addition to the navigation below.
            if (isPremiumUser()) {
                viewModel = this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                }

                if (!viewModel.getUser().isUnauthorizedMail()) {
                    startActivity(BillingPremiumActivity.Companion.createIntent(this, "from_onboarding", null));
                }
            }

            // In reward mode the screen just closes; otherwise the questionnaire is marked
            // complete and the tutorial list starts without finishing this activity.
            if (isReward) {
                finish();
            } else {
                viewModel = this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                }

                viewModel.completeQuestionnaire();
                startActivity(AccountTutorialListActivity.Companion.createIntent(this));
            }
        });
    }

    private final boolean isPremiumUser() {
        return ((Boolean) this.premiumFlag.getValue()).booleanValue();
    }

    /**
     * The adapter gets the list's current value, which may still be null right after
     * loadQuestions; later lists arrive through the observer set up in onCreate.
     */
    private final void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        QuestionnaireViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        QuestionnaireAdapter newAdapter = this.adapter = new QuestionnaireAdapter(viewModel);
        viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        newAdapter.setItems((List) viewModel.getQuestions().getValue());
        QuestionnaireAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        recyclerView.setAdapter(adapter);
    }

    private final void setupToolbar(Toolbar toolbar) {
        this.setSupportActionBar(toolbar);
        // Navigation taps go through onBackPressed, so both ways out share the same routing.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Back opens the compare screen with 0L, then finishes this activity before the default
        // back handling runs.
        startActivity(CompareWithSimilarActivity.Companion.createIntent(this, 0L));
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("D/QuestionnaireActivity onCreate");
        super.onCreate(savedInstanceState);
        final ActivityQuestionnaireBinding binding = ActivityQuestionnaireBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());
        // Assigned before anything else that reads the field.
        this.viewModel = ViewModelFactory.Companion.of(this).get(QuestionnaireViewModel.class);
        QuestionnaireViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // Loading starts before the adapter is built, so the adapter's first items are whatever
        // the LiveData holds at that moment.
        viewModel.loadQuestions();
        this.setupToolbar(binding.toolbar);
        this.setupRecyclerView(binding.questionList);
        viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        LiveData questions = viewModel.getQuestions();
        final Function1 questionsObserver = new Function1() {
            @Override
            public Object invoke(Object items) {
                QuestionnaireAdapter adapter = QuestionnaireActivity.this.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                adapter.setItems((List) items);
                return Unit.INSTANCE;
            }
        };
        // Bound to this activity's lifecycle, so updates reach the adapter only while the activity
        // is started.
        questions.observe(this, new FunctionObserver(questionsObserver));
        viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        LiveData rewardState = viewModel.getIsReward();
        // Until the first isReward value arrives, this class sets no listener on the submit
        // button.
        rewardState.observe(this, new FunctionObserver(new Function1() {
            @Override
            public Object invoke(Object isReward) {
                bindClickListener(binding, (Boolean) isReward);
                return Unit.INSTANCE;
            }
        }));
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Builds an explicit intent with no extras.
         */
        public final Intent createIntent(Context context) {
            return new Intent(context, QuestionnaireActivity.class);
        }
    }
}
