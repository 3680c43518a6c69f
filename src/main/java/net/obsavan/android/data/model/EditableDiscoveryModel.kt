/*
 * Mutable, parcelable discovery whose fields all default to null, so an empty instance can start
 * an edit; it exposes the search params as writable overrides.
 */
package net.obsavan.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditableDiscoveryModel(
    var id: Long? = null,
    var title: String? = null,
    var imageUrl: String? = null,
    override var startDate: String? = null,
    override var endDate: String? = null,
    override var name: String? = null,
    override var comment: String? = null,
    var sort: Int? = null
) : DiscoveryParamsProvider, Parcelable
