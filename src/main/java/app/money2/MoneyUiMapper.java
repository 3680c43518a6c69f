/*
 * Builds a StartingBindingState from a money record by looking up its category and genre. The user
 * id comes from the application object at construction, and each toUiModel call does two
 * synchronous lookups.
 */
package app.money2;

import android.content.Context;

import app.storage.UiUtils;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.GenreModel;
import net.obsavan.android.data.model.MoneyModel;
import net.obsavan.android.data.repository.CategoryRepository;
import net.obsavan.android.data.repository.GenreRepository;

import app.repository.provider.CategoryRepositoryHolder;
import app.repository.provider.GenreRepositoryProvider;

import onboarding.course.model.StartingBindingState;

    public class MoneyUiMapper {

        private CategoryRepository categoryRepository;
        private GenreRepository genreRepository;

        public MoneyUiMapper(Context context){
            int userId = ((ZaimApplication)context.getApplicationContext()).getUserId();
            categoryRepository = CategoryRepositoryHolder.getRepository(context, userId);
            genreRepository = GenreRepositoryProvider.get(context, userId);

        }
        public  StartingBindingState toUiModel(MoneyModel model) {

            // Both lookups must find a record, because their fields are read below without null
            // checks.
            CategoryModel categoryModel =categoryRepository.findByRemoteIdSync(model.categoryId);
            GenreModel genreModel = genreRepository. findByRemoteIdSync(model.genreId);

            StartingBindingState firstTouchUIModel = new StartingBindingState();
            // The category id goes into elapsedMillis, its image into title and its color int into
            // stepIndex. The genre id goes into lastUpdatedMillis and the genre name into
            // subtitle.
            firstTouchUIModel.setElapsedMillis(categoryModel.remoteId);
            firstTouchUIModel.setTitle(categoryModel.image);
            firstTouchUIModel.setStepIndex(UiUtils.toColorInt(categoryModel.color));
            firstTouchUIModel.setLastUpdatedMillis(genreModel.remoteId);
            firstTouchUIModel.setSubtitle(genreModel.name);
            return firstTouchUIModel;
        }

    }
