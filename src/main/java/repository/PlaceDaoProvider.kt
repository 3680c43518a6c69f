package repository

import android.content.Context
import dao.PlaceDao
import net.obsavan.android.data.source.ZaimDatabase

/** The [PlaceDao] over the app database's places table. */
object PlaceDaoProvider {
    @JvmStatic
    fun get(context: Context, userId: Int): PlaceDao =
        PlaceDao(ZaimDatabase.getInstance(context).placeLocalDataSource())
}
