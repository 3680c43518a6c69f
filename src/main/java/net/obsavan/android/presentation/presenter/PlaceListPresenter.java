/*
 * Drives a place picker with two modes. It either shows recommended places for the given
 * coordinates together with the other places, or it shows search results for a typed name.
 * lastPlaceName chooses the mode: empty means recommendations and non-empty means search, and the
 * same value is saved to and restored from the Bundle. Results travel through LiveData objects
 * kept in the view model, so a stored result for the same input can be reused instead of queried
 * again. When Yahoo places arrive for a name, they are appended after the repository's own matches
 * and stored as combined results, which later searches for the same name keep showing.
 */
package net.obsavan.android.presentation.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.a.z.b.a;

import net.obsavan.android.R;
import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.PlaceModel;
import net.obsavan.android.data.model.YahooPlaceModel;
import net.obsavan.android.data.repository.PlaceRepository;
import net.obsavan.android.data.repository.impl.PlaceRepositoryFactory;
import net.obsavan.android.ui.screen.contract.PlaceListContract;
import net.obsavan.android.ui.screen.contract.PlaceListView;
import net.obsavan.android.ui.screen.item.PlaceItem;
import net.obsavan.android.ui.viewmodel.PlaceListViewModel;

public class PlaceListPresenter implements PlaceListContract {

    /**
     * Set by setConditions and read only by the recommended-places query, so setConditions must
     * come before the first load for the coordinates to apply.
     */
    private long latitude;
    private long longitude;
    /**
     * Starts empty, so onStart shows recommendations until a name is set or restored.
     */
    private String lastPlaceName = "";
    /**
     * Passed to every repository search and stays null until setConditions runs.
     */
    private String sourceTag;
    private PlaceListView view;
    private PlaceRepository placeRepository;
    private PlaceListViewModel stateStore;

    public PlaceListPresenter(PlaceListView view, PlaceListViewModel stateStore) {
        this.view = view;
        Context context = view.getContext();
        ZaimApplication application = (ZaimApplication) context.getApplicationContext();
        placeRepository = PlaceRepositoryFactory.create(context, application.getUserId());
        this.stateStore = stateStore;
    }

    /**
     * Returns a map with exactly two keys, "recommend" and "all", which the observer in
     * loadRecommendedPlaces reads back. The uids of the recommended places are collected and
     * passed to getOtherPlaces as the input of the second query.
     */
    private Map<String, List<PlaceItem>> buildPlaceGroups() {
        Map<String, List<PlaceItem>> groups = new HashMap<>();
        List<String> placeUids = new ArrayList<>();

        List<PlaceItem> recommendPlaces = new ArrayList<>();
        for (PlaceModel model : placeRepository.getRecommendedPlaces(latitude, longitude)) {
            recommendPlaces.add(toViewModel(model));
            placeUids.add(model.placeUid);
        }
        groups.put("recommend", recommendPlaces);

        List<PlaceItem> allPlaces = new ArrayList<>();
        for (PlaceModel model : placeRepository.getOtherPlaces(placeUids)) {
            allPlaces.add(toViewModel(model));
        }
        groups.put("all", allPlaces);

        return groups;
    }

    /**
     * A place whose service is "yahoo" gets the Yahoo icon, and every other value, including null,
     * gets the default icon. A null or empty telephone becomes an empty string with the row set to
     * GONE, so an item never carries a null number.
     */
    private PlaceItem toViewModel(PlaceModel model) {
        PlaceItem viewModel = new PlaceItem();
        viewModel.setPlaceUid(model.placeUid);
        viewModel.setName(model.name);
        viewModel.setServiceIcon(TextUtils.equals("yahoo", model.service) ? R.drawable.ic_service_yahoo : R.drawable.ic_service_zaim);
        if (TextUtils.isEmpty(model.telephone)) {
            viewModel.setTelephoneVisibility(View.GONE);
            viewModel.setTelephone("");
        } else {
            viewModel.setTelephoneVisibility(View.VISIBLE);
            viewModel.setTelephone(model.telephone);
        }
        return viewModel;
    }

    /**
     * With force false, a stored group map is reused and only a new observer is attached. The
     * observer expects both keys built by buildPlaceGroups.
     */
    private void loadRecommendedPlaces(boolean force) {
        if (stateStore.getPlaceGroups() == null || force) {
            MutableLiveData placesLive = new MutableLiveData<>();
            k.a.u.g(emitter -> emitter.onSuccess(buildPlaceGroups()))
                    .t(k.a.h0.a.b())
                    .p(a.a())
                    .r(placesLive::l, FirebaseCrashlytics.getInstance()::recordException);
            stateStore.setPlaceGroups(placesLive);
        }
        stateStore.getPlaceGroups().observe(view.getLifecycleOwner(), map -> {
            List<PlaceItem> recommendPlaces = map.get("recommend");
            List<PlaceItem> allPlaces = map.get("all");
            view.showPlaces(recommendPlaces, allPlaces);
        });
    }

    /**
     * isSameInput is computed before lastPlaceName is overwritten, so it compares against the
     * previous query. Example: "cafe" after "caf" gives false, so a new search runs and any stored
     * combined results are cleared. Calling again with "cafe" and force false reuses the stored
     * search LiveData.
     */
    private void searchPlaces(String placeName, boolean force) {
        boolean isSameInput = lastPlaceName.equals(placeName);
        lastPlaceName = placeName;

        if (stateStore.getSearchResults() == null || !isSameInput || force) {
            MutableLiveData<List<PlaceItem>> placesLive = new MutableLiveData<>();
            placeRepository.searchPlaces(placeName, sourceTag)
                    .p(a.a())
                    .o(models -> {
                        List<PlaceItem> placeModels = new ArrayList<>();
                        for (PlaceModel model : models) {
                            placeModels.add(toViewModel(model));
                        }
                        return placeModels;
                    })
                    .r(placesLive::l, FirebaseCrashlytics.getInstance()::recordException);
            stateStore.setSearchResults(placesLive);
        }
        // Combined results belong to the previous name, so a changed name drops them and the plain
        // search results are observed instead.
        if (!isSameInput) {
            stateStore.setCombinedResults(null);
        }
        if (stateStore.getCombinedResults() != null) {
            // A stored null pair is skipped; otherwise the pair's list and name go to the view.
            stateStore.getCombinedResults().observe(view.getLifecycleOwner(), pair -> {
                if (pair != null) {
                    view.showSearchResults(pair.first, pair.second);
                }
            });
        } else {
            stateStore.getSearchResults().observe(view.getLifecycleOwner(), placeModels -> {
                view.showSearchResults(placeModels, placeName);
            });
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Restores the name saved under "last_place_name" and defaults to empty, which makes
        // onStart show recommendations.
        if (savedInstanceState != null) {
            lastPlaceName = savedInstanceState.getString("last_place_name", "");
        }
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putString("last_place_name", lastPlaceName);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Force-reloads whichever mode the current name selects, so the data is refreshed on every
        // start while the mode is kept.
        if (lastPlaceName.isEmpty()) {
            loadRecommendedPlaces(true);
        } else {
            searchPlaces(lastPlaceName, true);
        }
    }

    @Override
    public void setPlaceName(String palceName) {
        // Only records the name; nothing loads until onStart or onPlaceNameChanged.
        lastPlaceName = palceName;
    }

    @Override
    public void onPlaceNameChanged(String palceName) {
        // Uses force false, so the same text typed again reuses stored results rather than
        // querying again.
        if (palceName.isEmpty()) {
            loadRecommendedPlaces(false);
        } else {
            searchPlaces(palceName, false);
        }
    }

    @Override
    public void setConditions(long latitude, long longitude, String source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.sourceTag = source;
    }

    @Override
    public void onYahooPlacesLoaded(List<YahooPlaceModel> places, String placeName) {
        // An empty name falls back to recommendations, and the Yahoo list is ignored.
        if (placeName.isEmpty()) {
            loadRecommendedPlaces(false);
        } else {
            MutableLiveData<Pair<List<PlaceItem>, String>> placesLive = new MutableLiveData<>();
            k.a.u.y(
                    placeRepository.searchPlaces(placeName, sourceTag)
                            .p(a.a())
                            .o(models -> {
                                List<PlaceItem> placeModels = new ArrayList<>();
                                for (PlaceModel model : models) {
                                    placeModels.add(toViewModel(model));
                                }
                                return placeModels;
                            }),
                    k.a.u.g(emitter -> {
                                List<PlaceItem> placeModels = new ArrayList<>();
                                for (YahooPlaceModel model : places) {
                                    placeModels.add(PlaceItem.fromYahoo(model, placeName));
                                }
                                emitter.onSuccess(new Pair<>(placeModels, placeName));
                            }),
                    (List<PlaceItem> list, Pair<List<PlaceItem>, String> pair) -> {
                        List<PlaceItem> combined = new ArrayList<>();
                        combined.addAll(list);
                        combined.addAll(pair.first);
                        return combined;
                    })
                    .r(placeModels -> {
                        Pair<List<PlaceItem>, String> pair = new Pair<>(placeModels, placeName);
                        placesLive.l(pair);
                        // Stored only once the combined list exists. After that, a searchPlaces
                        // call for the same name observes this pair instead of the plain search
                        // results.
                        stateStore.setCombinedResults(placesLive);
                        stateStore.getCombinedResults().observe(view.getLifecycleOwner(), result -> {
                            view.showSearchResults(placeModels, placeName);
                        });
                    }, FirebaseCrashlytics.getInstance()::recordException);
        }
    }
}
