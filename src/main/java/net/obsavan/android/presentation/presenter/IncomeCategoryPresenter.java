/*
 * Lists the income categories for a picker and returns the chosen category id to the view. The
 * repository is created on the observed ON_CREATE event and used at ON_START. At ON_START the
 * categories are loaded into a LiveData kept in the shared cache and shown either as a list or as
 * an empty view. Adding a category is handed straight to the view.
 */
package net.obsavan.android.presentation.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import k.a.u;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.repository.CategoryRepository;
import net.obsavan.android.data.repository.impl.CategoryRepositoryFactory;
import net.obsavan.android.module.converter.CategoryMapper;
import net.obsavan.android.module.view.contract.IncomeCategoryPresenterContract;
import net.obsavan.android.module.view.contract.IncomeCategoryView;
import net.obsavan.android.module.view.entity.CategoryItem;
import net.obsavan.android.module.viewmodel.IncomeCategoryCache;
import net.obsavan.android.util.CollectionUtils;

public class IncomeCategoryPresenter implements IncomeCategoryPresenterContract {
    private IncomeCategoryView view;
    private CategoryRepository categoryDao;
    private CategoryMapper categoryMapper;
    private IncomeCategoryCache cache;

    public IncomeCategoryPresenter(IncomeCategoryView view, IncomeCategoryCache cache) {
        this.view = view;
        categoryMapper = new CategoryMapper(view.getContext());
        this.cache = cache;
    }

    private List<CategoryItem> buildCategoryItems() {
        // categoryDao is null until onCreate runs, so loading requires ON_CREATE to come first.
        List<CategoryModel> models = categoryDao.findIncomeCategories();
        return categoryMapper.toCategoryItems(models);
    }

    private void loadCategories(boolean forceReload) {
        // With forceReload false, a cached LiveData is reused. onStart always passes true, so
        // every start loads again.
        if (cache.getCategories() == null || forceReload) {
            final MutableLiveData<List<CategoryItem>> data = new MutableLiveData<>();
            // postValue delivers the list on the main thread. A failure is recorded in
            // Crashlytics, and the new LiveData then gets no value.
            u.g(emitter -> emitter.onSuccess(buildCategoryItems()))
                    .t(k.a.h0.a.b())
                    .r(data::postValue, FirebaseCrashlytics.getInstance()::recordException);
            cache.setCategories(data);
        }
        // The observer is attached whether the LiveData is new or cached. A cached one that
        // already holds a value shows it at once.
        cache.getCategories().observe(view.getLifecycleOwner(), items -> {
            if (!CollectionUtils.isEmpty(items)) {
                view.showListView();
                view.showCategories(items);
            } else {
                view.showEmptyView();
            }
        });
    }

    @Override
    public void onAddClicked() {
        view.startAddCategory();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // The user id from the application, which must be a ZaimApplication, scopes the
        // repository.
        int userId = ((ZaimApplication) view.getContext().getApplicationContext()).getUserId();
        categoryDao = CategoryRepositoryFactory.create(view.getContext(), userId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        loadCategories(true);
    }

    @Override
    public void onCategorySelected(CategoryItem item) {
        view.finishWithCategory(item.getCategoryId());
    }
}
