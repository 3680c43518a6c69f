/*
 * Parcelable discovery entry with a title, an optional image and a sort key; its dates, name and
 * comment override DiscoveryParamsProvider members.
 */
package net.obsavan.android.data.model

import kotlinx.parcelize.Parcelize

import android.os.Parcelable

@Parcelize
data class DiscoveryModel(
    val id: Long,
    val title: String,
    val imageUrl: String?,
    override val startDate: String?,
    override val endDate: String?,
    override val name: String?,
    override val comment: String?,
    val sort: Int
) : DiscoveryParamsProvider, Parcelable
