/*
 * Shows the categories of the user's ten most recent money entries. On ON_CREATE it reads the
 * entries, maps each one to a list item and publishes the list through a LiveData kept in the view
 * model, which the view observes. A click forwards the category and genre ids straight to the
 * view.
 */
package net.obsavan.android.presentation.presenter;

import android.annotation.SuppressLint;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import k.a.a0.a;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.MoneyModel;
import net.obsavan.android.data.repository.MoneyRepository;
import net.obsavan.android.data.repository.impl.MoneyRepositoryFactory;
import net.obsavan.android.ui.mapper.RecentCategoryMapper;
import net.obsavan.android.ui.screen.contract.RecentlyUsedCategoryContract;
import net.obsavan.android.ui.screen.contract.RecentlyUsedCategoryView;
import net.obsavan.android.ui.viewmodel.RecentlyUsedCategoryViewModel;

public class RecentlyUsedCategoryPresenter implements RecentlyUsedCategoryContract {

    private final RecentlyUsedCategoryView view;
    private final RecentlyUsedCategoryViewModel stateStore;
    private final RecentCategoryMapper categoryMapper;
    private final MoneyRepository recentRepository;
    /**
     * Supplied by the caller; onCreate passes the load chain's return value to its b method.
     */
    private final a disposables;

    public RecentlyUsedCategoryPresenter(RecentlyUsedCategoryView view, RecentlyUsedCategoryViewModel stateStore, a disposables) {
        this.view = view;
        this.stateStore = stateStore;
        this.categoryMapper = new RecentCategoryMapper(view.getContext());
        ZaimApplication application = (ZaimApplication) view.getContext().getApplicationContext();
        this.recentRepository = MoneyRepositoryFactory.create(view.getContext(), application.getUserId());
        this.disposables = disposables;
    }

    @Override
    public void onCategoryClick(long category, long genre) {
        view.selectCategory(category, genre);
    }

    @SuppressLint("CheckResult")
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Loads only when the state store holds no list, so a later onCreate with the same store
        // reuses the earlier result and just observes it again.
        if (stateStore.getCategories() == null) {
            MutableLiveData recentlyUsedLive = new MutableLiveData<>();
            disposables.b(
                    k.a.u.g(emitter -> {
                        List categories = new ArrayList<>();
                        List<MoneyModel> moneys = recentRepository.getRecentMoneys(10);
                        // Produces one item per returned entry, in the order the repository
                        // returns them.
                        for (MoneyModel money : moneys) {
                            categories.add(categoryMapper.toItem(money));
                        }
                        emitter.onSuccess(categories);
                    })
                            .t(k.a.h0.a.b())
                            .r(recentlyUsedLive::l, FirebaseCrashlytics.getInstance()::recordException));
            stateStore.setCategories(recentlyUsedLive);
        }
        // Tied to the view's lifecycle owner and attached on every onCreate, whether or not a new
        // load started.
        stateStore.getCategories().observe(view.getLifecycleOwner(), categories -> view.setCategories(categories));
    }
}
