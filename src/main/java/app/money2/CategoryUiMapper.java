/*
 * Turns category records into ContentViewModel display items. Income categories whose color
 * TypedArrayListCache does not contain fall back to black. Payment categories also collect their
 * genres from GenreRepository into a joined name string and an id list, with one synchronous query
 * per category.
 */
package app.money2;

import android.content.Context;

import app.storage.TypedArrayListCache;
import app.storage.UiUtils;

import java.util.ArrayList;
import java.util.List;

import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.GenreModel;
import net.obsavan.android.data.repository.GenreRepository;

import onboarding.course.model.ContentViewModel;

public class CategoryUiMapper {
    private static String defaultColor = "#000000";

    private final Context context;
    private GenreRepository genreRepository;

    public CategoryUiMapper(Context context, GenreRepository genreRepository) {
        this.context = context;
        this.genreRepository = genreRepository;
    }

    public List<ContentViewModel> toUiModels(List<CategoryModel> categoryModels) {
        List<ContentViewModel> list = new ArrayList<>();
        for (CategoryModel model : categoryModels) {
            list.add(toUiModel(model));
        }
        return list;
    }

    public ContentViewModel toUiModel(CategoryModel model) {
        ContentViewModel categoryUiModel = new ContentViewModel();
        categoryUiModel.setId(model.remoteId);
        categoryUiModel.setName(model.name);
        categoryUiModel.setImage(model.image);
        // model.mode must be non-null here, since equals is called on it.
        if (model.mode.equals("income")) {
            if (!TypedArrayListCache.containsIgnoreCase(context, model.color)) {
                // This overwrites the caller's CategoryModel field, not only the display copy, so
                // the passed object holds the fallback color afterwards.
                model.color = defaultColor;
            }
        }
        categoryUiModel.setColor(UiUtils.toColorInt(model.color));
        categoryUiModel.setMode(model.mode);
        if (model.mode.equals("payment")) {
            // This synchronous call blocks once for each payment category. Genres are joined in
            // the order returned: genres A and B give the names "A、B" and the ids [idA, idB], and
            // no genres give an empty string and an empty list.
            List<GenreModel> genres = genreRepository.findByCategoryIdSync(model.remoteId);
            StringBuilder names = new StringBuilder();
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < genres.size(); i++) {
                if (i != 0) {
                    names.append("、");
                }
                names.append(genres.get(i).name);
                ids.add(genres.get(i).remoteId);
            }

            categoryUiModel.setGenreNames(names.toString());
            categoryUiModel.setGenreIds(ids);
        }
        return categoryUiModel;
    }
}
