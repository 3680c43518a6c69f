/*
 * Turns saved place records and search-result places into flat rows for a place-picking list. The
 * icon depends on the service, and the second line of text is shown only when there is text for
 * it.
 */
package net.obsavan.android.ui.place.select

import android.view.View
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.model.YahooPlaceModel
import app.res.Drawables

data class PlaceViewModel(
    val placeUid: String,
    val iconId: Int = 0,
    val text: String = "",
    val subText: String = "",
    val isShowSubText: Int = View.GONE,
    val keyword: String = "",
    val tel: String = "",
) {
    companion object {
        /**
         * The telephone fills the subtext, and a null or empty telephone sets GONE so no blank
         * line shows. keyword and tel keep their empty defaults.
         */
        fun fromPlaceModel(model: PlaceModel) = PlaceViewModel(
            placeUid = model.placeUid,
            iconId = if (model.service == "yahoo") Drawables.ic_yahoo_24 else Drawables.ic_zaim_24,
            text = model.name,
            subText = model.telephone ?: "",
            isShowSubText = if (model.telephone.isNullOrEmpty()) View.GONE else View.VISIBLE,
        )

        /**
         * Any service other than "yahoo" gets the second icon. The city fills the subtext with the
         * same null-or-empty visibility rule, and the caller's keyword and the place's tel are
         * carried along unchanged.
         */
        fun fromYahooPlaceModel(
            place: YahooPlaceModel,
            keyword: String,
        ) = PlaceViewModel(
            iconId = if (place.service == "yahoo") Drawables.ic_yahoo_24 else Drawables.ic_zaim_24,
            placeUid = place.uid,
            text = place.name,
            subText = place.city ?: "",
            isShowSubText = if (place.city.isNullOrEmpty()) View.GONE else View.VISIBLE,
            keyword = keyword,
            tel = place.tel,
        )
    }
}
