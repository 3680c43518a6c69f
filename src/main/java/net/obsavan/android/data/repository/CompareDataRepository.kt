/*
 * Fetches comparison data for one genre id as an RxJava Single.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.CompareDataModel
import io.reactivex.Single

interface CompareDataRepository {

    fun getCompareData(genreId: Long): Single<CompareDataModel>
}
