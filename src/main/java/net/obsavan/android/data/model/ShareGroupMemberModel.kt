/*
 * Holds one share-group member's profile and role, mapping role strings through Role.fromValue and
 * deriving premium status from charge.
 */
package net.obsavan.android.data.model

data class ShareGroupMemberModel(
    val role: Role,
    val login: String,
    val userId: Long,
    val currencyCode: String,
    val name: String,
    val charge: String?,
    val profileImageUrl: String,
    val coverImageUrl: String,
    val color: String?,
    val memberJoined: String,
    val memberModified: String?,
    val diff: Int,
    val month: Int,
    val week: Int,
    val day: Int
){
    /**
     * True only when charge is neither null nor empty.
     */
    val isPremium: Boolean get() = charge.isNullOrEmpty().not()

    enum class Role {
        OWNER,
        MEMBER,
        OTHER,
        ;
        companion object {
            /**
             * Matching is exact and case-sensitive, so "Owner" or any unrecognised string yields
             * OTHER.
             */
            fun fromValue(value: String): Role = when (value) {
                "owner" -> OWNER
                "member" -> MEMBER
                else -> OTHER
            }
        }
    }
}
