/*
 * Carries a point account summary and its point details, converted from the remote entity by
 * copying each field one to one.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.remote.entity.PointAccountRemoteEntity

data class PointAccountModel(
    @JvmField val date: String,
    @JvmField val totalPoint: Long,
    @JvmField val officialUrl: String,
    @JvmField val faqUrl: String,
    @JvmField val websiteId: Int,
    @JvmField val pointName: String,
    @JvmField val details: List<PointAccountDetailModel>
) {
    companion object {
        /**
         * details is mapped element by element into new PointAccountDetailModel objects, keeping
         * their order, so an empty remote list gives an empty details list.
         */
        fun fromRemoteEntity(entity: PointAccountRemoteEntity.PointAccount): PointAccountModel {
            return PointAccountModel(
                date = entity.date,
                totalPoint = entity.totalPoint,
                officialUrl = entity.officialUrl,
                faqUrl = entity.faqUrl,
                websiteId = entity.websiteId,
                pointName = entity.pointName,
                details = entity.details.map {
                    PointAccountDetailModel(
                        expired = it.expired,
                        point = it.point
                    )
                }
            )
        }
    }
}
