/*
 * Bundles a share group's id and goal with its member models.
 */
package net.obsavan.android.data.model

data class ShareGroupModel(
    val id: Long,
    val goal: String,
    val members: List<ShareGroupMemberModel>,
)
