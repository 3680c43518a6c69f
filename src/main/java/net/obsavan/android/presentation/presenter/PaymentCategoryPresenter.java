/*
 * Presents the payment category list. On ON_CREATE it builds the category repository for the
 * current user id. On every ON_START it reads the payment categories, maps them to list items and
 * publishes them through a LiveData kept in the view model, which the view observes to switch
 * between the list and the empty state. A category click forwards the chosen category and genre
 * ids to the view, and the edit click depends on the current user's mail authorization.
 */
package net.obsavan.android.presentation.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.repository.CategoryRepository;
import net.obsavan.android.data.repository.impl.CategoryRepositoryFactory;
import net.obsavan.android.data.repository.impl.UserSessionFactory;
import net.obsavan.android.ui.mapper.CategoryItemMapper;
import net.obsavan.android.ui.screen.contract.PaymentCategoryContract;
import net.obsavan.android.ui.screen.contract.PaymentCategoryView;
import net.obsavan.android.ui.screen.item.CategoryItem;
import net.obsavan.android.ui.viewmodel.PaymentCategoryViewModel;
import net.obsavan.android.util.CollectionUtils;

public class PaymentCategoryPresenter implements PaymentCategoryContract {

    private PaymentCategoryView view;
    /**
     * Maps repository category models to list items and is built from the view's context in the
     * constructor.
     */
    private CategoryItemMapper categoryCache;
    private PaymentCategoryViewModel stateStore;
    /**
     * Assigned only in onCreate, so ON_CREATE must have run before loadCategories or
     * buildCategories reads it.
     */
    private CategoryRepository categoryRepository;

    public PaymentCategoryPresenter(PaymentCategoryView view, PaymentCategoryViewModel stateStore) {
        this.view = view;
        categoryCache = new CategoryItemMapper(view.getContext());
        this.stateStore = stateStore;
    }

    private List<CategoryItem> buildCategories() {
        List<CategoryModel> categoryModels = categoryRepository.getPaymentCategories();
        return categoryCache.toItems(categoryModels);
    }

    /**
     * Creates a new LiveData only when none is stored or force is true; otherwise the stored one
     * is reused. An observer is attached in both cases. The chain receives postValue for the built
     * list and Crashlytics' recordException for failures.
     */
    private void loadCategories(boolean force) {
        if (stateStore.getCategories() == null || force) {
            MutableLiveData liveCategories = new MutableLiveData<>();
            k.a.u.g(emitter -> emitter.onSuccess(buildCategories()))
                    .t(k.a.h0.a.b())
                    .r(liveCategories::postValue, FirebaseCrashlytics.getInstance()::recordException);
            stateStore.setCategories(liveCategories);
        }
        stateStore.getCategories().observe(view.getLifecycleOwner(), categories -> {
            // A null or empty list shows the empty state, and anything else shows the list and
            // hands the items to the view.
            if (!CollectionUtils.isEmpty(categories)) {
                view.showList();
                view.setCategories(categories);
            } else {
                view.showEmpty();
            }
        });
    }

    @Override
    public void onEditClick() {
        ZaimApplication application = (ZaimApplication) view.getContext().getApplicationContext();
        // When the current session reports an unauthorized mail address, the mail-authorization
        // prompt is shown instead of the edit screen.
        if (UserSessionFactory.create(view.getContext(), application.getUserId()).getCurrentUser()
                .isUnauthorizedMail()) {
            view.showMailAuthRequired();
        } else {
            view.openCategoryEdit();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        ZaimApplication application = (ZaimApplication) view.getContext().getApplicationContext();
        int userId = application.getUserId();
        categoryRepository = CategoryRepositoryFactory.create(view.getContext(), userId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Passing true makes each start replace the stored LiveData with a fresh load.
        loadCategories(true);
    }

    @Override
    public void onCategoryClick(CategoryItem category) {
        view.selectCategory(category.getCategoryId(), category.getGenreId());
    }
}
