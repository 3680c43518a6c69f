/*
 * Fills a screen with two lists: recent money records from findRecent(5), and the user's often
 * used categories fetched through a CategoryApiClient. On ON_START each list is loaded into a
 * LiveData in the shared cache, unless the cache already holds one, and is observed with the
 * view's lifecycle owner. The observer clears the cache entry once a value is shown, so the next
 * start loads afresh. Editing is handed to the view.
 */
package net.obsavan.android.presentation.presenter;

import android.annotation.SuppressLint;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import k.a.h0.a;
import k.a.u;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.MoneyModel;
import net.obsavan.android.data.repository.CategoryApiClient;
import net.obsavan.android.data.repository.MoneyDao;
import net.obsavan.android.data.repository.impl.MoneyDaoFactory;
import net.obsavan.android.domain.usecase.OftenUsedCategoryRepository;
import net.obsavan.android.module.converter.OftenUsedItemMapper;
import net.obsavan.android.module.converter.ViewItemMapper;
import net.obsavan.android.module.view.contract.OftenUsedPresenterContract;
import net.obsavan.android.module.view.contract.OftenUsedView;
import net.obsavan.android.module.viewmodel.OftenUsedCache;

public class OftenUsedPresenter implements OftenUsedPresenterContract {
    private OftenUsedView view;
    private OftenUsedCache cache;

    private MoneyDao moneyDao;
    private ViewItemMapper moneyMapper;
    private OftenUsedItemMapper itemMapper;

    public OftenUsedPresenter(OftenUsedView view, OftenUsedCache cache) {
        this.view = view;
        this.cache = cache;

        itemMapper = new OftenUsedItemMapper(view.getContext());

        moneyMapper = new ViewItemMapper(this.view.getContext());

        // The DAO is scoped to the user id held by the application, which must be a
        // ZaimApplication.
        int userId = ((ZaimApplication) this.view.getContext().getApplicationContext()).getUserId();
        moneyDao = MoneyDaoFactory.create(this.view.getContext(), userId);
    }

    @SuppressLint("CheckResult")
    private void loadOftenUsedCategories() {
        // A LiveData still held, such as one from an earlier start that has not delivered yet, is
        // reused instead of starting another fetch.
        if (cache.getOftenUsedCategories() == null) {
            final MutableLiveData data = new MutableLiveData<>();

            // Each fetched category is mapped to a view item through itemMapper before the result
            // is posted. A failure is recorded in Crashlytics and posts nothing.
            new OftenUsedCategoryRepository(
                    new CategoryApiClient(view.getContext(),
                            ((ZaimApplication) view.getContext().getApplicationContext()).getUserId()))
                    .fetch()
                    .t(oftenUsedCategories ->
                            k.a.o_2.y(oftenUsedCategories)
                                    .B(oftenUsedCategory -> itemMapper.toItem(oftenUsedCategory)))
                    .T()
                    .t(a.b())
                    .r(data::postValue, FirebaseCrashlytics.getInstance()::recordException);

            cache.setOftenUsedCategories(data);
        }
        cache.getOftenUsedCategories().observe(view.getLifecycleOwner(), data -> {
            view.showOftenUsedCategories(data);
            // Clearing the entry after showing makes the next start fetch again. The observer
            // itself stays attached to this LiveData.
            cache.setOftenUsedCategories(null);
        });
    }

    @SuppressLint("CheckResult")
    private void loadRecentMoney() {
        if (cache.getRecentMoney() == null) {
            final MutableLiveData data = new MutableLiveData<>();

            u.g(emitter -> {
                List recentItems = new ArrayList<>();
                // Each recent record is mapped with moneyMapper, keeping the order the DAO
                // returned.
                List<MoneyModel> moneyModels = moneyDao.findRecent(5);

                for (MoneyModel model : moneyModels) {
                    recentItems.add(moneyMapper.toMoneyItem(model));
                }

                emitter.onSuccess(recentItems);
            }).t(a.b()).r(data::postValue, FirebaseCrashlytics.getInstance()::recordException);

            cache.setRecentMoney(data);
        }

        cache.getRecentMoney().observe(view.getLifecycleOwner(), data -> {
            view.showRecentMoney(data);
            // Cleared after showing, like the often used entry, so every start reloads the recent
            // records.
            cache.setRecentMoney(null);
        });
    }

    @Override
    public void onEditClicked() {
        view.startEdit();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Recent records are requested before often used categories, and the two loads do not
        // depend on each other.
        loadRecentMoney();

        loadOftenUsedCategories();
    }
}
