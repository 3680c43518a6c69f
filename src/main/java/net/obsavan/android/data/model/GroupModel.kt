/*
 * Holds one group's editable fields. It is built from a remote Group entity by fromEntity and
 * turned back into a map of string form fields by toRemoteMap. id stays INVALID_ID until a server
 * id is known.
 */
package net.obsavan.android.data.model

import android.text.TextUtils
import net.obsavan.android.data.source.remote.entity.Group
import java.io.Serializable

data class GroupModel(
    @JvmField var id: Long = INVALID_ID,
    @JvmField var name: String? = null,
    @JvmField var role: String = "",
    @JvmField var birthDate: String? = null,
    @JvmField var genderId: Int = 0,
    @JvmField var incomeMonth: Long = 0L,
    @JvmField var incomeBonus: Long = 0L,
    @JvmField var imageUrl: String? = null
) : Serializable {
    /**
     * Builds a new map on each call, with every value as a decimal or plain string. A null or
     * empty name, role or birthDate is left out rather than sent blank.
     */
    internal fun toRemoteMap(): Map<String, String> {
        val map: MutableMap<String, String> = mutableMapOf()

        // これらは常に送る
        map["income_month"] = incomeMonth.toString()
        map["income_bonus"] = incomeBonus.toString()

        // 以下は空でない時だけ
        if (!TextUtils.isEmpty(name)) {
            map["name"] = name!!
        }
        if (!TextUtils.isEmpty(role)) {
            map["role"] = role
        }
        if (!TextUtils.isEmpty(birthDate)) {
            map["birth_date"] = birthDate!!
        }
        // Zero or negative counts as unset, so genderId 0 is never sent.
        if (genderId > 0) {
            map["gender_id"] = genderId.toString()
        }

        return map
    }

    companion object {
        const val INVALID_ID = -1L

        /**
         * Arguments are passed by position, so their order must follow the constructor's
         * parameters.
         */
        internal fun fromEntity(entity: Group) = GroupModel(
            entity.id,
            entity.name,
            entity.role,
            entity.birthDate,
            entity.genderId,
            entity.incomeMonth,
            entity.incomeBonus,
            entity.imageUrl
        )
    }
}
