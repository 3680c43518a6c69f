/*
 * Lists the genres of one category for a picker screen and returns the chosen category and genre
 * ids to the view. The repositories are created on the observed ON_CREATE event, so the lifecycle
 * must reach it before ON_START. At ON_START the genres are loaded into a fresh LiveData held by
 * the shared cache and observed with the view's lifecycle owner. When the view asks for it, an
 * extra item standing for the whole category is put first. Adding a genre is allowed only when the
 * user's mail is not marked unauthorized.
 */
package net.obsavan.android.presentation.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import k.a.u;

import net.obsavan.android.R;
import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.GenreModel;
import net.obsavan.android.data.repository.CategoryRepository;
import net.obsavan.android.data.repository.GenreRepository;
import net.obsavan.android.data.repository.impl.CategoryRepositoryFactory;
import net.obsavan.android.data.repository.impl.GenreRepositoryFactory;
import net.obsavan.android.data.repository.impl.UserSessionFactory;
import net.obsavan.android.module.converter.ViewItemMapper;
import net.obsavan.android.module.view.contract.GenrePresenterContract;
import net.obsavan.android.module.view.contract.GenreView;
import net.obsavan.android.module.view.entity.GenreItem;
import net.obsavan.android.module.viewmodel.GenreCache;
import net.obsavan.android.util.CollectionUtils;
import net.obsavan.android.util.DimenUtils;

public class GenrePresenter implements GenrePresenterContract {
    private GenreView view;
    private CategoryRepository categoryRepository;
    private ViewItemMapper genreMapper;
    private GenreRepository genreRepository;
    private GenreCache cache;
    /**
     * The category whose genres are listed. It is set once, in the constructor.
     */
    private long categoryId;

    public GenrePresenter(GenreView view, long categoryId, GenreCache cache) {
        this.view = view;
        this.categoryId = categoryId;
        genreMapper = new ViewItemMapper(view.getContext());
        this.cache = cache;
    }

    private List<GenreItem> loadGenres() {
        // genreRepository is null until created() runs, so loading before ON_CREATE fails with a
        // NullPointerException.
        List<GenreModel> genres = genreRepository.findByCategoryId(categoryId);
        return genreMapper.toGenreItems(genres);
    }

    private void subscribeGenres() {
        final MutableLiveData<List<GenreItem>> data = new MutableLiveData<>();
        // postValue delivers the list on the main thread whichever thread produces it. A failure
        // is only recorded in Crashlytics, so neither the list nor the empty view appears.
        u.g(emitter -> emitter.onSuccess(loadGenres()))
                .t(k.a.h0.a.b())
                .r(data::postValue, FirebaseCrashlytics.getInstance()::recordException);
        cache.setGenres(data);
        cache.getGenres().observe(view.getLifecycleOwner(), items -> {
            // The all-genre item is added to the delivered list inside the observer, and it is
            // built from the category on each delivery. When the view wants that item, the list is
            // never empty.
            if (view.shouldShowAllGenre()) {
                items.add(0, buildAllGenreItem());
            }
            if (!CollectionUtils.isEmpty(items)) {
                view.hideEmptyView();
                view.showGenres(items);
            } else {
                view.showEmptyView();
            }
        });
    }

    // Item that stands for all genres of the category
    private GenreItem buildAllGenreItem() {
        // The category must exist, because its remote id, image and color are read without a null
        // check.
        CategoryModel category = categoryRepository.findById(this.categoryId);
        GenreItem genreItem = new GenreItem();
        genreItem.setCategoryId(category.remoteId);
        genreItem.setImage(category.image);
        genreItem.setColor(DimenUtils.parseColor(category.color));
        // A fixed genre id marks this item instead of one from the repository, and onGenreSelected
        // passes it back unchanged.
        genreItem.setGenreId(-1000L);
        genreItem.setName(view.getContext().getResources().getString(R.string.filter_all_genre_name));
        return genreItem;
    }

    @Override
    public void onGenreSelected(GenreItem item) {
        view.finishWithGenre(item.getCategoryId(), item.getGenreId());
    }

    @Override
    public void onAddClicked() {
        // A user session is created from the application's user id on each click rather than held
        // by the presenter.
        if (UserSessionFactory.create(view.getContext(), ((ZaimApplication) view.getContext().getApplicationContext()).getUserId()).getUser()
                .isUnauthorizedMail()) {
            view.showMailAuthRequired();
        } else {
            view.startAddGenre();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void created() {
        Context context = view.getContext();
        // Both repositories share the user id from the application, which must be a
        // ZaimApplication.
        int userId = ((ZaimApplication) context.getApplicationContext()).getUserId();
        categoryRepository = CategoryRepositoryFactory.create(context, userId);
        genreRepository = GenreRepositoryFactory.create(context, userId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void started() {
        subscribeGenres();
    }
}
